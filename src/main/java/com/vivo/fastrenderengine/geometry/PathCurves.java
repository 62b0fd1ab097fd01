package com.vivo.fastrenderengine.geometry;

import android.graphics.Path;

import java.util.ArrayList;

public abstract class PathCurves {

    /**
     * Appends one quarter of a superellipse to the path, one point per degree.
     *
     * @param path    The destination path. Lines will be appended from the current cursor.
     *                No Path.moveTo will be called.
     * @param center  The x coordinate of the center.
     * @param start   The y coordinate of the center.
     * @param radiusA Multiplier applied to the x offset.
     * @param radiusB Multiplier applied to the y offset.
     * @param rotate  Scale factor applied to both offsets.
     * @param exp     Shape value; the coordinates use the power 2 / exp.
     * @param ccw     True walks the angle from 0 to 90 degrees, false from 90 to 0.
     * @param out     Receives the x and y of every appended point.
     */
    public static void appendSuperellipse(
            Path path, float center, float start, int radiusA, int radiusB, float rotate,
            float exp, boolean ccw, ArrayList<Float> out
    ) {
        int startDeg = ccw ? 0 : 90;
        int endDeg = ccw ? 90 : 0;
        int step = ccw ? 1 : -1;
        // Comparing against endDeg + step makes the end angle inclusive. Each call therefore
        // appends 91 points and adds 182 floats to out.
        for (int deg = startDeg; deg != endDeg + step; deg += step) {
            double half = Math.PI / 2 * deg / 90;
            double cos = Math.cos(half);
            double sin = Math.sin(half);
            // signum and abs keep pow defined for a negative base. An exp of 2 gives a plain
            // ellipse. An exp of 4 at 45 degrees gives 0.7071^0.5 ≈ 0.841.
            double cos2 = Math.signum(cos) * Math.pow(Math.abs(cos), 2 / exp);
            double sin2 = Math.signum(sin) * Math.pow(Math.abs(sin), 2 / exp);
            // For example, radiusA 100 with rotate 1 and that 0.841 gives px = center + 84.1.
            float px = center + (float) (radiusA * rotate * cos2);
            float py = start + (float) (radiusB * rotate * sin2);
            path.lineTo(px, py);
            out.add(px);
            out.add(py);
        }
    }
}
