package com.talrerel.osmose.android.util;

/** What a view animation does to its view. */
public enum AnimationType {
    /** Fades the view in and makes it visible. */
    ALPHA_IN,
    /** Fades the view out, then hides it. */
    ALPHA_OUT,
    /** Grows the view from no height to its own. */
    EXPAND_HEIGHT,
    /** Shrinks the view to no height, then hides it. */
    COLLAPSE_HEIGHT
}
