/*
 * Shared helpers for the attribute parsers and for code that sets padding or margin by resource id
 * at runtime. MapVal reports whether a resource id has a bridge mapping and gives its pixel size.
 * EdgeParam carries per-side ids between the parsers and the BaseViewAttr stored under a view tag.
 * The context walkers climb ContextWrapper chains to find an Activity or a ContextBridge.
 * getOrCreateViewAttr creates that tag only when a ContextBridge reports isFitConfig, and
 * setViewPadding and setViewMargin depend on it.
 */
package com.torviria.resmap.attr;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.R;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.resmap.bridge.ResourcesBridge;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ParserUtil {
    private final static String TAG = "ParserUtil";
    private final static String ID_PREFIX = "7f";
    private final static String ID_PREFIX_1 = "7e";
    private final static String ID_PREFIX_2 = "77";
    private final static String ID_PREFIX_3 = "8f";

    /**
     * Accepts an id only when its hex form starts with one of the four listed prefixes, after
     * rejecting 0 and -1 up front; e.g. 0x7f050012 becomes "7f050012" and passes.
     */
    public static boolean isValidResId(int realId) {
        if (realId == 0 || realId == -1) {
            return false;
        }
        String idStr = Integer.toHexString(realId);
        return idStr.startsWith(ID_PREFIX) || idStr.startsWith(ID_PREFIX_1)
                || idStr.startsWith(ID_PREFIX_2) || idStr.startsWith(ID_PREFIX_3);
    }

    /**
     * 遍历Map
     * @param map
     * @param callBack
     */
    public static <K, V> void forEach(Map<K, V> map, MapEach<K, V> callBack) {
        if(map == null ||map.size() == 0) {
            return;
        }
        Set table = map.entrySet();
        Iterator iterator = table.iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key;
            Object value;
            // A failure while reading an entry is logged and ends the whole iteration, not just
            // that entry.
            try {
                key = entry.getKey();
                value = entry.getValue();
            } catch (Exception e) {
                VLogUtils.e("ParserUtil", "forEach(), fail", e);
                return;
            }
            // Returning true from the callback stops the loop early; null or empty maps never
            // reach it.
            boolean exit = callBack.accept((K) key, (V) value);
            if(exit) {
                return;
            }
        }
    }
    public interface MapEach<K, V> {
        boolean accept(K key, V value);
    }

    /**
     * Mapping status is fixed at construction. changed() is true only when the id passes
     * isValidResId and the bridge has a mapping, so an existing instance never sees a mapping
     * added later.
     */
    static class MapVal {
        private final ResourcesBridge bridge;
        private final int originId;
        private final boolean hasMapId;
        MapVal(ResourcesBridge bridge, int originId) {
            this.originId = originId;
            this.hasMapId = ParserUtil.isValidResId(originId) && bridge.hasMapId(originId);
            this.bridge = bridge;
        }

        boolean changed() {
            return hasMapId;
        }
        int getMapDimen() {
            return bridge.getDimensionPixelSize(originId);
        }
        /**
         * Falls back to def when the id is unmapped, which lets callers keep a view's current
         * value.
         */
        int getMapDimen(int def) {
            return changed() ? getMapDimen() : def;
        }
    }

    /**
     * Side values are resource ids, with 0 for unset. When useEdge is set, only edge applies; when
     * fitRtl is set, start and end are used instead of left and right.
     */
    static class EdgeParam {
        boolean useEdge = false;
        boolean fitRtl = false;
        int edge;
        int left;
        int right;
        int top;
        int bottom;
        int start;
        int end;

        /**
         * A field-by-field copy, so a parser's reused instance can be handed out without sharing
         * state.
         */
        EdgeParam copy(){
            EdgeParam res = new EdgeParam();
            res.edge = edge;
            res.useEdge = useEdge;
            res.left = left;
            res.right = right;
            res.top = top;
            res.bottom = bottom;
            res.start = start;
            res.end = end;
            res.fitRtl = fitRtl;
            return res;
        }
    }

    /**
     * The key is the class name plus the hex hash code, or an empty string for null.
     */
    private static String getObjKey(Object o) {
        if(o != null) {
            return o.getClass().getName() + "@" + Integer.toHexString(o.hashCode());
        } else {
            return "";
        }
    }

    public interface Consumer {
        boolean accept(Object o);
    }
    /**
     * Checks the base context of o, not o itself, and recurses down the wrapper chain. Visited
     * wrapper keys stop the walk if the chain loops back. Returns null when the chain ends or
     * repeats without a match.
     */
    private static Context getContext(ContextWrapper o, Set caches, Consumer consumer) {
        Context context = o.getBaseContext();
        if(consumer.accept(context)) {
            return context;
        } else {
            String key = getObjKey(o);
            if (caches.contains(key)) {
                return null;
            }
            caches.add(key);
            if (context instanceof ContextWrapper) {
                return getContext((ContextWrapper) context, caches, consumer);
            }
            return null;
        }
    }
    /**
     * Performs the same walk as getContext, with the ContextBridge test built in.
     */
    private static ContextBridge getContextBridge(ContextWrapper o, Set caches) {
        Context context = o.getBaseContext();
        if(context instanceof ContextBridge) {
            return (ContextBridge) context;
        } else {
            String key = getObjKey(o);
            if (caches.contains(key)) {
                return null;
            }
            caches.add(key);
            if (context instanceof ContextWrapper) {
                return getContextBridge((ContextWrapper) context, caches);
            }
            return null;
        }
    }

    /**
     * The context itself is checked here first, because getContext only examines base contexts.
     */
    public static Activity getActivity(Context context) {
        if(context instanceof Activity) {
            return (Activity) context;
        }
        if(context instanceof ContextWrapper) {
            return (Activity) getContext((ContextWrapper) context, new HashSet(), new Consumer() {
                @Override
                public boolean accept(Object o) {
                    return o instanceof Activity;
                }
            });
        }
        return null;
    }
    public static ContextBridge findBridge(Context context) {
        if(context instanceof ContextBridge) {
            return (ContextBridge) context;
        }
        if(context instanceof ContextWrapper) {
            return (ContextBridge) getContext((ContextWrapper) context, new HashSet(), new Consumer() {
                @Override
                public boolean accept(Object o) {
                    return o instanceof ContextBridge;
                }
            });
        }
        return null;
    }

    public static BaseViewAttr getOrCreateViewAttr(View v){
        BaseViewAttr value = getBaseViewAttr(v);
        if(value != null) {
            return value;
        }
        ContextBridge bridge = findBridge(v.getContext());
        // If the context chain has no bridge, or the bridge reports no fit config, no tag is
        // created and null is returned.
        if(bridge == null || !bridge.isFitConfig()) {
            return value;
        }
        // TextView is tested before ImageView, and the base type is the fallback.
        if(v instanceof TextView) {
            value = new TextViewAttr();
        } else if(v instanceof ImageView) {
            value = new ImageViewAttr();
        } else {
            value = new BaseViewAttr();
        }
        // The tag is set first; then the current screen and UI mode are recorded on the new
        // object's config.
        v.setTag(R.id.tag_origin_res_map_view_attrs, value);
        String curScreen = BaseViewAttr.Config.getScreenInfo(v);
        String curUiMode = BaseViewAttr.Config.getUiModeInfo(v);
        value.getConfig().setUiMode(curUiMode);
        value.getConfig().setScreen(curScreen);
        return value;
    }

    public static void setViewPadding(View view, int start, int top, int end, int bottom) {
        if (view == null) {
            return;
        }
        // Without an attr holder nothing is stored or applied, so outside a fit-config context the
        // call has no effect.
        BaseViewAttr baseViewAttr = getOrCreateViewAttr(view);
        if (baseViewAttr == null) {
            return;
        }
        baseViewAttr.setPaddings(start, top, end, bottom);
        // Read back after storing, so resolution follows whatever fitRtl mode setPaddings
        // recorded.
        EdgeParam paddings = baseViewAttr.getPaddings();
        // Resolved through the view's own Resources, not the bridge. getDimen turns an invalid id
        // into 0, so unset sides become 0 rather than keeping their old padding.
        final Resources resources = view.getResources();
        if(paddings.fitRtl) {
            view.setPaddingRelative(
                    getDimen(resources, paddings.start),
                    getDimen(resources, paddings.top),
                    getDimen(resources, paddings.end),
                    getDimen(resources, paddings.bottom)
            );
        } else {
            view.setPadding(
                    getDimen(resources, paddings.left),
                    getDimen(resources, paddings.top),
                    getDimen(resources, paddings.right),
                    getDimen(resources, paddings.bottom)
            );
        }
    }

    private static int getDimen(Resources resources, int id) {
        return ParserUtil.isValidResId(id) ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void setViewMargin(View view, int start, int top, int end, int bottom) {
        if (view == null) {
            return;
        }
        BaseViewAttr baseViewAttr = getOrCreateViewAttr(view);
        if (baseViewAttr == null) {
            return;
        }
        // The ids are stored even when the params are not MarginLayoutParams, so the attr holder
        // keeps them although nothing is applied.
        baseViewAttr.setMargins(start, top, end, bottom);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if(!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
        final Resources resources = view.getResources();
        final ParserUtil.EdgeParam margins = baseViewAttr.getMargins();
        mp.topMargin = getDimen(resources, margins.top);
        mp.bottomMargin = getDimen(resources, margins.bottom);

        if(margins.fitRtl) {
            mp.setMarginStart(getDimen(resources, margins.start));
            mp.setMarginEnd(getDimen(resources, margins.end));
        } else {
            mp.leftMargin = getDimen(resources, margins.left);
            mp.rightMargin = getDimen(resources, margins.right);
        }
        // Needed because assigning the params fields directly does not by itself start a new
        // layout.
        view.requestLayout();
    }

    public static BaseViewAttr getBaseViewAttr(View view){
        // A null view, or a tag of another type, gives null.
        Object tag = view != null ? view.getTag(R.id.tag_origin_res_map_view_attrs) : null;
            return (tag instanceof BaseViewAttr) ? (BaseViewAttr) tag : null;
    }
}
