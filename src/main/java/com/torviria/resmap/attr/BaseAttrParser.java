/*
 * Contract for parsers that name the styleable attributes they read, then record resource ids from
 * a view's TypedArray.
 */
package com.torviria.resmap.attr;

import android.content.res.TypedArray;
import android.view.View;

import com.torviria.resmap.bridge.ResourcesBridge;

public interface BaseAttrParser {
    int[] getStyleableAttr();

    void parserAttrIds(View view, TypedArray typeArray, ResourcesBridge resourcesBridge);
}
