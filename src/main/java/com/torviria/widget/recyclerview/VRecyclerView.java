/*
 * Extends RecyclerView with fields for item highlight timing and colours, per-axis translation
 * switches and a Bezier easing curve. It also records at construction whether the global theme
 * applies. The two shorter constructors chain into the three-argument one, so its debug tagging
 * and theme lookup run however the view is created.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VGlobalThemeUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * @hide
 */

public class VRecyclerView extends RecyclerView {

    public VRecyclerView(@NonNull Context context) {
        this(context,null);
    }

    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this,"5.0.2.1");
        // isApplyGlobalTheme is final, so it can only be assigned here; the field initializers
        // below still run before this line, right after super returns.
        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
    }
    private long mHighlightDelay = 600;
    private long mHighlightInDuration = 350;
    private long mHighlightOutDuration = 350;

    private Drawable mPreHightlightBackground = null;
    private int mHighlightColorStart = 0;
    private int mHighlightColorEnd = 0;
    private ColorDrawable mColorDrawale = null;
    private View mChildView = null;
    private Set mVViewTranslationListeners = new HashSet(); //View TranslationChange Listener
    private boolean translationXEnable = true; // view 水平的偏移，可修改
    private boolean translationYEnable = true; // view 垂直的偏移，可修改
    private boolean translationZEnable = true; // view 高度的变化，可修改
    private boolean highlightBackground = true; // view 背景的变化，可修改
    private boolean mNeedScroll = true;
    /**
     * Cubic Bezier easing with control points (0.2, 0.9) and (0.1, 1), which rises steeply early
     * and settles slowly toward the end.
     */
    private Interpolator bezierinterpolator = new PathInterpolator(0.2f, 0.9f, 0.1f, 1f);
    private final boolean isApplyGlobalTheme;

}
