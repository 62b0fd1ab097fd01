package com.vivo.fastrenderengine.touchlight;

/**
 * Names of the light states in the strategy's and the commands' logs.
 */
public final class LightStateNames {
    private LightStateNames() {
    }

    public static String nameOf(int state) {
        return TouchLightState.toName(state);
    }
}
