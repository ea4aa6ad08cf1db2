package com.iwok.komodo2D.graphics.primitives;

import android.graphics.PointF;
import android.graphics.RectF;

import com.iwok.komodo2D.FrameArray;
import com.iwok.komodo2D.GameEngine;

/**
 * Stand-in for the Komodo2D engine (not in this repository): an image frame placed in its parent's
 * box. position is its centre there, from the box's bottom-left corner, y up; width and height are
 * its design size, and scale() multiplies the size it is drawn at.
 */
public class Sprite {
    public PointF position = new PointF();
    public float width;
    public float height;
    public FrameArray frameArray;
    public int currentAnimation;
    public int type;

    /**
     * Bit n is set by enable(n): 0 takes presses, 1 marks a wall, 2 takes releases.
     */
    public int flags;

    float scale = 1;
    Wrapper parent;

    public Sprite(float width, float height, FrameArray frameArray, int currentAnimation) {
        this.width = width;
        this.height = height;
        this.frameArray = frameArray;
        this.currentAnimation = currentAnimation;
    }

    public void scale(float f) {
        scale *= f;
    }

    /**
     * Puts this flush inside the parent's box: h 1 centre, 4 left, 5 right; v 1 centre, 2 top,
     * 3 bottom.
     */
    public void setAlign(int h, int v) {
        float halfWidth = width * scale / 2;
        float halfHeight = height * scale / 2;
        position.x = h == 4 ? halfWidth : h == 5 ? parent.width - halfWidth : parent.width / 2;
        position.y = v == 2 ? parent.height - halfHeight : v == 3 ? halfHeight : parent.height / 2;
    }

    public void enable(int flag) {
        flags |= 1 << flag;
    }

    public void onTouch() {
    }

    public void onTouchDown() {
    }

    /**
     * Draws this sprite in the current frame.
     */
    public void update() {
        GameEngine.drawn.add(this);
    }

    /**
     * This entity's box on the screen, y up: {left, bottom, scale of what it holds}.
     */
    float[] box() {
        float[] p = parent == null ? new float[]{0, 0, 1} : parent.box();
        float s = p[2] * scale;
        return new float[]{p[0] + p[2] * position.x - width * s / 2, p[1] + p[2] * position.y - height * s / 2, s};
    }

    /**
     * This entity's rectangle in view pixels (y down).
     */
    public RectF screenRect() {
        float[] b = box();
        return new RectF(b[0], GameEngine.HEIGHT - b[1] - height * b[2], b[0] + width * b[2], GameEngine.HEIGHT - b[1]);
    }
}
