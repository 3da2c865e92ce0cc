package com.talrerel.osmose.visualization.ralrivik.basics3d.model;

/** Marks a scene node whose materials take shades (a furniture's mesh, not its markers). */
public interface Shadable {
}
