package com.iwok.komodo2D;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.iwok.komodo2D.graphics.primitives.Sprite;

import java.util.ArrayList;

/**
 * Stand-in for the Komodo2D engine (not in this repository): the game's states and images, kept
 * for the whole process, and the frame that runs the current state.
 */
public class GameEngine {

    // Screen size in pixels.
    public static int WIDTH;
    public static int HEIGHT;
    // SystemClock.uptimeMillis() taken at the start of each frame.
    public static long time;

    /**
     * Sprites updated in the current frame, in drawing order; touches go to these alone.
     */
    public static ArrayList<Sprite> drawn = new ArrayList<>();

    static ArrayList<GameState> states = new ArrayList<>();
    static int[][] images;
    static Bitmap[] bitmaps;
    static boolean started = false;
    static GameState current;
    static boolean entered;

    /**
     * The state with that index, in the order the states were added, becomes current; its reset()
     * runs before its next run().
     */
    public static void changeGameState(int index) {
        current = states.get(index);
        entered = false;
    }

    static void frame() {
        time = SystemClock.uptimeMillis();
        if (!entered) {
            entered = true;
            current.reset();
        }
        drawn.clear();
        current.run();
    }

    /**
     * flag 0 is a press and goes to onTouchDown(), flag 2 a release and goes to onTouch(): of the
     * sprites drawn that take it, the topmost under (x, y), in view pixels.
     */
    static void touch(float x, float y, int flag) {
        for (int i = drawn.size() - 1; i >= 0; i--) {
            Sprite sprite = drawn.get(i);
            if ((sprite.flags & 1 << flag) != 0 && sprite.screenRect().contains(x, y)) {
                if (flag == 0) {
                    sprite.onTouchDown();
                } else {
                    sprite.onTouch();
                }
                return;
            }
        }
    }
}
