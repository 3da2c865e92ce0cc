package render;

import color.Color2;

/**
 * The scene's shared colours: the POI markers' front (symbol) and back (disc) colours, the
 * highlight of debug lines, and the default colour of dimension drawings. Users take a copy()
 * when they change one.
 */
public final class Colors {

    public static final Color2 FOREGROUND = new Color2(1f, 1f, 1f, 1f);
    public static final Color2 BACKGROUND = new Color2(0.2f, 0.2f, 0.2f, 1f);
    public static final Color2 HIGHLIGHT = new Color2(1f, 0.3f, 0.1f, 1f);
    public static final Color2 DEFAULT = new Color2(1f, 1f, 1f, 1f);

    private Colors() {
    }
}
