package com.talrerel.osmose.android.util;

/** How long a view animation runs. */
public enum AnimationDuration {
    ANIMATE(300L),
    /** Jumps to the end state at once. */
    INSTANT(0L);

    public final long millis;

    AnimationDuration(long millis) {
        this.millis = millis;
    }
}
