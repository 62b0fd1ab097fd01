/*
 * Maps layout_width, layout_height, minWidth and minHeight, read as resource ids, to bridge pixel
 * sizes and applies them during parsing. It then saves the ids on the view's BaseViewAttr tag when
 * present.
 */
package com.torviria.resmap.attr;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.resmap.R;
import com.torviria.resmap.bridge.ResourcesBridge;

/**
 * 修改layout_width和layout_height，如果layout_width或layout_height使用匹配父布局，则不修改
 */
public class WidthHeightAttrParser implements BaseAttrParser {
    /**
     * Resource ids; a literal such as match_parent has no id, so getResourceId yields 0 and that
     * side is never remapped.
     */
    int width;
    int height;
    int minWidth;
    int minHeight;

    public WidthHeightAttrParser() {
    }

    @Override
    public int[] getStyleableAttr() {
        return R.styleable.LayoutAttr;
    }

    @Override
    public void parserAttrIds(View view, TypedArray typedArray, ResourcesBridge bridge) {
        width = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_width, 0);
        height = typedArray.getResourceId(R.styleable.LayoutAttr_android_layout_height, 0);
        minWidth = typedArray.getResourceId(R.styleable.LayoutAttr_android_minWidth, 0);
        minHeight = typedArray.getResourceId(R.styleable.LayoutAttr_android_minHeight, 0);

        if (doNewAttrs(view, bridge)) {
            view.requestLayout();
        }

        BaseViewAttr attrs = ParserUtil.getBaseViewAttr(view);
        if(attrs != null){
            attrs.setWidth(width);
            attrs.setHeight(height);
            attrs.setMinWidth(minWidth);
            attrs.setMinHeight(minHeight);
        }
    }

    private boolean doNewAttrs(View view, ResourcesBridge bridge) {
        boolean changed = false;
        final ParserUtil.MapVal mapWidth = new ParserUtil.MapVal(bridge, width);
        final ParserUtil.MapVal mapHeight = new ParserUtil.MapVal(bridge, height);
        final ParserUtil.MapVal mapMinWidth = new ParserUtil.MapVal(bridge, minWidth);
        final ParserUtil.MapVal mapMinHeight = new ParserUtil.MapVal(bridge, minHeight);

        // Minimum sizes are set directly on the view and do not count toward the return value, so
        // on their own they never trigger the caller's requestLayout.
        if(mapMinHeight.changed()) {
            view.setMinimumHeight(mapMinHeight.getMapDimen());
        }
        if(mapMinWidth.changed()) {
            view.setMinimumWidth(mapMinWidth.getMapDimen());
        }
        changed = mapWidth.changed() || mapHeight.changed();
        if(!changed) {
            return false;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if(lp == null) {
            return false;
        }
        // An unmapped side keeps its current params value. When the params are missing, width and
        // height are skipped, but the minimums above were already applied.
        lp.width = mapWidth.getMapDimen(lp.width);
        lp.height = mapHeight.getMapDimen(lp.height);
        return true;
    }
}
