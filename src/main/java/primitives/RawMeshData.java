package primitives;

import color.Color2;

/** A mesh given as interleaved vertices and triangle indices. */
public class RawMeshData implements DimensionLabelData {
    public Color2 color;
    /** The VertexComponents present in each vertex, as a bit set of their values. */
    public long components;
    public float[] vertices;
    public short[] indices;

    public enum VertexComponents {
        COMPONENT_POSITION(1L),
        COMPONENT_NORMAL(1L << 1),
        COMPONENT_TEXTURECOORD(1L << 2);

        public final long value;

        VertexComponents(long value) {
            this.value = value;
        }
    }
}
