/*
 * Holds the sizes, grid counts, name, files and shelf layout of a parametric cupboard; the
 * constructor builds the layout as a grid over the width and height, then applies the
 * configuration text to it.
 */
package cupboard;

import shelving.ShelfLayout;

import java.io.File;

/** What a parametric cupboard is built from: its outer sizes, its grid, files and shelf layout. */
public class CupboardSpec {
    public final float width;
    public final float height;
    public final float depth;
    public final int columns;
    public final int rows;
    public final String name;
    public final File mainFile;
    public final File textureFile;
    public final ShelfLayout layout;

    public CupboardSpec(float width, float height, float depth, int columns, int rows, String name,
                        File mainFile, String configuration, File textureFile) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.columns = columns;
        this.rows = rows;
        this.name = name;
        this.mainFile = mainFile;
        this.textureFile = textureFile;
        // Counts below 1 are raised to 1, so columns 0 and rows 3 give a 1 by 3 grid.
        this.layout = ShelfLayout.grid(Math.max(columns, 1), Math.max(rows, 1), width, height);
        // The configuration text is applied but not stored.
        this.layout.apply(configuration);
    }
}
