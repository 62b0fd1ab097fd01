package com.vivo.fastrenderengine.bounds;

/**
 * A node handler of a surface light: told the light's bounds when its shape changes, and the ids
 * of animations it plays itself.
 */
public interface HighlightListener {
    void setBounds(float left, float top, float width, float height);

    void setAlpha2(int id);
}
