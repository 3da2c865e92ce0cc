package primitives;

import color.Color2;

/** An empty mesh of a given size, to be filled later (components as in RawMeshData). */
public class MeshData implements DimensionLabelData {
    public Color2 color;
    public long components;
    public int vertexCount;
    public int triangleCount;
}
