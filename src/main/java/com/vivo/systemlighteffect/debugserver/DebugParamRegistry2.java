package com.vivo.systemlighteffect.debugserver;

import com.vivo.fastrenderengine.debug.DebugOption;
import com.vivo.fastrenderengine.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单个效果的参数注册表
 * 使用 @DebugOption 注解自动发现参数字段，用反射读取当前值。
 */
public final class DebugParamRegistry2 {

    /**
     * Identifier passed in by the caller and written into the JSON as "effectId".
     */
    public final String effectId;
    /**
     * Simple class name of the receiver, taken once at construction, so it names the concrete
     * subclass even when annotated fields are declared in a parent class.
     */
    public final String className;
    /**
     * Weak keys let a receiver be garbage collected while this registry still exists; the map then
     * empties and getReceiver returns null. The Boolean value only fills the map.
     */
    public final WeakHashMap<IDebugParamReceiver, Boolean> receivers;
    /**
     * Insertion-ordered, so toJson lists params in the order of the defs list, or with
     * parent-class fields before subclass fields in the reflective constructor.
     */
    public final LinkedHashMap<String, ParamBinding> params;
    /**
     * Current value of each key as text, keyed like params; a concurrent map lets threads read and
     * write it without external locking.
     */
    public final ConcurrentHashMap<String, String> values;

    /**
     * 契约接口构造：由 IEffectParams 提供参数元信息，当前值初始化为默认值。
     */
    public DebugParamRegistry2(String effectId, IDebugParamReceiver receiver,
            IEffectParams paramDefsProvider) {
        this.effectId = effectId;
        this.className = receiver.getClass().getSimpleName();
        this.receivers = new WeakHashMap<>();
        this.receivers.put(receiver, Boolean.TRUE);
        this.params = new LinkedHashMap<>();
        this.values = new ConcurrentHashMap<>();

        // 从 IEffectParams 获取参数元定义
        List<EffectParamDef> defs = paramDefsProvider.getParams();
        if (defs != null) {
            for (EffectParamDef def : defs) {
                // A later def with the same key replaces the earlier binding and value but keeps
                // the first one's position in the ordered map.
                this.params.put(def.key, new ParamBinding(def));
                this.values.put(def.key, def.defaultValue);
            }
        }
    }

    /**
     * 单参构造：仅持有一个接收器，内部通过 @DebugOption 注解反射发现参数。
     */
    public DebugParamRegistry2(String effectId, IDebugParamReceiver receiver) {
        this.effectId = effectId;
        this.className = receiver.getClass().getSimpleName();
        this.receivers = new WeakHashMap<>();
        this.receivers.put(receiver, Boolean.TRUE);
        this.params = new LinkedHashMap<>();
        this.values = new ConcurrentHashMap<>();

        // 遍历 receiver 的整个类继承树，收集所有带 @DebugOption 的字段
        Class<?> clz = receiver.getClass();
        List<Class<?>> hierarchy = new ArrayList<>();
        // Walks up from the concrete class and stops before Object; inserting at index 0 leaves
        // the list root-first, e.g. Base then Child.
        while (clz != null && clz != Object.class) {
            hierarchy.add(0, clz); // 父类优先，同名 key 以先出现的为准
            clz = clz.getSuperclass();
        }

        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                DebugOption annotation = field.getAnnotation(DebugOption.class);
                if (annotation == null) {
                    continue;
                }
                String key = annotation.key();
                // Because of root-first order, a subclass field reusing a parent's key is the one
                // that is skipped and logged.
                if (this.params.containsKey(key)) {
                    LogUtils.w("debugParamRegistry", "duplicate DebugParam key=" + key
                            + " in " + c.getSimpleName() + ", skipped");
                    continue;
                }
                // The value is read from the live field right away, so the registry starts from
                // the receiver's current state rather than the annotation default.
                this.params.put(key, new ParamBinding(field, annotation));
                // 初始化当前值
                this.values.put(key, readFieldValue(receiver, field, annotation));
            }
        }
    }

    public final IDebugParamReceiver getReceiver() {
        // Returns whichever key iteration yields first; with one receiver that is the receiver
        // itself, or null once it has been collected.
        if (receivers.isEmpty()) return null;
        for (IDebugParamReceiver r : receivers.keySet()) return r;
        return null;
    }

    /**
     * 转为 JSON 字符串
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"effectId\":\"").append(escapeJson(effectId)).append("\"");
        sb.append(",\"className\":\"").append(escapeJson(className)).append("\"");
        sb.append(",\"params\":[");
        boolean first = true;
        for (ParamBinding binding : params.values()) {
            // Bindings without a paramDef are left out, and the first flag makes commas appear
            // only between params that are actually written.
            if (binding.paramDef == null) continue;
            if (!first) sb.append(",");
            first = false;
            // Falls back to the def's default when no current value is stored for the key.
            appendParam(sb, binding.paramDef, values.getOrDefault(binding.paramDef.key, binding.paramDef.defaultValue));
        }
        sb.append("]");
        sb.append("}");
        return sb.toString();
    }

    public static String escapeJson(String str) {
        if (str == null) {
            return "";
        }
        // Backslash is replaced first so the backslashes added by later replacements are not
        // doubled; e.g. a"b becomes a\"b.
        return str.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    public static void appendParam(StringBuilder sb, EffectParamDef def, String currentValue) {
        sb.append("{");
        sb.append("\"key\":\"").append(escapeJson(def.key)).append("\"");
        sb.append(",\"label\":\"").append(escapeJson(def.label)).append("\"");
        sb.append(",\"type\":\"").append(escapeJson(def.type)).append("\"");
        // Value and default go through formatValue, so they are emitted as raw JSON numbers,
        // booleans, arrays or quoted colors.
        sb.append(",\"value\":").append(formatValue(def.type, currentValue));
        sb.append(",\"defaultValue\":").append(formatValue(def.type, def.defaultValue));
        sb.append(",\"group\":\"").append(escapeJson(def.group)).append("\"");
        // min, max and step are appended unquoted and only when non-empty, so their text must
        // already be valid JSON numbers.
        if (!def.min.isEmpty()) sb.append(",\"min\":").append(def.min);
        if (!def.max.isEmpty()) sb.append(",\"max\":").append(def.max);
        if (!def.step.isEmpty()) sb.append(",\"step\":").append(def.step);
        if (def.options != null && def.options.length > 0) {
            sb.append(",\"options\":[");
            for (int i = 0; i < def.options.length; i++) {
                if (i > 0) sb.append(",");
                sb.append("\"").append(escapeJson(def.options[i])).append("\"");
            }
            sb.append("]");
        }
        if ("float[]".equals(def.type) || "int[]".equals(def.type)) {
            // Element count comes from the default, e.g. "0,0.5,1" gives length 3; split drops
            // trailing empty pieces.
            String[] parts = def.defaultValue.split(",");
            sb.append(",\"length\":").append(parts.length);
        }
        sb.append("}");
    }

    public static String formatValue(String type, String value) {
        // Comma-separated text becomes a JSON array of trimmed pieces, e.g. "1.0, 2.5" becomes
        // [1.0,2.5]; pieces are not checked to be numbers.
        if ("float[]".equals(type) || "int[]".equals(type)) {
            String[] parts = value.split(",");
            StringBuilder arr = new StringBuilder("[");
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) arr.append(",");
                arr.append(parts[i].trim());
            }
            arr.append("]");
            return arr.toString();
        }
        if ("bool".equals(type)) {
            // Accepts "true" in any letter case, or "1"; anything else, such as "0" or "yes",
            // becomes false.
            boolean b = Boolean.parseBoolean(value) || "1".equals(value);
            return Boolean.toString(b);
        }
        if ("color".equals(type)) {
            // Color is the only type quoted, e.g. 255 becomes "255".
            return "\"" + value + "\"";
        }
        // int, float, enum and unknown types pass through unchanged, so their text must already be
        // valid JSON.
        return value;
    }

    /**
     * 读取字段运行时值为字符串。
     */
    private static String readFieldValue(IDebugParamReceiver receiver, Field field, DebugOption annotation) {
        try {
            // Lets private fields be read.
            field.setAccessible(true);
            switch (annotation.type()) {
                case "int":
                case "enum":
                case "color":
                    // Enum and color fields are read as int, so their stored value is a decimal
                    // integer.
                    return String.valueOf(field.getInt(receiver));
                case "float":
                    return String.valueOf(field.getFloat(receiver));
                case "bool":
                    return String.valueOf(field.getBoolean(receiver));
                case "int[]": {
                    int[] arr = (int[]) field.get(receiver);
                    // A null array falls back to the annotation default.
                    if (arr == null) return annotation.defaultValue();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < arr.length; i++) {
                        if (i > 0) sb.append(",");
                        sb.append(arr[i]);
                    }
                    return sb.toString();
                }
                case "float[]": {
                    float[] arr = (float[]) field.get(receiver);
                    if (arr == null) return annotation.defaultValue();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < arr.length; i++) {
                        if (i > 0) sb.append(",");
                        sb.append(arr[i]);
                    }
                    return sb.toString();
                }
                default:
                    // Unknown type names use the annotation default instead of reading the field.
                    return annotation.defaultValue();
            }
        } catch (Exception e) {
            return annotation.defaultValue();
        }
    }
}
