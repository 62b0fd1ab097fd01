/*
 * Supplies the back button as the slot's subclass child and manages its icon and tint. The tint
 * resource comes from the styled tint attribute or a default colour, mapped by the toolbar and
 * then by the global theme lookup. setIconTint picks the tint in this order: a custom tint, then
 * the given list if the icon is built in, otherwise no tint. Most colour callbacks rebuild the
 * default tint from navBtnTintResId, but setMyDynamicColor uses one dynamic neutral colour.
 * Separate minimum sizes for normal and land style are read once and applied by
 * updateLandStyleNavigationView.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolBaseUtils;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

/**
 * vMerge框架公共Toolbar内的导航按钮Navigation
 * 包含：VToolbarCheckBox所在的点击变色层、VToolbarNavigationBackView所在的图标层
 */
public class VToolbarNavigationView extends VToolbarFrameLayoutMergVCheckBox {

    private Context mContext;
    /**
     * Shadows the base field with the same toolbar; it is null while the base constructor runs and
     * is assigned only afterwards.
     */
    private final VToolbar mVToolbar;

    public VToolbarNavigationView(Context context, VToolbar toolbar) {
        super(context, toolbar, R.attr.vToolbarNavigationButtonStyle, 0);
        mContext = context;
        mVToolbar = toolbar;
        setId(R.id.torviria_vtoolbar_navigation_view_rom14_0);
        // This private initAttr is separate from the base one, which already ran in the super
        // constructor.
        initAttr();
    }

    private ColorStateList navBtnCustomTint;
    private int navBtnTintResId;
    private ImageView.ScaleType navBtnCustomScaleType;

    public void loadVToolbarColorFromAttrs(TypedArray arr, boolean refreshSystemColor) {
        // Without a caller array one is obtained here and recycled below; an array passed in is
        // left for the caller to recycle.
        boolean obtainBySelfAttr = (arr == null);
        if (obtainBySelfAttr) {
            arr = mContext.obtainStyledAttributes(null,
                    R.styleable.VNavigationView, R.attr.vToolbarNavigationButtonStyle, 0);
        }
        // Falls back to the default menu icon colour when no tint attribute is set, then lets the
        // toolbar map the resource.
        navBtnTintResId = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(mVToolbar, arr.getResourceId(R.styleable.VNavigationView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5));
        navBtnTintResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, navBtnTintResId, mVToolbar.isApplyGlobalTheme(), "window_Title_Color_light", "color", "vivo");

        if (obtainBySelfAttr) {
            arr.recycle();
        }

        if (refreshSystemColor) {
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    /**
     * 确认NavigationView的最小宽高限制
     */
    private void initAttr() {
        TypedArray arr = mContext.obtainStyledAttributes(null, R.styleable.VNavigationView, R.attr.vToolbarNavigationButtonStyle, 0);
        // Passes false because a colour refresh is not wanted while the view is still being built.
        loadVToolbarColorFromAttrs(arr,false);
        int[] navmenu_width_height = VToolbarUtils.romMergeNavigationView_minWidthHeight(mVToolbar);
        // Both helpers return width at index 0 and height at index 1.
        mDefaultMinWidth = navmenu_width_height[0];
        mDefaultMinHeight = navmenu_width_height[1];

        arr.recycle();

        int[] navmenu_width_height_landstyle = VToolbarUtils.romMergeNavigationView_minWidthHeight_landstyle(mVToolbar);
        mDefaultMinWidthLandstyle = navmenu_width_height_landstyle[0];
        mDefaultMinHeightLandstyle = navmenu_width_height_landstyle[1];
    }

    private int navBtnIconRes = 0;

    private Drawable mSymbolDrawable;
    private ColorStateList navBtnDefaultTintCur;

    @Override
    public FrameLayout.LayoutParams getChildViewLayoutPrams(View view) {
        // Every child, whether check box, progress bar or back button, fills the slot and is
        // centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        return layoutParams;
    }

    @Override
    public VToolbarNavigationBackView createChildView() {
        VToolbarNavigationBackView navigationBackView = new VToolbarNavigationBackView(getContext(), null, R.attr.vToolbarNavigationButtonStyle, 0);
        navigationBackView.setId(R.id.torviria_vtoolbar_navigation_view_btn_rom14_0);
        // The tint is cleared so that only setIconTint decides the icon colour.
        navigationBackView.setImageTintList(null);
        if (navBtnCustomScaleType != null) {
            navigationBackView.setScaleType(navBtnCustomScaleType);
        }
        return navigationBackView;
    }

    public void setNavigationIcon(@DrawableRes int iconResId) {
        // The icon id is stored even when no child exists yet, but it is applied only when the
        // child exists and the id is valid.
        mSymbolDrawable = null;
        navBtnIconRes = iconResId;
        if (mChildView != null) {
            if (VResUtils.isAvailableResId(iconResId)) {
                // A symbol-font drawable is preferred; if the result is not one, the plain
                // drawable resource is loaded instead.
                mSymbolDrawable = VToolbarSymbolIconUtils.get().getSymbolDrawable(mContext, iconResId);
                if (!VToolbarSymbolBaseUtils.isSymbolDrawable(mSymbolDrawable)) {
                    mSymbolDrawable = VResUtils.getDrawable(mContext, iconResId);
                }
                ((VToolbarNavigationBackView) mChildView).setImageDrawable(mSymbolDrawable);

                // Colors are refreshed only for built-in icons, because only those get the default
                // tint in setIconTint. A caller's own icon gets its custom tint or none.
                if (VToolBarDefaultIcon.getInternalResource(navBtnIconRes, mContext,mVToolbar.getRomVersion()) != 0) {
                    VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
                } else {
                    setIconTint(null);
                }

            }
        }
    }

    private void setIconTint(ColorStateList colorList) {
        //自定义TintList优先级最高
        int internalResID = VToolBarDefaultIcon.getInternalResource(navBtnIconRes, mContext,mVToolbar.getRomVersion());
        // Example: a caller's own icon with no custom tint gives internalResID 0, so the third
        // branch clears the tint even when a colour list is passed.
        if (navBtnCustomTint != null) {
            setNavigationIconTintInternal(navBtnCustomTint, PorterDuff.Mode.SRC_IN);
        } else if (VResUtils.isAvailableResId(internalResID) && colorList != null) {
            setNavigationIconTintInternal(colorList, PorterDuff.Mode.SRC_IN);
        } else if (mChildView != null) {
            ((VToolbarNavigationBackView) mChildView).setImageTintList(null);
        }
    }

    public void setNavigationIconTintInternal(ColorStateList colorList, PorterDuff.Mode tintMode) {
        if (mChildView != null) {
            // A symbol drawable is coloured directly and then given the button's drawable state,
            // so the state-dependent colour matches pressed or disabled states.
            if (VToolbarSymbolBaseUtils.isSymbolDrawable(mSymbolDrawable)) {
                FontSymbolHelper.getInstance().setColor(mSymbolDrawable, 0, colorList);
                mSymbolDrawable.setState(((VToolbarNavigationBackView) mChildView).getDrawableState());
                mSymbolDrawable.invalidateSelf();
            } else {
                // Compared by reference, so the tint and mode are set only when they differ from
                // the current ones.
                if (((VToolbarNavigationBackView) mChildView).getImageTintList() != colorList) {
                    ((VToolbarNavigationBackView) mChildView).setImageTintList(colorList);
                }
                if (((VToolbarNavigationBackView) mChildView).getImageTintMode() != tintMode) {
                    ((VToolbarNavigationBackView) mChildView).setImageTintMode(tintMode);
                }

            }
        }
    }

    @Override
    public void setViewDefaultColor() {
        // The current default tint is rebuilt each time, so a changed navBtnTintResId takes effect
        // on the next callback.
        navBtnDefaultTintCur = VViewUtils.generateStateListColorsByColorResId(mContext, navBtnTintResId);
        setIconTint(navBtnDefaultTintCur);
    }

    @Override
    public void setSystemColorRom13AndLess(float alphaRatio) {
        //添加全局变色入口
        navBtnDefaultTintCur = VViewUtils.generateStateListColorsByColorResId(mContext, navBtnTintResId);
        setIconTint(navBtnDefaultTintCur);
    }


    @Override
    public void setSystemColorByDayModeRom14(int[] whiteGrayBlack) {
        navBtnDefaultTintCur = VViewUtils.generateStateListColorsByColorResId(mContext, navBtnTintResId);
        setIconTint(navBtnDefaultTintCur);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] whiteGrayBlack) {
        navBtnDefaultTintCur = VViewUtils.generateStateListColorsByColorResId(mContext, navBtnTintResId);
        setIconTint(navBtnDefaultTintCur);
    }

    @Override
    public void setMyDynamicColor() {
        // One colour for every state, and navBtnDefaultTintCur is left as it was.
        setIconTint(ColorStateList.valueOf(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10)));
    }

    @Override
    public void setMyDynamicColorNightMode() {
        navBtnDefaultTintCur = VViewUtils.generateStateListColorsByColorResId(mContext, navBtnTintResId);
        setIconTint(navBtnDefaultTintCur);
    }

    private int mDefaultMinWidth = 0;
    private int mDefaultMinHeight = 0;

    private int mDefaultMinWidthLandstyle = 0;
    private int mDefaultMinHeightLandstyle = 0;

    /**
     * 更新横屏效果的NavigationView，同时针对checkbox覆盖的
     */
    public void updateLandStyleNavigationView(boolean useLandstyle) {
        // Land style swaps both minimum sizes at once, for example from mDefaultMinWidth and
        // mDefaultMinHeight to the land-style pair.
        VViewUtils.setMinimumWidthHeight(this,
                useLandstyle ? mDefaultMinWidthLandstyle : mDefaultMinWidth,
                useLandstyle ? mDefaultMinHeightLandstyle : mDefaultMinHeight);
        // 同步

        VViewUtils.setWidthHeight(mVCheckBox,getMinimumWidth(),getMinimumHeight());
        // The check box and icon child are sized to the container's new minimums so they cover the
        // same area.
        VViewUtils.setWidthHeight(mChildView,getMinimumWidth(),getMinimumHeight());
    }
}
