package game.iwok.com.gameofballs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class LogoActivity extends Activity {

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Deshabilitamos la barra de título y pasamos a pantalla completa
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The mask also includes FORCE_NOT_FULLSCREEN, which clears that flag while FULLSCREEN is
        // set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.layout_logo);

        //Pasamos a la actividad principal tras 2 segundos
        handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                go_Main_Activity();
            }

        }, 2000);

    }

    @Override
    protected void onDestroy() {
        // Leaving the logo early cancels the pending opening of the main activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void go_Main_Activity() {

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // Finishing keeps Back from returning to the logo.
        finish();
    }
}
