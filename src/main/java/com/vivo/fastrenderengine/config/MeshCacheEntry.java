package com.vivo.fastrenderengine.config;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;

/**
 * A cached outline mesh with the size and winding it was built for.
 */
public final class MeshCacheEntry {
    public final CanvasMesh mesh;
    public final float width;
    public final float height;
    public final boolean clockwise;

    public MeshCacheEntry(CanvasMesh mesh, float width, float height, boolean clockwise) {
        this.mesh = mesh;
        this.width = width;
        this.height = height;
        this.clockwise = clockwise;
    }
}
