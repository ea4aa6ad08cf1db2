/*
 * Robolectric tests of the result and stats screens, with a local ScoresServer running or with
 * none. Requests run on AsyncTask worker threads and answer on the main looper, so waitFor sleeps
 * and idles the looper until the answer has landed. The tests check which result layout a score
 * earns, what ends up in the preferences, the nick-saving dialogs and the ways back to the menu.
 */
package game.iwok.com.gameofballs;

import static game.iwok.com.gameofballs.GameTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.iwok.komodo2D.GameEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import scores.ScoresServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    ScoresServer server;

    /**
     * MainActivity started and left in a round, as when the result screen opens.
     */
    @Before
    public void startMainInARound() {
        // GameTest's setup clears the statics and shows the menu. The switch to the round
        // afterwards lets a later return to the menu be seen.
        new GameTest().startMain();
        GameEngine.changeGameState(Resources.GS_PLAY);
        frames(20);
    }

    @After
    public void stopServer() {
        if (server != null) {
            // Stopping it frees the port for the next test's server.
            server.stop();
        }
    }

    void startServer(int world, int today) throws Exception {
        server = new ScoresServer(443);
        // With world 0 the server has no scores at all. Otherwise "Old" holds the world record,
        // dated yesterday, and "Ann" holds today's. For example, startServer(120, 80) gives
        // WORLD_RECORD "Old : 120" and TODAY_RECORD "Ann : 80".
        if (world > 0) {
            server.scores.add(new ScoresServer.Score("Old", world, LocalDate.now().minusDays(1)));
            server.scores.add(new ScoresServer.Score("Ann", today, LocalDate.now()));
        }
    }

    /**
     * Runs the main looper until the answer of a request has come back.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This allows up to 500 rounds of 20 ms, about 10 s. The sleep lets the worker thread
        // finish, and idle() runs the onPostExecute it posted.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    ResultActivity result(int score) throws InterruptedException {
        // The result screen shows Resources.SCORE.
        Resources.SCORE = score;
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // textScore may still be null right after setup, so the looper runs until it is set.
        waitFor(() -> result.textScore != null);
        assertEquals("" + score, result.textScore.getText().toString());
        return result;
    }

    static boolean inMenu() {
        // Frames run first so that a state change made by a screen reaches the engine before the
        // menu button is looked for.
        frames(20);
        return GameEngine.drawn.contains(MainActivity.gs_main.bt_play);
    }

    static String message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    @Test
    public void resultTierFollowsTheServersRecords() throws Exception {
        startServer(120, 80);
        Resources.setSharedPreference("MY_RECORD", "50");
        // {score, layout, MY_RECORD after}: ties beat no record.
        int[][] cases = {
                {60, ResultActivity.LAYOUT_YOUR_BEST, 60},
                {60, ResultActivity.LAYOUT_NORMAL, 60},
                {120, ResultActivity.LAYOUT_BEST_TODAY, 120},
                {121, ResultActivity.LAYOUT_WORLD_RECORD, 121},
        };
        ResultActivity result = null;
        // Starting from MY_RECORD 50: 60 beats it (YOUR_BEST, record 60); 60 again only ties
        // (NORMAL); 120 ties the world's 120 and beats today's 80 (BEST_TODAY); 121 beats the
        // world (WORLD_RECORD).
        for (int[] c : cases) {
            result = result(c[0]);
            assertEquals(c[1], result.LAYOUT);
            assertEquals("" + c[2], Resources.getSharedPreference("MY_RECORD"));
        }
        // A record result offers a nick field.
        assertNotNull(result.text_nick);
        assertEquals("Old : 120", Resources.getSharedPreference("WORLD_RECORD"));
        assertEquals("Ann : 80", Resources.getSharedPreference("TODAY_RECORD"));
    }

    @Test
    public void withoutTheServerOnlyTheOwnRecordDecides() throws Exception {
        Resources.setSharedPreference("MY_RECORD", "10");
        // With no server, only MY_RECORD counts. 10 ties the stored 10 and gives NORMAL, while 11
        // beats it and is stored, and WORLD_RECORD keeps its "-".
        assertEquals(ResultActivity.LAYOUT_NORMAL, result(10).LAYOUT);
        assertEquals("10", Resources.getSharedPreference("MY_RECORD"));
        assertEquals(ResultActivity.LAYOUT_YOUR_BEST, result(11).LAYOUT);
        assertEquals("11", Resources.getSharedPreference("MY_RECORD"));
        assertEquals("-", Resources.getSharedPreference("WORLD_RECORD"));
    }

    @Test
    public void savingANickSendsItAndLeavesOnOk() throws Exception {
        startServer(120, 80);
        ResultActivity result = result(100);

        // If the nick field is left as it starts, saving shows the dialog for an empty nick.
        result.bt_save.performClick();
        frames(10);
        assertEquals(result.getString(R.string.result_dialog_msg_void), message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        // With a blank nick, nothing is sent: no dialog is showing, the screen stays, and the
        // server still has its two seeded scores. The sleep gives any stray request time to
        // arrive.
        result.text_nick.setText("  ");
        result.bt_save.performClick();
        Thread.sleep(500);
        frames(10);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(result.isFinishing());
        assertEquals(2, server.scores.size());

        // A real nick is sent with the score and becomes the server's third entry. The OK button
        // of the saved dialog then finishes the screen and shows the menu.
        result.text_nick.setText("Zed");
        result.bt_save.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(result.getString(R.string.result_dialog_saved_msg), message(ShadowDialog.getLatestDialog()));
        assertEquals("Zed", server.scores.get(2).nick);
        assertEquals(100, server.scores.get(2).score);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(10);
        assertTrue(result.isFinishing());
        assertTrue(inMenu());
    }

    @Test
    public void aFailedSaveShowsTheFailDialog() throws Exception {
        startServer(0, 0);
        ResultActivity result = result(7);
        // The result screen was built while the server ran, so only the save that follows meets a
        // stopped server.
        server.stop();
        server = null;
        result.text_nick.setText("Zed");
        result.bt_save.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(result.getString(R.string.result_dialog_fail_msg), message(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(10);
        assertTrue(result.isFinishing());
    }

    @Test
    public void everyWayOutReturnsToTheMenu() throws Exception {
        // A score of 0 against MY_RECORD 0 gives a NORMAL result. Both the back button and system
        // back finish it and show the menu.
        ResultActivity result = result(0);
        result.bt_back.performClick();
        assertTrue(result.isFinishing());
        assertTrue(inMenu());

        // The round is entered again so that inMenu proves a fresh return.
        GameEngine.changeGameState(Resources.GS_PLAY);
        result = result(0);
        result.onBackPressed();
        assertTrue(result.isFinishing());
        assertTrue(inMenu());

        startServer(0, 0);
        // The check relies on a score above the stored 0 giving a screen with bt_not_save.
        result = result(3);
        result.bt_not_save.performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void beginPlayingGameDealsAFreshRound() throws Exception {
        ResultActivity result = result(9);
        // The clock is moved 30 s on first, so a restored 60 shows the round was dealt anew.
        MainActivity.gs_play.t_initial -= 30000;
        result.beginPlayingGame();
        assertTrue(result.isFinishing());
        assertEquals(0, Resources.SCORE);
        frames(20);
        assertEquals(60, MainActivity.gs_play.seconds);
        assertTrue(GameEngine.drawn.contains(MainActivity.gs_play.sp_selector_ball));
    }

    @Test
    public void statsShowTheServersRecordsAndStoreThem() throws Exception {
        startServer(120, 80);
        Resources.setSharedPreference("MY_RECORD", "33");
        // MY_RECORD is shown at once, but the two server records appear only after the request
        // answers, hence the wait.
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        assertEquals("33", stats.text_my_score.getText().toString());
        waitFor(() -> stats.text_world_record.getText().length() > 0);
        assertEquals("Old : 120", stats.text_world_record.getText().toString());
        assertEquals("Ann : 80", stats.text_today_record.getText().toString());
        assertEquals("Ann : 80", Resources.getSharedPreference("TODAY_RECORD"));

        // The round is entered again so that the back button's return to the menu can be seen.
        GameEngine.changeGameState(Resources.GS_PLAY);
        stats.bt_back.performClick();
        assertTrue(stats.isFinishing());
        assertTrue(inMenu());
    }

    @Test
    public void statsWithoutTheServerShowTheStoredRecords() throws Exception {
        // With no server, the stored WORLD_RECORD is shown, and the unset today record and own
        // score show their seeded "-" and "0".
        Resources.setSharedPreference("WORLD_RECORD", "Old : 120");
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        waitFor(() -> stats.text_world_record.getText().length() > 0);
        assertEquals("Old : 120", stats.text_world_record.getText().toString());
        assertEquals("-", stats.text_today_record.getText().toString());
        assertEquals("0", stats.text_my_score.getText().toString());
    }
}
