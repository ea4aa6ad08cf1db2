/*
 * Shows the end-of-game result. It starts loading an interstitial ad, shows a loading layout and
 * fetches the record board. On success, the server's world and today scores become the thresholds
 * that setCurrentLayout compares with Resources.SCORE to pick one of four layouts. On failure,
 * setCurrentLayoutOffline compares the score only with the stored personal record. Record layouts
 * let the player post a nick and score. Every way out passes through the same ad check: show the
 * ad if it is loaded, otherwise return to the main game state. Closing the ad also returns to the
 * main state.
 */
package game.iwok.com.gameofballs;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.iwok.komodo2D.GameEngine;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ResultActivity extends FragmentActivity {

    /**
     * Every exit path calls isLoaded first, so an ad that has not finished loading is skipped
     * rather than waited for.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Reset to LAYOUT_NORMAL at the start of each layout method, then raised by the score
     * comparisons.
     */
    public int LAYOUT = 0;
    public static final int LAYOUT_NORMAL = 0;
    public static final int LAYOUT_YOUR_BEST = 1;
    public static final int LAYOUT_BEST_TODAY = 2;
    public static final int LAYOUT_WORLD_RECORD = 3;

    /**
     * These view fields are looked up again after each setContentView, because setContentView
     * replaces the whole view tree.
     */
    public Button bt_save;
    public Button bt_back;
    public Button bt_not_save;
    public TextView textScore;
    public EditText text_nick;

    /**
     * Holds the dialog shown most recently; each new dialog overwrites it.
     */
    public DialogOneButton dialogOneButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Initializations
        super.onCreate(savedInstanceState);
        // Forces landscape for this screen.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // requestWindowFeature must run before any setContentView call, so it comes before the
        // loading layout below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FORCE_NOT_FULLSCREEN is in the mask but not in the flags, so it is cleared while
        // FULLSCREEN is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);


        // AdMob

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Loading starts here so the ad has the whole result screen's lifetime to become ready.
        requestNewInterstitial();

        // Layout Loading
        setContentView(R.layout.layout_loading);

        HttpsService httpsService = new HttpsService();

        // On failure, only the local record can be compared, so the offline layout is used.
        httpsService.errorHandler = new ResponseHandler() {
            @Override
            public void run(String result) {
                setCurrentLayoutOffline();
            }
        };

        // The reply is expected as "name,score,name,score". For example, "Ann,50,Bob,20" sets
        // WORLD_RECORD to 50 and BEST_TODAY to 20, and stores "Ann : 50" and "Bob : 20". A reply
        // with fewer than four fields or non-numeric scores throws here.
        httpsService.configure("https://scores.example/gob", null, new ResponseHandler() {
            @Override
            public void run(String result) {
                String[] data  = result.split(",");
                Resources.WORLD_RECORD = Integer.parseInt(data[1]);
                Resources.BEST_TODAY = Integer.parseInt(data[3]);
                // The stored display strings are what StatsActivity shows when its own fetch
                // fails.
                Resources.setSharedPreference("WORLD_RECORD", data[0] + " : " + data[1]);
                Resources.setSharedPreference("TODAY_RECORD", data[2] + " : " + data[3]);
                // This must come after both thresholds are set, because setCurrentLayout compares
                // SCORE with them.
                setCurrentLayout();

            }
        });
        httpsService.execute();


        // The listener is in place before any show call can happen, since show runs only from
        // input events and dialogs, which arrive after onCreate returns.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                go_Main_Activity();
            }
        });




    }

    /**
     * Switches the engine back to the main state and then closes this screen.
     */
    public void go_Main_Activity() {
        GameEngine.changeGameState(Resources.GS_MAIN);
        finish();
    }

    private void requestNewInterstitial() {
        AdRequest adRequestInterstitial =  new AdRequest.Builder()
                .build();
        // Loads with a default request with no extra targeting.
        mInterstitialAd.loadAd(adRequestInterstitial);
    }

    /**
     * The play state is reset before the engine switches to it, so the new round starts from a
     * fresh state.
     */
    public void beginPlayingGame() {
        finish();
        MainActivity.gs_play.reset();
        GameEngine.changeGameState(Resources.GS_PLAY);
    }

    @Override
    public void onBackPressed() {
        // Same ad-or-main rule as the back buttons, so the system back key cannot skip the ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else {
            go_Main_Activity();
        }
    }

    /**
     * Wrapped in runOnUiThread because the ad must be shown on the main thread, whichever thread
     * calls this.
     */
    public void showInterstitial() {
       runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 if (mInterstitialAd.isLoaded()) {
                     mInterstitialAd.show();
                 }
                 else {
                     go_Main_Activity();
                 }
             }
       });
    }

   /**
    * Compares the score only with the stored personal best, so LAYOUT can only end up as NORMAL or
    * YOUR_BEST.
    */
   public void setCurrentLayoutOffline() {
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               LAYOUT = LAYOUT_NORMAL;

               // Relies on MY_RECORD being seeded with "0"; a null value would make parseInt throw
               // NumberFormatException.
               int my_record = Integer.parseInt(Resources.getSharedPreference("MY_RECORD"));
               // The comparison is strict, so a tie stays NORMAL. For example, with a stored best
               // of 7, a score of 9 shows the new-record layout and stores "9", while a score of 7
               // does not.
               if (Resources.SCORE > my_record) {
                   LAYOUT = LAYOUT_YOUR_BEST;
                   Resources.setSharedPreference("MY_RECORD", ""+Resources.SCORE);

               }



               // Change layout depending on score
               switch (LAYOUT) {
                   case LAYOUT_NORMAL:
                       setContentView(R.layout.layout_result_your_score);
                       bt_back = (Button)findViewById(R.id.bt_back);
                       bt_back.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               if (mInterstitialAd.isLoaded()) {
                                   mInterstitialAd.show();
                               } else  {
                                   go_Main_Activity();
                               }
                           }
                       });
                       break;
                   case LAYOUT_YOUR_BEST:
                       setContentView(R.layout.layout_result_new_record);
                       bt_back = (Button)findViewById(R.id.bt_back);
                       bt_back.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               if (mInterstitialAd.isLoaded()) {
                                   mInterstitialAd.show();
                               } else  {
                                   go_Main_Activity();
                               }
                           }
                       });
                       break;
                   case LAYOUT_BEST_TODAY:
                       break;
                   case LAYOUT_WORLD_RECORD:
                       break;

               }

               // Runs after the switch, so every layout chosen here must contain a textScore view,
               // or setText fails.
               textScore = (TextView)findViewById(R.id.textScore);
               textScore.setText(""+Resources.SCORE);
           }
       });
   }

    /**
     * Checks from the highest record down: world, then today, then personal. Only the first match
     * sets LAYOUT. Example: world 50, today 20, stored best 30, score 35. The score is not above
     * 50 but is above 20, so the layout is BEST_TODAY, and MY_RECORD still becomes "35". With
     * score 25, the layout is also BEST_TODAY, but MY_RECORD stays "30".
     */
    public void setCurrentLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LAYOUT = LAYOUT_NORMAL;

                int my_record = Integer.parseInt(Resources.getSharedPreference("MY_RECORD"));
                // A board record also updates the personal best when it is higher, because the
                // later personal branch is not reached once this one matches.
                if (Resources.SCORE > Resources.WORLD_RECORD) {
                    if (Resources.SCORE > my_record) {
                        Resources.setSharedPreference("MY_RECORD", ""+Resources.SCORE);
                    }
                    LAYOUT = LAYOUT_WORLD_RECORD;
                } else if (Resources.SCORE > Resources.BEST_TODAY) {
                    if (Resources.SCORE > my_record) {
                        Resources.setSharedPreference("MY_RECORD", ""+Resources.SCORE);
                    }
                    LAYOUT = LAYOUT_BEST_TODAY;
                } else if (Resources.SCORE > my_record) {
                    LAYOUT = LAYOUT_YOUR_BEST;
                    Resources.setSharedPreference("MY_RECORD", ""+Resources.SCORE);

                }



                // Change layout depending on score
                switch (LAYOUT) {
                    case LAYOUT_NORMAL:
                        setContentView(R.layout.layout_result_your_score);
                        bt_back = (Button)findViewById(R.id.bt_back);
                        bt_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else  {
                                   go_Main_Activity();
                                }
                            }
                        });
                        break;
                    case LAYOUT_YOUR_BEST:
                        setContentView(R.layout.layout_result_new_record);
                        bt_back = (Button)findViewById(R.id.bt_back);
                        bt_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else  {
                                    go_Main_Activity();
                                }
                            }
                        });
                        break;
                    // Record layouts have a nick field, a save button that posts the score and a
                    // not-save button that leaves through the ad check.
                    case LAYOUT_BEST_TODAY:
                        setContentView(R.layout.layout_result_best_today);
                        bt_save = (Button)findViewById(R.id.bt_save);
                        bt_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // text_nick is read at click time; it is bound after this listener
                                // is set, but before any click can arrive.
                                String nick = text_nick.getText().toString();

                                // Nick must be filled

                                if (nick.length() == 0) {
                                    dialogOneButton = DialogOneButton.newInstance(R.string.result_dialog_title,
                                            R.string.result_dialog_msg_void,
                                            R.string.result_dialog_bt_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    dialogOneButton.show(getSupportFragmentManager(), "ResultActivity");
                                } else {

                                    // The post carries the nick as "n" and the score as a decimal
                                    // string as "s".
                                    final ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
                                    nameValuePairs.add(new BasicNameValuePair("n", nick));
                                    nameValuePairs.add(new BasicNameValuePair("s", ""+Resources.SCORE));


                                    HttpsService httpsService = new HttpsService();

                                    // A failed post shows a failure dialog whose OK leaves through
                                    // the ad check without retrying.
                                    httpsService.errorHandler = new ResponseHandler() {
                                        @Override
                                        public void run(String result) {
                                            dialogOneButton = DialogOneButton.newInstance(R.string.result_dialog_fail_title,
                                                    R.string.result_dialog_fail_msg,
                                                    R.string.result_dialog_fail_bt_ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            showInterstitial();
                                                        }
                                                    });
                                            dialogOneButton.show(getSupportFragmentManager(), "ResultActivity");
                                        }
                                    };

                                    // Any reply containing "-" takes the empty branch, so no
                                    // dialog appears and the screen stays as it is. Any other
                                    // reply shows the saved dialog, whose OK leaves through the ad
                                    // check.
                                    httpsService.configure("https://scores.example/gobt", nameValuePairs, new ResponseHandler() {
                                        @Override
                                        public void run(String result) {

                                            if (result.contains("-")) {
                                                // ERROR
                                            } else {
                                                // OK
                                                dialogOneButton = DialogOneButton.newInstance(R.string.result_dialog_saved_title,
                                                        R.string.result_dialog_saved_msg,
                                                        R.string.result_dialog_saved_bt_ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                showInterstitial();
                                                            }
                                                        });
                                                dialogOneButton.show(getSupportFragmentManager(), "ResultActivity");
                                            }

                                        }
                                    });
                                    httpsService.execute();

                                }

                            }
                        });

                        // Lets the player skip saving; it follows the same ad-or-main rule.
                        bt_not_save = (Button)findViewById(R.id.bt_not_save);
                        bt_not_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else  {
                                    go_Main_Activity();
                                }
                            }
                        });
                        // Bound last in this case; the save listener reads it only when clicked.
                        text_nick = (EditText)findViewById(R.id.text_nick);
                        break;
                    // Same flow as BEST_TODAY, but with its own layout and post endpoint.
                    case LAYOUT_WORLD_RECORD:
                        setContentView(R.layout.layout_result);
                        bt_save = (Button)findViewById(R.id.bt_save);
                        bt_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String nick = text_nick.getText().toString();

                                // Nick must be filled

                                if (nick.length() == 0) {
                                    dialogOneButton = DialogOneButton.newInstance(R.string.result_dialog_title,
                                            R.string.result_dialog_msg_void,
                                            R.string.result_dialog_bt_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    dialogOneButton.show(getSupportFragmentManager(), "ResultActivity");
                                }else {

                                    final ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
                                    nameValuePairs.add(new BasicNameValuePair("n", nick));
                                    nameValuePairs.add(new BasicNameValuePair("s", ""+Resources.SCORE));


                                    HttpsService httpsService = new HttpsService();

                                    httpsService.errorHandler = new ResponseHandler() {
                                        @Override
                                        public void run(String result) {
                                            dialogOneButton = DialogOneButton.newInstance(R.string.result_dialog_fail_title,
                                                    R.string.result_dialog_fail_msg,
                                                    R.string.result_dialog_fail_bt_ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            showInterstitial();
                                                        }
                                                    });
                                            dialogOneButton.show(getSupportFragmentManager(), "ResultActivity");
                                        }
                                    };

                                    // Uses the same parameters and reply handling as the
                                    // today-record post; only the endpoint differs.
                                    httpsService.configure("https://scores.example/gobw", nameValuePairs, new ResponseHandler() {
                                        @Override
                                        public void run(String result) {

                                            if (result.contains("-")) {
                                                // ERROR
                                            } else {
                                                // OK
                                                dialogOneButton = DialogOneButton.newInstance(R.string.result_dialog_saved_title,
                                                        R.string.result_dialog_saved_msg,
                                                        R.string.result_dialog_saved_bt_ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                showInterstitial();
                                                            }
                                                        });
                                                dialogOneButton.show(getSupportFragmentManager(), "ResultActivity");
                                            }

                                        }
                                    });
                                    httpsService.execute();

                                }

                            }
                        });


                        bt_not_save = (Button)findViewById(R.id.bt_not_save);
                        bt_not_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else  {
                                    go_Main_Activity();
                                }
                            }
                        });
                        text_nick = (EditText)findViewById(R.id.text_nick);



                        break;
                }

                // Every layout inflated above must contain a textScore view.
                textScore = (TextView)findViewById(R.id.textScore);
                textScore.setText(""+Resources.SCORE);
            }
        });
    }



}
