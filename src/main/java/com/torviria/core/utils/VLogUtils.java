/*
 * Routes library logging through VLog under a shared "TorviRia" tag. Debug output depends on
 * sIsDebugOn, which starts as whether the debug system property equals 1, while info, warning and
 * error output is gated by a separate private switch that starts on. Every logging method first
 * calls logAllAarVersion, which, once debug is on, logs the LOG_TAG constant of each listed
 * BuildConfig class a single time. Overloads without a tag build a "Class#method--> " prefix from
 * the caller's stack frame instead.
 */
package com.torviria.core.utils;

import vivo.util.VLog;

public abstract class VLogUtils {
    private static boolean sVivoLogOn = true;
    /**
     * Evaluated once when the class loads; because the field is public and mutable, later
     * assignments turn debug logging and the version dump on or off without rereading the
     * property.
     */
    public static boolean sIsDebugOn = VSystemPropertiesUtils.get("com.torviria.debug", 0) == 1;
    /** 是否已经打印 aar version log*/
    private static boolean isAarVersionLogged = false;

    private static void logAllAarVersion() {
        // The flag is set only while debug is on, so with debug off this check repeats on every
        // log call and the dump waits until debug is first enabled; setting the flag before the
        // dump makes every later call return at once.
        if (!isAarVersionLogged && sIsDebugOn) {
            isAarVersionLogged = true;
        } else {
            return;
        }
        String[] fullNames = new String[] {
            "com.torviria.core.BuildConfig",
            "com.torviria.widget.responsive.BuildConfig",
            "com.torviria.widget.button.BuildConfig",
            "com.torviria.widget.selection.BuildConfig",
            "com.torviria.widget.vclickdrawable.BuildConfig",
            "com.torviria.widget.components.BuildConfig",
            "com.torviria.widget.edittext.BuildConfig",
            "com.torviria.widget.edittextlayout.BuildConfig",
            "com.torviria.widget.drawable.BuildConfig",
            "com.torviria.widget.navigation.BuildConfig",
            "com.torviria.widget.sidenavigation.BuildConfig",
            "com.torviria.widget.vlinearmenu.BuildConfig",
            "androidx.preference.BuildConfig",
            "com.torviria.widget.vbadgedrawable.BuildConfig",
            "com.torviria.widget.components.indexbar.BuildConfig",
            "com.torviria.widget.listitem.BuildConfig",
            "com.torviria.widget.pageindicator.BuildConfig",
            "com.torviria.widget.recyclerview.BuildConfig",
            "com.torviria.widget.scrollbar.BuildConfig",
            "com.torviria.widget.vgearseekbar.BuildConfig",
            "com.torviria.widget.recommend.BuildConfig",
            "com.torviria.widget.sideslip.BuildConfig",
            "com.torviria.widget.timepicker.BuildConfig",
            "com.torviria.widget.tipscard.BuildConfig",
            "com.torviria.widget.launchersplash.BuildConfig",
            "com.torviria.widget.about.BuildConfig",
            "com.torviria.widget.blank.BuildConfig",
            "com.vivo.privacycompliance.BuildConfig",
            "com.torviria.widget.address.BuildConfig",
            "com.torviria.widget.dialog.BuildConfig",
            "com.torviria.widget.popup.BuildConfig",
            "com.torviria.widget.sheet.BuildConfig",
            "com.torviria.widget.snackbar.BuildConfig",
            "com.torviria.widget.spinner.BuildConfig",
            "com.torviria.widget.tipspopupwindow.BuildConfig",
            "com.vivo.widget.hover.BuildConfig",
            "com.torviria.widget.guide.BuildConfig",
            "com.torviria.widget.vcoordinatorlayout.BuildConfig",
            "com.torviria.widget.vholdinglayout.BuildConfig",
            "com.torviria.widget.search.BuildConfig",
            "com.torviria.widget.tabs.BuildConfig",
            "com.torviria.widget.toolbar.BuildConfig",
        };
        logAarVersion(fullNames);
    }

    private static void logAarVersion(String... fullClassNames) {
        for (String className : fullClassNames) {
            try {
                // getStaticFieldValue returns null instead of throwing when the class or its
                // LOG_TAG field is missing, so an absent module shows up as "aar version: null"
                // rather than reaching the catch below.
                Object logTag = VReflectionUtils.getStaticFieldValue(className, "LOG_TAG");
                VLog.d("TorviRiaWidget", "aar version: " + logTag);
            } catch (Exception e) {
                VLog.e("TorviRiaWidget", "error = " + e);
            }
        }
    }

    public static void d(String message) {
        if (sIsDebugOn) {
            logAllAarVersion();
            // The fixed index assumes a set stack depth between the caller and this line, so it
            // names the intended method only when this overload is called directly; an extra
            // wrapper in between shifts the frame and reports the wrapper instead. A direct call
            // from MyView.init in package a.b logs "a.b.MyView#init--> " followed by the message.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            String place = stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> ";
            VLog.d("TorviRia", place + message);
        }
    }

    /**
     * Tags get the "TorviRia/" prefix, so "Foo" is logged under "TorviRia/Foo".
     */
    public static void d(String tag, String message) {
        if (sIsDebugOn) {
            logAllAarVersion();
            VLog.d("TorviRia/" + tag, message);
        }
    }

    public static void d(String tag, String message, Throwable e) {
        if (sIsDebugOn) {
            logAllAarVersion();
            VLog.d("TorviRia/" + tag, message, e);
        }
    }

    public static void i(String message) {
        // Gated by sVivoLogOn, not sIsDebugOn, so info output is written even with the debug
        // property off; only the version dump inside still depends on debug.
        if (sVivoLogOn) {
            logAllAarVersion();
            // Same fixed-frame caller lookup as the untagged debug overload, so it too must be
            // called directly.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            String place = stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> ";
            VLog.i("TorviRia", place + message);
        }
    }

    public static void i(String tag, String message) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.i("TorviRia/" + tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.w("TorviRia/" + tag, message);
        }
    }

    public static void e(String message) {
        if (sVivoLogOn) {
            logAllAarVersion();
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            String place = stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName() + "--> ";
            VLog.e("TorviRia", place + message);
        }
    }

    public static void e(String tag, String message) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.e("TorviRia/" + tag, message);
        }
    }

    /**
     * Overload resolution picks this version for Exception arguments and the Throwable version for
     * other throwables; both log the same way.
     */
    public static void e(String tag, String message, Exception exception) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.e("TorviRia/" + tag, message, exception);
        }
    }

    public static void e(String tag, String message, Throwable e) {
        if (sVivoLogOn) {
            logAllAarVersion();
            VLog.e("TorviRia/" + tag, message, e);
        }
    }

}
