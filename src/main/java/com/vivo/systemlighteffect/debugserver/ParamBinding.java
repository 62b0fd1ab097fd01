package com.vivo.systemlighteffect.debugserver;

import com.vivo.fastrenderengine.debug.DebugOption;

import java.lang.reflect.Field;

/**
 * Binds a parameter key either to an EffectParamDef (applied through onDebug) or to an annotated
 * field of the receiver (applied by reflection; paramDef is null then).
 */
public final class ParamBinding {
    public final String key;
    public final String type;
    public final EffectParamDef paramDef;
    public final Field field;

    public ParamBinding(EffectParamDef def) {
        this.key = def.key;
        this.type = def.type;
        this.paramDef = def;
        this.field = null;
    }

    public ParamBinding(Field field, DebugOption option) {
        this.key = option.key();
        this.type = option.type();
        this.paramDef = null;
        this.field = field;
    }
}
