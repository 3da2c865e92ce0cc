package com.talrerel.osmose.visualization.ralrivik.interfaces;

import com.badlogic.gdx.math.Vector3;

/**
 * A part loaded as a whole scene: its Model3D description, with the parametric dimensions (in
 * centimeters) and the marker and axis placement that a configured structure gives it.
 */
public class SceneModel<T> extends Model3D<T> {
    public float width;
    public float height;
    public float depth;
    public int doorPanelCount;
    public float fixedIndividualDoorWidth;
    public MarkerCenter markerCenter;
    public AxisPosition xAxisPosition;
    public AxisPosition yAxisPosition;
    public AxisPosition zAxisPosition;
    public Vector3 markerPosition;
}
