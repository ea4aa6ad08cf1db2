/*
 * Holds the process-wide state shared by all screens: the sprite frame table, the game state ids
 * passed to GameEngine.changeGameState, the current score, the record thresholds and a small
 * wrapper over one SharedPreferences file. ResultActivity overwrites the thresholds with server
 * values before it compares them with SCORE. The preference helpers all dereference prefs, so
 * initSharedPreferences must run first, as it does in MainActivity.onCreate.
 */
package game.iwok.com.gameofballs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.iwok.komodo2D.StaticLogger;

import java.util.Map;

public class Resources {

    /**
     * Null until initSharedPreferences runs; each helper below throws NullPointerException before
     * then.
     */
    public static SharedPreferences prefs = null;


    // Sprites
    public static float[][][] frames_gob00 =
            {
                    {{0F, 0F, 132.75F, 132.75F}},
                    {{135.75F, 0F, 209.75F, 86.75F}},
                    {{212.75F, 0F, 261.25F, 48.25F}},
                    {{264.25F, 0F, 312.75F, 48.25F}},
                    {{315.75F, 0F, 364.25F, 48.25F}},
                    {{367.25F, 0F, 415.75F, 48.25F}},
                    {{418.75F, 0F, 467.25F, 48.25F}},
                    {{0F, 135.75F, 48.5F, 184F}},
                    {{51.5F, 135.75F, 100F, 184F}},
                    {{103F, 135.75F, 138.75F, 172.25F}},
                    {{141.75F, 135.75F, 177.5F, 172.25F}},
                    {{180.5F, 135.75F, 216.25F, 172.25F}},
                    {{219.25F, 135.75F, 255F, 172.25F}},
                    {{258F, 135.75F, 293.75F, 172.25F}},
                    {{296.75F, 135.75F, 332.5F, 172.25F}},
                    {{335.5F, 135.75F, 371.25F, 172.25F}},
                    {{374.25F, 135.75F, 410F, 172.25F}},
                    {{413F, 135.75F, 448.75F, 172.25F}},
                    {{451.75F, 135.75F, 487.5F, 172.25F}},
                    {{490.5F, 135.75F, 511.25F, 170.5F}},
                    {{0F, 187F, 20.75F, 221.75F}},
                    {{23.75F, 187F, 443.5F, 223.75F}}
     };




    // Game States
    public static int GS_MAIN = 1;
    /**
     * Passed to GameEngine.changeGameState by beginPlayingGame in ResultActivity.
     */
    public static int GS_PLAY = 2;

    // Variables
    public static int    SCORE = 0;      // Player scores

    // Record scores
    public static int YOUR_BEST = 4;     // Your best score
    /**
     * Default threshold; the server reply's fourth field replaces it in ResultActivity.
     */
    public static int BEST_TODAY = 8;    // Best today score
    /**
     * Default threshold; the server reply's second field replaces it in ResultActivity.
     */
    public static int WORLD_RECORD = 12; // World record


    // SharedPreferences Manager

    public static void initSharedPreferences(Activity activity) {
        // Later calls keep the first instance. The file is named after MainActivity's simple class
        // name and is private to the app.
        if (prefs == null) {
            prefs = activity.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        }
    }

    public static void setSharedPreference(String name, String value) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(name, value);
        // commit writes synchronously on the calling thread and returns only after the write
        // finishes.
        editor.commit();
    }

    public static String getSharedPreference(String name) {
        // A missing key and an empty stored string both come back as null. For example, a value
        // stored as "" reads back as null, so MainActivity would seed it again.
        String value = prefs.getString(name, "");
        if (value.length() == 0) {
            value = null;
        }
        return value;
    }

    public static void showSharedPreferences() {
        Map<String,?> keys = prefs.getAll();

        for(Map.Entry<String,?> entry : keys.entrySet()){
            // Logs each stored entry as "key: value".
            StaticLogger.print(entry.getKey() + ": " + entry.getValue().toString());
        }

    }

}
