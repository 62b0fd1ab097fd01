/*
 * Base Drawable that hands drawing, alpha, color filter, opacity and bounds to a wrapped
 * EffectDrawable, and gives subclasses guarded access to their host View. Each override does
 * nothing, or reports PixelFormat.UNKNOWN, until a subclass assigns mEffectDrawable. The View is
 * held through a WeakReference, and ifViewNotNull passes it to a callback only while it is still
 * reachable and the device reports system effect support.
 */
package com.torviria.uidesign.light.base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectDrawable;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * EffectDrawable 基类，以弱引用持有 View
 */
public abstract class BaseEffectDrawable extends Drawable {
    /**
     * Subclasses assign this field; while it is null, every forwarding method below is a no-op.
     */
    protected EffectDrawable mEffectDrawable;
    /**
     * Raw WeakReference, so get() returns Object and callers must cast it to View.
     */
    protected WeakReference mViewRef;

    @Override
    public void draw(Canvas canvas) {
        if (mEffectDrawable != null) {
            mEffectDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (mEffectDrawable != null) {
            mEffectDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mEffectDrawable != null) {
            mEffectDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        if (mEffectDrawable != null) {
            return mEffectDrawable.getOpacity();
        }
        return PixelFormat.UNKNOWN;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Copying the bounds makes the inner drawable paint in the same rectangle as this one.
        super.onBoundsChange(bounds);
        if (mEffectDrawable != null) {
            mEffectDrawable.setBounds(bounds);
        }
    }

    /**
     * mViewRef 不为 null 且设备支持系统灯效时, 才进入 Consumer<View> 消费
     */
    protected void ifViewNotNull(Consumer<View> consumer) {
        if (mViewRef != null && DeviceUtils.getInstance().isSupportSystemEffect()) {
            View view = (View) mViewRef.get();
            // If the View has been collected, the callback is skipped without logging.
            if (view != null) {
                consumer.accept(view);
            }
        } else {
            LogUtils.i("BaseEffectDrawable", "ifViewNotNull: mViewRef is null");
        }
    }
}
