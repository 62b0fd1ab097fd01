package com.vivo.fastrenderengine.settings;

import com.vivo.systemlighteffect.debugserver.EffectParamDef;
import com.vivo.systemlighteffect.debugserver.EffectParamDef.Builder;

/**
 * EffectParamDef.Builder 的静态适配层
 *
 */
public abstract class ParamDefBuilders {

    /**
     * 开始构建一个参数定义
     *
     * @param key      参数键
     * @param label    标签
     * @param type     数据类型（"float", "int", "bool", "color", "int[]", "float[]", "enum"）
     * @param defValue 默认值
     * @param minValue 最小值
     * @return Builder 实例，可继续链式调用 max/step/group/effectOpId
     */
    public static Builder createBuilder(String key, String label, String type,
                                        String defValue, String minValue) {
        // Sets only key, label, type, default and min; max, step, group and effectOpId are added
        // by ParamDefFinisher.buildParamDef before build().
        return EffectParamDef.builder(key, label, type)
                .defaultValue(defValue)
                .min(minValue);
    }
}
