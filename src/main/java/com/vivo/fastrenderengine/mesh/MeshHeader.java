package com.vivo.fastrenderengine.mesh;

/**
 * The header of a mesh data file: a grid of columns x rows cells drawn over a design size of
 * width x height, with frameCount frames of dataType samples (0 float, 1 short, 2 byte) from byte
 * dataOffset on.
 */
public final class MeshHeader {
    public int columns;
    public int rows;
    public int width;
    public int height;
    public int frameCount;
    public int dataType;
    public int dataOffset;
}
