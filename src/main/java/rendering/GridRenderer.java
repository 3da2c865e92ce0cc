package rendering;

import vecmath.Vector32;

/** Draws the placement grid under (or behind) the furniture, from its settings. */
public final class GridRenderer {

    /** What the grid view draws: its size, its center, and whether it is highlighted. */
    public static final class Settings {
        public float size;
        public Vector32 center;
        public boolean highlighted;
    }

    private GridRenderer() {
    }
}
