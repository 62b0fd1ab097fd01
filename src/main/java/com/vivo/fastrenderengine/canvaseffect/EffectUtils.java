package com.vivo.fastrenderengine.canvaseffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Attaches effects to views. Each view holds at most one effect per draw order; the effects are
 * drawn by one drawable in the view's overlay, after the view's own content, in rising draw order
 * (0 BACKGROUND, 1 AFTER_BACKGROUND, 2 FOREGROUND, 3 AFTER_FOREGROUND). An effect is sized with
 * the view and its redraws invalidate the view.
 */
public final class EffectUtils {
    public static final int DRAW_ORDER_BACKGROUND = 0;
    public static final int DRAW_ORDER_AFTER_BACKGROUND = 1;
    public static final int DRAW_ORDER_FOREGROUND = 2;
    public static final int DRAW_ORDER_AFTER_FOREGROUND = 3;

    private static final Map<View, EffectHost> sHosts = new WeakHashMap<>();
    private static final List<DebugListener> sDebugListeners = new ArrayList<>();

    private EffectUtils() {
    }

    /**
     * Hears of effects added to and removed from views (the debug tools).
     */
    public interface DebugListener {
        void onEffectAdded(View view, BaseCanvasEffect effect, int drawOrder);

        /**
         * effectCount is the number of effects left on the view.
         */
        void onEffectRemoved(View view, int effectCount);
    }

    public static final class EffectEntry {
        private final BaseCanvasEffect mEffect;
        private final int mDrawOrder;

        EffectEntry(BaseCanvasEffect effect, int drawOrder) {
            mEffect = effect;
            mDrawOrder = drawOrder;
        }

        public CanvasRender getEffect() {
            return mEffect;
        }

        public int getDrawOrder() {
            return mDrawOrder;
        }
    }

    public static BaseCanvasEffect addEffect(View view, BaseCanvasEffect effect, int drawOrder) {
        return addEffect(view, effect, drawOrder, true);
    }

    /**
     * Attaches effect to view at drawOrder and returns the effect kept there: an effect of the
     * same class already at that order stays and is returned; any other is replaced. With
     * byAnimator the view is also invalidated on every frame of the effect's animations; without
     * it only the effect's redraw() does so.
     */
    public static BaseCanvasEffect addEffect(View view, BaseCanvasEffect effect, int drawOrder, boolean byAnimator) {
        if (view == null || effect == null) {
            return effect;
        }
        EffectHost host = sHosts.get(view);
        if (host == null) {
            host = new EffectHost(view);
            sHosts.put(view, host);
        }
        EffectEntry existing = host.find(drawOrder);
        if (existing != null) {
            if (existing.mEffect.getClass() == effect.getClass()) {
                return existing.mEffect;
            }
            host.remove(existing);
        }
        effect.mDrawOrder = drawOrder;
        // The registry holds views weakly, so nothing it keeps may hold the view strongly.
        WeakReference<View> viewRef = new WeakReference<>(view);
        effect.setRedrawCallback(() -> {
            View target = viewRef.get();
            if (target != null) {
                target.postInvalidate();
            }
        });
        if (byAnimator) {
            effect.addFrameUpdateListener(frameTime -> {
                View target = viewRef.get();
                if (target != null) {
                    target.invalidate();
                }
            });
        }
        host.add(new EffectEntry(effect, drawOrder));
        int width = view.getWidth();
        int height = view.getHeight();
        if (width > 0 && height > 0) {
            effect.onSizeChanged(width, height, 0, 0);
        }
        view.invalidate();
        for (DebugListener listener : new ArrayList<>(sDebugListeners)) {
            listener.onEffectAdded(view, effect, drawOrder);
        }
        return effect;
    }

    /**
     * Detaches the effect at drawOrder from view and stops its animations.
     */
    public static void removeEffect(View view, int drawOrder) {
        EffectHost host = view == null ? null : sHosts.get(view);
        EffectEntry entry = host == null ? null : host.find(drawOrder);
        if (entry == null) {
            return;
        }
        host.remove(entry);
        if (host.mEntries.isEmpty()) {
            host.detach(view);
            sHosts.remove(view);
        }
        view.invalidate();
        for (DebugListener listener : new ArrayList<>(sDebugListeners)) {
            listener.onEffectRemoved(view, host.mEntries.size());
        }
    }

    public static void addDebugListener(DebugListener listener) {
        if (listener != null && !sDebugListeners.contains(listener)) {
            sDebugListeners.add(listener);
        }
    }

    public static List<View> getRegisteredViews() {
        return new ArrayList<>(sHosts.keySet());
    }

    public static List<EffectEntry> getEffectsOnView(View view) {
        EffectHost host = sHosts.get(view);
        return host == null ? new ArrayList<>() : new ArrayList<>(host.mEntries);
    }

    /**
     * The overlay drawable that draws a view's effects and follows its size.
     */
    private static final class EffectHost extends Drawable implements View.OnLayoutChangeListener {
        private final ArrayList<EffectEntry> mEntries = new ArrayList<>();

        EffectHost(View view) {
            setBounds(0, 0, view.getWidth(), view.getHeight());
            view.getOverlay().add(this);
            view.addOnLayoutChangeListener(this);
        }

        EffectEntry find(int drawOrder) {
            for (EffectEntry entry : mEntries) {
                if (entry.mDrawOrder == drawOrder) {
                    return entry;
                }
            }
            return null;
        }

        void add(EffectEntry entry) {
            int index = 0;
            while (index < mEntries.size() && mEntries.get(index).mDrawOrder <= entry.mDrawOrder) {
                index++;
            }
            mEntries.add(index, entry);
        }

        void remove(EffectEntry entry) {
            mEntries.remove(entry);
            BaseCanvasEffect effect = entry.mEffect;
            effect.stop();
            effect.setRedrawCallback(null);
            effect.mDrawOrder = -1;
        }

        void detach(View view) {
            view.getOverlay().remove(this);
            view.removeOnLayoutChangeListener(this);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int width = right - left;
            int height = bottom - top;
            int oldWidth = oldRight - oldLeft;
            int oldHeight = oldBottom - oldTop;
            setBounds(0, 0, width, height);
            if (width == oldWidth && height == oldHeight) {
                return;
            }
            for (EffectEntry entry : new ArrayList<>(mEntries)) {
                entry.mEffect.onSizeChanged(width, height, oldWidth, oldHeight);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            for (EffectEntry entry : new ArrayList<>(mEntries)) {
                entry.mEffect.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
