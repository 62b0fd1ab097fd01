/*
 * Draws a slim scrollbar thumb, a larger draggable fast-scroll thumb and two text popups into the
 * host's overlay, and turns finger drags on those thumbs into scrolling of the host. The
 * ViewHelper supplies scroll range, extent, offset and item count, and does the actual scrolling.
 * The AnimationHelper shows and hides the views. Scroll callbacks enter onScrollChanged, which
 * decides whether a scrollbar is needed, shows the thumbs, restarts the auto-hide timer and lays
 * everything out. Touch callbacks enter onTouchEvent, which uses mDragging, the last thumb offsets
 * and the long-press state to drive scrollBy or scrollToPosition on the helper. The constructor
 * registers every listener, so building an instance is enough to attach it to the host.
 */
package com.torviria.widget.scrollbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Property;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.resmap.ResMapManager;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Each instance serves one host ViewGroup. Thumb and popup positions are computed relative to the
 * host's visible area and converted into the host's scrolled coordinates by layoutView.
 */
public class VFastScroller {

    /**
     * Log tag used by every debug and warning message in this class.
     */
    String tag = "VFastScroller";
    /**
     *  ViewGroup view：要绘制的具体的View
     *  VFastScroller.ViewHelper helper：
     *  Rect userPad:
     *  Drawable thumbDrawable：列表的滑块
     *  Drawable dragThumbDrawable：需要滑动时，fastThumbView的drawable
     *  Consumer<VPopupTextView> decor：对popupPreViewTextView的不同定义（滚动分类等）
     *  VFastScroller.AnimationHelper ah
     */
    public VFastScroller(
            ViewGroup view,
            VFastScroller.ViewHelper helper,
            Rect userPad,
            Drawable thumbDrawable,
            Drawable dragThumbDrawable,
            Consumer<VPopupTextView> decor,
            VFastScroller.AnimationHelper ah) {//dragThumbDrawable ->  dragThumbWidth dragThumbHeight
        VLogUtils.d(tag,"vscrollbar_6.1.0.2");
        // mContext starts as the host's context and is then replaced by a resource-mapped wrapper.
        // The isolated resource XML is loaded only when a global theme is applied. Every later
        // dimen, color and drawable lookup goes through this wrapper, not the host context.
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext = view.getContext());
        if (mIsGlobalTheme) {
            mContext = ResMapManager.byRomVer(mContext).loadIsolateResourceXml(R.xml.resmap_scroller_isolate);
        } else {
            mContext = ResMapManager.byRomVer(mContext);
        }
        // Thumbs narrower or shorter than this size still get a touch area of at least this size;
        // isInTouchTarget widens them.
        mMinTouchTargetSize = VResUtils.getDimensionPixelSize(mContext,R.dimen.vfastscroll_min_touch_target_scrollbar_size_rom13_5);
        mView = view;
        mViewHelper = helper;
        mUserPadding = userPad;
        mAnimationHelper = ah;
        mDefThumbDrawableColor = mContext.getResources().getColor(R.color.torviria_vscrollbar_thumbDrawable_color_rom13_5);
        mThumbDrawableColor = mDefThumbDrawableColor;
        // When no thumb drawable is given, a default one is built for left-to-right layout with
        // the default color. The right-to-left version is built later, in postThumbDrawable, once
        // the host's layout direction is known.
        if (thumbDrawable == null) {
            mThumbDrawable = PopupStyles.getThumbDrawable(mContext,
                    View.LAYOUT_DIRECTION_LTR, mThumbDrawableColor);
        } else {
            mThumbDrawable = thumbDrawable;
        }
        mThumbView = new View(mContext);
        VReflectionUtils.setNightMode(mThumbView, 0);
        mThumbView.setForceDarkAllowed(false);
        // A drawable without an intrinsic height reports a negative value, so the thumb becomes
        // square. The minimum thumb length is twice the width; for example, a width of 6 px gives
        // a 12 px minimum. mThumbHeight is also the thickness of the horizontal thumb.
        mThumbWidth = mThumbDrawable.getIntrinsicWidth();
        mThumbHeight = mThumbDrawable.getIntrinsicHeight();
        mThumbView.setBackground(mThumbDrawable);
        if (mThumbHeight < 0) {
            mThumbHeight = mThumbWidth;
        }
        mThumbMinHeight = mThumbWidth * 2;
        // The drag thumb is always laid out at exactly these intrinsic sizes, so a drawable with
        // no intrinsic size makes the constructor throw IllegalArgumentException.
        mFastThumbWidth = requireNonNegative(dragThumbDrawable.getIntrinsicWidth(), "dragThumbDrawable.getIntrinsicWidth() < 0");
        mFastThumbHeight = requireNonNegative(dragThumbDrawable.getIntrinsicHeight(), "dragThumbDrawable.getIntrinsicHeight() < 0");
        mFastThumbView = new View(mContext);
        // The drawable is only stored here. postFastThumbDrawable sets it as the background on the
        // first visible scroll, when the layout direction can decide whether it must be mirrored.
        this.mFastThumbDrawable = dragThumbDrawable;
        // mPopupView holds the section text. mPopupPreView is the box drawn behind it, which moves
        // and resizes around the text.
        mPopupView = createPopupView(mContext,view.getContext());
        mPopupPreView = new VPopupTextView(mContext,view.getContext(),2);
        mPopupPreView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = VResUtils.getDimensionPixelSize(mContext,R.dimen.vfastscroll_popupview_start_end_padding_rom13_5);
        mPopupPreView.setPadding(padding, 0, padding, 0);
        // The caller's decorator customizes the preview box before it joins the overlay.
        decor.accept(mPopupPreView);
        // Clearing this flag makes the first layoutDragPopupView call place the preview box
        // directly instead of translating it.
        preViewTranslationFlag = false;
        // All four views live in the helper's overlay, so they draw above the content without
        // being children of the host. The order of adding is also the drawing order, which keeps
        // the popup text above its preview box.
        ViewGroupOverlay overlay = helper.getOverlay();
        overlay.add(mThumbView);
        overlay.add(mFastThumbView);
        overlay.add(mPopupPreView);
        overlay.add(mPopupView);
        // The hide timer starts at once, and both popups start fully transparent; they appear only
        // through showPopup when a drag begins.
        postAutoHideScrollbar();
        mPopupView.setAlpha(0.0F);
        mPopupPreView.setAlpha(0.0F);
        // Scroll notifications call the no-argument onScrollChanged. The touch listener returns
        // onTouchEvent's result, which tells the helper whether the scroller consumed the event.
        helper.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                VFastScroller.this.onScrollChanged();
            }
        });
        helper.addOnTouchEventListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        // On reattach, a RecyclerViewHelper is given this scroller again. On detach, the pending
        // auto-hide runnable is removed so it does not run for a detached view.
        mAttachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mViewHelper instanceof RecyclerViewHelper) {
                    ((RecyclerViewHelper) mViewHelper).setFastScroller(VFastScroller.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                cancelAutoHideScrollbar();
            }
        };
        view.addOnAttachStateChangeListener(mAttachStateChangeListener);
        if (helper instanceof RecyclerViewHelper) {
            ((RecyclerViewHelper) helper).setFastScroller(this);
        }
        // This is posted so the check runs after the host's first layout. It overwrites any value
        // set earlier through setScrollBarEnabled.
        view.post(new Runnable() {
            @Override
            public void run() {
                // 高度不一致的列表不显示原滑块
                if (mViewHelper instanceof RecyclerViewHelper) {
                    mEnableScrollBar = !((RecyclerViewHelper) mViewHelper).isItemsVaryingInHeight();
                }
            }
        });
        TorviRiaDebugUtils.setTorviRiaDebugUtils(mThumbView,"6.1.0.2");
        TorviRiaDebugUtils.setTorviRiaDebugUtils(mFastThumbView,"6.1.0.2");
        TorviRiaDebugUtils.setTorviRiaDebugUtils(mPopupPreView,"6.1.0.2");
        TorviRiaDebugUtils.setTorviRiaDebugUtils(mPopupView,"6.1.0.2");
        // The system service can be null; vibrate checks for that before use.
        mVibrator = mContext.getSystemService(Vibrator.class);
    }

    /**
     * 初始化 mFastThumbView.setBackground(mFastThumbDrawable);
     */
    private void postFastThumbDrawable() {
        // The background is applied only once, until refreshColors clears the flag. In
        // right-to-left layout the drawable from PopupStyles.getRrlDrawable is used instead of the
        // original, so the thumb faces the content.
        if (isFastThumbBackgroudInit) {
            return;
        }
        isFastThumbBackgroudInit = true;
        int layoutDirection = mView.getLayoutDirection();
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            BitmapDrawable rrlDrawable = PopupStyles.getRrlDrawable(mView.getContext(), mFastThumbDrawable);
            mFastThumbView.setBackground(rrlDrawable);
        } else {
            mFastThumbView.setBackground(mFastThumbDrawable);
        }
    }

    /**
     * 初始化 mThumbView.setBackground
     */
    private void postThumbDrawable() {

        // Only right-to-left layout rebuilds the drawable, because the constructor already built a
        // left-to-right one. This also replaces a caller-supplied thumb drawable with the default
        // style in the current color.
        if (isThumbViewBackgroudInit) {
            return;
        }
        isThumbViewBackgroudInit = true;
        int layoutDirection = mView.getLayoutDirection();
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            mThumbDrawable = PopupStyles.getThumbDrawable(mContext,
                    layoutDirection, mThumbDrawableColor);
            mThumbView.setBackground(mThumbDrawable);
        }
    }

    /**
     * Returns val unchanged when it is zero or positive; otherwise throws with the given message.
     */
    private static int requireNonNegative(int val, String message) {
        if (val < 0) {
            throw new IllegalArgumentException(message);
        }
        return val;
    }

    /**
     * popupTextView的参数设置
     * @param viewContext 在popupview给出样式
     */
    private VPopupTextView createPopupView(Context context,Context viewContext) {
        // The text view wraps its content, so layoutDragPopupView measures it again each time the
        // text changes. Text is right-aligned inside it.
        VPopupTextView popupView = new VPopupTextView(context,viewContext,1);
        popupView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        popupView.setGravity(Gravity.RIGHT);
        return popupView;
    }

    /**
     * These insets shorten the thumb track at both ends for both thumbs. They are applied in
     * addition to the padding from getPadding. For example, top 20 and bottom 30 on a 1000 px host
     * leave a 950 px track.
     */
    public void setScrollbarPadding(int top, int bottom) {
        mTopPadding = top;
        mBottomPadding = bottom;
    }

    /**
     * Disabling hides the plain thumb at once through the AnimationHelper. Enabling does not show
     * it; it appears on the next scroll.
     */
    public void setScrollBarEnabled(boolean enable) {
        mEnableScrollBar = enable;
        if (!enable) {
            mAnimationHelper.hideScrollbar(mThumbView);
        }
    }

    /**
     * Same rule as setScrollBarEnabled, applied to the drag thumb.
     */
    public void setFastScrollBarEnabled(boolean enable) {
        mEnableFastScroller = enable;
        if (!enable) {
            mAnimationHelper.hideFastScrollbar(mFastThumbView);
        }
    }

    /**
     * This flag only controls whether popups are laid out and shown when a drag starts. A popup
     * already visible is hidden when the drag ends.
     */
    public void setTextPopupViewEnabled(boolean enable) {
        mEnableTextPopupView = enable;
    }

    public void refreshColors() {
        /**
         * 更新 mPopupPreView 和 mPopupView 的颜色
         * mFastThumbDrawable 的颜色
         */
        if(mEnableTextPopupView && (null != mPopupPreView)) {
            // Only runs while popups are enabled. The drag thumb drawable is reloaded from
            // resources, which replaces any drawable passed to the constructor. Clearing the flag
            // lets postFastThumbDrawable apply it again, with mirroring in right-to-left layout.
            // mFastThumbWidth and mFastThumbHeight are final, so the new drawable is drawn in the
            // original box.
            mPopupPreView.refreshPopupTextViewColors();
            mPopupView.refreshPopupTextViewColors();
            mFastThumbDrawable = mContext.getResources().getDrawable(R.drawable.torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0);
            isFastThumbBackgroudInit = false;
            postFastThumbDrawable();
        }
        // 更新mThumbDrawable的颜色
        if(mEnableScrollBar && (null != mThumbView)) {
            // A custom color of 0 counts as unset and falls back to the reloaded default color.
            // The drawable is rebuilt with the host's context and current layout direction.
            mDefThumbDrawableColor = mContext.getResources().getColor(R.color.torviria_vscrollbar_thumbDrawable_color_rom13_5);
            mThumbDrawableColor = (mCusThumbDrawableColor==0)? mDefThumbDrawableColor : mCusThumbDrawableColor;
            mThumbDrawable = PopupStyles.getThumbDrawable(mView.getContext(),
                    mView.getLayoutDirection(), mThumbDrawableColor);
            mThumbView.setBackground(mThumbDrawable);
        }
    }

    /**
     * 返回 mFastThumbView 的高度
     * @return mFastThumbViewHeight
     */
    public int getFastThumbHeight(){
        // Returns the laid-out height, which is 0 before the first layout. mFastThumbHeight is the
        // intrinsic height used for layout.
        int mFastHeight = 0;
        if (mFastThumbView != null) {
            mFastHeight = mFastThumbView.getHeight();
        }
        return mFastHeight;
    }

    public boolean isThumbViewShowing() {
        // Showing means non-zero alpha, because the AnimationHelper is expected to show and hide
        // through alpha.
        return mThumbView != null && mThumbView.getAlpha() != 0.0f;
    }

    private Rect getPadding() {
        // The returned Rect is the shared mTempRect, so a second getPadding call overwrites it.
        // User padding, when given, takes priority over the host's own padding.
        final Rect padding = mTempRect;
        if (mUserPadding != null) {
            padding.set(mUserPadding);
        } else {
            padding.set(mView.getPaddingLeft(), mView.getPaddingTop(),
                    mView.getPaddingRight(), mView.getPaddingBottom());
        }
        return padding;
    }

    private void onPreDraw() {
        // Only onScrollChanged calls this. When nothing overflows, both popups are made invisible
        // and nothing is laid out.
        updateScrollbarState();
        if (!mScrollbarShow) {
            mPopupView.setVisibility(View.INVISIBLE);
            mPopupPreView.setVisibility(View.INVISIBLE);
            return;
        }

        // For a ListView, the plain thumb is not laid out while long-pressed, because
        // scrollToThumbOffsetForThumbView is moving it under the finger.
        if (mEnableScrollBar) {
            if (mView instanceof ListView) {
                if(!mIsLongPressed) {
                    layoutThumbView();
                }
            }else {
                layoutThumbView();
            }
        }

        // For a ListView, and for a RecyclerView scrolled by position, the drag thumb and its
        // popup are laid out from the scroll offset only when no drag is in progress, because
        // scrollToThumbOffset places them under the finger. Other hosts re-lay them out from the
        // scroll offset on every scroll, even during a drag.
        if (mEnableFastScroller) {
            if (mView instanceof ListView){
                if (!mDragging){
                    int thumbTop = layoutDragThumbView();
                    if (mEnableTextPopupView) {
                        layoutDragPopupView(thumbTop);
                    }
                }
            } else if (mEnableRecyClerViewFastByPosition && mViewHelper instanceof RecyclerViewHelper){
                if (!mDragging){
                    int thumbTop = layoutDragThumbView();
                    if (mEnableTextPopupView) {
                        layoutDragPopupView(thumbTop);
                    }
                }
            } else{
                int thumbTop = layoutDragThumbView();
                if (mEnableTextPopupView) {
                    layoutDragPopupView(thumbTop);
                }
            }
        }
    }

    private void layoutThumbView() {
        mViewHelper.getVerticalScrollRange();
        mViewHelper.getVerticalScrollOffset();
        int layoutDirection = mView.getLayoutDirection();
        boolean isLayoutRtl = (layoutDirection == View.LAYOUT_DIRECTION_RTL);
        Rect padding = getPadding();
        boolean viewInSameOverlay = mViewHelper.getOverlay() == mView.getOverlay();
        final int viewLeft = (viewInSameOverlay ^ isLayoutRtl) ? mView.getLeft() : 0;

        // Once set, mNeedVerticalScrollbar and mNeedHorizontalScrollbar are never cleared in this
        // class.
        int thumbLeft = isLayoutRtl? (padding.left) : (mView.getRight() - padding.right);
        if (mViewHelper.getVerticalScrollRange() > mViewHelper.getVerticalScrollExtent()) {
            mNeedVerticalScrollbar = true;
        }
        // Horizontal overflow switches off the drag thumb and popups, so they stay off until the
        // setters enable them again.
        int rangeX = mViewHelper.getHorizontalScrollRange();
        if (rangeX > mViewHelper.getHorizontScrollExtent()) {
            mNeedHorizontalScrollbar = true;
            mEnableFastScroller = false;
            mEnableTextPopupView = false;
        }
        // Vertical overflow alone goes to the vertical layout. When both directions overflow, only
        // the horizontal thumb is laid out.
        if (mNeedVerticalScrollbar || mNeedHorizontalScrollbar) {
            if (!mNeedHorizontalScrollbar) {
                layoutVerticalThumbView();
                return;
            }
            int offsetX = mViewHelper.getHorizontalScrollOffset();
            // The horizontal thumb sits along the bottom edge, mThumbHeight thick.
            int thumbTop = padding.top + mView.getHeight() - mThumbHeight;
            if (rangeX == 0) {
                return;
            }

            // drayDistanceY >= 0 表示回弹的距离
            int thumbWidth;
            int thumbOffset;
            // Length is the visible share of the width. For example, a width of 1000 and rangeX of
            // 4000 give 250 px, and offsetX 600 gives an offset of 150. A positive drayDistanceY
            // (bounce) shortens the thumb, and the length is floored at mThumbMinHeight.
            if (drayDistanceY >= 0) {
                thumbWidth = mView.getWidth() * mView.getWidth() / rangeX - drayDistanceY;
                thumbWidth = thumbWidth < mThumbMinHeight ? mThumbMinHeight : thumbWidth;
                thumbOffset = Math.round(((long)  mView.getWidth() * offsetX) / rangeX);
            } else {
                //drayDistanceY < 0 表示下拉的距离
                thumbWidth = mView.getWidth() * mView.getWidth() / rangeX + drayDistanceY;
                // A negative drayDistanceY (pull) also shortens the thumb, since it is added.
                // Subtracting it pushes the offset forward, and the clamp keeps the thumb's far
                // end inside the view width.
                thumbWidth = thumbWidth < mThumbMinHeight ? mThumbMinHeight : thumbWidth;
                //限制一下thumbOffset
                thumbOffset = Math.round(((long)  mView.getWidth() * offsetX) / rangeX - drayDistanceY);
                thumbOffset = thumbOffset > (mView.getWidth() - thumbWidth) ? (mView.getWidth() - thumbWidth): thumbOffset;
            }
            // Left padding shifts the thumb; both horizontal paddings shorten it.
            int thumbLeft2 = padding.left + thumbOffset;
            int thumbWidth2 = thumbWidth - (padding.left + padding.right);
            layoutView(mThumbView, thumbLeft2, thumbTop, thumbLeft2 + thumbWidth2, thumbTop + mThumbHeight);
        }
    }


    private void layoutVerticalThumbView() {
        // Example with a 1000 px track, extent 1000 and range 5000: the thumb length is 200. An
        // offsetY of 2000 gives thumbOffset (1000 - 200) * 2000 / 4000 = 400. scrollOffset and
        // srollHeight are the same length, computed with long and with int arithmetic.
        int rangeY = mViewHelper.getVerticalScrollRange();
        int offsetY = mViewHelper.getVerticalScrollOffset();
        int layoutDirection = mView.getLayoutDirection();
        boolean isLayoutRtl = (layoutDirection == View.LAYOUT_DIRECTION_RTL);
        Rect padding = getPadding();
        if (rangeY == 0) {
            return;
        }
        boolean viewInSameOverlay = mViewHelper.getOverlay() == mView.getOverlay();
        final int viewLeft = (viewInSameOverlay ^ isLayoutRtl) ? mView.getLeft() : 0;

        int thumbLeft = isLayoutRtl? (viewLeft + padding.left) : (mView.getRight() - padding.right - viewLeft - mThumbWidth);
        int extent = mViewHelper.getVerticalScrollExtent();
        int availHeight = mView.getHeight() - mTopPadding - mBottomPadding;
        final int scrollOffset = Math.round(((long) availHeight * extent) / rangeY);
        int srollHeight =  availHeight * extent / rangeY;
        // 视图高度或条目数变化时重新记录滑块高度
        if(mViewLastHeight != availHeight) {
            mSrollThumbHeight = 0;
            mViewLastHeight = availHeight;
        }
        // A change in item count also resets the cached length and mScrollVerticalDis. A helper
        // without getItemCount throws AbstractMethodError; in that case the cache only follows
        // height changes.
        try {
            if (mRecyclerViewLastCount != mViewHelper.getItemCount()) {
                mSrollThumbHeight = 0;
                mRecyclerViewLastCount = mViewHelper.getItemCount();
                mScrollVerticalDis = 0;
            }
        } catch (AbstractMethodError e) {

        }
        // The drawn length comes from this cached value. It stays fixed while scrolling through
        // items of different heights until a height or item count change resets it.
        if (mSrollThumbHeight == 0){
            mSrollThumbHeight = srollHeight;
        }


        int thumbOffset = Math.round(((long) availHeight - scrollOffset) * offsetY / (rangeY - extent));
        // drayDistanceY>0 表示回弹的距离
        int thumbHeight;
        // Bounce shortens both the live and the cached length, each floored at the minimum. For
        // example, a cached 200 with drayDistanceY 30 draws 170.
        if (drayDistanceY > 0) {
            thumbHeight = srollHeight - drayDistanceY;
            thumbHeight = thumbHeight < mThumbMinHeight ? mThumbMinHeight : thumbHeight;
            srollHeight = mSrollThumbHeight - drayDistanceY;
            srollHeight = srollHeight < mThumbMinHeight ? mThumbMinHeight : srollHeight;
        } else {
            // drayDistanceY < 0 表示下拉的距离
            srollHeight = mSrollThumbHeight + drayDistanceY;
            srollHeight = srollHeight < mThumbMinHeight ? mThumbMinHeight :  srollHeight;
            thumbHeight = (availHeight * extent / rangeY) + drayDistanceY;
            thumbHeight = thumbHeight < mThumbMinHeight ? mThumbMinHeight : thumbHeight;
            //限制一下thumbOffset
            thumbOffset = thumbOffset - drayDistanceY;
            thumbOffset = thumbOffset > (availHeight - thumbHeight) ? (availHeight - thumbHeight): thumbOffset;

        }

        // realHeight is the drawn length after vertical padding. dy adds the gap between the
        // computed and drawn lengths in proportion to progress along the track, so the drawn
        // thumb's bottom reaches the track's end. For example, thumbHeight 200, realHeight 150,
        // free travel 800 and offset 400 give dy = 50 * 400 / 800 = 25.
        int realHeight = srollHeight - (padding.top + padding.bottom);
        int thumbViewAvailableOffset = (mView.getHeight() - thumbHeight - mBottomPadding - mTopPadding);
        // 添加整体偏移量：根据滑块的坐标比例去计算（滑块的范围算上自身高度除外）
        int dy = (thumbViewAvailableOffset == 0) ? 0 : ((thumbHeight - realHeight) * thumbOffset / thumbViewAvailableOffset);
        int thumbOffset2 = padding.top + thumbOffset + dy + mTopPadding;

        // A positive mScrollVerticalDis stops the thumb from moving up from its last position; a
        // negative one stops it from moving down.
        if(mScrollVerticalDis>0) {
            if (thumbOffset2 <= mLastThumbOffset) {
                thumbOffset2 = mLastThumbOffset;
            }
        } else if(mScrollVerticalDis<0){
            if (thumbOffset2 >= mLastThumbOffset) {
                thumbOffset2 = mLastThumbOffset;
            }
        }
        // The final top is clamped so the drawn thumb stays between the two track insets.
        if (thumbOffset2 < mTopPadding) {
            thumbOffset2 = mTopPadding;
        } else if (thumbOffset2 > (mView.getHeight() - realHeight - mBottomPadding)) {
            thumbOffset2 = mView.getHeight() - realHeight - mBottomPadding;
        }

        // For a NestedScrollViewHelper the scroll offset is subtracted here, because layoutView
        // adds the host's scrollY back.
        if (mViewHelper instanceof NestedScrollViewHelper) {
            thumbOffset2 -= offsetY;
        }
        if (VLogUtils.sIsDebugOn) {
            PopupStyles.log(tag,"layoutVerticalThumbView... " +
                    "mThumbMinHeight="+ mThumbMinHeight +
                    ", mTopPadding="+ mTopPadding +
                    ", mBottomPadding="+ mBottomPadding +
                    ", srollHeight="+thumbHeight +
                    ", realHeight="+realHeight +
                    ", dy="+dy +
                    ", thumbViewAvailableOffset"+thumbViewAvailableOffset +
                    ", mThumbOffset="+thumbOffset +
                    " thumbTop="+thumbOffset2 +
                    ", scrollRange="+rangeY +
                    ", mViewHeight="+mView.getHeight() +
                    " extent="+extent +
                    ", isLayoutRtl="+isLayoutRtl +
                    " viewLeft="+viewLeft +
                    " thumbLeft="+thumbLeft);
        }
        // While long-pressed, the thumb keeps the widened left and right bounds from the activate
        // animation. It is laid out directly, since the stored bounds already include host scroll.
        // Otherwise the bounds are recomputed and stored so a later long press animates from them.
        if (mIsLongPressed) {
            mThumbViewTopBound = mView.getScrollY() + thumbOffset2;
            mThumbViewBottomBound = mView.getScrollY() + thumbOffset2 + realHeight;
            mThumbView.layout(mThumbViewLeftBound, mThumbViewTopBound, mThumbViewRightBound, mThumbViewBottomBound);
        } else {
            mThumbViewLeftBound = mView.getScrollX() + thumbLeft;
            mThumbViewRightBound = mView.getScrollX() + thumbLeft + mThumbWidth;
            mThumbViewTopBound = mView.getScrollY() + thumbOffset2;
            mThumbViewBottomBound = mView.getScrollY() + thumbOffset2 + realHeight;
            layoutView(mThumbView, thumbLeft, thumbOffset2, thumbLeft + mThumbWidth, thumbOffset2 + realHeight);
        }
        // The next call's direction rule compares against this saved offset.
        mLastThumbOffset = thumbOffset2;
    }

    private int layoutDragThumbView() {
        // Returns the drag thumb's top, or 0 when the range is 0; layoutDragPopupView aligns the
        // popups to it. Example: a 1000 px track, range 5000, extent 1000, offset 2000 and a 100
        // px thumb give totalScrollOffset 400, srollHeight 200 and dy = 100 * 400 / 800 = 50, so
        // the top is 450. At offset 4000 the top is 900, the bottom of the track.
        int rangeY = mViewHelper.getVerticalScrollRange();
        int offsetY = mViewHelper.getVerticalScrollOffset();
        int layoutDirection = mView.getLayoutDirection();
        boolean isLayoutRtl = (layoutDirection == View.LAYOUT_DIRECTION_RTL);
        Rect padding = getPadding();
        if (rangeY == 0) {
            return 0;
        }

        boolean viewInSameOverlay = mViewHelper.getOverlay() == mView.getOverlay();
        final int viewLeft = (viewInSameOverlay ^ isLayoutRtl) ? mView.getLeft() : 0;
        int thumbLeft = isLayoutRtl ? (viewLeft + padding.left) : (mView.getRight() - padding.right - viewLeft - mFastThumbWidth);
        int totalScrollOffset = Math.round(((long) (mView.getHeight() - mBottomPadding - mTopPadding)) * offsetY / rangeY);

        int  srollHeight = (mView.getHeight() - mBottomPadding - mTopPadding) * mViewHelper.getVerticalScrollExtent() / rangeY;

        // drayDistanceY>0 表示回弹的距离
        if (drayDistanceY > 0) {
            srollHeight = srollHeight - drayDistanceY;
            srollHeight = srollHeight < mThumbMinHeight ? mThumbMinHeight : srollHeight;
        } else {
            // drayDistanceY < 0 表示下拉的距离,此时的 totalScrollOffset 需要修正
            srollHeight = srollHeight + drayDistanceY;
            srollHeight = srollHeight < mThumbMinHeight ? mThumbMinHeight : srollHeight;


            totalScrollOffset =  totalScrollOffset - drayDistanceY;
            //限制一下totalScrollOffset
            totalScrollOffset = totalScrollOffset > (mView.getHeight() - srollHeight - mBottomPadding - mTopPadding )? (mView.getHeight() - srollHeight - mBottomPadding - mTopPadding ): totalScrollOffset;
        }


        // 添加整体偏移量：
        int dy = (mView.getHeight() - srollHeight - mBottomPadding - mTopPadding) == 0 ? 0 : ((srollHeight - mFastThumbHeight ) * totalScrollOffset / (mView.getHeight() - srollHeight - mBottomPadding - mTopPadding));

        int thumbOffset2 = padding.top + totalScrollOffset + dy + mTopPadding;
        // Unlike layoutVerticalThumbView, the clamp runs before the direction rule, so a held
        // position may sit outside the clamp bounds.
        if (thumbOffset2 < mTopPadding) {
            thumbOffset2 = mTopPadding;
        } else if (thumbOffset2 > (mView.getHeight() - mFastThumbHeight - mBottomPadding)) {
            thumbOffset2 = mView.getHeight() - mFastThumbHeight - mBottomPadding;
        }
        if(mScrollVerticalDis>0) {
            if (thumbOffset2 < mLastDragThumbOffset) {
                thumbOffset2 = mLastDragThumbOffset;
            }
        } else if(mScrollVerticalDis<0){
            if (thumbOffset2 > mLastDragThumbOffset) {
                thumbOffset2 = mLastDragThumbOffset;
            }
        }

        // NestedScrollView 需要减去滚动偏移
        if (mViewHelper instanceof NestedScrollViewHelper) {
            thumbOffset2 -= offsetY;
        }
        if (VLogUtils.sIsDebugOn) {
            PopupStyles.log(tag,"layoutDragThumbView... " +
                    "mThumbMinHeight="+ mThumbMinHeight +
                    ", mTopPadding="+ mTopPadding +
                    ", mBottomPadding="+ mBottomPadding +
                    ", srollHeight="+ srollHeight +
                    ", mFastThumbHeight="+ mFastThumbHeight +
                    ", dy="+ dy  +
                    ", mThumbOffset="+totalScrollOffset +
                    " thumbTop="+thumbOffset2 +
                    ", scrollRange="+rangeY +
                    ", mViewHeight="+mView.getHeight() +
                    " scrollOffset="+offsetY +
                    ", isLayoutRtl="+isLayoutRtl +
                    " viewLeft="+viewLeft +
                    " thumbLeft="+thumbLeft);
        }

        layoutView(mFastThumbView, thumbLeft, thumbOffset2, thumbLeft + mFastThumbWidth, thumbOffset2 + mFastThumbHeight);
        // onTouchEvent takes this value as the starting offset when a drag begins.
        mLastDragThumbOffset = thumbOffset2;
        return thumbOffset2;
    }

    private void layoutDragPopupView(int thumbOffset) {
        // With empty or null text, neither popup is moved and both keep their last place.
        // isSameTexts is read before setText, so it reflects the old text.
        CharSequence preViewText = mViewHelper.getPopupText();
        Rect padding = getPadding();
        int layoutDirection = mView.getLayoutDirection();
        boolean layoutRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        int viewWidth = mView.getWidth();
        int viewHeight = mView.getHeight();
        boolean isSameTexts = mPopupView.getText().equals(preViewText);
        if (!TextUtils.isEmpty(preViewText)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPopupView.getLayoutParams();
            if (!Objects.equals(mPopupView.getText(), preViewText)) {

                // The preview box animates in 100 ms, or jumps when the text grows by more than
                // popupPreViewAnimationDelta characters. For example, going from 1 to 8 characters
                // is 7 more, so the box jumps.
                popupPreViewAnimationDuration = 100;
                //如果字符长度增加超过popupPreViewAnimationDelta则无动画
                if(preViewText!=null && mPopupView.getText()!=null){
                    int deltaCharlength = preViewText.length() - mPopupView.getText().length();
                    if( deltaCharlength > popupPreViewAnimationDelta) {
                        popupPreViewAnimationDuration = 0;
                    }
                }
                //更新popupVie的text
                mPopupView.setText(preViewText);
                // The text is measured against the host width minus the drag thumb's laid-out
                // width, after paddings, the thumb width and margins are taken off.
                final int widthSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(viewWidth-mFastThumbView.getWidth(), View.MeasureSpec.EXACTLY),
                        padding.left + padding.right + mFastThumbWidth + lp.leftMargin + lp.rightMargin, lp.width);
                final int heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY),
                        padding.top + padding.bottom + lp.topMargin + lp.bottomMargin, lp.height);
                mPopupView.measure(widthSpec, heightSpec);
            }
            // In left-to-right layout the text ends just left of the drag thumb, with the margin
            // dimen, layout margins and preview padding between them; right-to-left mirrors this.
            // The text is centered on the thumb vertically. For example, a 120 px thumb and 40 px
            // text put the text top 40 px below the thumb top.
            int orignLeft = VResUtils.getDimensionPixelSize(mContext,R.dimen.vfastscroll_popupview_text_margin_right);
            int textWidth = mPopupView.getMeasuredWidth();
            int textHeight = mPopupView.getMeasuredHeight();
            boolean viewInSameOverlay = mViewHelper.getOverlay() == mView.getOverlay();
            final int viewLeft = (viewInSameOverlay ^ layoutRtl) ? mView.getLeft() : 0;
            final int popupOffsetLeft = orignLeft + lp.leftMargin + mPopupPreView.getPaddingRight();
            final int popupOffsetRight = orignLeft + lp.rightMargin + textWidth + mPopupPreView.getPaddingLeft();
            final int textLeft = layoutRtl? (padding.left + viewLeft + mFastThumbWidth + popupOffsetLeft) : (mView.getRight() - padding.right
                    - viewLeft - mFastThumbWidth - popupOffsetRight);
            int textTop = thumbOffset + (mFastThumbHeight - textHeight) / 2;
            layoutView(mPopupView, textLeft, textTop, textLeft + textWidth, textTop + textHeight + mPopupPreView.getPaddingTop());
            // The preview box is shorter than the drag thumb by the min-height dimen and centered
            // on it. It spans the text width plus the preview's left and right padding.
            int preViewHeihgt = mFastThumbHeight - VResUtils.getDimensionPixelSize(mContext,R.dimen.vfastscroll_popupview_minheight_size_rom13_5);
            int preViewtextLeft = textLeft - mPopupPreView.getPaddingRight();
            int preViewtextRight = preViewtextLeft + textWidth + mPopupPreView.getPaddingRight() + mPopupPreView.getPaddingLeft();
            int preViewTextTop = thumbOffset + preViewHeihgt / 2;
            int preViewTextBottom = preViewTextTop + mFastThumbHeight - preViewHeihgt;
            //判断是否跟随父控件矩形变化而变化,
            if(mViewLastHeight!= viewHeight - mTopPadding - mBottomPadding || mViewLastWidth != viewWidth) {
                preViewTranslationFlag = false;
                mViewLastHeight = viewHeight - mTopPadding - mBottomPadding;
                mViewLastWidth = viewWidth;
            }

            //控件矩形未变化
            if(preViewTranslationFlag) {
                preViewTextTop = preViewTextTop - mPopupPreView.getTop();
                //根据thumbtop将预览框置于初始位置
                mPopupPreView.setTranslationY(preViewTextTop);
                // 文字变化时执行位移动画
                if(!isSameTexts) {
                    Rect bounds = new Rect(preViewtextLeft, mPopupPreView.getTop(), preViewtextRight, mPopupPreView.getBottom());
                    transitionPreviewLayout(bounds);
                }
            }else {
                layoutView(mPopupPreView,preViewtextLeft, preViewTextTop, preViewtextRight, preViewTextBottom);
                preViewTranslationFlag = true;
            }
        }
    }

    private void updateScrollbarState() {
        // A scrollbar is needed when either direction's range exceeds its extent; an equal range
        // means the content fits.
        if ((mViewHelper.getVerticalScrollRange() > mViewHelper.getVerticalScrollExtent())
                || (mViewHelper.getHorizontalScrollRange() > mViewHelper.getHorizontScrollExtent())) {
            mScrollbarShow = true;
        } else {
            mScrollbarShow = false;
        }
        if (VLogUtils.sIsDebugOn) {
            PopupStyles.log(tag,"mScrollbarShow = " + mScrollbarShow
                    + " verticalScrollRange = " + mViewHelper.getVerticalScrollRange()
                    + " verticalScrollExtent = " + mViewHelper.getVerticalScrollExtent());
        }
    }


    /**
     * 按宿主视图的滚动偏移布局子view
     */
    private void layoutView(View view, int left, int top, int right, int bottom) {
        // A box with zero or negative height is refused with a warning, and the view stays where
        // it was.
        if (bottom <= top) {
            VLogUtils.w(tag, "bottom <= top, Module settings error");
            return;
        }
        // Visible-area coordinates are turned into host scroll coordinates; isInViewTouchTarget
        // subtracts the same scroll to undo this.
        int scrollX = mView.getScrollX();
        int scrollY = mView.getScrollY();
        view.layout(left + scrollX, top + scrollY, right + scrollX, bottom + scrollY);
    }


    public void onScrollChanged() {
        updateScrollbarState();
        boolean isShowing = mScrollbarShow;

        boolean enableScrollBar = mEnableScrollBar;
        // With nothing to scroll, both thumbs become transparent at once, not animated, and the
        // hide animation also runs.
        if (!isShowing) {
            if(enableScrollBar){
                mThumbView.setAlpha(0.0f);
            }
            if (mEnableFastScroller)
                mFastThumbView.setAlpha(0.0f);
            autoHideScrollbar();
            return;
        }

        // Lazy backgrounds are applied before showing, so the first visible frame already uses the
        // right-to-left drawable where needed.
        if (mEnableScrollBar) {
            postThumbDrawable();
            mAnimationHelper.showScrollbar(mThumbView);
        }

        if (mEnableFastScroller){
            postFastThumbDrawable();
            mAnimationHelper.showFastScrollbar(mFastThumbView);
        }
        // Each scroll restarts the hide delay, so the thumbs hide only after scrolling has paused
        // for that long.
        postAutoHideScrollbar();

        onPreDraw();
    }

    /**
     * Rubber-band distance used by all thumb layouts: positive shrinks the thumb for a bounce,
     * negative shrinks and pushes it for a pull. It keeps its last value until
     * onScrollChanged(float) sets it again.
     */
    private int drayDistanceY = 0;
    public void onScrollChanged(float dY) {
        // The distance is 15% of dY, truncated toward zero; for example, 100 gives 15 and -7 gives
        // -1. For a RecyclerViewHelper it applies only at the top or bottom edge, and elsewhere
        // the call does nothing.
        if (mViewHelper instanceof RecyclerViewHelper) {
            // 已滑动到顶部或底部：这部分是用于回弹
            if (mViewHelper.getVerticalScrollOffset() == 0 ||
                    (mViewHelper.getVerticalScrollOffset() + mViewHelper.getVerticalScrollExtent()) >=
                            mViewHelper.getVerticalScrollRange()) {
                drayDistanceY = (int) (dY * 0.15f);
                onScrollChanged();
            }
        } else {
            drayDistanceY = (int) (dY * 0.15f);
            onScrollChanged();
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        //非编辑模式才支持长按但不翻滚的移动
        if (!isEditingMode && VRomVersionUtils.isDomesticStyle16(mContext)) {
            return onTouchEventFosOS6(ev);
        } else {
            if (!mScrollbarShow
                    || !mEnableFastScroller ) {
                return false;
            }
            final float x = ev.getX();
            final float y = ev.getY();
            Rect padding = getPadding();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = x;
                    mDownY = y;
                    // A down on the visible drag thumb starts the drag. For hosts other than a
                    // RecyclerView the down is not claimed, so the host still receives it, and
                    // later moves are claimed through mDragging.
                    if (mFastThumbView.getAlpha() > 0.0f
                            && isInViewTouchTarget(mFastThumbView, x, y)) {
                        mDragStartY = y;
                        mDragStartThumbOffset = mLastDragThumbOffset;
                        setDragging(true);
                        // 局部刷新的recyclerview需要继续处理事件
                        if (!(mViewHelper instanceof RecyclerViewHelper)) {
                            return false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setDragging(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Before a drag starts, movement more than mTouchSlop from a down on the thumb
                    // only records the drag anchor; dragging itself is started by the down event.
                    if (!mDragging && isInViewTouchTarget(mFastThumbView, mDownX, mDownY)){
                        float dy = y - mDownY;
                        if (Math.abs(dy) > mTouchSlop) {
                            //如果按下时落点发生在thumbview范围内，那么按下时数值为thumbview的位置mLastY ；否则为点击的位置
                            if (isInViewTouchTarget(mFastThumbView, mDownX, mDownY)) {
                                mDragStartY = mLastY;
                                mDragStartThumbOffset = mLastDragThumbOffset;
                            } else {
                                //这里的y值直接赋值
                                mDragStartY = y;
                                mDragStartThumbOffset = (int)(y - padding.top - mFastThumbHeight/2.0f);
                                scrollToThumbOffset(mDragStartThumbOffset);
                            }
                        }
                    }
                    // During a drag each move passes the raw y; scrollToThumbOffset keeps its own
                    // previous y.
                    if (mDragging) {
                        //移动的时候直接使用y值
                        scrollToThumbOffset(y);
                    }
                    break;
            }
            // The result is true only while dragging, which tells the helper the event was
            // consumed.
            mLastY = y;
            return mDragging;
        }
    }


    private float mDownY;
    private float mDownX;
    private float mLastY;
    private float mDragStartY;
    /**
     * mLastDragThumbOffset and mLastThumbOffset stay -1 until the first layout of their thumb.
     */
    private int mDragStartThumbOffset;//起始的 mLastDragThumbOffset
    /**
     * The slop is a fixed 3 px and is not scaled for screen density.
     */
    private final int mTouchSlop = 3;// 判定为拖动的最小移动距离
    private int mLastDragThumbOffset = -1;
    private int mLastThumbOffset = -1;

    private boolean isEditingMode=false;
    private boolean isFling = true; //defaultly be True
    boolean mIsLongPressed;
    boolean isSupportAmplitudeMotor = "1".equals(VSystemPropertiesUtils.get("persist.vivo.support.lra","0"));

    /**
     * This path adds a long press on the plain thumb and a fling when it is released. A
     * VelocityTracker is obtained or cleared on every down and recycled on up or cancel.
     */
    private boolean onTouchEventFosOS6(MotionEvent ev) {
        if (!mScrollbarShow) {
            return false;
        }
        final float x = ev.getX();
        final float y = ev.getY();
        Rect padding = getPadding();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;

                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(ev);

                // A down on the drag thumb starts dragging at once, as in the classic path.
                if (mFastThumbView.getAlpha() > 0.0f
                        && isInViewTouchTarget(mFastThumbView, x, y)) {
                    mDragStartY = y;
                    mDragStartThumbOffset = mLastDragThumbOffset;
                    setDragging(true);
                    // 局部刷新的recyclerview需要继续处理事件
                    if (!(mViewHelper instanceof RecyclerViewHelper)) {
                        return false;
                    }
                }
                // A down on the plain thumb schedules a long press after 50 ms. For a
                // RecyclerViewHelper, both thumb checks can run for the same down.
                mDownTime = System.currentTimeMillis();
                mIsLongPressed = false;
                if (mThumbView.getAlpha() > 0.0f && isInViewTouchTarget(mThumbView, x, y)) {
                    mThumbViewDragStartY = y;
                    mDragStartThumbOffset = mLastDragThumbOffset;
                    postLongPress(50L);

                    // 局部刷新的recyclerview需要继续处理事件
                    if (!(mViewHelper instanceof RecyclerViewHelper)) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Release stops dragging and drops any pending long press. Velocity is measured in
            // pixels per second. If a long press was active, the host is flung with that velocity
            // and the thumb shrinks back.
            case MotionEvent.ACTION_UP:
                setDragging(false);
                removeLongPress();

                // 计算抬手时的速度，用于 fling
                float velocityY = 0;
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    velocityY = mVelocityTracker.getYVelocity();
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                if (mIsLongPressed) {
                    mIsLongPressed = false;
                    if(isFling){
                        mViewHelper.fling((int) velocityY);
                        if (VLogUtils.sIsDebugOn) {
                            VLogUtils.d(tag, "ACTION_UP mIsLongPressed = "+mIsLongPressed+",velocityY = "+ velocityY);
                        }
                    }
                    unActivatedThumbView();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                }
                if (!mDragging && isInViewTouchTarget(mFastThumbView, mDownX, mDownY)) {
                    float dy = y - mDownY;
                    if (Math.abs(dy) > mTouchSlop) {
                        //如果按下时落点发生在thumbview范围内，那么按下时数值为thumbview的位置mLastY ；否则为点击的位置
                        if (isInViewTouchTarget(mFastThumbView, mDownX, mDownY)) {
                            mDragStartY = mLastY;
                            mDragStartThumbOffset = mLastDragThumbOffset;
                        } else {
                            //这里的y值直接赋值
                            mDragStartY = y;
                            mDragStartThumbOffset = (int) (y - padding.top - mFastThumbHeight / 2.0f);
                            scrollToThumbOffset(mDragStartThumbOffset);
                        }
                    }
                }
                // Any move within 50 ms of the down cancels the long press. For example, a move at
                // 30 ms cancels it, and one at 60 ms arrives after it has fired.
                final long deltaT = Math.abs(System.currentTimeMillis() - mDownTime);
                if (deltaT < 50) {
                    removeLongPress();
                    mIsLongPressed = false;
                } else if (mIsLongPressed && mDragging
                        && isInViewTouchTarget(mThumbView, mDownX, mDownY)) {
                    Math.abs(y - mDownY);
                }
                // When the plain thumb is enabled, drag moves move the plain thumb, once the
                // finger is more than 3 px from the down point, and the fast thumb is not
                // scrolled. Only when the plain thumb is disabled do moves drive the fast thumb.
                if (mEnableScrollBar) {
                    if (mDragging) {
                        //移动的时候直接使用y值，暂时不支持手动移动时的速度差
                        if(Math.abs(y - mDownY)> 3) {
                            scrollToThumbOffsetForThumbView(y);
                        }
                    }
                } else if (mEnableFastScroller) {
                    if (mDragging) {
                        //移动的时候直接使用y值
                        scrollToThumbOffset(y);
                    }
                }
                break;
        }
        mLastY = y;
        return mDragging;
    }

    /**
     * Bounds of the plain thumb, including host scroll, shared by layout, the long-press drag and
     * the activate animation.
     */
    private int mThumbViewLeftBound;
    private int mThumbViewRightBound;
    private int mThumbViewTopBound;
    private int mThumbViewBottomBound;
    private Vibrator mVibrator;

    private VelocityTracker mVelocityTracker = null;
    private long mDownTime = 0;
    private float mThumbViewDragStartY;
    private VFastScroller.LongPressCommand mLongPressCommand;

    /**
     * One runnable is reused. Any pending post is removed before posting again, so at most one
     * long press is waiting.
     */
    private void postLongPress(long delay) {
        if(mLongPressCommand==null){
            mLongPressCommand = new LongPressCommand();
        }else{
            mView.removeCallbacks(mLongPressCommand);
        }
        mView.postDelayed(mLongPressCommand, delay);
    }

    private void removeLongPress() {
        if (mLongPressCommand != null) {
            mView.removeCallbacks(mLongPressCommand);
        }
    }

    /**
     * Repeated runs are ignored while mIsLongPressed is set. In editing mode the thumb is neither
     * widened nor vibrated, but dragging still starts and shows thumbs and popups.
     */
    private class LongPressCommand implements Runnable {
        @Override
        public void run() {
            if (mIsLongPressed) {
                return;
            }
            mIsLongPressed = true;
            if (!isEditingMode) {
                activatedThumbView();
                vibrate();
            }
            setDragging(true);
        }
    }

    private AnimatorSet mThumbViewActivateAnimation;
    private ValueAnimator mThumbViewLeftBoundAnimator;
    private ValueAnimator mThumbViewRightBoundAnimator;

    private void startThumbViewActivateAnimator(@NonNull Rect bounds, Animator.AnimatorListener listener) {
        // Listeners are removed before cancel, because cancel would otherwise call the old end
        // listener, which posts setDragging.
        if (mThumbViewActivateAnimation != null) {
            mThumbViewActivateAnimation.removeAllListeners();
            mThumbViewActivateAnimation.cancel();
        }
        // The left animator moves the whole thumb at its original width, while the right animator
        // moves only the right edge. Both call layout directly, so host scroll is not added again.
        // The animation lasts 200 ms on a cubic ease-out curve.
        mThumbViewLeftBoundAnimator = ValueAnimator.ofInt(mThumbView.getLeft(), bounds.left);
        mThumbViewLeftBoundAnimator.addUpdateListener(animation -> {
            mThumbView.layout((int) animation.getAnimatedValue(), mThumbView.getTop(), (int) (animation.getAnimatedValue()) + mThumbWidth, mThumbView.getTop() + mThumbView.getHeight());
        });
        mThumbViewRightBoundAnimator = ValueAnimator.ofInt(mThumbView.getRight(), bounds.right);
        mThumbViewRightBoundAnimator.addUpdateListener(animation -> {
            mThumbView.layout(mThumbView.getLeft(), mThumbView.getTop(), (int) (animation.getAnimatedValue()), mThumbView.getTop() + mThumbView.getHeight());
        });

        if (mThumbViewActivateAnimation == null) {
            mThumbViewActivateAnimation = new AnimatorSet();
        }
        mThumbViewActivateAnimation.playTogether(mThumbViewLeftBoundAnimator, mThumbViewRightBoundAnimator);
        mThumbViewActivateAnimation.setDuration(200);
        mThumbViewActivateAnimation.setInterpolator(VPathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f));
        if (listener != null) {
            mThumbViewActivateAnimation.addListener(listener);
        }
        mThumbViewActivateAnimation.start();
    }

    /**
     * The long-pressed thumb grows by the activated length on the side facing the content. For
     * example, in left-to-right layout bounds 1000..1006 with a length of 8 become 992..1006. When
     * the animation ends, setDragging(true) is posted to the host.
     */
    final void activatedThumbView() {
        int layoutDirection = mView.getLayoutDirection();
        boolean isLayoutRtl = (layoutDirection == View.LAYOUT_DIRECTION_RTL);
        //activated状态下thumbView比原来的长
        int activatedLength = mContext.getResources().getDimensionPixelSize(R.dimen.vfastscroll_thumbview_activated_length_rom13_5);
        if (isLayoutRtl) {
            mThumbViewRightBound = mThumbViewRightBound + activatedLength;
        } else {
            mThumbViewLeftBound = mThumbViewLeftBound - activatedLength;
        }
        startThumbViewActivateAnimator(new Rect(mThumbViewLeftBound, mThumbViewTopBound, mThumbViewRightBound, mThumbViewBottomBound), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                mView.post(() -> setDragging(true));
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
    }

    /**
     * The same dimen is used in reverse, so an activate followed by a deactivate returns the thumb
     * to its original bounds.
     */
    private void unActivatedThumbView() {
        int layoutDirection = mView.getLayoutDirection();
        boolean isLayoutRtl = (layoutDirection == View.LAYOUT_DIRECTION_RTL);
        //非激活状态是长按抬手后thumbView比原来的短
        int unActivatedLength = mContext.getResources().getDimensionPixelSize(R.dimen.vfastscroll_thumbview_activated_length_rom13_5);
        if (isLayoutRtl) {
            mThumbViewRightBound = mThumbViewRightBound - unActivatedLength;
        } else {
            mThumbViewLeftBound = mThumbViewLeftBound + unActivatedLength;
        }
        startThumbViewActivateAnimator(new Rect(mThumbViewLeftBound, mThumbViewTopBound, mThumbViewRightBound, mThumbViewBottomBound), null);
    }

    final void vibrate() {//震动
        if (mVibrator != null) {
            // A missing haptic setting counts as enabled. The method is looked up with
            // getDeclaredMethod on the vibrator's runtime class, so only a method declared on that
            // class is found. Any failure is caught and logged, and no vibration happens.
            boolean hapticFeedBackState = Settings.System.getInt(mContext.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;
            if (hapticFeedBackState) {

                Class vibratorClass1 = mVibrator.getClass();
                Method vibratorMethod = null;
                try {
                    vibratorMethod = vibratorClass1.getDeclaredMethod("vibratorPro", new Class[]{int.class, long.class, int.class});
                    if (vibratorMethod != null) {
                        vibratorMethod.invoke(mVibrator, new Object[]{113, -1, -1});
                    }
                } catch (Exception e) {
                    VLogUtils.e(e.getMessage());
                }
            }
        }
    }

    /**
     * 判断手指是否在view内
     */
    private boolean isInViewTouchTarget(@NonNull View v, float x, float y) {
        // Subtracting host scroll undoes the shift added by layoutView. For a
        // NestedScrollViewHelper the touch y is also moved by the scroll offset, matching the
        // thumb layout.
        final int offsetX = mView.getScrollX();
        final int offsetY = mView.getScrollY();
        float touchTargetY = y;
        if (mViewHelper instanceof NestedScrollViewHelper) {
            touchTargetY -= mViewHelper.getVerticalScrollOffset();
        }

        return isInTouchTarget(x, v.getLeft() - offsetX, v.getRight() - offsetX, 0, mView.getWidth())
                && isInTouchTarget(touchTargetY, v.getTop() - offsetY, v.getBottom() - offsetY, 0, mView.getHeight());
    }

    /**
     *
     * @param x 点击x位置
     * @param left v的左边
     * @param right v的右边
     * @param realMin 最小限制为0
     * @param realMax 最大限制为视图宽度
     */
    private boolean isInTouchTarget(float x, int left, int right, int realMin, int realMax) {
        // A thumb narrower than the minimum gets a centered touch range of the minimum size,
        // clamped to the view. For example, edges 1000..1006 with a minimum of 48 and a view width
        // of 1010 give 979..1027, then clamped to 962..1010.
        int width = right - left;
        if (width >= mMinTouchTargetSize) {
            return x >= left && x < right;
        } else {
            left -= (mMinTouchTargetSize - width) / 2;
            int min = left;
            if (min < realMin) {
                min = realMin;
            }
            int max = min + mMinTouchTargetSize;
            if (max > realMax) {
                max = realMax;
                min = max - mMinTouchTargetSize;
                if (min < realMin) {
                    min = realMin;
                }
            }
            return x >= min && x < max;
        }
    }

    private int scrollTo(float lastY, float y, int[] range, int scrollRange, int scrollOffset, int viewHeight) {
        // Finger movement is scaled from the thumb's free travel to the scrollable distance. For
        // example, a 1000 px host, 100 px thumb and no insets give 900 px of travel; range 10000
        // with extent 1000 gives 9000, so a 45 px move scrolls 450. The result keeps the offset
        // within 0 and the maximum, and returns 0 when the current offset is already outside that
        // span.
        final int sectionHeight = range[1] - range[0] - mFastThumbHeight - mTopPadding - mBottomPadding;
        if (sectionHeight == 0) {
            return 0;
        }
        final int extent = mViewHelper.getVerticalScrollExtent();
        final int dragOffset = (int) ((y - lastY) / sectionHeight * (scrollRange - extent));
        final int absoluteOffset = scrollOffset + dragOffset;
        final int maxScrollOffset = scrollRange - extent;
        if (scrollOffset >= 0 && scrollOffset <= maxScrollOffset) {
            if (absoluteOffset < maxScrollOffset && absoluteOffset > 0) {
                return dragOffset;
            } else if (absoluteOffset >= maxScrollOffset) {
                return maxScrollOffset - scrollOffset;
            } else {
                return - scrollOffset;
            }
        } else {
            return 0;
        }
    }
    private void scrollToThumbOffset(float y) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(tag, "scrollToThumbOffset y:" + y);
        }
        // There are three ways to scroll: a ListView uses finger deltas from the thumb's top, a
        // RecyclerView scrolls by position, and other hosts use relative scrollBy deltas.
        int i;
        if (mView instanceof ListView) {
            boolean layoutRtl = mView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

            final int width = mView.getWidth();
            Rect padding = getPadding();
            int left;
            // For a ListView the thumb moves by the finger's change since the last event, clamped
            // to the track.
            i = Math.round(mFastThumbView.getTop() + (y - mDragStartY));
            if (layoutRtl) {
                left = padding.left;
            } else {
                left = width - padding.right - mFastThumbWidth;
            }
            if (i < mTopPadding)
                i = mTopPadding;
            else if (i > (mView.getHeight() - mFastThumbHeight - mBottomPadding))
                i = mView.getHeight() - mFastThumbHeight - mBottomPadding;
            // The list goes to the offset that the thumb's top stands for on its track: scrollTo from
            // the track's start with offset 0 gives that offset.
            mViewHelper.scrollBy(0, scrollTo(mTopPadding, i, getVerticalRange(), mViewHelper.getVerticalScrollRange(), 0, mView.getHeight()));
            // The anchor moves to this y, so the next move adds only the new change.
            mDragStartY = y;
            layoutView(mFastThumbView,left, i, left + mFastThumbWidth, i+ mFastThumbHeight);
            mLastDragThumbOffset = i;
            if (mEnableTextPopupView) {
                layoutDragPopupView(i);
            }
            return;
        } else if (mEnableRecyClerViewFastByPosition){
            if (mViewHelper instanceof RecyclerViewHelper) {
                if (mEnableRecyclerViewFastByCustom) {
                    // In custom mode the raw finger y is passed to scrollBy, and the helper
                    // decides what it means.
                    mViewHelper.scrollBy(0, (int)y);
                } else {
                    if (y <= mTopPadding) {
                        ((RecyclerViewHelper) mViewHelper).scrollToPosition(0);
                    } else {
                        // The target position is the finger's share of the track times the item
                        // count. For example, y 460, a top inset of 10, a 1000 px host, a 100 px
                        // thumb and a bottom inset of 10 give 450 * 200 / 880 = 102 for 200 items.
                        // A zero-length track skips the scroll.
                        int distance = ((int) y - mTopPadding);
                        int denominator = mView.getHeight() - getFastThumbHeight() - mTopPadding - mBottomPadding;
                        if (denominator != 0) {
                            int posIntNew = distance * mViewHelper.getItemCount() / (mView.getHeight() - getFastThumbHeight() - mTopPadding - mBottomPadding);
                            ((RecyclerViewHelper) mViewHelper).scrollToPosition(posIntNew);
                        }
                    }
                }

                boolean layoutRtl = mView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

                final int width = mView.getWidth();
                Rect padding = getPadding();
                int left;
                // The thumb is placed at the finger, offset by top padding and clamped, and the
                // popups follow it.
                i = (int) (padding.top + y);
                if (layoutRtl) {
                    left = padding.left;
                } else {
                    left = width - padding.right - mFastThumbWidth;
                }
                if (i < mTopPadding)
                    i = mTopPadding;
                else if (i > (mView.getHeight() - mFastThumbHeight - mBottomPadding))
                    i = mView.getHeight() - mFastThumbHeight - mBottomPadding;
                layoutView(mFastThumbView,left, i, left + mFastThumbWidth, i+ mFastThumbHeight);
                mLastDragThumbOffset = i;
                if (mEnableTextPopupView) {
                    layoutDragPopupView(i);
                }
                return;
            }
        }
        final int[] sTempRange = getVerticalRange();
        // Other hosts clamp y to the track and scroll by the change since the last y. The thumb
        // moves later, when the scroll callback lays it out.
        final float thumbOffset = Math.max(sTempRange[0], Math.min(sTempRange[1], y));
        i = scrollTo(mDragStartY, thumbOffset, sTempRange, mViewHelper.getVerticalScrollRange(), mViewHelper.getVerticalScrollOffset(), mView.getHeight());
        if (i != 0) {
            mViewHelper.scrollBy(0, i);
        }
        mDragStartY = thumbOffset;
    }

    private void scrollToThumbOffsetForThumbView(float y) {
        int i;
        if (mView instanceof ListView) {
            // For a ListView the plain thumb follows the finger delta, clamped to the track. It
            // keeps the widened left and right bounds from the long press.
            i = Math.round(mThumbView.getTop() + (y - mThumbViewDragStartY));
            if (i < mTopPadding)
                i = mTopPadding;
            else if (i > (mView.getHeight() - mThumbView.getHeight() - mBottomPadding)) {
                i = mView.getHeight() - mThumbView.getHeight() - mBottomPadding;
            }
            mThumbViewTopBound = i;
            mThumbViewBottomBound = mThumbView.getHeight() + i;
            mThumbView.layout(mThumbViewLeftBound, mThumbViewTopBound, mThumbViewRightBound, mThumbViewBottomBound);
            mViewHelper.scrollBy(0, scrollToForThumbView(mTopPadding, i, getVerticalRange(), mViewHelper.getVerticalScrollRange(), 0, mView.getHeight()));
            mThumbViewDragStartY = y;
            mLastThumbOffset = i;
            return;
        } else if (mEnableRecyClerViewFastByPosition) {
            if (mViewHelper instanceof RecyclerViewHelper) {
                i = Math.round(mThumbView.getTop() + (y - mThumbViewDragStartY));
                // When scrolling by position, a move that would take the thumb past either end is
                // dropped completely. The anchor is not updated then, so the next move is measured
                // from the last accepted y.
                if (i < mTopPadding || i > (mView.getHeight() - mThumbView.getHeight() - mBottomPadding)) {
                    return;
                }

                mThumbViewTopBound = i;
                mThumbViewBottomBound = mThumbView.getHeight() + i;
                mThumbView.layout(mThumbViewLeftBound, mThumbViewTopBound, mThumbViewRightBound, mThumbViewBottomBound);
                if (mEnableRecyclerViewFastByCustom) {
                    mViewHelper.scrollBy(0, (int)y);
                } else {
                    if (y <= mTopPadding) {
                        ((RecyclerViewHelper) mViewHelper).scrollToPosition(0);
                    } else {
                        int distance = ((int) y - mTopPadding);
                        int denominator = mView.getHeight() - mThumbView.getHeight() - mTopPadding - mBottomPadding;
                        if (denominator != 0) {
                            int posIntNew = distance * mViewHelper.getItemCount() / (mView.getHeight() - mThumbView.getHeight() - mTopPadding - mBottomPadding);
                            ((RecyclerViewHelper) mViewHelper).scrollToPosition(posIntNew);
                        }
                    }
                }

                mThumbViewDragStartY = y;
                mLastThumbOffset = i;
                return;
            }
        }
        // Other hosts use relative scrolling, as in scrollToThumbOffset, but with the plain
        // thumb's anchor.
        final int[] sTempRange = getVerticalRange();
        final float thumbOffset = Math.max(sTempRange[0], Math.min(sTempRange[1], y));
        i = scrollToForThumbView(mThumbViewDragStartY, thumbOffset, sTempRange, mViewHelper.getVerticalScrollRange(), mViewHelper.getVerticalScrollOffset(), mView.getHeight());
        if (i != 0) {
            mViewHelper.scrollBy(0, i);
        }
        mThumbViewDragStartY = thumbOffset;
    }

    private int scrollToForThumbView(float lastY, float y, int[] range, int scrollRange, int scrollOffset, int viewHeight) {
        // Same scaling as scrollTo, using the plain thumb's laid-out height. Only a negative
        // current offset is rejected; an offset past the maximum returns the negative step back to
        // the maximum.
        final int sectionHeight = range[1] - range[0] - mThumbView.getHeight() - mTopPadding - mBottomPadding;
        if (sectionHeight == 0) {
            return 0;
        }
        final int extent = mViewHelper.getVerticalScrollExtent();
        final int dragOffset = (int) ((y - lastY) / sectionHeight * (scrollRange - extent));
        final int absoluteOffset = scrollOffset + dragOffset;
        final int maxScrollOffset = scrollRange - extent;
        if (scrollOffset < 0) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(tag, "scrollToForThumbView scrollOffset = " + scrollOffset+", totalPossibleOffset = "+maxScrollOffset);
            }
            return 0;
        }
        if (absoluteOffset < maxScrollOffset && absoluteOffset > 0) {
            return dragOffset;
        } else if (absoluteOffset >= maxScrollOffset) {
            return maxScrollOffset - scrollOffset;
        } else {
            return - scrollOffset;
        }
    }

    private final int[] mVerticalRange = new int[2];
    /**
     * The track is the full host height starting at 0, and callers take off the insets. The same
     * array is reused on every call.
     */
    private int[] getVerticalRange() {
        mVerticalRange[0] = 0;
        mVerticalRange[1] = mView.getHeight();
        return mVerticalRange;
    }
    /**
     * The -1 starting values make the first comparison always record the real size and count.
     */
    private int mRecyclerViewLastCount = -1;
    private int mViewLastWidth = -1;
    private int mViewLastHeight = -1;
    private int mSrollThumbHeight = 0;
    private int mScrollVerticalDis = 0;
    private boolean isThumbViewBackgroudInit = false;
    private boolean isFastThumbBackgroudInit = false;

    /**
     * True once the preview box has been laid out directly; after that it moves only by
     * translation.
     */
    boolean preViewTranslationFlag;
    final View mThumbView;
    final View mFastThumbView;
    private final VPopupTextView mPopupView;
    private final VPopupTextView mPopupPreView;
    private Drawable mThumbDrawable;
    private Drawable mFastThumbDrawable;

    boolean mNeedVerticalScrollbar = false;
    boolean mNeedHorizontalScrollbar = false;

    private boolean mEnableFastScroller = false;
    boolean mEnableScrollBar = true; // 原thumbview是否显示
    /**
     * When set, a RecyclerView drag scrolls by position or by the custom scrollBy, and the drag
     * thumb is not laid out from the scroll offset during a drag.
     */
    private boolean mEnableRecyClerViewFastByPosition =false; //是否支持滑动就更新滚动图标，列表快速滚动通过更新position实现
    private boolean mEnableRecyclerViewFastByCustom =false; //是否支持滑动就更新滚动图标，列表快速滚动通过自定义方式实现
    private boolean mEnableTextPopupView = false;

    private int popupPreViewAnimationDuration;
    /**
     * Growth in character count above this value makes the preview box jump instead of animating.
     */
    private int popupPreViewAnimationDelta= 5;

    //逻辑状态
    private boolean mScrollbarShow;
    private boolean mDragging;

    //绘制尺寸
    private int mMinTouchTargetSize;
    private int mThumbHeight;
    private int mThumbWidth;
    private final int mFastThumbHeight;
    private final int mFastThumbWidth;

    private int mTopPadding;
    private int mBottomPadding;
    private int mThumbMinHeight;
    private boolean mIsGlobalTheme = false;
    private Context mContext;

    /**
     * thumbview的默认颜色
     */
    private int mDefThumbDrawableColor;
    /**
     * 最终绘制thumbview的颜色
     */
    private int mThumbDrawableColor;
    /**
     * 0 means no custom color; refreshColors then uses the default color.
     */
    private int mCusThumbDrawableColor;

    /**
     * These properties let animateBounds change a view's bounds through setLeft, setTop, setRight
     * and setBottom directly, without a layout pass.
     */
    private static Property<View, Integer> LEFT = new IntProperty<View>("left") {
        public void setValue(View object, int value) {
            object.setLeft(value);
        }

        public Integer get(View object) {
            return object.getLeft();
        }
    };

    private static Property<View, Integer> TOP = new IntProperty<View>("top") {
        public void setValue(View object, int value) {
            object.setTop(value);
        }

        public Integer get(View object) {
            return object.getTop();
        }
    };

    private static Property<View, Integer> RIGHT = new IntProperty<View>("right") {
        public void setValue(View object, int value) {
            object.setRight(value);
        }

        public Integer get(View object) {
            return object.getRight();
        }
    };

    private static Property<View, Integer> BOTTOM = new IntProperty<View>("bottom") {
        public void setValue(View object, int value) {
            object.setBottom(value);
        }

        public Integer get(View object) {
            return object.getBottom();
        }
    };


    private AnimatorSet mPreviewAnimation;

    /**
     * Adapter between the scroller and one kind of host view. The scroller compares the range,
     * extent and offset figures with each other and scales them against the host height, so each
     * helper must report them in one unit.
     */
    interface ViewHelper {

        View getHostView();

        ViewGroupOverlay getOverlay();

        void addOnTouchEventListener(View.OnTouchListener onTouchListener);

        void addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener);

        void addOnInterceptTouchEventListener(View.OnTouchListener onTouchListener);

        void removeOnInterceptTouchEventListener(View.OnTouchListener onTouchListener);

        int getVerticalScrollOffset();

        int getVerticalScrollRange();

        int getVerticalScrollExtent();

        int getHorizontalScrollOffset();

        int getHorizontalScrollRange();

        int getHorizontScrollExtent();

        int getItemCount();

        CharSequence getPopupText();

        void scrollBy(int dis, int dif);
        void scrollToPosition(int position);
        void fling(int dis);
    }

    /**
     * Showing and hiding of thumbs and popups, and the auto-hide delay, are delegated here. The
     * scroller only decides when to call them.
     */
    interface AnimationHelper {
        boolean isScrollbarAutoHideEnabled();

        long getScrollbarAutoHideDelayMillis();

        void showScrollbar(View thumbView);

        void hideScrollbar(View thumbView);

        void showFastScrollbar(View thumbView);

        void hideFastScrollbar(View thumbView);

        void showPopup(View popupView, View popupPreView);

        void hidePopup(View popupView, View popupPreView);
    }

    /**
     * One runnable instance lets removeCallbacks cancel exactly the pending hide.
     */
    private final Runnable mAutoHideScrollbarRunnable = new Runnable() {
        @Override
        public void run() {
            autoHideScrollbar();
        }
    };

    private final Rect mTempRect = new Rect();
    final ViewGroup mView;
    final View.OnAttachStateChangeListener mAttachStateChangeListener;
    private final VFastScroller.ViewHelper mViewHelper;
    final VFastScroller.AnimationHelper mAnimationHelper;
    private Rect mUserPadding;

    /**
     * Removes the pending hide and detaches both drawables' callbacks. After this the drawable
     * fields are null until refreshColors rebuilds them.
     */
    public void clearCallbacks() {
        if (null!=mView) {
            mView.removeCallbacks(mAutoHideScrollbarRunnable);
        }
        if (null!=mFastThumbDrawable) {
            mFastThumbDrawable.setCallback(null);
            mFastThumbDrawable = null;
        }
        if (null!=mThumbDrawable) {
            mThumbDrawable.setCallback(null);
            mThumbDrawable = null;
        }
    }

    /**
     * Unboxes Integer values for the int setter, so subclasses implement only setValue.
     */
    private static abstract class IntProperty<T> extends Property<T, Integer> {

        IntProperty(String name) {
            super(Integer.class, name);
        }

        @Override
        public void set(T object, Integer value) {
            setValue(object, value.intValue());
        }

        public abstract void setValue(T object, int value);
    }

    private void postAutoHideScrollbar() {
        // Any pending hide is cancelled first, so at most one is waiting. Nothing is scheduled
        // when auto-hide is disabled.
        cancelAutoHideScrollbar();
        if (mAnimationHelper.isScrollbarAutoHideEnabled()) {
            mView.postDelayed(mAutoHideScrollbarRunnable, mAnimationHelper.getScrollbarAutoHideDelayMillis());
        }
    }

    final void autoHideScrollbar() {
        // Nothing hides during a drag; setDragging(false) schedules the hide again when the drag
        // ends.
        if (!mDragging) {
            if (mEnableScrollBar) {
                mAnimationHelper.hideScrollbar(mThumbView);
            }
            if (mEnableFastScroller){
                mAnimationHelper.hideFastScrollbar(mFastThumbView);
            }
        }
    }

    private void cancelAutoHideScrollbar() {
        mView.removeCallbacks(mAutoHideScrollbarRunnable);
    }

    final void setDragging(boolean dragging) {
        // It only acts on a change of state. Starting a drag asks the parent not to intercept, so
        // the parent cannot take the following moves. The pressed state goes to the drag thumb's
        // drawable.
        if (mDragging != dragging) {
            mDragging = dragging;
            if (mDragging) {
                mView.getParent().requestDisallowInterceptTouchEvent(true);
            }
            mFastThumbView.setPressed(mDragging);
            // Ending a drag restarts the hide timer and hides the popups. Starting one cancels the
            // timer and shows whichever parts are enabled.
            if (!mDragging) {
                postAutoHideScrollbar();
                mAnimationHelper.hidePopup(mPopupView, mPopupPreView);
                return;
            }
            cancelAutoHideScrollbar();
            if (mEnableScrollBar) {
                mAnimationHelper.showScrollbar(mThumbView);
            }
            if (mEnableFastScroller) {
                mAnimationHelper.showFastScrollbar(mFastThumbView);
            }
            if (mEnableTextPopupView) {
                mAnimationHelper.showPopup(mPopupView, mPopupPreView);
            }
        }
    }


    private void transitionPreviewLayout(Rect moveTo) {
        // A running preview animation is cancelled first, so the new one starts from the current
        // bounds. A duration of 0, set in layoutDragPopupView, makes the box jump.
        if (mPreviewAnimation != null) {
            mPreviewAnimation.cancel();
        }
        Animator positionAnim = animateBounds(mPopupPreView, moveTo);
        positionAnim.setDuration(popupPreViewAnimationDuration);
        mPreviewAnimation = new AnimatorSet();
        mPreviewAnimation.play(positionAnim);
        mPreviewAnimation.start();
    }

    private static Animator animateBounds(View view, Rect newBounds) {
        // All four edges animate together from their current values to the target bounds.
        PropertyValuesHolder left = PropertyValuesHolder.ofInt(LEFT, newBounds.left);
        PropertyValuesHolder top = PropertyValuesHolder.ofInt(TOP, newBounds.top);
        PropertyValuesHolder right = PropertyValuesHolder.ofInt(RIGHT, newBounds.right);
        PropertyValuesHolder bottom = PropertyValuesHolder.ofInt(BOTTOM, newBounds.bottom);
        return ObjectAnimator.ofPropertyValuesHolder(view, left, top, right, bottom);
    }
}
