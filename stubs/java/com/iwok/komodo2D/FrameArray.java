package com.iwok.komodo2D;

/**
 * Stand-in for the Komodo2D engine (not in this repository): the frames of one image,
 * frames[animation][frame] = {left, top, right, bottom} in image pixels.
 */
public class FrameArray {
    public float[][][] frames;
    public int image;

    public FrameArray(float[][][] frames, int image) {
        this.frames = frames;
        this.image = image;
    }
}
