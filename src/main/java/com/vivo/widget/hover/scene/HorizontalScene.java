/*
 * Extends Scene with one private, initially empty Rect and adds no methods.
 */
package com.vivo.widget.hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.Scene;

public class HorizontalScene extends Scene {

    private final Rect effectRegion = new Rect();
}
