/*
 * Recognizes widget types by comparing the exact runtime class name with fixed strings, so a
 * subclass matches only where a superclass name is also checked. Every check first requires a
 * ViewGroup, or an ImageButton for isAppCompatImageButton, so a true result makes the matching
 * cast in CoordinateUtils hold. A null argument returns false.
 */
package com.vivo.widget.hover.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public abstract class ObjectUtils {

    public static boolean isVivoTitleView(View child) {
        if (child instanceof ViewGroup) {
            // Logs the name of every ViewGroup checked, not just matches, when debug logging is
            // on.
            LogUtils.d("name = " + child.getClass().getName());
            return "com.vivo.widget.title.widget.VivoToolbar".equals(child.getClass().getName());
        } else {
            return false;
        }
    }

    public static boolean isVToolbar(View child) {
        if (child instanceof ViewGroup) {
            return "androidx.appcompat.widget.VToolbarInternal".equals(child.getClass().getName());
        } else {
            return false;
        }
    }

    public static boolean isVActionMenuInternal(View child) {
        if (child instanceof ViewGroup) {
            return "androidx.appcompat.widget.VActionMenuViewInternal".equals(child.getClass().getName());
        } else {
            return false;
        }
    }

    public static boolean isActionMenuInternal(View child) {
        if (child instanceof ViewGroup) {
            return "androidx.appcompat.widget.ActionMenuViewInternal".equals(child.getClass().getName());
        } else {
            return false;
        }
    }

    public static boolean isBbkTitleView(View child) {
        if (child instanceof ViewGroup) {
            String className = child.getClass().getName();
            String superClasName = null;
            // Only the direct superclass is compared, so a class two levels below either
            // BbkTitleView name is not recognized; getSuperclass is null-checked before its name
            // is read.
            if (child.getClass().getSuperclass() != null) {
                superClasName = child.getClass().getSuperclass().getName();
            }
            return "com.vivo.common.BbkTitleView".equals(className) || "com.vivo.vivotitleview.BbkTitleView".equals(className)
                    || "com.vivo.common.BbkTitleView".equals(superClasName) || "com.vivo.vivotitleview.BbkTitleView".equals(superClasName);
        } else {
            return false;
        }
    }

    public static boolean isNavigationTitle(View child) {
        if (child instanceof ViewGroup) {
            return "com.torviria.widget.sidenavigation.widget.VToolbar".equals(child.getClass().getName());
        } else {
            return false;
        }
    }

    public static boolean isNavigationMenu(View child) {
        if (child instanceof ViewGroup) {
            return "com.torviria.widget.sidenavigation.menu.VActionMenuViewLayout".equals(child.getClass().getName());
        } else {
            return false;
        }
    }

    public static boolean isAppCompatImageButton(View child) {
        // The instanceof test rejects views that are not ImageButtons, and the name comparison
        // rejects other ImageButton subclasses.
        if (child instanceof ImageButton) {
            return "androidx.appcompat.widget.AppCompatImageButton".equals(child.getClass().getName());
        } else {
            return false;
        }
    }
}
