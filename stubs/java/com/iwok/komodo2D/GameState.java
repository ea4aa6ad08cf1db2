package com.iwok.komodo2D;

/**
 * Stand-in for the Komodo2D engine (not in this repository): a state of the game. The engine calls
 * init() once at start, reset() when the state is entered, run() on every frame while it is
 * current, and pause() and resume() with the activity.
 */
public abstract class GameState {

    public abstract void init();

    public abstract void reset();

    public abstract void run();

    public abstract void inTransition();

    public abstract void pause();

    public abstract void resume();
}
