// Stand-in for the host's optional material SDK (com.spacesystem.materialsdk), which the light
// effects probe with Class.forName: only the members they call; the glass setting is off.
package com.spacesystem.materialsdk;

public class Scene {

    public enum GlassSetting {
        OFF, WEAK
    }

    public GlassSetting getGlassSetting() {
        return GlassSetting.OFF;
    }
}
