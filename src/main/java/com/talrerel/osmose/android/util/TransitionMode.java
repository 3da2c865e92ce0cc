package com.talrerel.osmose.android.util;

/** How a view change is shown: animated, or at once. */
public enum TransitionMode {
    ANIMATE,
    IMMEDIATE
}
