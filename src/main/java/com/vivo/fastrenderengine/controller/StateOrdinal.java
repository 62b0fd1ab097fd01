package com.vivo.fastrenderengine.controller;

/**
 * The transition a light state starts, counted from GLOW_UP: 2 gives 1, 3 gives 2, 4 gives 3 and
 * 5 gives 4.
 */
public final class StateOrdinal {
    private StateOrdinal() {
    }

    public static int of(int state) {
        return MathUtils.decrementChecked(state);
    }
}
