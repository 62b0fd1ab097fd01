/*
 * Maps a view's padding attributes, read as dimension resource ids, to bridge-provided pixel sizes
 * and applies them immediately during parsing. It then saves a copy of the ids in the view's
 * BaseViewAttr tag when one exists. A single padding attribute takes precedence over all per-side
 * ones; otherwise the presence of paddingStart or paddingEnd selects relative padding over left
 * and right.
 */
package com.torviria.resmap.attr;

import android.content.res.TypedArray;
import android.view.View;

import com.torviria.resmap.R;
import com.torviria.resmap.bridge.ResourcesBridge;

public class PaddingAttrParser implements BaseAttrParser {
    final ParserUtil.EdgeParam paddings = new ParserUtil.EdgeParam();

    @Override
    public int[] getStyleableAttr() {
        return R.styleable.LayoutAttr;
    }

    @Override
    public void parserAttrIds(View view, TypedArray typedArray, ResourcesBridge bridge) {
        paddings.edge = typedArray.getResourceId(R.styleable.LayoutAttr_android_padding, 0);
        paddings.useEdge = typedArray.hasValue(R.styleable.LayoutAttr_android_padding);

        if (!paddings.useEdge) {
            paddings.top = typedArray.getResourceId(R.styleable.LayoutAttr_android_paddingTop, 0);
            paddings.bottom = typedArray.getResourceId(R.styleable.LayoutAttr_android_paddingBottom, 0);
            // Presence (hasValue), not a nonzero id, selects relative mode, so a literal
            // paddingStart still switches to start and end, with id 0 for that side.
            if(typedArray.hasValue(R.styleable.LayoutAttr_android_paddingStart) || typedArray.hasValue(R.styleable.LayoutAttr_android_paddingEnd)) {
                paddings.start = typedArray.getResourceId(R.styleable.LayoutAttr_android_paddingStart, 0);
                paddings.end = typedArray.getResourceId(R.styleable.LayoutAttr_android_paddingEnd, 0);
                paddings.fitRtl = true;
            } else {
                paddings.left = typedArray.getResourceId(R.styleable.LayoutAttr_android_paddingLeft, 0);
                paddings.right = typedArray.getResourceId(R.styleable.LayoutAttr_android_paddingRight, 0);
                paddings.fitRtl = false;
            }
        }
        // Applied right away, because padding is set on the view itself and needs no layout
        // params.
        if (doNewAttrs(view, bridge)) {
            view.requestLayout();
        }

        BaseViewAttr attrs = ParserUtil.getBaseViewAttr(view);
        if(attrs != null){
            attrs.setPaddings(paddings.copy());
        }
    }

    /**
     * Works from the paddings field just filled, so it must run after the attributes are read.
     */
    private boolean doNewAttrs(View view, ResourcesBridge bridge) {
        if(paddings.useEdge) {
            // In edge mode only the bridge's hasMapId decides, without the resource id check that
            // MapVal applies to per-side ids.
            if(!bridge.hasMapId(paddings.edge)) {
                return false;
            }
            int p = bridge.getDimensionPixelSize(paddings.edge);
            view.setPadding(p, p, p, p);
            return true;
        } else {
            final ParserUtil.MapVal startMapVal = new ParserUtil.MapVal(bridge, paddings.top);
            // Each side defaults to the view's current padding, so unmapped sides keep their
            // value; e.g. top mapped to 8px with nothing else mapped gives setPadding(currentLeft,
            // 8, currentRight, currentBottom).
            int top = startMapVal.getMapDimen(view.getPaddingTop());
            boolean resetLayout = startMapVal.changed();

            final ParserUtil.MapVal boMapVal = new ParserUtil.MapVal(bridge, paddings.bottom);
            int bottom = boMapVal.getMapDimen(view.getPaddingBottom());
            resetLayout = boMapVal.changed() || resetLayout;

            if(paddings.fitRtl) {
                final ParserUtil.MapVal leftMapVal = new ParserUtil.MapVal(bridge, paddings.start);
                int left = leftMapVal.getMapDimen(view.getPaddingStart());
                boolean resetLeft = leftMapVal.changed() || resetLayout;

                final ParserUtil.MapVal rightMapVal = new ParserUtil.MapVal(bridge, paddings.end);
                int right = rightMapVal.getMapDimen(view.getPaddingEnd());
                resetLayout = rightMapVal.changed() || resetLeft;

                // Padding is written only when at least one side changed, and the same flag drives
                // requestLayout in the caller.
                if(resetLayout) {
                    view.setPaddingRelative(left, top, right, bottom);
                }
                return resetLayout;
            }
            final ParserUtil.MapVal leftMapVal = new ParserUtil.MapVal(bridge, paddings.left);
            int left = leftMapVal.getMapDimen(view.getPaddingLeft());
            boolean resetLeft = leftMapVal.changed() || resetLayout;

            final ParserUtil.MapVal rightMapVal = new ParserUtil.MapVal(bridge, paddings.right);
            int right = rightMapVal.getMapDimen(view.getPaddingRight());
            resetLayout = rightMapVal.changed() || resetLeft;
            if(resetLayout) {
                view.setPadding(left, top, right, bottom);
            }
            return resetLayout;
        }
    }
}
