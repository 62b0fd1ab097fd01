/*
 * Reads the margin attributes of an inflated view as dimension resource ids and, once the view is
 * attached, rewrites its MarginLayoutParams with the pixel sizes the ResourcesBridge maps those
 * ids to. parserAttrIds fills the shared margins field. It hands one snapshot to a one-shot attach
 * listener that calls doNewAttrs, and stores another in the view's BaseViewAttr tag when one
 * exists. A single layout_margin replaces every per-side attribute; otherwise a start or end value
 * switches to relative margins.
 */
package com.torviria.resmap.attr;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.resmap.R;
import com.torviria.resmap.bridge.ResourcesBridge;

/**
 * <p>
 * layout_margin属性修改自动转为margin对应的属性值修改
 */
public class MarginAttrParser implements BaseAttrParser {
    /**
     * Holds resource ids, not pixels; 0 means the side was not given. The attach listener and
     * the view attr each get their own copy at parse time.
     */
    final ParserUtil.EdgeParam margins = new ParserUtil.EdgeParam();


    @Override
    public int[] getStyleableAttr() {
        return R.styleable.LayoutAttr;
    }

    @Override
    public void parserAttrIds(View view, TypedArray typedArray, ResourcesBridge bridge) {
        // Presence (hasValue), not a nonzero id, selects edge mode. A layout_margin given as a
        // literal dimension still takes this path, leaves edge at 0, and MapVal later rejects it,
        // so nothing is applied.
        margins.useEdge = typedArray.hasValue(R.styleable.LayoutAttr_android_layout_margin);
        margins.edge = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_margin,0);
        if (!margins.useEdge) {
            margins.left = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_marginLeft, 0);
            margins.right = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_marginRight, 0);
            margins.top = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_marginTop, 0);
            margins.bottom = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_marginBottom, 0);
            margins.start = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_marginStart, 0);
            margins.end = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_marginEnd, 0);
            // If either relative side is present, doNewAttrs sets start and end and does not apply
            // left and right.
            margins.fitRtl = margins.start != 0 || margins.end != 0;
            int horizontal = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_marginHorizontal, 0);
            int vertical = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_marginVertical, 0);
            // Horizontal and vertical overwrite the matching per-side ids only when they pass the
            // resource id check; e.g. marginLeft=A with marginHorizontal=B leaves both left and
            // right as B.
            if(ParserUtil.isValidResId(horizontal)) {
                margins.left = horizontal;
                margins.right = horizontal;
            }
            if(ParserUtil.isValidResId(vertical)) {
                margins.top = vertical;
                margins.bottom = vertical;
            }
        }

        // The margins field is overwritten by the next parserAttrIds call on this parser, so the
        // listener needs its own snapshot of this view's values.
        final ParserUtil.EdgeParam parsed = margins.copy();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself first, so the mapping runs on the first attach only,
                // not on later re-attaches.
                v.removeOnAttachStateChangeListener(this);
                if (doNewAttrs(v, bridge, parsed)) {
                    v.requestLayout();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        BaseViewAttr attrs = ParserUtil.getBaseViewAttr(view);
        if(attrs != null){
            attrs.setMargins(margins.copy());
        }
    }

    /**
     * Returns true when at least one margin was rewritten. Null params, or params that are not
     * MarginLayoutParams, fail the instanceof check and give false with nothing changed.
     */
    final boolean doNewAttrs(View view, ResourcesBridge bridge, ParserUtil.EdgeParam margins) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return false;
        }

        boolean changeLayout = false;
        final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
        if(margins.useEdge) {
            final ParserUtil.MapVal mapVal = new ParserUtil.MapVal(bridge, margins.edge);
            changeLayout = mapVal.changed();
            if(changeLayout) {
                int value = mapVal.getMapDimen();
                marginParams.leftMargin = value;
                marginParams.rightMargin = value;
                marginParams.bottomMargin = value;
                marginParams.topMargin = value;
            }
            return changeLayout;
        }

        // Each side falls back to its current margin when its id has no mapping, so only mapped
        // sides change; e.g. with only top mapped to 12px, topMargin becomes 12, bottom is kept,
        // and the result is true.
        final ParserUtil.MapVal toMapVal = new ParserUtil.MapVal(bridge, margins.top);
        marginParams.topMargin = toMapVal.getMapDimen(marginParams.topMargin);
        boolean topOrBottomReset = toMapVal.changed();

        final ParserUtil.MapVal boMapVal = new ParserUtil.MapVal(bridge, margins.bottom);
        marginParams.bottomMargin = boMapVal.getMapDimen(marginParams.bottomMargin);
        changeLayout = boMapVal.changed() || topOrBottomReset;
        // In relative mode the left and right ids, including any horizontal value, are not
        // applied, and the method returns here.
        if(margins.fitRtl) {
            final ParserUtil.MapVal startMapVal = new ParserUtil.MapVal(bridge, margins.start);
            if(startMapVal.changed()) {
                marginParams.setMarginStart(startMapVal.getMapDimen());
                changeLayout = true;
            }

            final ParserUtil.MapVal endMapVal = new ParserUtil.MapVal(bridge, margins.end);
            if(endMapVal.changed()) {
                marginParams.setMarginEnd(endMapVal.getMapDimen());
                changeLayout = true;
            }
            return changeLayout;
        }

        final ParserUtil.MapVal leftMapVal = new ParserUtil.MapVal(bridge, margins.left);
        marginParams.leftMargin = leftMapVal.getMapDimen(marginParams.leftMargin);
        boolean leftOrRightReset = leftMapVal.changed() || changeLayout;
        changeLayout = leftOrRightReset;

        final ParserUtil.MapVal rightMapVal = new ParserUtil.MapVal(bridge, margins.right);
        marginParams.rightMargin = rightMapVal.getMapDimen(marginParams.rightMargin);
        changeLayout = rightMapVal.changed() || leftOrRightReset;
        return changeLayout;
    }
}
