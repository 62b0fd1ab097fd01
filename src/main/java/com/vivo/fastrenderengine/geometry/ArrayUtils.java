package com.vivo.fastrenderengine.geometry;

import java.util.ArrayList;

public abstract class ArrayUtils {

    /**
     * Flattens a two-dimensional array into a one-dimensional array.
     *
     * @param mesh The mesh to flatten.
     * @return The flattened mesh.
     */
    public static float[] flatten(float[][] mesh) {
        // Every row must be as long as the first row. An empty mesh throws here. For example, 3
        // rows of 4 give 12 floats.
        float[] first = mesh[0];
        float[] flat = new float[mesh.length * first.length];
        int offset = 0;
        for (float[] row : mesh) {
            System.arraycopy(row, 0, flat, offset, row.length);
            offset += row.length;
        }
        return flat;
    }

    /**
     * Copies the list into an array; returns null for a null or empty list.
     */
    public static Float[] toFloatArray(ArrayList<Float> list) {
        if (list == null || list.isEmpty()) return null;
        Float[] array = new Float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
