package com.torviria.animation;

import com.torviria.animation.google.DynamicAnimationListener;
import com.torviria.animation.google.DynamicAnimationWrapper;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Entry point for spring animations: one DynamicAnimationWrapper per target, kept until all its
 * animations have ended or it is cleaned.
 */
public final class VAnimation {
    private static final WeakHashMap<Object, DynamicAnimationWrapper> sWrappers = new WeakHashMap<>();

    private static final DynamicAnimationListener sEndListener = new DynamicAnimationListener() {
        @Override
        public void onAnimationEnd(Object target, DynamicAnimationWrapper wrapper, boolean canceled) {
            synchronized (sWrappers) {
                if (sWrappers.get(target) == wrapper && !wrapper.isRunning()) {
                    sWrappers.remove(target);
                }
            }
        }
    };

    private VAnimation() {
    }

    /**
     * The wrapper that animates target, made on first use.
     */
    public static DynamicAnimationWrapper springAt(Object target) {
        synchronized (sWrappers) {
            DynamicAnimationWrapper wrapper = sWrappers.get(target);
            if (wrapper == null) {
                wrapper = new DynamicAnimationWrapper(target, sEndListener);
                sWrappers.put(target, wrapper);
            }
            return wrapper;
        }
    }

    /**
     * Cancels and forgets the animations of target.
     */
    public static void clean(Object target) {
        DynamicAnimationWrapper wrapper;
        synchronized (sWrappers) {
            wrapper = sWrappers.remove(target);
        }
        if (wrapper != null) {
            wrapper.clean();
        }
    }

    /**
     * Cancels and forgets the animations of every target.
     */
    public static void wholeClean() {
        ArrayList<DynamicAnimationWrapper> wrappers;
        synchronized (sWrappers) {
            wrappers = new ArrayList<>(sWrappers.values());
            sWrappers.clear();
        }
        for (DynamicAnimationWrapper wrapper : wrappers) {
            wrapper.clean();
        }
    }

    public static boolean isSpringRunning(Object target) {
        synchronized (sWrappers) {
            DynamicAnimationWrapper wrapper = sWrappers.get(target);
            return wrapper != null && wrapper.isRunning();
        }
    }

    /**
     * True when no target has a running spring.
     */
    public static boolean isWholeSpringAnimationEnd() {
        synchronized (sWrappers) {
            for (DynamicAnimationWrapper wrapper : sWrappers.values()) {
                if (wrapper.isRunning()) {
                    return false;
                }
            }
            return true;
        }
    }
}
