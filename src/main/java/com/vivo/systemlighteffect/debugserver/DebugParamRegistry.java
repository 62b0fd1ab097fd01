/*
 * Keeps one process-wide registry of live effect instances keyed by effect id, lets a debug client
 * change their parameters one instance at a time or for a whole class, and renders the registry as
 * JSON schema lists. A value set through setParam or setClassParam is also stored as sticky for
 * its class, and applyStickyToEntry applies it to any instance registered later under that class.
 * Each write goes through applyParamViaOnDebug when the binding has an EffectParamDef, and through
 * applyParamViaReflection on the bound field otherwise. On success the value is recorded in the
 * entry and onDebugParamChanged is called. Registration, removal and parameter changes call
 * scheduleFlush, which merges bursts into one delayed post of mFlushTask on the main looper.
 */
package com.vivo.systemlighteffect.debugserver;

import android.os.Handler;
import android.os.Looper;

import com.vivo.fastrenderengine.debug.LogHelper;
import com.vivo.fastrenderengine.lighteffect.StringConcat;
import com.vivo.fastrenderengine.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DebugParamRegistry {
    private static final String TAG = "debugParamRegistry";
    /**
     * Delay before the posted mFlushTask runs. Changes made while a post is pending add no new
     * post, because scheduleFlush returns early while mFlushPending is true.
     */
    private static final long PUSH_DELAY_MS = 150;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile DebugParamRegistry sInstance;
    /**
     * One entry per live instance, keyed by the full effect id. A second register with the same id
     * replaces the first.
     */
    public final ConcurrentHashMap<String, DebugParamRegistry2> mEffectsById = new ConcurrentHashMap<>();
    /**
     * Class name to key to the last string value set. These values are kept after instances are
     * removed, and are read by applyStickyToEntry and buildSchemasByClassJson.
     */
    public final ConcurrentHashMap<String, ConcurrentHashMap<String, String>> mStickyByClass = new ConcurrentHashMap<>();
    /**
     * Schema of the most recently registered instance of each class. unregister does not remove
     * it, so a class that has sticky values but no live instance can still list its params.
     */
    public final ConcurrentHashMap<String, LinkedHashMap<String, ParamBinding>> mSchemasByClass = new ConcurrentHashMap<>();
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by scheduleFlush. While it is true, further scheduleFlush calls post nothing.
     */
    public volatile boolean mFlushPending = false;
    public final SchemaPushTask mFlushTask = new SchemaPushTask(this);

    /**
     * Lazy singleton. The second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static DebugParamRegistry getInstance() {
        if (sInstance == null) {
            synchronized (DebugParamRegistry.class) {
                if (sInstance == null) {
                    sInstance = new DebugParamRegistry();
                }
            }
        }
        return sInstance;
    }

    /**
     * Ignores a null or empty id, a null receiver, or null params. Otherwise it stores the entry,
     * records its schema under the entry's class name, applies that class's sticky values, then
     * schedules a push.
     */
    public void register(String effectId, IDebugParamReceiver receiver, IEffectParams params) {
        if (effectId == null || effectId.isEmpty() || receiver == null) {
            return;
        }
        if (params == null) {
            return;
        }

        DebugParamRegistry2 entry = new DebugParamRegistry2(effectId, receiver, params);
        mEffectsById.put(effectId, entry);
        // A fresh map, so the stored schema is unaffected by later changes to the entry's own map.
        // The ParamBinding objects themselves are shared.
        mSchemasByClass.put(entry.className, new LinkedHashMap<>(entry.params));

        LogUtils.d(TAG, "registered(IEffectParams) effectId=" + effectId +
                " params=" + entry.params.size());

        // Gives the new instance every value set earlier for its class before any push is
        // scheduled.
        applyStickyToEntry(entry, receiver);
        scheduleFlush();
    }

    /**
     * Registers a receiver that has no IEffectParams.
     */
    public void registerLite(String effectId, IDebugParamReceiver receiver) {
        if (effectId == null || effectId.isEmpty() || receiver == null) {
            return;
        }

        DebugParamRegistry2 entry = new DebugParamRegistry2(effectId, receiver);
        mEffectsById.put(effectId, entry);
        // Still replaces the stored schema for this class name, so a fuller schema recorded
        // earlier by register is overwritten by this entry's params.
        mSchemasByClass.put(entry.className, new LinkedHashMap<>(entry.params));

        LogUtils.d(TAG, "registeredLite(no-params) effectId=" + effectId);

        applyStickyToEntry(entry, receiver);
        scheduleFlush();
    }

    public void unregister(String effectId) {
        if (effectId == null) {
            return;
        }
        // Sticky values and the stored schema stay in place, so the next instance of the same
        // class gets them back.
        DebugParamRegistry2 removed = mEffectsById.remove(effectId);
        LogUtils.d(TAG, "unregistered effectId=" + effectId);
        // A push is scheduled only when an entry was actually removed.
        if (removed != null) {
            scheduleFlush();
        }
    }

    public void clearClassParam(String className, String key) {
        if (className == null || className.isEmpty()) {
            return;
        }
        // A null key means every sticky value of the class is cleared.
        if (key == null) {
            clearStickyForClass(className);
            scheduleFlush();
            return;
        }
        ConcurrentHashMap<String, String> cmap = mStickyByClass.get(className);
        // Nothing happens, and no push is scheduled, when the class has no sticky map.
        if (cmap != null) {
            cmap.remove(key);
            LogUtils.d(TAG, "clearClassParam className=" + className + " key=" + key);
            scheduleFlush();
        }
    }

    /**
     * Drops entries whose getReceiver() returns null. ConcurrentHashMap iterators allow removal
     * during the loop without a ConcurrentModificationException.
     */
    public void cleanupStale() {
        boolean any = false;
        for (Map.Entry<String, DebugParamRegistry2> e : mEffectsById.entrySet()) {
            if (e.getValue().getReceiver() == null) {
                mEffectsById.remove(e.getKey());
                LogHelper.appendAndLog(new StringBuilder("cleaned stale effectId="), e.getKey(), TAG);
                any = true;
            }
        }
        if (any) {
            scheduleFlush();
        }
    }

    /**
     * Stores the value as sticky for the id's class first, then applies it to the one live
     * instance. It returns false when that entry is missing, its receiver is null, the key is not
     * bound, or applying fails. In each of those cases the sticky value is still kept.
     */
    public boolean setParam(String effectId, String key, String value) {
        String className = null;
        if (effectId != null && !effectId.isEmpty()) {
            int hash = effectId.indexOf('#');
            // Class name is the part before the first '#'. For example "Glow#2" gives "Glow". An
            // id with no '#', or one starting with '#' (hash 0), is used whole.
            className = (hash > 0) ? effectId.substring(0, hash) : effectId;
        }
        if (className != null) {
            mStickyByClass.computeIfAbsent(className, k -> new ConcurrentHashMap<>()).put(key, value);
            scheduleFlush();
        }

        DebugParamRegistry2 entry = mEffectsById.get(effectId);
        if (entry == null) {
            LogUtils.w(TAG, "setParam: live instance gone, sticky-only effectId=" + effectId +
                    " (will apply to next instance via sticky)");
            return false;
        }

        IDebugParamReceiver receiver = entry.getReceiver();
        if (receiver == null) {
            // Prunes the dead entry now instead of waiting for cleanupStale.
            mEffectsById.remove(effectId);
            LogUtils.w(TAG, "setParam: receiver GC'd, sticky-only effectId=" + effectId);
            return false;
        }

        ParamBinding binding = entry.params.get(key);
        if (binding == null) {
            LogUtils.w(TAG, "setParam: key not found=" + key + " in effectId=" + effectId);
            return false;
        }

        boolean success;
        if (binding.paramDef != null) {
            success = applyParamViaOnDebug(receiver, binding.paramDef, value);
        } else {
            success = applyParamViaReflection(receiver, binding, value);
        }

        // The value is recorded and the listener told only after a successful apply. A listener
        // exception is logged and does not change the returned result.
        if (success) {
            entry.values.put(key, value);
            try {
                receiver.onDebugParamChanged(key, value);
            } catch (Exception e) {
                LogUtils.e(TAG, "onDebugParamChanged error: key=" + key + " " + e.getMessage());
            }
        }
        return success;
    }

    /**
     * Stores a sticky value, then applies it to every live entry whose className matches and whose
     * params bind the key. Entries with a null receiver or no such key are skipped and not counted
     * in live.
     */
    public boolean setClassParam(String className, String key, String value) {
        if (className == null || className.isEmpty() || key == null) {
            return false;
        }
        mStickyByClass.computeIfAbsent(className, k -> new ConcurrentHashMap<>())
                .put(key, value);

        int live = 0;
        int ok = 0;
        for (DebugParamRegistry2 entry : mEffectsById.values()) {
            if (!className.equals(entry.className)) continue;
            IDebugParamReceiver receiver = entry.getReceiver();
            if (receiver == null) continue;
            ParamBinding binding = entry.params.get(key);
            if (binding == null) continue;

            live++;
            boolean success;
            if (binding.paramDef != null) {
                success = applyParamViaOnDebug(receiver, binding.paramDef, value);
            } else {
                success = applyParamViaReflection(receiver, binding, value);
            }
            if (success) {
                entry.values.put(key, value);
                ok++;
                try {
                    receiver.onDebugParamChanged(key, value);
                } catch (Exception e) {
                    LogUtils.e(TAG, "setClassParam onDebugParamChanged error: key=" + key +
                            " " + e.getMessage());
                }
            }
        }
        LogUtils.d(TAG, "setClassParam className=" + className + " key=" + key +
                " value=" + value + " live=" + live + " ok=" + ok);
        scheduleFlush();
        // No live instance with the key gives true, meaning the value is kept as sticky only. With
        // 3 live and 0 ok the result is false. With 3 live and 1 ok it is true.
        return live == 0 || ok > 0;
    }

    /**
     * Unlike clearClassParam, schedules no push.
     */
    public void clearAllSticky() {
        int size = mStickyByClass.size();
        mStickyByClass.clear();
        LogUtils.d(TAG, "sticky cleared all classes=" + size);
    }

    public void clearStickyForClass(String className) {
        if (className != null) {
            ConcurrentHashMap<String, String> removed = mStickyByClass.remove(className);
            if (removed != null) {
                LogUtils.d(TAG, "sticky cleared for class=" + className + " keys=" + removed.size());
            }
        }
    }

    /**
     * Looks sticky values up by the receiver's simple class name, so they reach an instance only
     * when that name equals the class key used by setParam or setClassParam. Sticky keys the entry
     * does not bind are skipped. Failed applies are not counted.
     */
    public final void applyStickyToEntry(DebugParamRegistry2 entry, IDebugParamReceiver receiver) {
        String className = receiver.getClass().getSimpleName();
        ConcurrentHashMap<String, String> sticky = mStickyByClass.get(className);
        if (sticky == null || sticky.isEmpty()) return;

        int applied = 0;
        for (Map.Entry<String, String> e : sticky.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            ParamBinding binding = entry.params.get(key);
            if (binding == null) continue;
            boolean success = (binding.paramDef != null)
                    ? applyParamViaOnDebug(receiver, binding.paramDef, value)
                    : applyParamViaReflection(receiver, binding, value);
            if (success) {
                entry.values.put(key, value);
                try {
                    receiver.onDebugParamChanged(key, value);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "applyStickyToEntry onDebugParamChanged error: key=" +
                            key + " " + ex.getMessage());
                }
                applied++;
            }
        }
        if (applied > 0) {
            LogHelper.appendAndLog(StringConcat.concatWithInt("sticky applied ", applied,
                    " param(s) to new instance: "), entry.effectId, TAG);
        }
    }

    /**
     * JSON array built from each live entry's toJson, or "[]" when nothing is registered.
     * cleanupStale runs first so removed receivers are not listed.
     */
    public String buildAllSchemasJson() {
        cleanupStale();
        if (mEffectsById.isEmpty()) return "[]";
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (DebugParamRegistry2 entry : mEffectsById.values()) {
            if (entry.getReceiver() == null) {
                continue;
            }
            // Comma goes before every element except the first, so the array has no trailing
            // comma.
            if (!first) sb.append(",");
            sb.append(entry.toJson());
            first = false;
        }
        return sb.append("]").toString();
    }

    /**
     * One object per class with className, its live instance count and its params. Classes known
     * only from sticky values appear with instances 0 and their stored schema.
     */
    public String buildSchemasByClassJson() {
        cleanupStale();
        Map<String, List<DebugParamRegistry2>> grouped = new LinkedHashMap<>();
        for (DebugParamRegistry2 entry : mEffectsById.values()) {
            if (entry.getReceiver() == null) {
                continue;
            }
            grouped.computeIfAbsent(entry.className, k -> new ArrayList<>()).add(entry);
        }

        // Adds sticky-only classes after the live ones, keeping the LinkedHashMap order: live
        // classes first, then classes with no live instance.
        for (String clazz : mStickyByClass.keySet()) {
            if (!grouped.containsKey(clazz)) {
                grouped.put(clazz, new ArrayList<>());
            }
        }

        if (grouped.isEmpty()) return "[]";

        StringBuilder sb = new StringBuilder("[");
        boolean firstClass = true;
        for (Map.Entry<String, List<DebugParamRegistry2>> e : grouped.entrySet()) {
            if (!firstClass) sb.append(",");
            String className = e.getKey();
            List<DebugParamRegistry2> instances = e.getValue();

            sb.append("{");
            sb.append("\"className\":\"").append(DebugProtocol.escapeJson(className)).append("\"");
            sb.append(",\"instances\":").append(instances.size());

            ConcurrentHashMap<String, String> sticky = mStickyByClass.get(className);

            // The first instance's bindings and values stand in for the whole class. With no
            // instance, the schema saved at registration is used.
            DebugParamRegistry2 sample = instances.isEmpty() ? null : instances.get(0);
            Map<String, ParamBinding> schema = sample != null
                    ? sample.params
                    : mSchemasByClass.get(className);

            if (schema == null || schema.isEmpty()) {
                sb.append(",\"params\":[]");
                sb.append("}");
                firstClass = false;
                continue;
            }

            sb.append(",\"params\":[");
            boolean firstParam = true;
            for (ParamBinding binding : schema.values()) {
                EffectParamDef def = binding.paramDef;
                // Bindings without an EffectParamDef, which are written by reflection, are left
                // out of this list.
                if (def == null) continue;
                if (!firstParam) sb.append(",");
                String key = def.key;
                String value;
                // Precedence is sticky, then the sample's recorded value, then the default. For
                // example, with sticky {"radius":"8"} and sample value "5", "8" is reported.
                if (sticky != null && sticky.containsKey(key)) {
                    value = sticky.get(key);
                } else if (sample != null) {
                    value = sample.values.getOrDefault(key, def.defaultValue);
                } else {
                    value = def.defaultValue;
                }
                DebugParamRegistry2.appendParam(sb, def, value);
                firstParam = false;
            }
            sb.append("]").append("}");
            firstClass = false;
        }
        return sb.append("]").toString();
    }

    /**
     * The first call posts mFlushTask PUSH_DELAY_MS later. Calls made while mFlushPending is true
     * return at once, so ten setParam calls within that window give one post.
     */
    public final void scheduleFlush() {
        if (mFlushPending) {
            return;
        }
        mFlushPending = true;
        mHandler.postDelayed(mFlushTask, PUSH_DELAY_MS);
    }

    // ==================== Params with an EffectParamDef: dispatch through onDebug(effectOpId, value) ====================
    public static boolean applyParamViaOnDebug(IDebugParamReceiver receiver,
                                                EffectParamDef def, String value) {
        // A negative op id dispatches nothing but reports success, so callers still record the
        // value and notify the listener.
        if (def.effectOpId < 0) {
            LogHelper.appendAndLog(new StringBuilder("applyParamViaOnDebug: no effectOpId for key="),
                    def.key, TAG);
            return true;
        }

        try {
            Object val;
            switch (def.type) {
                case "float":
                    val = Float.parseFloat(value.trim());
                    break;
                case "float[]":
                    val = parseFloatArray(value);
                    break;
                case "int":
                    val = Integer.parseInt(value.trim());
                    break;
                case "int[]":
                    val = parseIntArray(value);
                    break;
                case "bool":
                    // True for "true" in any letter case, or for "1". Anything else, such as
                    // "yes", gives false.
                    val = Boolean.parseBoolean(value.trim()) || "1".equals(value.trim());
                    break;
                case "color":
                    String cv = value.trim();
                    if (cv.startsWith("#")) {
                        // Parsed as a long so eight hex digits with the top bit set still fit,
                        // then narrowed: "#FFFFFFFF" gives 4294967295, then -1 as an int. Without
                        // '#' the text is read as a decimal int.
                        val = (int) Long.parseLong(cv.substring(1), 16);
                    } else {
                        val = Integer.parseInt(cv);
                    }
                    break;
                case "enum":
                    val = Integer.parseInt(value.trim());
                    break;
                default:
                    LogUtils.w(TAG, "applyParamViaOnDebug: unknown type=" + def.type);
                    return false;
            }
            receiver.onDebug(def.effectOpId, val);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "applyParamViaOnDebug error: key=" + def.key +
                    " value=" + value + " " + e.getMessage());
            return false;
        }
    }

    // ==================== Params without an EffectParamDef: set the bound field by reflection ====================
    public static boolean applyParamViaReflection(IDebugParamReceiver receiver,
                                                   ParamBinding binding, String value) {
        try {
            Field field = binding.field;
            // Lets private fields be written. A field whose type does not match the setter throws,
            // and the catch turns that into false.
            field.setAccessible(true);
            // Only these five types are handled here. "int[]", "color" and "enum" reach the
            // default branch and return false.
            switch (binding.type) {
                case "float":
                    field.setFloat(receiver, Float.parseFloat(value.trim()));
                    return true;
                case "float[]":
                    field.set(receiver, parseFloatArray(value));
                    return true;
                case "int":
                    field.setInt(receiver, Integer.parseInt(value.trim()));
                    return true;
                case "bool":
                    field.setBoolean(receiver, Boolean.parseBoolean(value.trim()) || "1".equals(value.trim()));
                    return true;
                case "string":
                    field.set(receiver, value);
                    return true;
                default:
                    LogUtils.w(TAG, "applyParamViaReflection: unknown type=" + binding.type);
                    return false;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "applyParamViaReflection error: key=" + binding.key +
                    " value=" + value + " " + e.getMessage());
            return false;
        }
    }

    /**
     * One leading '[' and one trailing ']' are optional and stripped, then the text is split on
     * commas. For example "[1, 2.5]" gives {1.0f, 2.5f}. "[]" leaves "", and parseFloat("") throws
     * NumberFormatException.
     */
    public static float[] parseFloatArray(String value) {
        String s = value.trim();
        if (s.startsWith("[")) s = s.substring(1);
        if (s.endsWith("]")) s = s.substring(0, s.length() - 1);
        String[] parts = s.split(",");
        float[] arr = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            arr[i] = Float.parseFloat(parts[i].trim());
        }
        return arr;
    }

    /**
     * Same stripping and splitting as parseFloatArray. For example "3,4" gives {3, 4}. An empty
     * list throws NumberFormatException, which the apply methods turn into false.
     */
    public static int[] parseIntArray(String value) {
        String s = value.trim();
        if (s.startsWith("[")) s = s.substring(1);
        if (s.endsWith("]")) s = s.substring(0, s.length() - 1);
        String[] parts = s.split(",");
        int[] arr = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            arr[i] = Integer.parseInt(parts[i].trim());
        }
        return arr;
    }
}
