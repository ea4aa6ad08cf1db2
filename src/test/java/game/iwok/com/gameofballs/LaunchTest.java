/*
 * Robolectric test of the launch path: the logo activity's timer runs on the main looper, then the
 * main activity is built from the intent it started.
 */
package game.iwok.com.gameofballs;

import static game.iwok.com.gameofballs.GameTest.frames;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.iwok.komodo2D.GameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as the launcher does: LogoActivity, then the MainActivity it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void logoOpensMainAfterTwoSecondsAndTheMenuShows() {
        // Cleared as in GameTest so that MainActivity takes its first-start path.
        MainActivity.created = false;
        Resources.prefs = null;
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // At 1900 ms of looper time nothing has started yet. By 2000 ms, the logo has started
        // MainActivity and is finishing.
        frames(1900);
        assertNull(shadowOf(logo).getNextStartedActivity());
        frames(100);
        Intent intent = shadowOf(logo).getNextStartedActivity();
        assertTrue(logo.isFinishing());

        Robolectric.buildActivity(MainActivity.class, intent).setup();
        frames(50);
        assertTrue(GameEngine.drawn.contains(MainActivity.gs_main.bt_play));
    }
}
