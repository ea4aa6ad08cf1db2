/*
 * Registers the game's single image and its three game states once per process, and seeds the
 * stored record preferences on first run. A static flag keeps a recreated activity from
 * registering them twice. Static fields expose this activity and the three state objects to other
 * screens, such as ResultActivity, which resets the play state through them. Two helpers open the
 * result and stats screens.
 */
package game.iwok.com.gameofballs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iwok.komodo2D.Komodo2DActivity;

public class MainActivity extends Komodo2DActivity {

    /**
     * Set again on every onCreate, so it always refers to the most recent instance.
     */
    public static Activity theactivity = null;

    /**
     * Static, so it keeps its value when the activity is recreated within the same process; that
     * stops images and states from being added a second time.
     */
    public static boolean created = false;
    public static GS_Init gs_init;
    public static GS_Main gs_main;
    public static GS_Play gs_play;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        theactivity = this;

            if (!created) {

            // Images resources
            amountOfImages(1);
            // The count passed to amountOfImages matches this single addImage call.
            addImage(R.drawable.gob00, 512, 512);


                // Game States
                gs_init = new GS_Init();
                gs_main = new GS_Main();
                gs_play = new GS_Play();


                // The states are registered in this order: init, main, play.
                addGameState(gs_init);
                addGameState(gs_main);
                addGameState(gs_play);




                // Set before the preference work below, but still inside the guarded block, so the
                // preference setup also runs once per process.
                created = true;

                // Init the preferences manager

                Resources.initSharedPreferences(this);

                // Check stored preferences variables

                if (Resources.getSharedPreference("MY_RECORD") == null) {
                    // The stored value must parse as an integer, because ResultActivity passes
                    // MY_RECORD to Integer.parseInt; "0" lets any positive score count as a new
                    // record.
                    Resources.setSharedPreference("MY_RECORD", "0");
                }

                if (Resources.getSharedPreference("WORLD_RECORD") == null) {
                    // "-" is the text StatsActivity shows offline until a successful fetch
                    // replaces it.
                    Resources.setSharedPreference("WORLD_RECORD", "-");
                }

                if (Resources.getSharedPreference("TODAY_RECORD") == null) {
                    Resources.setSharedPreference("TODAY_RECORD", "-");
                }



            }



    }


    public void go_Result_Activity() {
        Intent i = new Intent(MainActivity.this, ResultActivity.class);
        startActivity(i);
    }

    public void go_Stats_Activity() {
        Intent i = new Intent(this, StatsActivity.class);
        startActivity(i);
    }

}
