/*
 * Callback receiving a new width and height as floats.
 */
package com.vivo.fastrenderengine.effect3;

public interface SizeCallback {
    void onSizeChanged(float width, float height);
}
