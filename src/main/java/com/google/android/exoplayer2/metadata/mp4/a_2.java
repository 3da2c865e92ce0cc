package com.google.android.exoplayer2.metadata.mp4;

import com.talrerel.osmose.android.interfaces.controllers.catalog.MultiCatalogTab;

import java.util.Comparator;

/** The order of the catalog screen's tabs: their declaration order. */
public final class a_2 implements Comparator<MultiCatalogTab> {

    public static final a_2 u = new a_2();

    @Override
    public int compare(MultiCatalogTab first, MultiCatalogTab second) {
        return Integer.compare(first.ordinal(), second.ordinal());
    }
}
