/*
 * Shows three records: the stored personal best right away, then the world and today records
 * fetched from the score server. On success, the reply is stored and shown. On failure, the last
 * stored strings are shown, which stay "-" until some fetch succeeds. The text views are bound
 * before the request starts, and each update checks them for null, so a layout without one of them
 * is tolerated. Back returns to the main game state.
 */
package game.iwok.com.gameofballs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.iwok.komodo2D.GameEngine;

public class StatsActivity extends Activity {
    public Button bt_back;
    /**
     * Filled by the success handler just before updateStats reads them.
     */
    public String str_today_record;
    public String str_world_record;

    public TextView text_today_record;
    public TextView text_world_record;
    public TextView text_my_score;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);


        setContentView(R.layout.layout_stats);

        HttpsService httpsService = new HttpsService();

        // On failure, the screen falls back to whatever earlier successful fetches stored.
        httpsService.errorHandler = new ResponseHandler() {
            @Override
            public void run(String result) {
                updateStatsOffline();
            }
        };

        // Parses the same "name,score,name,score" reply as ResultActivity. For example,
        // "Ann,50,Bob,20" gives "Ann : 50" and "Bob : 20". Fewer than four fields throws at the
        // indexing.
        httpsService.configure("https://scores.example/gob", null, new ResponseHandler() {
            @Override
            public void run(String result) {
                String[] data  = result.split(",");
                str_world_record = data[0] + " : " + data[1];
                str_today_record = data[2] + " : " + data[3];
                Resources.setSharedPreference("WORLD_RECORD", str_world_record);
                Resources.setSharedPreference("TODAY_RECORD", str_today_record);
                updateStats();
            }
        });

        // Looked up before execute, so the handlers find these fields already bound.
        text_today_record = (TextView)findViewById(R.id.text_today_record);
        text_world_record = (TextView)findViewById(R.id.text_world_record);
        text_my_score = (TextView)findViewById(R.id.text_my_score);

        if (text_my_score != null) {
            // Shown before the fetch, since the personal best is stored locally and needs no
            // network.
            text_my_score.setText(Resources.getSharedPreference("MY_RECORD"));
        }

        bt_back = (Button)findViewById(R.id.bt_back);
        // Back leaves without waiting for the request.
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go_Main_Activity();
            }
        });

        // Started last, so every field a handler reads is already set.
        httpsService.execute();
    }


    /**
     * Switches the engine back to the main state and then closes this screen.
     */
    public void go_Main_Activity() {
        GameEngine.changeGameState(Resources.GS_MAIN);
        finish();
    }

    /**
     * Posted to the UI thread because views may only be changed there, whichever thread reports
     * the error.
     */
    public void updateStatsOffline() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 if (text_world_record != null) {
                     // Shows "-" on a device where no fetch has succeeded yet, because
                     // MainActivity seeded that value.
                     text_world_record.setText(Resources.getSharedPreference("WORLD_RECORD"));
                 }

                if (text_today_record != null) {
                    text_today_record.setText(Resources.getSharedPreference("TODAY_RECORD"));
                }

                if (text_my_score != null) {
                    text_my_score.setText(Resources.getSharedPreference("MY_RECORD"));
                }
            }
        });
    }

    /**
     * Posted to the UI thread for the same reason as the offline update.
     */
    public void updateStats() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (text_world_record != null) {
                    text_world_record.setText(str_world_record);
                }

                if (text_today_record != null) {
                    text_today_record.setText(str_today_record);
                }

                if (text_my_score != null) {
                    // Read again in case ResultActivity stored a new personal best since this
                    // screen opened.
                    text_my_score.setText(Resources.getSharedPreference("MY_RECORD"));
                }
            }
        });
    }
}
