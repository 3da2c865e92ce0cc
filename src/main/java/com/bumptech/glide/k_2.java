package com.bumptech.glide;

/**
 * Marks a second constructor with the same leading parameters as another, so the two can be told
 * apart; callers pass null.
 */
public final class k_2 {

    private k_2() {}
}
