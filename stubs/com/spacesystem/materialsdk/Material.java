// Stand-in for the host's optional material SDK (com.spacesystem.materialsdk), which the light
// effects probe with Class.forName: only the members they call.
package com.spacesystem.materialsdk;

public class Material {

    private static final Scene CURRENT = new Scene();

    public static Scene getCurScene() {
        return CURRENT;
    }
}
