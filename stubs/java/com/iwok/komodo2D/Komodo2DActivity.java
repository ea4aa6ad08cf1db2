/*
 * Hosts the game in one full-screen view that paints the sprites drawn in the last frame and sends
 * presses and releases to the engine. The first onResume after amountOfImages loads the images,
 * calls every state's init() and enters state 0; later resumes call the current state's resume().
 * While the activity is resumed, a frame runs every 16 ms on the main thread, and onPause stops it
 * and pauses the current state.
 */
package com.iwok.komodo2D;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iwok.komodo2D.graphics.primitives.Sprite;

/**
 * Stand-in for the Komodo2D engine (not in this repository): the full-screen activity that the
 * game registers its images and states with. While it is resumed it runs about 60 frames a second
 * on the main thread and draws, in one view, the sprites updated in the last frame.
 */
public class Komodo2DActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            GameEngine.frame();
            view.invalidate();
            handler.postDelayed(this, 16);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.BLACK);
                for (Sprite sprite : GameEngine.drawn) {
                    float[] r = sprite.frameArray.frames[sprite.currentAnimation][0];
                    canvas.drawBitmap(GameEngine.bitmaps[sprite.frameArray.image],
                            new Rect((int) r[0], (int) r[1], (int) r[2], (int) r[3]), sprite.screenRect(), null);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    GameEngine.touch(event.getX(), event.getY(), 0);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    GameEngine.touch(event.getX(), event.getY(), 2);
                }
                return true;
            }
        };
        setContentView(view);
    }

    /**
     * Starts the game's registration anew: an image table of that size and no states.
     */
    public void amountOfImages(int amount) {
        GameEngine.images = new int[amount][];
        GameEngine.states.clear();
        GameEngine.started = false;
    }

    public void addImage(int resId, int width, int height) {
        int i = 0;
        while (GameEngine.images[i] != null) {
            i++;
        }
        GameEngine.images[i] = new int[]{resId, width, height};
    }

    public void addGameState(GameState state) {
        GameEngine.states.add(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!GameEngine.started) {
            GameEngine.started = true;
            GameEngine.WIDTH = getResources().getDisplayMetrics().widthPixels;
            GameEngine.HEIGHT = getResources().getDisplayMetrics().heightPixels;
            GameEngine.bitmaps = new Bitmap[GameEngine.images.length];
            for (int i = 0; i < GameEngine.images.length; i++) {
                int[] image = GameEngine.images[i];
                GameEngine.bitmaps[i] = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(), image[0]), image[1], image[2], true);
            }
            for (GameState state : GameEngine.states) {
                state.init();
            }
            GameEngine.changeGameState(0);
        } else {
            GameEngine.current.resume();
        }
        handler.post(frame);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(frame);
        GameEngine.current.pause();
    }
}
