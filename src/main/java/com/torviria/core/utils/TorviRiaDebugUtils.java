/*
 * Adds visual debug markers to views and drawables, controlled by one system property read once at
 * class load. Value 1 turns on the general mode used by the label, drawable and overlay helpers.
 * Values 11 and 2 turn on overlays only for the G2 and GridView variants, and 11 also enables
 * addCanvasAdditional. Label and colour come from the aarVersion string: the prefixes G2 and
 * GridView collapse to those words, and the colour tells apart 6., G2 and GridView versions.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

public abstract class TorviRiaDebugUtils {


    /**
     * A missing property reads as 0, which enables no mode.
     */
    private static final String sDebugPropertyValue = VSystemPropertiesUtils.get("persist.sys.torviria.debug", "0");
    private static final boolean sDebuggable = sDebugPropertyValue.equalsIgnoreCase("1");

    public static CharSequence getDebugCharSequence(CharSequence charSequence, final String aarVersion) {
        if (!sDebuggable) {//非调试模式原样返回
            return charSequence;
        }
        return getDebugString(aarVersion) + charSequence;
    }

    public static String getDebugString(CharSequence charSequence, final String aarVersion) {
        if (!sDebuggable) {//非调试模式原样返回
            return charSequence == null ? "" : charSequence.toString();
        }
        return getDebugString(aarVersion) + charSequence;
    }

    public static String getDebugString(final String aarVersion) {
        if (!sDebuggable) {//非调试模式原样返回
            return "";
        }
        // Null or empty versions are returned unchanged, so callers may get null back.
        if (null == aarVersion || TextUtils.isEmpty(aarVersion)) {
            return aarVersion;
        }
        if(aarVersion.startsWith("G2")) {
            return "G2";
        }
        if(aarVersion.startsWith("GridView")) {
            return "GridView";
        }
        return aarVersion;
    }

    /**
     * Does not check the debug mode, so it returns a colour in every mode. Null, empty or
     * unmatched versions map to red.
     */
    public static int getDebugColor(final String aarVersion) {
        if (null == aarVersion || TextUtils.isEmpty(aarVersion)) {
            return Color.RED;
    }
        if(aarVersion.startsWith("6.")) {
            return Color.BLUE;
        }
        if(aarVersion.startsWith("G2")) {
            return Color.GREEN;
        }
        if(aarVersion.startsWith("GridView")) {
            return Color.YELLOW;
        }
        return Color.RED;
    }
    public static Drawable getDebugDrawable(Drawable drawable, final String aarVersion) {
        if(null == drawable) {
            return null;
        }
        if (!sDebuggable) {//非调试模式原样返回
            return drawable;
        }
        // Uses a fixed 5-pixel stroke in the version's colour.
        return getDebugDrawable(drawable, 5, getDebugColor(aarVersion));
    }
    public static Drawable getDebugDrawable(Drawable drawable, int strokeWidth, int strokeColor) {
        if(null == drawable) {
            return null;
        }
        if(!sDebuggable) {//非调试模式原样返回
            return drawable;
        }
        // The original drawable is layer 0 and the unfilled, stroked rectangle is layer 1. The
        // border therefore draws on top, and both layers share the LayerDrawable's bounds.
        Drawable[] ret = new Drawable[2];
        ret[0] = drawable;
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        ret[1] = gradientDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(ret);
        return layerDrawable;
    }
    public static Paint getTorviRiaDebugPaint(final String aarVersion) {
        // Creates a new anti-aliased Paint on every call with a 16-pixel text size, so a caller
        // can change its style without affecting other callers.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getDebugColor(aarVersion));
        paint.setTextSize(16.0F);
        return paint;
    }


    public static void setTorviRiaDebugUtils(final View view, final String aarVersion) {
        setTorviRiaDebugUtils(view, true, aarVersion);
    }

    public static void setTorviRiaDebugUtils(final View view, final boolean addOverlay, final String aarVersion) {
        final boolean sG2Debuggable = sDebugPropertyValue.equalsIgnoreCase("11");
        final boolean sGridJavaDebuggable = sDebugPropertyValue.equalsIgnoreCase("2");
        // Proceeds only when the view is non-null and one pairing holds: mode 1 with any version
        // except G2, mode 11 with G2, or mode 2 with GridView. For example, mode 1 with G2 returns
        // without adding anything.
        if (null == view || !(sDebuggable && !"G2".equals(aarVersion)) && !(sG2Debuggable && "G2".equals(aarVersion)) && !(sGridJavaDebuggable && "GridView".equals(aarVersion))) {//非调试模式原样返回
            return;
        }
        // Runs 33 ms later on the view's thread instead of at once, so bounds are read after any
        // layout pass that finishes in that time.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (addOverlay) {
                        GradientDrawable badgeDrawable = new DebugDrawable(aarVersion);
                        Rect badgeBounds = new Rect();
                        view.getDrawingRect(badgeBounds);
                        // When the drawing rect is empty, the measured size is used instead. If
                        // that is also zero, an error is logged and the badge is added with empty
                        // bounds.
                        if (badgeBounds.width() == 0 && badgeBounds.height() == 0) {
                            if (view.getMeasuredWidth() != 0 && view.getMeasuredHeight() != 0) {
                                badgeBounds.set(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                            } else {
                                VLogUtils.e("TorviRiaDebugUtils", "setTorviRiaDebugUtils ERROR !!! , badgeBounds : " + badgeBounds.toString() + " , view : " + view);
                            }
                        }
                        badgeDrawable.setBounds(badgeBounds);
                        view.getOverlay().add(badgeDrawable);
                    } else {
                        // Clearing removes every drawable in the view's overlay, not only badges
                        // added here.
                        view.getOverlay().clear();
                    }
                }
            }
        }, 33L);
    }
    public static void addCanvasAdditional(Canvas canvas, float left, float top, float right, float bottom, float mRadius, final String aarVersion) {
        final boolean sG2Debuggable = sDebugPropertyValue.equalsIgnoreCase("11");
        // Draws only in mode 11, for G2, with a positive radius. The label goes at (20, 20) in
        // canvas coordinates and the rectangle is stroked, not filled.
        if(sG2Debuggable && "G2".equals(aarVersion) && mRadius > 0) {
            Paint paint = getTorviRiaDebugPaint(aarVersion);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawText(aarVersion, 20.0F, 20.0F, paint);
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
