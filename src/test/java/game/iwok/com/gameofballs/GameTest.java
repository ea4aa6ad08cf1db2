/*
 * Robolectric tests that drive the game through its activities and the engine's frame loop. Time
 * moves only when the paused main looper is idled, and each 16 ms of looper time runs one frame.
 * Taps become touch events on the engine's view, and they reach only sprites drawn in the last
 * frame. The tests cover the menu, dealing and scoring a round, splits, wall bounces, the
 * countdown clock and the public helpers.
 */
package game.iwok.com.gameofballs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.iwok.komodo2D.GameEngine;
import com.iwok.komodo2D.graphics.primitives.Sprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    ActivityController<MainActivity> controller;
    MainActivity main;

    /**
     * A new process: the game's statics as they are before its first start, then MainActivity
     * started and a few frames run.
     */
    @Before
    public void startMain() {
        // Both statics outlive a single test, so they are cleared here; the next setup then seeds
        // the preferences and registers the game again.
        MainActivity.created = false;
        Resources.prefs = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        frames(50);
    }

    /**
     * Moves the paused looper's clock on by ms and runs each task that falls due, so each 16 ms
     * runs one engine frame. For example, 20 ms gives at least one frame, which is enough for a
     * state change to reach that state's reset().
     */
    static void frames(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Both events go to the content view's only child, the engine view, at the centre of the
     * sprite's screen rectangle. The engine gives each one to the topmost sprite from the last
     * frame that takes that kind of touch, so a covered sprite, or one not drawn yet, gets
     * nothing.
     */
    static void tap(Activity activity, Sprite sprite) {
        RectF r = sprite.screenRect();
        ViewGroup content = activity.findViewById(android.R.id.content);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            content.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, action, r.centerX(), r.centerY(), 0));
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each start is reported once, and a
     * later null means nothing new was started.
     */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Frames run after the tap so that the round state's reset() has dealt the balls before its
     * fields are read.
     */
    GS_Play play() {
        tap(main, MainActivity.gs_main.bt_play);
        frames(20);
        return MainActivity.gs_play;
    }

    @Test
    public void firstStartSeedsPreferencesOnceAndPassesToMenu() {
        assertEquals("0", Resources.getSharedPreference("MY_RECORD"));
        assertEquals("-", Resources.getSharedPreference("WORLD_RECORD"));
        assertEquals("-", Resources.getSharedPreference("TODAY_RECORD"));
        assertTrue(GameEngine.drawn.contains(MainActivity.gs_main.bt_play));

        // The second activity is built without clearing created or prefs, so it has to keep the
        // stored 7 rather than seed "0" again.
        Resources.setSharedPreference("MY_RECORD", "7");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("7", Resources.getSharedPreference("MY_RECORD"));
    }

    @Test
    public void menuButtonsOpenStatsAndARound() {
        tap(main, MainActivity.gs_main.bt_stats);
        assertEquals(StatsActivity.class.getName(), started(main));

        GS_Play play = play();
        assertTrue(GameEngine.drawn.contains(play.sp_selector_ball));
        assertEquals(60, play.seconds);
        // Target balls and the selector both show animation current_color + 2, and a round deals
        // two or three targets.
        assertTrue(GS_Play.remaining_targets == 2 || GS_Play.remaining_targets == 3);
        int targets = 0;
        for (Ball ball : play.balls) {
            if (ball.currentAnimation == GS_Play.current_color + 2) {
                targets++;
            }
        }
        assertEquals(GS_Play.remaining_targets, targets);
        assertEquals(GS_Play.current_color + 2, play.sp_selector_ball.currentAnimation);
    }

    @Test
    public void tappingEveryTargetScoresAndDealsANewRound() {
        GS_Play play = play();
        int targets = GS_Play.remaining_targets;
        // Non-target balls are parked off screen so that none of them lies over a target and takes
        // its tap.
        for (Ball ball : play.balls) {
            if (ball.currentAnimation != GS_Play.current_color + 2) {
                ball.position.set(-1000, -1000);
            }
        }
        // The last dealt is drawn on top.
        for (int i = targets - 1; i >= 0; i--) {
            // The loop relies on the targets being balls[0] to balls[targets-1], and each hit adds
            // 1. With 3 targets, the score reads 1, 2, 3 after balls[2], balls[1], balls[0], and
            // each hit ball is parked at x -99999.
            tap(main, play.balls[i]);
            assertEquals(targets - i, Resources.SCORE);
            assertEquals(-99999, play.balls[i].position.x, 0);
        }
        assertEquals(0, GS_Play.remaining_targets);
        // Clearing the last target deals a new round on a later frame, and the score is kept.
        frames(20);
        assertTrue(GS_Play.remaining_targets >= 2);
        assertEquals(play.ACTIVE, play.balls[0].type);
        assertEquals(targets, Resources.SCORE);
    }

    @Test
    public void tappingAnotherColourSplitsTheBallInFour() {
        GS_Play play = play();
        // The test relies on balls[12] having another colour, so the target count and the score
        // must not change.
        Ball ball = play.balls[12];
        float x = ball.position.x;
        float vx = ball.vx;
        float vy = ball.vy;
        int targets = GS_Play.remaining_targets;
        tap(main, ball);

        assertEquals(4, play.wr_mini_balls.set.n_active);
        // The pieces take the parent's velocity turned 90 degrees one way, 90 degrees the other,
        // reversed and unchanged. For example, (vx, vy) = (0.3, 0.1) gives (-0.1, 0.3), (0.1,
        // -0.3), (-0.3, -0.1) and (0.3, 0.1).
        float[][] v = {{-vy, vx}, {vy, -vx}, {-vx, -vy}, {vx, vy}};
        for (int i = 0; i < 4; i++) {
            Ball piece = (Ball) play.wr_mini_balls.set.full_set[i];
            assertEquals(x, piece.position.x, 0);
            assertEquals(ball.currentAnimation, piece.currentAnimation);
            assertEquals(v[i][0], piece.vx, 0);
            assertEquals(v[i][1], piece.vy, 0);
        }
        assertEquals(-99999, ball.position.x, 0);
        assertEquals(targets, GS_Play.remaining_targets);
        assertEquals(0, Resources.SCORE);
        // The pieces are drawn only once a frame has run after the tap.
        frames(20);
        assertTrue(GameEngine.drawn.contains(play.wr_mini_balls.set.full_set[3]));
    }

    @Test
    public void ballsTurnBackAtTheFourWallsAndCorners() {
        GS_Play play = play();
        Ball ball = play.balls[0];
        // Each case puts the ball's centre 1 px nearer a wall than this on-screen radius, moving
        // outward.
        float r = ball.width * play.scalefactor / 2;
        // {x, y, vx, vy} moving into a wall, and the velocity after the bounce.
        float[][][] cases = {
                {{GameEngine.WIDTH - r + 1, 200, 1, 0}, {-1, 0}},
                {{r - 1, 200, -1, 0}, {1, 0}},
                {{400, play.Y_MAX - r + 1, 0, 1}, {0, -1}},
                {{400, r - 1, 0, -1}, {0, 1}},
                {{r - 1, play.Y_MAX - r + 1, -1, 1}, {1, -1}},
        };
        for (float[][] c : cases) {
            ball.position.set(c[0][0], c[0][1]);
            ball.vx = c[0][2] / 1000;
            ball.vy = c[0][3] / 1000;
            // Both are reset before each case so that every case starts with no bounce recorded.
            ball.LIMIT = -1;
            ball.CORNER = -1;
            frames(16);
            assertEquals(c[1][0] / 1000, ball.vx, 0);
            assertEquals(c[1][1] / 1000, ball.vy, 0);
        }
        // The last case met the left and top walls together, which is recorded as CORNER_LEFT.
        assertEquals(play.CORNER_LEFT, ball.CORNER);

        // Pieces from a split bounce too: a piece set on the right edge and moving right turns
        // back and records RIGHT.
        tap(main, play.balls[12]);
        Ball piece = (Ball) play.wr_mini_balls.set.full_set[0];
        piece.position.set(GameEngine.WIDTH, 200);
        piece.vx = 0.001f;
        frames(16);
        assertEquals(-0.001f, piece.vx, 0);
        assertEquals(play.RIGHT, piece.LIMIT);
    }

    @Test
    public void clockCountsDownAndOpensTheResultAtZero() {
        GS_Play play = play();
        // Moving the round's start 2500 ms back gives 2.5 s elapsed, so the clock shows 58. The
        // first digit shows 5 + 9 and the second 8 + 9.
        play.t_initial -= 2500;
        frames(16);
        assertEquals(58, play.seconds);
        assertEquals(5 + 9, play.sp_digit_0.currentAnimation);
        assertEquals(8 + 9, play.sp_digit_1.currentAnimation);
        assertNull(started(main));

        // That makes 60 s elapsed in all, so the clock reaches 0 and opens the result once; the
        // later frames must not start it again.
        play.t_initial -= 57500;
        frames(16);
        assertEquals(0, play.seconds);
        assertEquals(ResultActivity.class.getName(), started(main));
        frames(100);
        assertNull(started(main));
    }

    @Test
    public void pausingDuringARoundReturnsToTheMenu() {
        // The engine calls the round's pause() and then its resume(), and afterwards the menu is
        // expected rather than the round.
        play();
        controller.pause();
        controller.resume();
        frames(20);
        assertTrue(GameEngine.drawn.contains(MainActivity.gs_main.bt_play));
    }

    @Test
    public void publicCalls() {
        // No play() call is needed here: the round's balls already exist before that state is
        // entered.
        Ball ball = MainActivity.gs_play.balls[0];
        // The expected values fit a speed of 0.2 along the unit vector from (1, 1) to (4, 5): (3,
        // 4) / 5 × 0.2 = (0.12, 0.16).
        ball.applyVector(1, 1, 4, 5, 0.2f);
        assertEquals(0.12f, ball.vx, 1e-6);
        assertEquals(0.16f, ball.vy, 1e-6);
        assertEquals(GameEngine.time, ball.t_prev);

        // 47 shows as 4 + 9 = 13 and 7 + 9 = 16.
        MainActivity.gs_play.changeTime(47);
        assertEquals(13, MainActivity.gs_play.sp_digit_0.currentAnimation);
        assertEquals(16, MainActivity.gs_play.sp_digit_1.currentAnimation);

        main.go_Result_Activity();
        assertEquals(ResultActivity.class.getName(), started(main));
        main.go_Stats_Activity();
        assertEquals(StatsActivity.class.getName(), started(main));

        Resources.setSharedPreference("NICK", "");
        assertNull(Resources.getSharedPreference("NICK"));
        // The entries are logged as "KEY: value", so the seeded own record appears as "MY_RECORD:
        // 0".
        Resources.showSharedPreferences();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.equals("MY_RECORD: 0");
        }
        assertTrue(logged);
    }
}
