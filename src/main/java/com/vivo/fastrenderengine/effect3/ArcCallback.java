package com.vivo.fastrenderengine.effect3;

/**
 * Told the start and sweep of the visible arc, in degrees.
 */
public interface ArcCallback {
    void onArcChanged(float start, float sweep);
}
