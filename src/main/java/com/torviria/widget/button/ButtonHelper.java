/*
 * Specialises AbsButtonHelper in four places: the press alpha animation, accessibility setup, the
 * reset to default colours, and the pad corner and min-height rules. The press animation normally
 * fades the whole view. For a Button of draw type 3 with white text, it only stores an alpha for
 * the button colour. Accessibility is handed to ButtonHelperAccessibilityDelegate, which calls
 * back into this helper.
 */
package com.torviria.widget.button;

import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * <p>Title: ButtonHelper</p>
 * 按钮辅助
 */
public class ButtonHelper extends AbsButtonHelper {
    /**
     * 标题所在的线性布局
     */
    private LinearLayout mTitleLayout;

    @Override
    protected void clickAnimAlphaUpdate(ValueAnimator animation) {
        // Color.parseColor("#ffffff") gives opaque white, 0xFFFFFFFF, so only a fully opaque white
        // text colour takes the first branch.
        if (mView instanceof Button&& mDrawType == 3&&  mTextColor == Color.parseColor("#ffffff")) {
            /* 白色字体时只更新按钮颜色透明度，不改变整个控件透明度 */
            mButtonAnimColorAlpha = (float) animation.getAnimatedValue("alpha");
        }else{
            mView.setAlpha((float) animation.getAnimatedValue("alpha"));
        }
    }

    @Override
    protected void initAccessibilityDelegate() {
        super.initAccessibilityDelegate();
        // The title layout is made unfocusable and unimportant for accessibility, while the
        // delegate set next on mView builds the view's node info.
        if (mTitleLayout != null) {
            mTitleLayout.setFocusable(false);
            mTitleLayout.setFocusableInTouchMode(false);
            mTitleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        mView.setAccessibilityDelegate(new ButtonHelperAccessibilityDelegate(this));
    }

    @Override
    protected void updateColorAndFilletDefaultColor() {
        mStrokeColor = mDefaultStrokeColor;
        mFillColor = mDefaultFillColor;
        setTextColor(mDefaultTextColor);
        if (mVSubTitleView != null) {
            setSubTextColor(mSubTitleColor);
        }
        // Anim type 5 also restores the four state-button colours from their defaults.
        // initStateButton runs after them so it sees the restored values.
        if (mAnimType == 5) {
            mStateButtonUnSelectedTextColor = mStateButtonUnSelectedTextColorDef;
            mStateButtonSelectedTextColor = mStateButtonSelectedTextColorDef;

            mStateButtonUnSelectedColor = mStateButtonUnSelectedColorDef;
            mStateButtonSelectedColor = mStateButtonSelectedColorDef;
            initStateButton();
        }
    }

    @Override
    protected void initPadAttr(TypedArray typedArray) {
        super.initPadAttr(typedArray);
        // Example: on a ROM version of 12.5 with the fillet still at the ROM 13 default, the
        // fillet becomes 12dp. A minHeight of 0 or of 48dp becomes 40dp, while 36dp is kept.
        if (VRomVersionUtils.getMergedRomVersion(mContext) < 13.0f && mDefaultFillet == mDefaultFilletRom13) {
            // ROM 13 以下使用12dp圆角
            mFillet = mDefaultFillet = dp2Px(mContext, 12);

            if (mView.getMinimumHeight() > dp2Px(mContext, 40) || mView.getMinimumHeight() == 0) {
                // minHeight 未设置或超过40dp时统一为40dp
                setMinHeight(dp2Px(mContext, 40));
            }
        } else if (mButtonSize == 4) {
            // Reached only when the first branch does not apply. A size 4 button with no minHeight
            // in XML takes its height from VButtonResUtils.getMinHeightResId, chosen by the pad
            // flag and draw type.
            if (typedArray.getResourceId(R.styleable.VButton_android_minHeight, 0) == 0) {
                int minHeightResId = VButtonResUtils.getMinHeightResId(mContext, mIsPad, mDrawType);
                setMinHeight(VResUtils.getDimensionPixelSize(mContext, minHeightResId));
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("vbutton_7.0.0.10", "minHeightResId:" + minHeightResId + " minHeight:" + VPixelUtils.px2dp(mContext, mView.getMinimumHeight()) + " text:" + typedArray.getString(R.styleable.VButton_android_text));
                }
            }
        }
    }


    @Override
    protected float clickAnimDownAlpha() {
        return 1f;
    }

}
