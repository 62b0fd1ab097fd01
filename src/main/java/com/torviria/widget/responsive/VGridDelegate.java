/*
 * Computes one horizontal indent for a host view from the current responsive state, and applies it
 * as equal left and right padding or margins, or restores the view's captured defaults. The host
 * constructs the delegate, which reads styled attributes and registers an attach listener; that
 * listener captures the view's original padding and margins and then binds to BaseStateManager.
 * onBindResponsive, onResponsiveLayout, the grid setters and the window-insets listener call
 * refreshIndent, which chooses between applying, resetting or doing nothing. getGridIndent routes
 * by device type and window status to a pad, foldable or landscape formula, each built on
 * getPageMargin and grid widths, then removes the configured offset. A bound GridRule is passed to
 * GridRuleController, with its breakpoint margins replaced by the bar height while a side display
 * cutout is present.
 */
package com.torviria.widget.responsive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFeatureUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.controller.GridRuleController;
import com.torviria.widget.responsive.grid.option.BreakPoint;
import com.torviria.widget.responsive.grid.option.GridOp;

import java.lang.reflect.Method;

/**
 * Acts both as the IResponsive target bound to BaseStateManager and as the IGridContainer that
 * setGridIndent and setCardStyle act on. Every indent result is written to mView.
 */
public class VGridDelegate implements IResponsive, IGridContainer {

    Context mContext;
    View mView;
    /**
     * bindResponsive is called on it after the first attach and after each bindGridRule, so the
     * responsive callbacks reach this delegate.
     */
    BaseStateManager mBaseStateManager = new BaseStateManager();
    IResponsive mIResponsive;
    private GridRuleController mGridRuleController;
    /**
     * -1 means the manifest metadata has not been read yet. getIsManifestUseIndentDefault sets it
     * to 1 when the metadata is absent or empty, so later calls return the stored flag. The field
     * is static, so every instance in the process shares it.
     */
    protected static int sIsManifestUseIndentDefaultTAG = -1;
    protected static boolean sIsManifestUseIndentDefault = false;

    private boolean mIsBreakPointMode;

    /**
     * Width in px last passed to setUseViewIntent. While mUseViewIntent is on, getGridWidth
     * derives the grid layout from this width instead of from the window.
     */
    private int viewWidth;
    private boolean mUseViewIntent;
    /**
     * Upper bound in dp of the second width band used by getGridWidth and adjustLayout: 637 when
     * is6o is true, otherwise 480.
     */
    private int SAMLL_MAX_WIDTH;
    /**
     * Indent version read from a system property. It is null until the first read, and holds
     * "unknown" when the read fails.
     */
    private static String sIsSupportIndent = null;
    private static Class sSystemProperties;
    private static Method sGet;
    /**
     * When non-null, replaces the state passed to onBindResponsive and onResponsiveLayout.
     */
    private ResponsiveState mCusResponsiveState;
    private boolean mIsFullColumn;
    private boolean mIsCardStyle;
    /**
     * On by default for non-pad devices. The single-argument constructor forces it off before
     * attributes are read.
     */
    private boolean mIsGridIndent = !VDeviceUtils.isPad();
    private int mCustomDefaultIndent;
    /**
     * -1 means the split flags came from defaults and are recomputed on each onResponsiveLayout. 1
     * means an attribute set them and they are kept.
     */
    private long mIsCustomSplitScreen = -1;
    private boolean mIsSplitScreen;
    private boolean mIsLeftSplitScreen;
    /**
     * Pixels removed from every computed indent by applyCustomOffset and getDefaultIndent.
     */
    private int mOffset;
    /**
     * 0 applies the indent as left and right padding, 1 as left and right margins. Any other value
     * makes refreshViewIndent and resetIndent do nothing.
     */
    private int mIndentType = 0;
    /**
     * 0 selects the column-based formulas in computePadIndent, computeFoldableIndent and
     * calculateDomesticIndent. Other values fall back to page margins, and 1 also selects the
     * cutout bar height in calculateDomesticIndent.
     */
    private int mIntentStyle = 0;
    private int mFoldPageMargin;
    private boolean mUseFullColumn;
    /**
     * Padding and margins captured on the first attach; resetIndent restores them when indenting
     * is switched off.
     */
    private int mDefaultLeftPadding;
    private int mDefaultRightPadding;
    private int mDefaultLeftMargin;
    private int mDefaultRightMargin;
    /**
     * When false, a side display cutout never switches the indent or the rule margins to the bar
     * height.
     */
    private boolean usDisplayCutout = true;
    /**
     * refreshIndent returns at once while this is false. getGridWidth clears it, and
     * setUseViewIntent sets it again.
     */
    private boolean mIsFormattingEnabled = true;
    private boolean mForbidPadSplitIndent = true;
    private boolean mIsSystemIndentSupport;
    /**
     * Right navigation-bar inset, recorded by the insets listener only while a side cutout is
     * present; one input to getCalculateBarHeight.
     */
    int mNavigationBarHeight;
    /**
     * 8dp in px. It replaces the page margin when full-column mode is active and the
     * vUseFullColumn attribute enables it.
     */
    private int mFullColumnPadding;
    ResponsiveState mResponsiveState;
    private boolean is6o = false;
    /**
     * Scratch rects refilled on every insets pass.
     */
    Rect cutoutInsetRect = new Rect();
    Rect statusBarInsetRect = new Rect();
    Rect navigationBarInsetRect = new Rect();
    boolean isDisplayCutout;
    /**
     * Left and right cutout insets from the previous insets pass, compared with the new ones to
     * detect a change.
     */
    int cutoutInsetRectLeft, cutoutInsetRectRight;
    /**
     * Passed to GridSystem.resetGridOpMargins whenever page margins are computed.
     */
    private int splitStatus = 1;
    /**
     * The rule exactly as given to bindGridRule, before any cutout margin replacement; the
     * controller may hold a modified copy of it.
     */
    GridRule mDefaultGridRule;

    android.view.View.OnAttachStateChangeListener mOnAttachStateChangeListener;

    /**
     * mIsGridIndent is set to false first, so that value becomes the attribute default in
     * initAttributes. No attribute set, style or style resource is passed.
     */
    public VGridDelegate(View view) {
        mIsGridIndent = false;
        init(view, view.getContext(), null, 0, 0);
    }

    public VGridDelegate(View view, Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        init(view, context, attrs, defStyle, defStyleRes);
    }

    /**
     * mView and mContext are assigned before anything that reads them; isSystemIndentSupport and
     * getIsManifestUseIndentDefault both use mContext. Everything except the debug tag is skipped
     * while the layout grid delegate is disabled globally.
     */
    private void init(View view, Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        mIResponsive = this;
        mGridRuleController = new GridRuleController(this, view, context, attrs, defStyle, defStyleRes);
        mView = view;
        mContext = context;
        is6o = VFeatureUtils.isFeatureOffice6_0();
        // Example: a 600dp width falls in the second band (layout 2) when is6o is true, and in the
        // third band (layout 4) when it is false.
        SAMLL_MAX_WIDTH = is6o ? 637 : 480;
        if (VGridDelegateUtils.getLayoutGridDelegate()) {
            // Remembered so that refreshIndent can detect when support changes between calls.
            mIsSystemIndentSupport = isSystemIndentSupport();
            mFullColumnPadding = VPixelUtils.dp2Px(mView.getContext(), 8);
            mIsFullColumn = isFullColumnMode();
            initAttributes(context, attrs, defStyle, defStyleRes);

            // Layout params, whose margins are captured, can be missing until the view has a
            // parent, so the defaults are read on attach.
            mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View view) {
                    initDefaultPadding();
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // The listener removes itself on the first detach, so later attaches neither
                    // capture the defaults again nor rebind.
                    mView.removeOnAttachStateChangeListener(mOnAttachStateChangeListener);
                }
            };
            mView.addOnAttachStateChangeListener(mOnAttachStateChangeListener);


            int deviceType = ResponsiveCalculate.getDeviceTypeByContext(mContext);
            // The insets listener is installed only for common phones and device type 4 here;
            // afterConfigurationChanged later adds it for type 4 and removes it for type 8.
            if (VDeviceUtils.isCommonPhone() || deviceType == 4) {
                setWindowInsetListener(mView);
            }
        }
        TorviRiaDebugUtils.setTorviRiaDebugUtils(mView, true, "GridView");
    }

    /**
     * Captures the current horizontal padding, and the margins when the params are
     * MarginLayoutParams, before binding to the state manager. This way the first responsive
     * callback comes after the defaults are known; before this runs, resetIndent would restore
     * zeros.
     */
    final void initDefaultPadding() {
        mDefaultLeftPadding = mView.getPaddingLeft();
        mDefaultRightPadding = mView.getPaddingRight();
        if (mView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            mDefaultLeftMargin = params.leftMargin;
            mDefaultRightMargin = params.rightMargin;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("responsive_6.1.0.7_VGridDelegate", mView +
                    " mDefaultLeftPadding=" + mDefaultLeftPadding + ",mDefaultLeftMargin=" + mDefaultLeftMargin);
        }
        mBaseStateManager.bindResponsive(mIResponsive);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // The current isGridIndent() value is the default, so the constructor's choice applies
        // when the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defStyle, defStyleRes);
        mIsGridIndent = array.getBoolean(R.styleable.GridLayout_vIsGridIndent, isGridIndent());
        mIsCardStyle = array.getBoolean(R.styleable.GridLayout_vIsCardStyle, false);
        // The built-in default of 20dp for card style, or 24dp otherwise, applies only when the
        // manifest asks for indent by default on ROM 15.0+ without system indent support. An
        // explicit vCustomDefaultIndent value overrides it.
        if (getIsManifestUseIndentDefault(mContext) && VRomVersionUtils.getMergedRomVersion(context) >= 15.0f && !isSystemIndentSupport()) {
            mCustomDefaultIndent = VPixelUtils.dp2Px(context, mIsCardStyle ? 20 : 24);
        }
        mCustomDefaultIndent = array.getDimensionPixelSize(R.styleable.GridLayout_vCustomDefaultIndent, mCustomDefaultIndent);
        mIndentType = array.getInt(R.styleable.GridLayout_vIndentType, 0);
        mIntentStyle = array.getInt(R.styleable.GridLayout_vIntentStyle, 0);
        // Without the attribute, split state is taken from the current context.
        mIsSplitScreen = array.getBoolean(R.styleable.GridLayout_vIsSplitScreen, VGridDelegateUtils.isSplitLayout(context));
        mOffset = array.getDimensionPixelSize(R.styleable.GridLayout_vGridIndentOffset, 0);
        mIsLeftSplitScreen = array.getBoolean(R.styleable.GridLayout_vIsLeftSplitScreen, false);
        mFoldPageMargin = array.getInt(R.styleable.GridLayout_vFoldPageMargin, 0);
        mUseFullColumn = array.getBoolean(R.styleable.GridLayout_vUseFullColumn, false);
        usDisplayCutout = array.getBoolean(R.styleable.GridLayout_vUseDisplayCutout, true);
        mIsFormattingEnabled = array.getBoolean(R.styleable.GridLayout_vIsFormattingEnabled, true);
        mForbidPadSplitIndent = array.getBoolean(R.styleable.GridLayout_vForbidPadSplitIndent, true);
        if (!mIsSplitScreen) {// a left split screen also counts as split screen
            mIsSplitScreen = mIsLeftSplitScreen;
        }
        // Marks split state as explicit so that onResponsiveLayout does not overwrite it.
        if (array.hasValue(R.styleable.GridLayout_vIsSplitScreen) || array.hasValue(R.styleable.GridLayout_vIsLeftSplitScreen)) {
            mIsCustomSplitScreen = 1;
        }
        // Every attribute is read before recycling, because a recycled TypedArray must not be used
        // again.
        array.recycle();
    }

    /**
     * Forwards the change to the state manager when the delegate is enabled globally or in
     * breakpoint mode. Outside breakpoint mode it then attaches the insets listener for device
     * type 4 and removes it for type 8.
     */
    public void afterConfigurationChanged(Configuration newConfig) {
        if (!VGridDelegateUtils.getLayoutGridDelegate() && !mIsBreakPointMode) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("responsive_6.1.0.7_VGridDelegate", "getLayoutGridDelegate is false");
            }
        } else {
            mBaseStateManager.afterConfigurationChanged(newConfig);
            if (!mIsBreakPointMode) {
                int deviceType = ResponsiveCalculate.getDeviceTypeByContext(mContext);
                if (deviceType == 4) {
                    setWindowInsetListener(mView);
                } else if (deviceType == 8) {
                    mView.setOnApplyWindowInsetsListener(null);
                }
            }
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(mView.getContext());
    }

    /**
     * The gates are checked in order: formatting enabled, delegate enabled globally,
     * isDomesticStyle15. After that it either applies the indent directly (manifest-default path),
     * or acts only when grid indent is on with support, or when support changed since the last
     * call. With grid indent off and support unchanged, nothing is touched.
     */
    final void refreshIndent() {
        if (!mIsFormattingEnabled) return;
        if (!VGridDelegateUtils.getLayoutGridDelegate()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("responsive_6.1.0.7_VGridDelegate", "getLayoutGridDelegate is false");
            }
            return;
        }
        if (!VRomVersionUtils.isDomesticStyle15(mView.getContext())) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("responsive_6.1.0.7_VGridDelegate", mView + " is not Over OS5.0, don't response refresh");
            }
            return;
        }

        // Manifest default without system support: the indent is applied without updating
        // mIsSystemIndentSupport, and getGridIndent then returns the default indent.
        if (getIsManifestUseIndentDefault(mContext) && isGridIndent() && !isSystemIndentSupport()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("responsive_6.1.0.7_VGridDelegate", mView + " isGridIndent: " + isGridIndent() + ",isSystemIndentSupport:" + isSystemIndentSupport() + " don't respone refresh");
            }
            refreshViewIndent(mView);
            return;
        }
        // && binds before ||, so this reads as (indent on and supported) or support flipped.
        // Example: with indent on, support flipping from true to false enters here and then
        // resets.
        if (isGridIndent() && isSystemIndentSupport() || mIsSystemIndentSupport != isSystemIndentSupport()) {
            mIsSystemIndentSupport = isSystemIndentSupport();
            // On the device family checked here, a support change with grid indent off restores
            // the original padding or margins.
            if (VDeviceUtils.isVivoPhone() && !isGridIndent()) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("responsive_6.1.0.7_VGridDelegate", mView + " close gridIndent, isSupport=" + isSystemIndentSupport());
                }
                resetIndent();
                return;
            }

            if (!isSystemIndentSupport()) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("responsive_6.1.0.7_VGridDelegate", mView + " isSystemIndentSupport change reset");
                }
                resetIndent();
            } else {

                refreshViewIndent(mView);
            }
        }
    }

    /**
     * Reads a boolean metadata entry from the application manifest. A missing bundle, key or value
     * leaves the flag false and marks it read. A non-empty value goes through
     * Boolean.parseBoolean, so anything but "true" in any case is false. A package-manager
     * exception is logged and the current flag is returned.
     */
    private boolean getIsManifestUseIndentDefault(Context context) {
        if (sIsManifestUseIndentDefaultTAG != -1) {
            return sIsManifestUseIndentDefault;
        }

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                Object obj = bundle.get("torviria.gridIndent.useGridIndentDefault");
                if (obj == null) {
                    sIsManifestUseIndentDefaultTAG = 1;
                    return sIsManifestUseIndentDefault;
                } else {
                    String value = obj.toString();
                    if (TextUtils.isEmpty(value)) {
                        sIsManifestUseIndentDefaultTAG = 1;
                        return sIsManifestUseIndentDefault;
                    } else {
                        sIsManifestUseIndentDefault = Boolean.parseBoolean(value);
                        return sIsManifestUseIndentDefault;
                    }
                }
            } else {
                sIsManifestUseIndentDefaultTAG = 1;
                return sIsManifestUseIndentDefault;
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("responsive_6.1.0.7_VGridDelegate", "getIsManifestUseIndentDefault error = ", e);
            }

        }
        return sIsManifestUseIndentDefault;
    }

    /**
     * Undoes refreshViewIndent with the values captured by initDefaultPadding, keeping top and
     * bottom padding. For type 1, params that are not MarginLayoutParams throw ClassCastException,
     * which is logged.
     */
    public void resetIndent() {
        if (getIndentType() == 0) {
            mView.setPadding(mDefaultLeftPadding, mView.getPaddingTop(), mDefaultRightPadding, mView.getPaddingBottom());
        } else if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                params.leftMargin = mDefaultLeftMargin;
                params.rightMargin = mDefaultRightMargin;
                mView.setLayoutParams(params);
            } catch (Exception e) {
                VLogUtils.e("responsive_6.1.0.7_VGridDelegate", "resetIndent margin error:", e);
            }
        }
    }

    @Override
    public Context getResponsiveContext() {
        return mView.getContext();
    }

    /**
     * When isOverSeas is true, the merged ROM version must be above 6.0. Otherwise it is true for
     * ROM above 15.1, pads and common phones, then for any known state whose device type is not 8.
     * Failing those, the indent-version property must be at least 5.1 on ROM 15.0+.
     */
    public boolean isSystemIndentSupport() {
        if (VReflectionUtils.isOverSeas()) {
            return VRomVersionUtils.getMergedRomVersion(mContext) > 6.0f;
        } else {
            if (VRomVersionUtils.getCurrentRomVersion() > 15.1 ||
                    VDeviceUtils.isPad() || VDeviceUtils.isCommonPhone()
            ) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("responsive_6.1.0.7_VGridDelegate", "isSystemIndentSupport is over os6.0=true");
                }
                return true;
            }

            if (mResponsiveState != null && mResponsiveState.mDeviceType != 8) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("responsive_6.1.0.7_VGridDelegate", "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
                }
                return true;
            }

            if (null == sIsSupportIndent) {// read the indent version system property once
                // Set before the attempt, so a failing reflective call is not retried and the
                // value stays "unknown".
                sIsSupportIndent = "unknown";
                try {
                    if (sGet == null) {
                        sSystemProperties = Class.forName("android.os.SystemProperties");
                        sGet = sSystemProperties.getDeclaredMethod("get", String.class, String.class);
                    }
                    sIsSupportIndent = (String) sGet.invoke(sSystemProperties, "ro.vivo.os.indent_version", "unknown");
                } catch (Exception e) {
                    VLogUtils.d("responsive_6.1.0.7_VGridDelegate", "get(<String>), e = " + e);
                }
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("responsive_6.1.0.7_VGridDelegate", "sIsSupportIndent init=" + sIsSupportIndent);
                }
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("responsive_6.1.0.7_VGridDelegate", "isSystemIndentSupport sIsSupportIndent=" + sIsSupportIndent);
            }
            // 1.0 is the fallback when the property is unknown or not a float; it makes the check
            // below false.
            float supportVersion = 1.0f;
            if (!TextUtils.equals(sIsSupportIndent, "unknown")) {
                try {
                    supportVersion = Float.valueOf(sIsSupportIndent);
                } catch (NumberFormatException e) {
                }
            }
            return VRomVersionUtils.getCurrentRomVersion() >= 15.0f && supportVersion >= 5.1f;
        }
    }

    /**
     * Picks the custom state if there is one, re-derives the split and full-column flags,
     * refreshes the indent and re-filters window-referenced breakpoints. The posted
     * requestApplyInsets lets an installed insets listener run again after this pass, so
     * cutout-dependent indents are recomputed.
     */
    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveState state, boolean isLandscape) {
        if (mCusResponsiveState != null) {// a custom state takes precedence
            mResponsiveState = mCusResponsiveState;
        } else {
            mResponsiveState = state;
        }
        // Recomputed only when no split attribute was given.
        if (mIsCustomSplitScreen == -1) {
            mIsSplitScreen = VGridDelegateUtils.isSplitLayout(mView.getContext());
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("responsive_6.1.0.7_VGridDelegate", mView + " onResponsiveLayout " + mResponsiveState + ",mCusResponsiveState=" + mCusResponsiveState);
        }
        mIsFullColumn = isFullColumnMode();
        refreshIndent();
        // Only rules whose reference is "window" are filtered again against the current
        // configuration.
        if (mDefaultGridRule != null && referenceWindow(mDefaultGridRule)) {
            filterBreakPoint(-1, mContext.getResources().getConfiguration(), mResponsiveState, null);
        }
        if (getGridRule() != null) {
            if (mView != null) {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.requestApplyInsets();
                    }
                });
            }
        }
    }

    /**
     * A null rule, or any reference other than "window", gives false.
     */
    final boolean referenceWindow(GridRule rule) {
        return rule != null &&
                TextUtils.equals(rule.getReference(), "window");
    }

    /**
     * Same sequence as onResponsiveLayout, but it skips the indent refresh in breakpoint mode and
     * does not recompute the split or full-column flags.
     */
    @Override
    public void onBindResponsive(ResponsiveState state) {
        if (mCusResponsiveState != null) {// a custom state takes precedence
            mResponsiveState = mCusResponsiveState;
        } else {
            mResponsiveState = state;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("responsive_6.1.0.7_VGridDelegate", mView + " onBindResponsive " + mResponsiveState +
                    ",mCusResponsiveState=" + mCusResponsiveState + ",mDefaultGridRule=" + mDefaultGridRule);
        }
        if (!mIsBreakPointMode) {
            refreshIndent();
        }
        if (mDefaultGridRule != null && referenceWindow(mDefaultGridRule)) {
            filterBreakPoint(-1, mContext.getResources().getConfiguration(), mResponsiveState, null);
        }
        if (getGridRule() != null) {
            if (mView != null) {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.requestApplyInsets();
                    }
                });
            }
        }
    }

    public boolean isGridIndent() {
        return mIsGridIndent;
    }

    @Override
    public void setGridIndent(boolean gridIndent) {
        if (mIsGridIndent != gridIndent) {
            mIsGridIndent = gridIndent;
            refreshIndent();
        }
    }

    public boolean isFormattingEnabled() {
        return mIsFormattingEnabled;
    }

    /**
     * Acts only when the width differs from the last one, so repeating a width changes neither the
     * flag nor the indent. Re-enables formatting, which getGridWidth may have turned off.
     */
    public void setUseViewIntent(boolean useViewIntent, int width) {
        if (viewWidth != width) {
            mUseViewIntent = useViewIntent;
            mIsFormattingEnabled = true;
            viewWidth = width;
            refreshIndent();
        }
    }

    public boolean isSplitScreen() {
        return mIsSplitScreen;
    }

    public boolean isLeftSplitScreen() {
        return mIsLeftSplitScreen;
    }

    public int getOffset() {
        return mOffset;
    }

    @Override
    public void setCardStyle(boolean isCardStyle) {
        if (mIsCardStyle != isCardStyle) {
            mIsCardStyle = isCardStyle;
            refreshIndent();
        }
    }

    public int getCustomDefaultIndent() {
        return mCustomDefaultIndent;
    }

    public int getIndentType() {
        return mIndentType;
    }

    public ResponsiveState getResponsiveState() {
        return mResponsiveState;
    }

    /**
     * Custom desktop mode uses the pad formula without pad mode, and device type 8 the foldable
     * formula. Types 1, 4 and 16 use the landscape formula when any 0xf0 bit of the window status
     * is set, else the full-column or page margin. Every other type uses the pad formula in pad
     * mode. The offset is then removed.
     */
    public int getGridIndent() {
        if (!isSystemIndentSupport()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("responsive_6.1.0.7_VGridDelegate", "return default indent ,system don't support indent");
            }
            return getDefaultIndent();
        }
        if (mResponsiveState != null && mResponsiveState.getGridLayout() != null) {
            GridLayout gridLayout = mResponsiveState.getGridLayout();
            // adjustLayout may rewrite the layout and grid count before setCard and the formulas
            // read them.
            adjustLayout(gridLayout);
            gridLayout.setCard(mIsCardStyle);
            int deviceType = mResponsiveState.mDeviceType;
            int gridIndent;
            gridIndent = GridSystem.isCustomDesktopMode(mContext) ?
                    computePadIndent(gridLayout, false) :
                    deviceType == 8 ?
                            computeFoldableIndent(gridLayout) :
                            (deviceType == 1 || deviceType == 4 ||
                                    deviceType == 16) ?
                            (mResponsiveState.mWindowStatus & 0xf0) != 0 ?
                                    calculateLandscapeIndent(gridLayout) :
                                    shouldUseFullColumnPadding() ? mFullColumnPadding : getPageMargin() :
                            computePadIndent(gridLayout, true);
            return applyCustomOffset(gridIndent);
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("responsive_6.1.0.7_VGridDelegate", "return default indent ,responsiveState error");
            }
            return getDefaultIndent();
        }
    }

    /**
     * Removes the offset like applyCustomOffset does, but an indent smaller than the offset is
     * returned unchanged: 24 with offset 30 stays 24.
     */
    private int getDefaultIndent() {
        int gridIndent = getCustomDefaultIndent();
        if(gridIndent >= getOffset()){
            gridIndent = gridIndent - getOffset();
        }
        return gridIndent;
    }

    private boolean shouldUseFullColumnPadding() {
        return mIsFullColumn && mUseFullColumn;
    }

    /**
     * Split screens use the plain margin. With indent style 0, layout 4 indents by page margin
     * plus one grid width (plus the grid space on isDomesticStyle16), and layout 8 by two widths
     * and two spaces. This only applies when the layout is 4 or base margin is not in use; other
     * cases use the margin.
     */
    private int computeFoldableIndent(GridLayout gridLayout) {
        if (isSplitScreen() || isLeftSplitScreen()) {
            return shouldUseFullColumnPadding() ? mFullColumnPadding : getPageMargin();
        }

        int pageMargin = getPageMargin();
        // Grid margins are set before widths are computed, so the grid width reflects this page
        // margin.
        gridLayout.setGridMargins(VPixelUtils.px2dp(pageMargin));

        if (mIntentStyle == 0) {
            int windowWidth = gridLayout.calculateResponsiveGridWidth(gridLayout.getWindowWidth());
            int gridSpaceDp = gridLayout.getGridSpace();
            int gridSpace = VPixelUtils.dp2Px(mContext, gridSpaceDp);
            windowWidth = getGridWidth(gridLayout, windowWidth);
            if (gridLayout.getLayout() == 4 || !shouldUseBaseMargin()) {
                if (gridLayout.getLayout() == 4) {
                    boolean isRuOrGlobal = VRomVersionUtils.isDomesticStyle16(mView.getContext());
                    if (isRuOrGlobal) {
                        return pageMargin + windowWidth + gridSpace;
                    } else {
                        return pageMargin + windowWidth;
                    }
                } else {
                    if (gridLayout.getLayout() == 8) {
                        return pageMargin + windowWidth * 2 + gridSpace * 2;
                    } else {
                        return shouldUseFullColumnPadding() ? mFullColumnPadding : getPageMargin();
                    }
                }
            } else {
                return shouldUseFullColumnPadding() ? mFullColumnPadding : getPageMargin();
            }
        }
        if (gridLayout.getLayout() != 4 && shouldUseBaseMargin()) {
            return shouldUseFullColumnPadding() ? mFullColumnPadding : getPageMargin();
        }
        return pageMargin;
    }

    /**
     * When the indent follows the view width, derives the grid layout from that width.
     */
    private int getGridWidth(GridLayout gridLayout, int windowWidth) {
        // Bands by view width: up to 200dp gives layout 1 with 2 grids, up to SAMLL_MAX_WIDTH
        // layout 2 with 4, up to 920dp layout 4 with 8, beyond that layout 8 with 12. Example: a
        // 1000dp view gives layout 8.
        if (gridLayout != null && mUseViewIntent) {
            if (viewWidth <= GridSystem.dp2Px(mContext, 200)) {
                gridLayout.setLayout(1);
                gridLayout.setGridSum(2);
            } else if (viewWidth <= GridSystem.dp2Px(mContext, SAMLL_MAX_WIDTH)) {
                gridLayout.setLayout(2);
                gridLayout.setGridSum(4);
            } else if (viewWidth <= GridSystem.dp2Px(mContext, 920)) {
                gridLayout.setLayout(4);
                gridLayout.setGridSum(8);
            } else {
                gridLayout.setLayout(8);
                gridLayout.setGridSum(12);
            }
            // Turns formatting off, so refreshIndent does nothing until setUseViewIntent is called
            // with a new width.
            mIsFormattingEnabled = false;
            return gridLayout.calculateResponsiveGridWidth(viewWidth);
        }
        return windowWidth;
    }

    private void adjustLayout(GridLayout gridLayout) {
        // Only when is6o is true. Uses the same bands as getGridWidth, keyed on the window width.
        // Example: a 700dp window is above 637 and at most 920, giving layout 4 with 8 grids.
        if (!is6o || gridLayout == null) return;
        int windowWidth = gridLayout.getWindowWidth();
        if (windowWidth <= GridSystem.dp2Px(mContext, 200)) {
            gridLayout.setLayout(1);
            gridLayout.setGridSum(2);
        } else if (windowWidth <= GridSystem.dp2Px(mContext, SAMLL_MAX_WIDTH)) {
            gridLayout.setLayout(2);
            gridLayout.setGridSum(4);
        } else if (windowWidth <= GridSystem.dp2Px(mContext, 920)) {
            gridLayout.setLayout(4);
            gridLayout.setGridSum(8);
        } else {
            gridLayout.setLayout(8);
            gridLayout.setGridSum(12);
        }
    }

    /**
     * Left split uses 20 or 24dp, and other splits use 20 or 30dp unless isDomesticStyle16.
     * Otherwise, with style 0, the indent is page margin plus one grid width and space for layout
     * 4, or two of each for layout 8. Example: margin 72px, width 200px, space 36px give 308px or
     * 544px.
     */
    private int computePadIndent(GridLayout gridLayout, boolean isPadMode) {
        if (isLeftSplitScreen()) {
            return shouldUseFullColumnPadding() ? mFullColumnPadding : (VPixelUtils.dp2Px(mContext, mIsCardStyle ? 20 : 24));
        } else if (isSplitScreen() && !VRomVersionUtils.isDomesticStyle16(mContext)) {
            return (VPixelUtils.dp2Px(mContext, mIsCardStyle ? 20 : 30));
        }
        int pageMargin;
        if (VRomVersionUtils.isDomesticStyle16(mView.getContext())) {
            pageMargin = getPageMargin();
        } else {
            pageMargin = VPixelUtils.dp2Px(mContext, 30);
        }
        gridLayout.setGridMargins(VPixelUtils.px2dp(mContext, pageMargin));

        if (mIntentStyle == 0) {
            boolean shouldUseFullColumnWidth = false;
            // Pad mode in split screen with is6o false keeps just the page margin.
            if (!is6o && isPadMode && isSplitScreen()) {
                shouldUseFullColumnWidth = true;
            }
            if (shouldUseFullColumnWidth) {
                return pageMargin;
            }
            int windowWidth = gridLayout.calculateResponsiveGridWidth(gridLayout.getWindowWidth());
            int gridSpaceDp = gridLayout.getGridSpace();
            int gridSpace = VPixelUtils.dp2Px(mContext, gridSpaceDp);
            windowWidth = getGridWidth(gridLayout, windowWidth);
            if (gridLayout.getLayout() == 4) {
                return pageMargin + windowWidth + gridSpace;
            } else if (gridLayout.getLayout() == 8) {
                return pageMargin + windowWidth * 2 + gridSpace * 2;
            }
            // Layouts other than 4 and 8 use getPageMargin here, not the 30dp value chosen above.
            return shouldUseFullColumnPadding() ? mFullColumnPadding : getPageMargin();
        }
        return shouldUseFullColumnPadding() ? mFullColumnPadding : pageMargin;
    }

    /**
     * Clamps to 0 when the indent is smaller than the offset: 72 with offset 16 gives 56, and 10
     * with offset 16 gives 0.
     */
    private int applyCustomOffset(int indentPx) {
        if(indentPx >= getOffset()){
            VLogUtils.d("responsive_6.1.0.7_VGridDelegate", "gridIndent="+indentPx+",set customOffset="+getOffset());
            return indentPx - getOffset();
        }
        return 0;
    }

    /**
     * True when any bit of 0xf0 is set, except for exactly 16: status 32 or 48 gives true, 16 or
     * 0x0f gives false. It reads the state without a null check; getGridIndent has checked it
     * before reaching here.
     */
    private boolean shouldUseBaseMargin() {
        return (mResponsiveState.mWindowStatus & 0xf0) != 0
                && mResponsiveState.mWindowStatus != 16;
    }

    /**
     * With a side cutout in use and isDomesticStyle16 false, the indent is the bar height, and
     * without a cutout it is the page margin. On style 16 the cutout case is handled in
     * calculateDomesticIndent.
     */
    private int calculateLandscapeIndent(GridLayout gridLayout) {
        if ((isDisplayCutout && usDisplayCutout)) {
            int barHeight = getCalculateBarHeight();
            if (!VRomVersionUtils.isDomesticStyle16(mContext)) {
                return barHeight;
            }
        }

        if (!VRomVersionUtils.isDomesticStyle16(mContext)) {
            return getPageMargin();
        }
        return calculateDomesticIndent(gridLayout);
    }

    /**
     * Applies for window status 16 or layout 4. Style 1 gives the bar height with a cutout, or the
     * page margin without one; other styles give page margin plus one grid width and the grid
     * space. Every other case uses the full-column padding or the page margin.
     */
    private int calculateDomesticIndent(GridLayout gridLayout) {
        if (mResponsiveState.mWindowStatus == 16 || gridLayout.getLayout() == 4) {
            if (mIntentStyle == 1) {
                if ((isDisplayCutout && usDisplayCutout)) {
                    return getCalculateBarHeight();
                } else {
                    return getPageMargin();
                }
            } else {
                gridLayout.setGridMargins(VPixelUtils.px2dp(getPageMargin()));
                int windowWidth = gridLayout.calculateResponsiveGridWidth(gridLayout.getWindowWidth());
                int gridSpaceDp = gridLayout.getGridSpace();
                int gridSpace = VPixelUtils.dp2Px(mContext, gridSpaceDp);
                return getPageMargin() + windowWidth + gridSpace;

            }
        }
        return shouldUseFullColumnPadding() ? mFullColumnPadding : getPageMargin();
    }

    private int getPageMargin() {

        // index 0 is the normal margin, index 1 the card margin
        int[] gridOp = GridSystem.resetGridOpMargins(mResponsiveState, mContext, null, 0, splitStatus);
        // GridSystem returns the margins in dp for the current state and split status; they are
        // converted to px here.
        if (mIsCardStyle) {
            return VPixelUtils.dp2Px(mContext, gridOp[1]);
        } else {
            return VPixelUtils.dp2Px(mContext, gridOp[0]);
        }
    }

    public boolean isFullColumnMode() {
        return VGridDelegateUtils.isFullColumnMode(mContext);
    }

    public int getCalculateBarHeight() {
        // Example at density 3 when isOverSeas is false: a 90px status bar becomes 120px, which
        // beats a 60px navigation inset.
        return Math.max(mNavigationBarHeight, systemMarginPlusUIDelt(VStatusBarUtils.getStatusBarHeight(mView.getContext())));
    }

    /**
     * Writes the same indent to both sides and keeps top and bottom padding. Type 1 needs
     * MarginLayoutParams; otherwise the cast failure is logged.
     */
    public void refreshViewIndent(View view) {
        if (!VGridDelegateUtils.getLayoutGridDelegate()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("responsive_6.1.0.7_VGridDelegate", "getLayoutGridDelegate is false");
            }
            return;
        }
        int gridIndent = getGridIndent();
        if (VLogUtils.sIsDebugOn) {
            if (mResponsiveState != null && mResponsiveState.getGridLayout() != null) {
                VLogUtils.d("responsive_6.1.0.7_VGridDelegate", view + " refreshIndent gridLayout=" + mResponsiveState.getGridLayout()
                        + ",windowWidth=" + mResponsiveState.getGridLayout().getWindowWidth()
                        + ",isDisplayCutout=" + isDisplayCutout + ",isSplitScreen=" + isSplitScreen()
                        + ",isLeftSplitScreen=" + isLeftSplitScreen() + ",density="
                        + Resources.getSystem().getDisplayMetrics().density + ",mIsCardStyle=" + mIsCardStyle
                        + ",getIndentType=" + getIndentType() + ",mFoldPageMargin=" + mFoldPageMargin
                        + ",mUseFullColumn=" + mUseFullColumn + "," + mIsFullColumn);
            }
        }
        if (getIndentType() == 0) {
            view.setPadding(gridIndent, view.getPaddingTop(), gridIndent, view.getPaddingBottom());
        } else if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.leftMargin = gridIndent;
                params.rightMargin = gridIndent;
                view.setLayoutParams(params);
            } catch (Exception e) {
                VLogUtils.e("responsive_6.1.0.7_VGridDelegate", "refreshViewIndent error: ", e);
            }
        }
    }

    public int systemMarginPlusUIDelt(int statusBarHeight) {
        // Non-positive heights are returned unchanged. Otherwise 11dp is added when isOverSeas is
        // true, and 10dp in every other case.
        if (statusBarHeight <= 0) {
            return statusBarHeight;
        }
        int deltStatusBar = VPixelUtils.dp2Px(mContext, 11);
        int otherDelt = VPixelUtils.dp2Px(mContext, 10);

        return statusBarHeight + (VReflectionUtils.isOverSeas() ? deltStatusBar : otherDelt);
    }

    /**
     * Records cutout, status-bar and navigation-bar insets in the shared rects. A cutout counts
     * only when its left or right safe inset is non-zero. The indent is refreshed when such a
     * cutout exists or its side insets changed, and the default rule is rebound when the cutout
     * flag flips so its breakpoint margins follow.
     */
    @SuppressLint("NewApi")
    private void setWindowInsetListener(final View view) {
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                StringBuffer sb = new StringBuffer();
                sb.append((new StringBuffer()).append("view = " + VStringUtils.getObjectSimpleName(v) + "-" + VResUtils.getIdResNameByValue(v) + "@" + v.hashCode() + ";"));
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout == null) {
                    cutoutInsetRect.setEmpty();
                } else {
                    cutoutInsetRect.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(),
                            displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                }
                sb.append(new StringBuffer().append("cutoutInsetRect  = " + cutoutInsetRect + ";"));
                Insets statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars());
                statusBarInsetRect.set(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, statusBarInsets.bottom);
                sb.append(new StringBuffer().append("statusBarInsetRect  = " + statusBarInsetRect + ";"));
                Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                navigationBarInsetRect.set(navigationBarInsets.left, navigationBarInsets.top, navigationBarInsets.right, navigationBarInsets.bottom);
                sb.append(new StringBuffer().append("navigationBarInsetRect  = " + navigationBarInsetRect + ";"));
                boolean orignalDisplayCutout = isDisplayCutout;
                // Top and bottom cutouts are ignored; only side insets set the flag and the
                // navigation height.
                if (cutoutInsetRect.left == 0 && cutoutInsetRect.right == 0) {
                    isDisplayCutout = false;
                } else {
                    isDisplayCutout = true;
                    mNavigationBarHeight = navigationBarInsetRect.right;
                }

                // This also fires when a side cutout disappears, because the stored left and right
                // values differ from the new zeros.
                if (cutoutInsetRect.left != 0 || cutoutInsetRect.right != 0 || cutoutInsetRectLeft != cutoutInsetRect.left
                        || cutoutInsetRectRight != cutoutInsetRect.right) {
                    refreshIndent();
                    // Rebinding only on a flip keeps the controller's rule in step with
                    // refreshCutoutGrid without rebuilding it on every pass.
                    if (mDefaultGridRule != null && orignalDisplayCutout != isDisplayCutout) {
                        bindGridRule(mDefaultGridRule);
                        if (referenceWindow(mDefaultGridRule)) {
                            filterBreakPoint(-1, mContext.getResources().getConfiguration(), mResponsiveState, null, true);
                        }
                    }
                }
                isDisplayCutout = isDisplayCutout;
                // Stored for the change check on the next pass.
                cutoutInsetRectLeft = cutoutInsetRect.left;
                cutoutInsetRectRight = cutoutInsetRect.right;
                VLogUtils.d("responsive_6.1.0.7_VGridDelegate", " onApplyWindowInsets: sb = " + sb);
                // Returning the view's own result keeps its default inset handling.
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    /**
     * With a side cutout in use and a window-referenced default rule, builds a new rule of cloned
     * breakpoints that carry the bar height in dp as both margin and card margin. Layout, pair,
     * child, listeners, adapter and reference are copied over. Otherwise returns the default rule.
     * With no controller rule, the result has no grid ops.
     */
    public GridRule refreshCutoutGrid() {
        if (((isDisplayCutout && usDisplayCutout) && (mDefaultGridRule != null && referenceWindow(mDefaultGridRule)))) {
            // The source is the controller's current rule, not mDefaultGridRule.
            GridRule gridRule = getGridRule();
            GridRule gridRuleRet = new GridRule();
            if (gridRule != null) {
                for (int i = 0; i < VCollectionUtils.size(gridRule.getGridOps()); i++) {
                    GridOp gridOp = (GridOp) VCollectionUtils.getItem(gridRule.getGridOps(), i);
                    if (gridOp != null) {
                        // The breakpoint is cloned so that the margin changes do not touch the
                        // source rule.
                        GridOp gridOpRet = new GridOp(gridOp.getBreakPoint().clone(), gridOp.getGridLayout(), gridOp.getGridPair(), gridOp.getGridChild());
                        BreakPoint breakPoint = gridOpRet.getBreakPoint();
                        breakPoint.setMargin(VPixelUtils.px2dp(getCalculateBarHeight()));
                        breakPoint.setCardMargin(VPixelUtils.px2dp(getCalculateBarHeight()));
                        gridOpRet.setBreakPoint(breakPoint);
                        gridRuleRet.getGridOps().add(gridOpRet);
                    }
                }
                gridRuleRet.addBreakPointChangeListener(gridRule.getBreakPointChangeListeners());
                gridRuleRet.setAdapter(gridRule.getAdapter());
                gridRuleRet.setReference(gridRule.getReference());
                gridRuleRet.setReferenceComponentId(gridRule.getReferenceComponentId());
            }
            return gridRuleRet;
        }
        return mDefaultGridRule != null ? mDefaultGridRule : null;
    }

    public void bindGridRule(GridRule gridRule) {
        // Keeps the unmodified rule for later cutout rebuilds and binds the possibly adjusted
        // copy. The state-manager bind is posted, so the responsive callbacks run after the
        // current message.
        mDefaultGridRule = gridRule;
        mGridRuleController.bindGridRule(refreshCutoutGrid());
        mView.post(new Runnable() {
            @Override
            public void run() {
                mBaseStateManager.bindResponsive(mIResponsive);
            }
        });
    }

    public GridRule getGridRule() {
        // The controller's current rule, which may be the cutout-adjusted copy rather than
        // mDefaultGridRule.
        return mGridRuleController.getGridRule();
    }

    public boolean filterBreakPoint(int swDp, Configuration newConfig, ResponsiveState state, Object paramObject, boolean fromOnResponsiveLayout) {
        // Form with the trailing flag; the insets listener calls it with true after a cutout flip.
        return mGridRuleController.filterBreakPoint(swDp, newConfig, state, paramObject, fromOnResponsiveLayout);
    }

    public boolean filterBreakPoint(int swDp, Configuration newConfig, ResponsiveState state, Object paramObject) {
        // Form without the flag, used by onBindResponsive and onResponsiveLayout with swDp -1 and
        // a null parameter.
        return mGridRuleController.filterBreakPoint(swDp, newConfig, state, paramObject);
    }
}
