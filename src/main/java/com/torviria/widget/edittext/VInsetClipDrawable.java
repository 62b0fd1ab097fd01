/*
 * Wraps a drawable so it fills its host View, minus an inset padding, and is clipped to a rounded
 * rectangle. Every setter and each bounds change rebuild this drawable's bounds from the View's
 * size and hand the same bounds to the wrapped drawable. On sides marked hidden, the bounds are
 * pushed outward by the stroke width. At draw time a gravity derived from those sides pulls the
 * clip back inside the View, so the outer strip on hidden sides is not painted. The rebuild is
 * skipped while the callback is not a View.
 */
package com.torviria.widget.edittext;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import java.util.Locale;

public class VInsetClipDrawable extends InsetDrawable {
    private Path mPath;
    /**
     * Bit 1 lets hidden left and right sides narrow the clip in draw, and bit 2 lets hidden top
     * and bottom sides shorten it; 3 enables both.
     */
    private int mOrientation = 3;
    /**
     * Hidden sides and stroke width, read both by the bounds rebuild and by draw.
     */
    private StrokeRect clipStrokeRect = new StrokeRect();
    private Rect insetPadding = new Rect();
    private float[] clipRadii = new float[8];

    public VInsetClipDrawable(Drawable drawable, int insetLeft, int insetTop, int insetRight, int insetBottom) {
        super(drawable, insetLeft, insetTop, insetRight, insetBottom);
        this.mPath = new Path();
    }

    public VInsetClipDrawable(Drawable drawable) {
        this(drawable, 0);
    }

    public VInsetClipDrawable(Drawable drawable, int inset) {
        this(drawable, inset, inset, inset, inset);
    }

    public void setInsetPadding(Rect padding) {
        this.insetPadding.set(padding);
        refreshInsetPaddingInternal();
    }

    /**
     * Padding pulls each side in, then each hidden side's negative stroke value pushes it out: a
     * 100x40 View with no padding, stroke 2 and only left hidden gives (-2, 0, 100, 40). setBounds
     * calls onBoundsChange, which calls back here, but the second pass yields the same rectangle,
     * so setBounds sees no change and the recursion ends.
     */
    private void refreshInsetPaddingInternal() {
        Rect viewBounds = getViewBounds();
        if (viewBounds == null) {
            return;
        }
        viewBounds.left += this.insetPadding.left;
        viewBounds.top += this.insetPadding.top;
        viewBounds.right -= this.insetPadding.right;
        viewBounds.bottom -= this.insetPadding.bottom;
        viewBounds.left += this.clipStrokeRect.left();
        viewBounds.top += this.clipStrokeRect.top();
        viewBounds.right -= this.clipStrokeRect.right();
        viewBounds.bottom -= this.clipStrokeRect.bottom();
        setBounds(viewBounds);
        invalidateSelf();
    }

    public void setClipInset(boolean hideLeft, boolean hideTop, boolean hideRight, boolean hideBottom) {
        this.clipStrokeRect.set(hideLeft, hideTop, hideRight, hideBottom);
        refreshInsetPaddingInternal();
        invalidateSelf();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.clipStrokeRect.setStrokeWidth(strokeWidth);
        refreshInsetPaddingInternal();
        invalidateSelf();
    }

    public void setClipRadius(float radius) {
        float[] fArr = this.clipRadii;
        fArr[0] = radius;
        fArr[1] = radius;
        fArr[2] = radius;
        fArr[3] = radius;
        fArr[4] = radius;
        fArr[5] = radius;
        fArr[6] = radius;
        fArr[7] = radius;
        refreshInsetPaddingInternal();
        invalidateSelf();
    }

    public Rect getViewBounds() {
        Drawable.Callback callback = getCallback();
        if (!(callback instanceof View)) {
            return null;
        }
        View view = (View) callback;
        return new Rect(0, 0, view.getRight() - view.getLeft(), view.getBottom() - view.getTop());
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
        invalidateSelf();
    }

    /**
     * Horizontal part: FILL_HORIZONTAL (7) with no hidden side, CENTER_HORIZONTAL (1) for both,
     * RIGHT (5) for left only, LEFT (3) for right only. Vertical part likewise: FILL_VERTICAL
     * (112), CENTER_VERTICAL (16), BOTTOM (80) for top only, TOP (48) for bottom only.
     */
    public int getGravity() {
        int horizontalGravity = 7;
        if (this.clipStrokeRect.hideLeft || this.clipStrokeRect.hideRight) {
            if (this.clipStrokeRect.hideLeft && this.clipStrokeRect.hideRight) {
                horizontalGravity = 1;
            } else if (this.clipStrokeRect.hideLeft && !this.clipStrokeRect.hideRight) {
                horizontalGravity = 5;
            } else {
                horizontalGravity = 3;
            }
        }
        if (this.clipStrokeRect.hideTop || this.clipStrokeRect.hideBottom) {
            if (this.clipStrokeRect.hideTop && this.clipStrokeRect.hideBottom) {
                return horizontalGravity | 16;
            }
            if (this.clipStrokeRect.hideTop && !this.clipStrokeRect.hideBottom) {
                return horizontalGravity | 80;
            }
            return horizontalGravity | 48;
        }
        return horizontalGravity | 112;
    }

    @Override
    public int getOpacity() {
        Drawable drawable = getDrawable();
        // -2 is PixelFormat.TRANSPARENT and -3 is TRANSLUCENT.
        if (drawable.getOpacity() == -2) {
            return -2;
        }
        if (this.clipStrokeRect.equals(new Rect(0, 0, 0, 0))) {
            return drawable.getOpacity();
        }
        return -3;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The super method is not called. After the rebuild the wrapped drawable gets getBounds()
        // rather than the passed rectangle, since the rebuild may have replaced it.
        refreshInsetPaddingInternal();
        if (getDrawable() != null) {
            getDrawable().setBounds(getBounds());
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.mPath == null) {
            this.mPath = new Path();
        }
        Drawable drawable = getDrawable();
        Rect rect = new Rect();
        Rect bounds = getBounds();
        int width = bounds.width();
        // Hidden sides give negative values, so this removes one stroke width per hidden side.
        // With bounds (-2, 0, 100, 40) the width 102 becomes 100, and RIGHT gravity places the
        // clip at (0, 0, 100, 40), leaving the 2-pixel left strip unpainted.
        if ((this.mOrientation & 1) != 0) {
            width += this.clipStrokeRect.left() + this.clipStrokeRect.right();
        }
        int height = bounds.height();
        if ((this.mOrientation & 2) != 0) {
            height += this.clipStrokeRect.top() + this.clipStrokeRect.bottom();
        }
        Gravity.apply(getGravity(), width, height, bounds, rect, getLayoutDirection());
        // An empty rectangle skips drawing; save and restore keep the clip from affecting later
        // drawing on the canvas.
        if (rect.width() > 0 && rect.height() > 0) {
            canvas.save();
            RectF rectF = new RectF(rect);
            this.mPath.reset();
            this.mPath.addRoundRect(rectF, this.clipRadii, Path.Direction.CW);
            canvas.clipPath(this.mPath);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public int getLayoutDirection() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    /**
     * Each side getter returns minus the stroke width when that side is hidden and 0 otherwise, so
     * adding it grows a rectangle outward.
     */
    public static class StrokeRect {
        boolean hideBottom;
        boolean hideLeft;
        boolean hideRight;
        boolean hideTop;
        private int strokeWidth;

        public void set(boolean hideLeft, boolean hideTop, boolean hideRight, boolean hideBottom) {
            this.hideLeft = hideLeft;
            this.hideTop = hideTop;
            this.hideRight = hideRight;
            this.hideBottom = hideBottom;
        }

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public int left() {
            return this.hideLeft ? -this.strokeWidth : 0;
        }

        public int top() {
            return this.hideTop ? -this.strokeWidth : 0;
        }

        public int right() {
            return this.hideRight ? -this.strokeWidth : 0;
        }

        public int bottom() {
            return this.hideBottom ? -this.strokeWidth : 0;
        }

        @Override
        public String toString() {
            return "StrokeRect{strokeWidth=" + this.strokeWidth + ", hideLeft=" + this.hideLeft + ", hideTop=" + this.hideTop + ", hideRight=" + this.hideRight + ", hideBottom=" + this.hideBottom + ",\n left=" + left() + ", top=" + top() + ", right=" + right() + ", bottom=" + bottom() + '}';
        }
    }
}
