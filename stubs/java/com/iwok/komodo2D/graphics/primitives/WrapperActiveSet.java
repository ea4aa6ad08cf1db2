package com.iwok.komodo2D.graphics.primitives;

/**
 * Stand-in for the Komodo2D engine (not in this repository): a wrapper over a pool of entities, of
 * which only the active ones are updated.
 */
public class WrapperActiveSet extends Wrapper {

    public ActiveSet set = new ActiveSet();

    public static class ActiveSet {
        public Sprite[] full_set;
        public int[] active_set_index;
        public int n_active;
    }

    public WrapperActiveSet(float width, float height, Sprite[] pool) {
        super(width, height);
        set.full_set = pool;
        set.active_set_index = new int[pool.length];
        for (Sprite entity : pool) {
            addDrawableEntity(entity);
        }
    }

    /**
     * Activates a free entry and returns it; null when all are active.
     */
    public Sprite enableOne() {
        if (set.n_active == set.full_set.length) {
            return null;
        }
        set.active_set_index[set.n_active] = set.n_active;
        return set.full_set[set.n_active++];
    }

    public void reset() {
        set.n_active = 0;
    }

    @Override
    public void update() {
        for (int i = 0; i < set.n_active; i++) {
            set.full_set[set.active_set_index[i]].update();
        }
    }
}
