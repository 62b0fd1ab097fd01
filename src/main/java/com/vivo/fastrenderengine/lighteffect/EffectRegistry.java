/*
 * Holds process-wide effect state in one lazily created instance: lists and maps of effects, their
 * config and bounds key, and an initialized flag. All of these are public fields with no locking
 * of their own.
 */
package com.vivo.fastrenderengine.lighteffect;

import com.vivo.fastrenderengine.config.BoundsKey;
import com.vivo.fastrenderengine.config.EffectConfig;

import java.util.ArrayList;
import java.util.HashMap;

public final class EffectRegistry {
    public static volatile EffectRegistry INSTANCE;

    public ArrayList secondaryEffectList;

    public EffectConfig effectConfig;

    public BoundsKey boundsKey;
    public final HashMap effectsById = new HashMap();
    public final HashMap effectsByTag = new HashMap();
    public boolean initialized = false;
    public ArrayList effectList = new ArrayList();

    public static EffectRegistry getInstance() {
        // Double-checked locking. INSTANCE is volatile, so a thread that sees it non-null also
        // sees a fully constructed object.
        if (INSTANCE == null) {
            synchronized (EffectRegistry.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EffectRegistry();
                }
            }
        }
        return INSTANCE;
    }
}
