/*
 * Static entry points for the resource-mapping layer. They wrap a Context in a ContextBridge
 * backed by a chosen resource map (none, device type, ROM version or real ROM version) and run the
 * registered attribute parsers on a view at most once. They also wrap TypedArrays from bridged
 * contexts in TypedArrayBridge, and hold two process-wide flags that are only stored here.
 */
package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.resmap.bridge.ResourcesBridge;
import com.torviria.resmap.bridge.TypedArrayBridge;
import com.torviria.resmap.map.DeviceResMap;
import com.torviria.resmap.map.RomVersionResMap;

public class ResMapManager {
    private static final String TAG = "vresmap_6.0.0.9";
    /**
     * Plain static fields, default false and unsynchronized; this class only stores and returns
     * them.
     */
    private static boolean sFitCustom = false;
    private static boolean sFitClassLoad = false;

    public static void setFitCustom(boolean isFit) {
        sFitCustom = isFit;
    }

    public static boolean isFitCustom() {
        return sFitCustom;
    }

    public static void setFitClassLoad(boolean isFit) {
        sFitClassLoad = isFit;
    }

    public static boolean isFitClassLoad() {
        return sFitClassLoad;
    }

    public static ContextBridge from(Context context) {
        return new ContextBridge(context);
    }

    public static ContextBridge byDeviceType(Context context) {
        return new ContextBridge(context).setResourceHelper(DeviceResMap.get(context));
    }

    public static ContextBridge byRomVer(Context context) {
        return byRomVer(context, false);
    }

    /**
     * The ROM version map is looked up by application context when one exists, otherwise by the
     * given context.
     */
    public static ContextBridge byRomVer(Context context, boolean isDomestic) {
        ContextBridge contextBridge;
        if (context.getApplicationContext() != null) {
            contextBridge = new ContextBridge(context).setResourceHelper(RomVersionResMap.get(context.getApplicationContext()));
        } else {
            contextBridge = new ContextBridge(context).setResourceHelper(RomVersionResMap.get(context));
        }
        ((ResourcesBridge) contextBridge.getResources()).setDemesticPattern(isDomestic);

        return contextBridge;
    }

    public static ContextBridge byRealRomVer(Context context) {
        return new ContextBridge(context).setResourceHelper(RomVersionResMap.getRealVer());
    }

    public static void parseAttr(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        doLayoutAttrParser(view, attrs, defStyleAttr, defStyleRes);
    }

    public static void registerParser(Class view, Class parser) {
        AttrParserFactory.get().registerParser(view, parser);
    }

    /**
     * Uses the view's own context, so the array is wrapped only when the view was created with a
     * ContextBridge.
     */
    public static TypedArray obtainTypedArray(View view, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        Context context = view.getContext();
        return obtainTypedArray(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return obtainTypedArray(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    /**
     * The array is wrapped only when the context is a ContextBridge and the device check passes.
     * Any Throwable from the check or the wrapper is logged, and the unwrapped array is returned
     * instead.
     */
    public static TypedArray obtainTypedArray(Context context, TypedArray typedArray) {
        try {
            return context instanceof ContextBridge && VDeviceUtils.isVivoPhone() ? new TypedArrayBridge((ContextBridge) context, typedArray, context.getResources()) : typedArray;
        } catch (Throwable t) {
            VLogUtils.e(TAG, "obtainTypedArray()", t);
            return typedArray;
        }
    }

    private static void doLayoutAttrParser(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The tag marks the view, so repeated calls, for example from chained constructors, run
        // the parsers only once per view. The resources check keeps the tag off views that are not
        // bridged.
        if (view != null && view.getTag(R.id.tag_origin_res_map_parser) == null && view.getContext().getResources() instanceof ResourcesBridge) {
            view.setTag(R.id.tag_origin_res_map_parser, true);
            AttrParserFactory.get().doParser(view, attrs, defStyleAttr, defStyleRes);
            VLogUtils.d(TAG, "doLayoutAttrParser(), View:" + view);
        }
    }
}
