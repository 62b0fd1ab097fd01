/*
 * Extends Scene with a private list of Rect regions that starts empty, and adds no methods.
 */
package com.vivo.widget.hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.Scene;

import java.util.ArrayList;
import java.util.List;

public class SegmentScene extends Scene {

    private final List<Rect> effectRegions = new ArrayList<>();
}
