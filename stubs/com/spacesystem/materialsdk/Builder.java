// Stand-in for the host's optional material SDK (com.spacesystem.materialsdk), which the light
// effects probe with Class.forName: only the members they call, each doing nothing.
package com.spacesystem.materialsdk;

public class Builder {

    public Builder setGlassEffectInnerStrokeLight(int color, float alpha, float rotation,
            float gradientStart, float gradientEnd, int radius) {
        return this;
    }

    public Builder setGlassEffectInnerStrokeLightRotation(float rotation) {
        return this;
    }

    public Builder setGlassEffectHighInnerStrokeLight(float lightSize, float strokeWidth,
            float lightOffset, int lightColor) {
        return this;
    }

    public void apply() {
    }
}
