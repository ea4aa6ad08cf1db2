package com.iwok.komodo2D;

import android.util.Log;

/**
 * Stand-in for the Komodo2D engine (not in this repository): writes lines to the log.
 */
public class StaticLogger {

    public static void print(String line) {
        Log.i("Komodo2D", line);
    }
}
