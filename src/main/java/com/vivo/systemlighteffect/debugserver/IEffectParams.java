package com.vivo.systemlighteffect.debugserver;

import java.util.List;

/**
 * Supplies the parameter schema of one effect class to the debug registry.
 */
public interface IEffectParams {
    List<EffectParamDef> getParams();
}
