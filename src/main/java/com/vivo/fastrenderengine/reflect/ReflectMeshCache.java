package com.vivo.fastrenderengine.reflect;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of reflect-light meshes, keyed by anchor.
 */
public final class ReflectMeshCache {
    private static final ReflectMeshCache INSTANCE = new ReflectMeshCache();

    public final Map<Object, Object> entries = new HashMap<>();

    public static ReflectMeshCache get() {
        return INSTANCE;
    }
}
