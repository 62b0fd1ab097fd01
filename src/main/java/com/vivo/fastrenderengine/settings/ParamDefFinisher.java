/*
 * Completes an EffectParamDef.Builder (such as one from ParamDefBuilders.createBuilder, which sets
 * key, label, type, default and min) by setting max, step, group and effectOpId, then returns the
 * built definition.
 */
package com.vivo.fastrenderengine.settings;

import com.vivo.systemlighteffect.debugserver.EffectParamDef;
import com.vivo.systemlighteffect.debugserver.EffectParamDef.Builder;

/**
 * EffectParamDef.Builder 的静态适配层（完成构建）
 *
 */
public abstract class ParamDefFinisher {
    public static EffectParamDef buildParamDef(
            Builder builder,
            String maxValue,
            String step,
            String group,
            int effectOpId) {
        return builder
                .max(maxValue)
                .step(step)
                .group(group)
                .effectOpId(effectOpId)
                .build();
    }
}
