/*
 * Draws the base light effect and a bitmap into one offscreen layer, then composites that layer
 * with SRC_IN, so it shows only where pixels already drawn beneath have alpha. onSizeChanged fits
 * the bitmap to the view by choosing srcRect and dstRect, and draw reuses them on every frame.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class BitmapMaskEffect extends BaseSurfaceLightEffect {
    public final Paint maskPaint = new Paint();
    public Bitmap maskBitmap;

    public final Rect srcRect = new Rect();
    public final RectF dstRect = new RectF();

    public BitmapMaskEffect(Context context) {
        super(context);
        maskPaint.setBlendMode(BlendMode.SRC_IN);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(0f, 0f, getWidth(), getHeight(), maskPaint);
        super.draw(canvas);
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, srcRect, dstRect, null);
        }
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width <= 0 || height <= 0) {
            return;
        }
        // srcRect and dstRect are only set here, so maskBitmap must be assigned before the size
        // change that should fit it.
        if (maskBitmap != null) {
            int bitmapWidth = maskBitmap.getWidth();
            int bitmapHeight = maskBitmap.getHeight();
            // A centred, view-sized window is cut from the bitmap only when the view is smaller in
            // both directions: bitmap 1000x800 with view 600x400 gives srcRect (200,200,800,600).
            // Otherwise the whole bitmap is stretched to fill the view.
            if (width < bitmapWidth && height < bitmapHeight) {
                int startX = (bitmapWidth - width) / 2;
                int endX = startX + width;
                int startY = (bitmapHeight - height) / 2;
                int endY = startY + height;
                srcRect.set(startX, startY, endX, endY);
            } else {
                srcRect.set(0, 0, bitmapWidth, bitmapHeight);
            }
            dstRect.set(0, 0, width, height);
        }
    }
}
