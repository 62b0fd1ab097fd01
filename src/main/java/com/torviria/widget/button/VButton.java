/*
 * A LinearLayout button that hands almost all drawing, sizing, touch, lifecycle and state work to
 * one ButtonHelper, created in the constructor before the XML attributes are read. The framework
 * callbacks do their LinearLayout work and call the helper in a fixed order. Most public setters
 * only forward, while setProgress and setStateDefaultSelected write helper fields directly and
 * then redraw or rebuild. The view keeps the night bits of uiMode, so a configuration change
 * recolours only when day and night actually switch.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VReflectionUtils;

/**
 * <p>Title: VButton</p>
 * 按钮：宿主视图，绘制、尺寸、触摸、挂载、配置变化与可用状态都交给 {@link ButtonHelper}。
 * 绘制样式 drawType：1 文字，2 描边，3 填充，4 下载进度。
 */
public class VButton extends LinearLayout {
    /**
     * Assigned once in the four-argument constructor; apart from setEnabled, no method here checks
     * it for null.
     */
    final ButtonHelper mButtonHelper;
    /**
     * Night bits (UI_MODE_NIGHT_MASK) of the last seen uiMode, compared in onConfigurationChanged
     * to spot a day/night switch.
     */
    private int mUiMode;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The other constructors chain here. The helper binds to this view before initButtonAttr reads
     * the attributes, and mUiMode takes the construction-time configuration.
     */
    public VButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mButtonHelper = new ButtonHelper();
        mButtonHelper.initButtonView(this, context);
        mButtonHelper.initButtonAttr(context, attrs, defStyleAttr, defStyleRes);
        mUiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // android:maxWidth caps the measured width; -1 means no cap.
        float maxWidth = mButtonHelper.getMaxWidth();
        if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            // An UNSPECIFIED spec becomes AT_MOST so the cap binds, while EXACTLY and AT_MOST keep
            // their mode. Example: maxWidth 300.5 against UNSPECIFIED 1080 gives AT_MOST 300,
            // because the cast truncates.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxWidth, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mButtonHelper.setViewWidth(w);
        // Status-colour texts are recoloured on every size change, as setProgress does on every
        // progress change.
        if (mButtonHelper.isPartialStatusColor()) {
            mButtonHelper.setStatusColorMainText();
            mButtonHelper.setStatusColorSubText();
        }
        mButtonHelper.initMaterialConfig();
        mButtonHelper.updateMaterialConfig(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper paints before super.onDraw, so its drawing lies beneath the layout's own
        // drawing and beneath the children, which are drawn after onDraw.
        mButtonHelper.onDrawHelper(canvas, getWidth(), getHeight(), isEnabled());
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The helper sees every event before the children and onTouchEvent; its call does not
        // change what dispatch returns.
        mButtonHelper.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The press animation runs only while the button is enabled and the helper allows it. UP
        // and CANCEL both release, so an aborted press also animates back.
        if (isEnabled() && mButtonHelper.getEnableAnim()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mButtonHelper.animateDown();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mButtonHelper.animateUp();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // A state button (anim type 5) toggles in multiple-choice mode and only selects in
        // single-choice mode, as its accessibility actions announce.
        if (mButtonHelper.getAnimType() == 5) {
            if (mButtonHelper.mIsSelectedMultipleAccess) {
                setStateDefaultSelected(!mButtonHelper.mIsDefaultSelected);
            } else if (!mButtonHelper.mIsDefaultSelected) {
                setStateDefaultSelected(true);
            }
        }
        // The selection changes before super.performClick, so click listeners see the new state.
        return super.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mButtonHelper.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mButtonHelper.onDetachedFromWindow();
        mButtonHelper.destroyDownLoadHandler();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mButtonHelper.onConfigurationChanged(newConfig);
        int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Example: switching from UI_MODE_NIGHT_NO to UI_MODE_NIGHT_YES refreshes, while a change
        // that keeps the night bits, such as rotation, does not.
        if (uiMode != mUiMode) {
            // Stored before refreshing so the same configuration arriving again does not refresh
            // twice.
            mUiMode = uiMode;
            refreshNightModeColor();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The helper is still null while the LinearLayout constructor runs.
        if (mButtonHelper != null) {
            mButtonHelper.setEnabled(enabled);
        }
    }

    public void setText(CharSequence text) {
        mButtonHelper.setText(text);
    }

    public TextView getButtonTextView() {
        return mButtonHelper.getButtonTextView();
    }

    public void setTextColor(int color) {
        mButtonHelper.setTextColor(color);
    }

    public int getCurrentTextColor() {
        return mButtonHelper.getCurrentTextColor();
    }

    public void setTextSize(int unit, float size) {
        // The helper records the size as its default before the text view applies it.
        mButtonHelper.setDefaultSize(unit, size);
        mButtonHelper.getButtonTextView().setTextSize(unit, size);
    }

    public void setFillColor(int color) {
        mButtonHelper.setFillColor(color);
    }

    public int getFillColor() {
        return mButtonHelper.getFillColor();
    }

    public void setStrokeColor(int color) {
        mButtonHelper.setStrokeColor(color);
    }

    public void setDrawType(int type) {
        mButtonHelper.setDrawType(type);
    }

    public int getDrawType() {
        return mButtonHelper.getDrawType();
    }

    public void setFontWeight(int weight) {
        mButtonHelper.setFontWeight(weight);
    }

    public void setIcon(Drawable icon) {
        mButtonHelper.setIcon(icon);
    }

    public void setMinHeight(int minHeight) {
        mButtonHelper.setMinHeight(minHeight);
    }

    public void setMinWidth(int minWidth) {
        // Unlike setMinHeight, which goes through the helper, the minimum width is set on the view
        // itself.
        setMinimumWidth(minWidth);
    }

    /**
     * 下载进度（0..1），仅 drawType 4 绘制；带状态文字颜色时同时刷新文字颜色分界。
     */
    public void setProgress(float progress) {
        // Written straight into the helper without clamping.
        mButtonHelper.mProgress = progress;
        if (mButtonHelper.isPartialStatusColor()) {
            mButtonHelper.setStatusColorMainText();
            mButtonHelper.setStatusColorSubText();
        }
        // The helper makes its accessibility announcement, then invalidate redraws the progress.
        mButtonHelper.onProgressAccessiblityAnnounce();
        invalidate();
    }

    /**
     * 三态按钮（animType 5）的选中状态
     */
    public void setStateDefaultSelected(boolean selected) {
        mButtonHelper.mIsDefaultSelected = selected;
        // The field is set first because initStateButton rebuilds the state button from it.
        mButtonHelper.initStateButton();
    }

    public void setNightMode(int nightMode) {
        VReflectionUtils.setNightMode(this, nightMode);
    }

    public void refreshNightModeColor() {
        mButtonHelper.refreshNightModeColor();
    }

    public boolean isAutoAdjustMultiLine() {
        return mButtonHelper.isAutoAdjustMultiLine();
    }

    public void refreshAutoAdjustText() {
        mButtonHelper.refreshAutoAdjustText();
    }
}
