/*
 * Builds a triangle index list for a grid of cellInX by cellInY cells. The vertex lattice is one
 * point wider and taller than the cell grid and is numbered row by row, and each cell gets two
 * triangles. positions and texCoords are sized at two floats per vertex but are not filled here.
 */
package com.vivo.fastrenderengine.mesh;

public final class MeshGrid {

    public final float[] positions;
    public final float[] texCoords;
    public final short[] indices;

    public MeshGrid(int cellInX, int cellInY) {

        int posCountInX = cellInX + 1;
        int posCountInY = cellInY + 1;

        int vertexCount = posCountInX * posCountInY;

        int floatCount = vertexCount * 2;
        this.positions = new float[floatCount];
        this.texCoords = new float[floatCount];

        int indexCount = cellInX * cellInY * 6;
        this.indices = new short[indexCount];

        int offsetIndex = 0;
        int bottomIndex = 0;
        for (int i = 0; i < cellInY; ++i) {
            for (int j = 0; j < cellInX; ++j) {

                // With cellInX=2, so 3 points per row, cell (0,0) yields triangles 0,3,4 and
                // 0,4,1.
                this.indices[offsetIndex] = (short)bottomIndex;
                this.indices[offsetIndex + 1] = (short)(bottomIndex + posCountInX);
                this.indices[offsetIndex + 2] = (short)(bottomIndex + posCountInX + 1);
                this.indices[offsetIndex + 3] = (short)bottomIndex;
                this.indices[offsetIndex + 4] = (short)(bottomIndex + posCountInX + 1);
                this.indices[offsetIndex + 5] = (short)(bottomIndex + 1);

                bottomIndex++;
                offsetIndex += 6;
            }
            // This extra step skips the last point of each row, because a row has cellInX+1 points
            // but only cellInX cells.
            bottomIndex++;
        }
    }
}
