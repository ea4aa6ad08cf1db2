package com.iwok.komodo2D.graphics.primitives;

import android.graphics.RectF;

import com.iwok.komodo2D.GameEngine;

import java.util.ArrayList;

/**
 * Stand-in for the Komodo2D engine (not in this repository): a box that holds sprites and other
 * wrappers, placed, scaled and updated with them.
 */
public class Wrapper extends Sprite {

    ArrayList<Sprite> children = new ArrayList<>();

    /**
     * The size of the screen.
     */
    public Wrapper() {
        this(GameEngine.WIDTH, GameEngine.HEIGHT);
    }

    public Wrapper(float width, float height) {
        super(width, height, null, 0);
    }

    public Wrapper(float width, float height, int capacity) {
        this(width, height);
        children.ensureCapacity(capacity);
    }

    public void move(float x, float y) {
        position.set(x, y);
    }

    public void addDrawableEntity(Sprite entity) {
        entity.parent = this;
        children.add(entity);
    }

    public void addWrapper(Wrapper wrapper) {
        addDrawableEntity(wrapper);
    }

    /**
     * Updates what it holds, in the order it was added.
     */
    @Override
    public void update() {
        for (Sprite child : children) {
            child.update();
        }
    }

    /**
     * Whether the two rectangles on the screen overlap.
     */
    public boolean isCollision(Sprite entity) {
        return RectF.intersects(screenRect(), entity.screenRect());
    }
}
