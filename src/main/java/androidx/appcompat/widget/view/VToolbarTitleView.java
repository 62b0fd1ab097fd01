/*
 * A toolbar title text view that keeps its own max width, height and line limits and feeds a
 * shared VCollapseItem, which the wrapper layout from createWrapperLayout uses for drawing. When
 * mIcon is non-null, the view is measured to the icon's size and the icon is drawn centred behind
 * the text. The collapsed, ellipsized title is recomputed whenever the text changes. It is also
 * recomputed when the owning toolbar's width changes, through a layout listener that the
 * constructor registers on mVToolbar. The right-hand compound drawable is tinted with the
 * toolbar's text colour, and presses on it are swallowed.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolBaseUtils;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseItem;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseTextViewLayout;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseUtils;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

public class VToolbarTitleView extends VToolbarTextViewMergeLumin {
    /**
     * Cached line limit returned by getMaxLines. A negative value such as the initial -1 means no
     * limit was set, and updateCollapsedEllpsizeTxt treats that as multi-line.
     */
    private int mMaxLine = -1;
    /**
     * Max width and height are only stored here; their setters never call super, so TextView's own
     * limits stay as they were.
     */
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mMaxHeight = Integer.MAX_VALUE;
    private VToolbarTitleView.VToolbarLayoutChangeListener mVToolbarLayoutChangeListener;
    /**
     * Shared with the VCollapseTextViewLayout built in createWrapperLayout, so sizes and text set
     * on it here reach collapsed drawing.
     */
    private VCollapseItem mCollapsingItem = new VCollapseItem();
    /**
     * Scratch paint used only to measure the collapsed ellipsized text, kept so it is not
     * reallocated on every text or width change.
     */
    private TextPaint workPaint = new TextPaint();
    private Drawable mIcon;
    private int mIconWidth;
    private int mIconHeight;
    /**
     * Applied while drawing the icon only when non-null and collapsing is enabled.
     */
    private Matrix mIconMatrix = null;
    /**
     * Icon position inside the view, recomputed by getIcon_canvasRect after each measure with an
     * icon.
     */
    private Rect mIcon_canvasRect = new Rect();

    /**
     * The collapse item is set up before the listener is registered on the toolbar. The first
     * toolbar layout, seen with an empty oldRect, therefore already finds it configured.
     */
    public VToolbarTitleView(@NonNull Context context, @NonNull VToolbar toolbar) {
        super(context, toolbar);
        setId(R.id.torviria_vtoolbar_normal_title_rom14_0);
        VViewUtils.setGravity(this, Gravity.CENTER_VERTICAL);
        VViewUtils.setEllipsize(this, TextUtils.TruncateAt.END);
        initCollapsedItem();
        mVToolbarLayoutChangeListener = new VToolbarTitleView.VToolbarLayoutChangeListener(this);
        mVToolbar.addOnLayoutChangeListener(mVToolbarLayoutChangeListener);
    }

    @Override
    public void setTextAppearance(@NonNull Context context, int resId) {
        // A zero resource id is ignored rather than passed to super.
        if (resId == 0) {
            // 不能Reset属性，无意义
            return;
        }
        super.setTextAppearance(context, resId);
    }

    @Override
    public void setMaxWidth(int maxPixels) {
        mMaxWidth = maxPixels;
        if (VCollapseUtils.DEBUG_LOG) {
            VLogUtils.d("VToolbarTitleView", "setMaxWidth:  maxPixels = " + maxPixels + " ; " + new Exception().getStackTrace()[1]);
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        if (VCollapseUtils.DEBUG_LOG) {
            VLogUtils.d("VToolbarTitleView", "setMaxHeight:  maxPixels = " + maxHeight + " ; " + new Exception().getStackTrace()[1]);
        }
    }

    @Override
    public int getMaxWidth() {
        return mMaxWidth;
    }

    @Override
    public int getMaxHeight() {
        return mMaxHeight;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Only a changed value is forwarded to TextView, so repeated calls with the same limit
        // cause no extra relayout or log.
        if (mMaxLine != maxLines) {
            mMaxLine = maxLines;
            super.setMaxLines(maxLines);
            if (VCollapseUtils.DEBUG_LOG) {
                VLogUtils.d("VToolbarTitleView", "setMaxLines:  maxLines = " + maxLines + " , " + new Exception().getStackTrace()[1]);
            }
        }
    }

    @Override
    public int getMaxLines() {
        return mMaxLine;
    }

    /**
     * 自己协调 多行时 文字
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The collapsed text depends on the full text, so it is rebuilt after every change.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateCollapsedEllpsizeTxt();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (VCollapseUtils.DEBUG_LOG) {
            VLogUtils.d("VToolbarTitleView", "onMeasure:  widthMeasureSpec = " + MeasureSpec.getSize(widthMeasureSpec) + " ; " + new Exception().getStackTrace()[1]);
        }
        // With an icon, the width spec is replaced by AT_MOST iconWidth, so the measured width
        // equals the icon width whatever the parent offers. The height follows the parent spec:
        // for an icon of 40x40 and an EXACTLY 56 height, the result is 40x56.
        if (mIcon != null) {
            int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
            int minw = mIconWidth;
            int minh = mIconHeight;
            setMeasuredDimension(
                    resolveSizeAndState(minw,
                            MeasureSpec.makeMeasureSpec(minw, MeasureSpec.AT_MOST), 0),
                    resolveSizeAndState(minh, heightMeasureSpec, 0));
            // Must run after setMeasuredDimension, because it centres using the measured size.
            getIcon_canvasRect();
        }
    }

    private void getIcon_canvasRect() {
        if (mIcon == null) {
            mIcon_canvasRect.set(0, 0, 0, 0);
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int iw = mIconWidth;
        int ih = mIconHeight;
        // Integer halves of the spare space. In the 40x56 example the rect is (0,8,40,48); an icon
        // larger than the view gives negative offsets.
        int left = (w - iw) / 2;
        int top = (h - ih) / 2;
        mIcon_canvasRect.set(left, top, left + iw, top + ih);
    }

    @Override
    public void draw(Canvas canvas) {
        int scrollX = getScrollX();
        // A zero-sized icon is skipped. The icon is drawn before super.draw so the text paints
        // over it.
        if (mIcon != null && mIconWidth != 0 && mIconHeight != 0) {
            final int saveCount = canvas.getSaveCount();
            // Adding scrollX counters the horizontal scroll already applied to the canvas, keeping
            // the icon fixed while the text scrolls.
            int mscrollx = scrollX + mIcon_canvasRect.left;
            int mscrolly = mIcon_canvasRect.top;
            canvas.translate(mscrollx, mscrolly);
            if (mIconMatrix != null && mCollapsingItem.isCollapsingEnable()) {
                canvas.concat(mIconMatrix);
            }
            mIcon.draw(canvas);
            // The translation is undone explicitly before text drawing, so super.draw sees the
            // canvas as it was passed in.
            canvas.translate(-mscrollx, -mscrolly);
            canvas.restoreToCount(saveCount);
        }
        super.draw(canvas);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mIcon != null) {
            mIcon.jumpToCurrentState();
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable dr) {
        // Claims mIcon as this view's own drawable, so invalidations and scheduling from the icon
        // are accepted as well as those of TextView.
        boolean isduty = super.verifyDrawable(dr);
        if (!isduty) {
            if (mIcon != null) {
                if (dr == mIcon) {
                    return true;
                }
            }
        }
        return isduty;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // When the icon invalidates itself, it is mutated and given the current state again before
        // the view redraws.
        super.invalidateDrawable(drawable);
        if (drawable == mIcon) {
            applyIconTint();
            invalidate();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable dr = mIcon;
        // setState returns true only if the icon's look changed, so redraws happen only then.
        if (dr != null && dr.isStateful() && dr.setState(getDrawableState())) {
            invalidateDrawable(dr);
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        Drawable drawable = mIcon;
        if (drawable != null) {
            drawable.setHotspot(x, y);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        Drawable drawable = mIcon;
        if (drawable != null) {
            drawable.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable target) {
        // An icon that shows its own focused state suppresses the default focus highlight.
        final boolean needsDefault = mIcon == null || !mIcon.isStateful() || !mIcon.hasFocusStateSpecified();
        return super.isDefaultFocusHighlightNeeded(background, target) && needsDefault;
    }

    private void applyIconTint() {
        if (mIcon != null) {
            // mutate keeps the state changes from spreading to other drawables that share the same
            // constant state.
            mIcon = mIcon.mutate();
            if (mIcon.isStateful()) {
                mIcon.setState(getDrawableState());
            }
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
    }

    public void refreshTitleViewDefaultTextSize(boolean same) {
        // With collapsing on, the collapse item's sizes are rebuilt; otherwise the default text
        // size is applied through VToolbarUtils.
        if (mCollapsingItem.isCollapsingEnable()) {
            refreshCollapsedItem();
        } else {
            VToolbarUtils.romMergeTextSizeResId_titleView(mVToolbar, this, same);
        }
    }

    // 根据折叠紧凑的区别，设置 collapsing的时候要绘制的标题及icon，icon的尺寸
    private void initCollapsedItem() {
        // Rebuilds the expanded and collapsed text and icon sizes on the shared item each time it
        // is called, not just once.
        mCollapsingItem.setView(this);
        VToolbarUtils.romMergeExpandedCollapsed_TitleView_textSize(mVToolbar, mCollapsingItem);
        setIconExpandedCollapsedSize();
        mCollapsingItem.setCollapseDirection(0);
    }

    public void refreshCollapsedItem() {
        initCollapsedItem();
        // Relayout is needed so that measurement and the wrapper layout pick up the new sizes.
        requestLayout();
    }

    /**
     * Returns true only when both the logo view and the subtitle view are to be laid out. It
     * returns false for a null toolbar or a null internal object.
     */
    public static boolean refreshTitleTextCollapsed(VToolbar toolbar) {
        if (toolbar == null) {
            return false;
        }
        final VToolbarInternal mInternal = toolbar.getVToolbarInternal();
        if (mInternal == null) {
            return false;
        }
        View mLogoView = toolbar.getLogoView();
        View mSubtitleTextView = toolbar.getSubtitleTextView();
        boolean layout_logo = VToolbarUtils.shouldLayout(mInternal, mLogoView);
        boolean layout_subtitle = VToolbarUtils.shouldLayout(mInternal, mSubtitleTextView);
        return layout_logo && layout_subtitle;
    }

    @NonNull
    @Override
    protected VCollapseTextViewLayout createWrapperLayout(Layout layout) {
        return new VCollapseTextViewLayout(layout, this, mCollapsingItem);
    }

    public void setIconExpandedCollapsedSize() {
        // The first value becomes the square expanded icon size and the second the square
        // collapsed icon size.
        final float[] collapsed = new float[]{300, 285};
        mCollapsingItem.setExpandedIconSize(new float[]{collapsed[0], collapsed[0]});
        mCollapsingItem.setCollapsedIconWidthHeight(new float[]{collapsed[1], collapsed[1]});
    }

    // collapsed 的内容在省略号丢失/重新设置text时，尝试重新赋值给 mCollapsingItem 用于绘制
    public void updateCollapsedEllpsizeTxt() {
        // The null check also covers calls from onTextChanged that arrive during the superclass
        // constructor, before field initializers have run.
        if (mCollapsingItem == null) return;
        if (!mCollapsingItem.isCollapsingEnable()) return;
        // A limit of 0 or 1 line needs no collapsed multi-line text. A negative limit (unset) or 2
        // and above goes on.
        if (getMaxLines() < 2 && getMaxLines() >= 0) return;
        if (mCollapsingItem.getTextCollapseMode() == 2) return;
        // 更新在直接 绘制时用到的text内容
        float[] presets = mCollapsingItem.getAutoPresetSizesCollapsed();
        // The first preset collapsed size is used to measure. The array is assumed to have at
        // least one entry.
        float minTextSize = presets[0];
        // 仅用于测量信息
        if (workPaint.getTextSize() != minTextSize) {
            workPaint.set(getPaint());
            workPaint.setTextSize(minTextSize);
        }
        // The text is ellipsized at the end to the current view width. A later width change
        // reaches here again through the toolbar layout listener.
        CharSequence ellpize_after = TextUtils.ellipsize(getText(), workPaint,
                getWidth(),
                TextUtils.TruncateAt.END);
        // The line count comes from the view's current layout, not from the measured ellipsized
        // text.
        mCollapsingItem.setTitleTextToDrawCollapsed(ellpize_after, getLineCount());
    }

    // 按下落在右侧图标区域时消耗事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Index 2 of getCompoundDrawables is the right drawable.
            Drawable dRight = getCompoundDrawables()[2];
            if (dRight != null) {
                int mDrawableRightWidth = dRight.getBounds().width();
                int mWidth = getWidth();
                // The strip is measured from the full view width with no padding. With a width of
                // 300 and a 24-pixel drawable, a press at x 276 or more is consumed, so TextView
                // never starts a press from it.
                if (event.getX() >= mWidth - mDrawableRightWidth) {
                    //点击事件消耗，不传递
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        // The end-side drawable is tinted: right in LTR, left in RTL. The left argument is reused
        // to hold it.
        if (getLayoutDirection() != LayoutDirection.RTL) {
            left = right;
        }
        if (left != null) {
            int color = VGlobalThemeUtils.getGlobalIdentifier(mContext,
                    R.color.torviria_vtoolbar_text_icon_color_vos6_0,
                    mVToolbar.isApplyGlobalTheme(),
                    "window_Title_Color_light",
                    "color",
                    "vivo");
            ColorStateList colorStateList = VViewUtils.generateStateListColorsByColorResId(mContext, color);
            // Symbol drawables take their colour through FontSymbolHelper and are then redrawn;
            // all other drawables get an SRC_IN tint.
            if (VToolbarSymbolBaseUtils.isSymbolDrawable(left)) {
                FontSymbolHelper.getInstance().setColor(left, 0, colorStateList);
                left.invalidateSelf();
            } else {
                VViewUtils.tintDrawableColor(left, colorStateList, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Listens to the owning toolbar and rebuilds the collapsed text only on its first layout, or
     * when the toolbar's width changes.
     */
    final class VToolbarLayoutChangeListener implements OnLayoutChangeListener {
        final VToolbarTitleView titleView;
        private Rect oldRect;
        private Rect toRect;

        VToolbarLayoutChangeListener(VToolbarTitleView acceptTitleView) {
            titleView = acceptTitleView;
            this.oldRect = new Rect();
            this.toRect = new Rect();
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            toRect.set(left, top, right, bottom);
            // An empty oldRect marks the first call. A toolbar moving from (0,0,1080,168) to
            // (0,0,1080,200) keeps a width of 1080 and is skipped.
            if (toRect.width() != oldRect.width() || oldRect.isEmpty()) {
                // 仅宽度有改变情况下执行才执行更新
                oldRect.set(toRect);
                titleView.updateCollapsedEllpsizeTxt();
            }
        }
    }
}
