package com.vivo.fastrenderengine.touchlight;

/**
 * The light's states: 1 IDLE, 2 GLOW_UP, 3 FOLLOW, 4 DIM_FOLLOW, 5 FADE_OUT.
 */
public final class TouchLightState {
    public static final int IDLE = 1;
    public static final int GLOW_UP = 2;
    public static final int FOLLOW = 3;
    public static final int DIM_FOLLOW = 4;
    public static final int FADE_OUT = 5;

    private TouchLightState() {
    }

    /**
     * The state's name, e.g. GLOW_UP; an unknown value gives UNKNOWN.
     */
    public static String toName(int state) {
        switch (state) {
            case IDLE:
                return "IDLE";
            case GLOW_UP:
                return "GLOW_UP";
            case FOLLOW:
                return "FOLLOW";
            case DIM_FOLLOW:
                return "DIM_FOLLOW";
            case FADE_OUT:
                return "FADE_OUT";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * The state's name with its value, e.g. GLOW_UP(2).
     */
    public static String toLabel(int state) {
        return toName(state) + "(" + state + ")";
    }
}
