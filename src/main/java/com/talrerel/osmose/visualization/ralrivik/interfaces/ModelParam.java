package com.talrerel.osmose.visualization.ralrivik.interfaces;

/**
 * A parametric model (a cupboard and its shelves): besides the model's files, its outer sizes, its
 * grid of columns and rows, and the configuration of its shelves.
 */
public class ModelParam<T> extends Model3D<T> {
    public float width;
    public float height;
    public float depth;
    public int columns;
    public int rows;
    /** The shelf layout, as the catalogue gives it. */
    public String configuration;
}
