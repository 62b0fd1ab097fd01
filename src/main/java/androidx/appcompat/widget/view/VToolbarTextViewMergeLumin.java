/*
 * Base class for toolbar title text that can draw a moving-light text effect. The effect wrapper
 * exists only if the toolbar enabled motion text at construction. Each draw then calls the wrapper
 * first when the flag is still on, before the normal text.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.torviria.widget.toolbar.VToolbar;

/**
 * vMerge框架Activity内，LayoutBaseToolbar的Title位置View，两层嵌套(即导航按钮、菜单按钮、标题按钮内层)的文本控件
 */
public abstract class VToolbarTextViewMergeLumin extends VFontLimitedTextView {

    protected VToolbar mVToolbar;

    private Object mLuminTextWrapper;

    public VToolbarTextViewMergeLumin(@NonNull Context context, VToolbar vToolbar) {
        super(context);
        mVToolbar = vToolbar;

        //文本闪动效果
        if (mVToolbar.isEnableTitleMotionText()) {
            mLuminTextWrapper = new LuminTextWrapper(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mVToolbar.isEnableTitleMotionText()) {
            // Both the current flag and an existing wrapper are needed, so turning the flag on
            // after construction draws no effect.
            if (mLuminTextWrapper != null && mLuminTextWrapper instanceof LuminTextWrapper) {
                ((LuminTextWrapper) mLuminTextWrapper).draw(canvas);
            }
        }
        // Runs after the wrapper, so the normal text is painted over the effect.
        super.onDraw(canvas);
    }

}
