/*
 * Static rules that turn a VToolbar's state into concrete styling: resource ids, pixel sizes,
 * colours, font weights, text sizes, paddings, and small changes to the view tree and to
 * accessibility. Most methods read the same inputs from the toolbar: its ROM version, theme style
 * id, heading level, responsive state, and global-theme and land-style flags. They branch first on
 * overseas versus domestic style, then on device type and version thresholds. The result is either
 * a resource id for the caller to resolve or a value already resolved through VResUtils. Integer
 * UI-mode flags are sorted by a family of isUIMode predicates, and the menu background and padding
 * methods build on them. The only shared mutable state is the lazily cached isRomApp flag.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.view.VFontLimitedTextView;
import androidx.appcompat.widget.view.VMenuItemImpl;
import androidx.appcompat.widget.view.VToolbarTitleView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.ResponsiveCalculate;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract and made only of static members, so it is used through the class name, and nothing here
 * keeps per-toolbar state.
 */
public abstract class VToolbarUtils {

    /**
     * Filled by the private marquee check. Null means not yet computed; afterwards it is true when
     * TextView declares no startMarquee method. It is reused on later calls for as long as it
     * stays non-null.
     */
    public static Boolean isRomApp = null;

    /**
     * Default repeat limit of -1. romMergeMenuView_canMarqueen(VToolbar, View, int) takes a
     * parameter with the same name, which shadows this field inside that method, so the limit used
     * there comes from the caller's argument.
     */
    public static int MARQUEEN_LOOPERCOUNT = -1;

    /**
     * 根据颜色生成按下态的ColorStateList。
     *
     * @param menuTextColorState 0 降低透明度, 1 与白色混合, -1 变暗, 其他值直接使用color
     */
    public static ColorStateList generateStateListColorsByColor(int color, int menuTextColorState) {
        // newColor starts equal to the input, so any menuTextColorState other than 0, 1 or -1
        // leaves all three state entries identical and gives no pressed feedback.
        int newColor = color;

        if (menuTextColorState == 0) {
            //黑色主题下，降低透明度
            newColor = VViewUtils.colorPlusAlpha(color, 0.3f);
        } else if (menuTextColorState == 1) {
            //白色主题下，色值变白
            newColor = colorPlusWhite(color, 0.3f);
        } else if (menuTextColorState == -1) {
            newColor = colorPlusDark(color, 0.3f);
        }
        // The adjusted colour fills the first two slots and the untouched base colour the last.
        // For example, state -1 on an opaque (200, 100, 50) base puts (60, 30, 15) in the first
        // two slots, via colorPlusDark with factor 0.3.
        return VViewUtils.generateStateListColors(newColor, newColor, color);
    }

    /**
     * 颜色各通道乘以factor，变暗
     *
     * @param factor ( 0 -> 1 )
     */
    public static int colorPlusDark(int color, float factor) {
        // Scales each RGB channel by factor and truncates, keeping alpha. A factor of 1 returns
        // the colour unchanged and 0 gives black at the same alpha. Example: (100, 50, 201) with
        // 0.3 gives (30, 15, 60), because 201 × 0.3 = 60.3 is cut to 60.
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor),
                (int) (Color.blue(color) * factor)
        );
    }

    /**
     * 颜色与白色按factor混合，增白
     *
     * @param factor ( 0 -> 1 )
     */
    public static int colorPlusWhite(int color, float factor) {
        // Linear blend toward white: each channel becomes channel × (1 − factor) + 255 × factor,
        // so factor 0 keeps the colour and 1 gives pure white. With factor 0.3, red 33 becomes
        // 23.1 + 76.5 = 99.6, which rounds to 100, while a channel of 255 stays 255.
        float aA = 1 - factor;
        float B = factor;
        float r = Color.red(color) * aA + Color.red(Color.WHITE) * B;
        float g = Color.green(color) * aA + Color.green(Color.WHITE) * B;
        float b = Color.blue(color) * aA + Color.blue(Color.WHITE) * B;
        // Each channel is rounded to the nearest integer rather than truncated, and alpha is
        // copied unchanged from the input.
        return Color.argb(Color.alpha(color),
                Math.round(r),
                Math.round(g),
                Math.round(b)
        );
    }

    /**
     * 菜单项文字单行显示；可跑马灯时横向滚动，否则末尾省略。
     */
    public static void romMergeMenuView_canMarqueen(VToolbar vToolbar, View chhild, int MARQUEEN_LOOPERCOUNT) {
        //setMaxLines必须在setEllipsize之前执行
        VViewUtils.setMaxLines(chhild, 1);

        // Scrolling needs both the global marquee check and the toolbar's own ROM switch. If
        // either one fails, the text is cut with an end ellipsis and does not scroll.
        if (!romMergeMenuView_canMarqueen(vToolbar) || !vToolbar.isMarqueenEnableByRom()) {
            VViewUtils.setEllipsize(chhild, TextUtils.TruncateAt.END);

            VViewUtils.setSingleLine(chhild, true);

            //不滚动时不需要渐隐边
            chhild.setFadingEdgeLength(0);
            // Returning here leaves the repeat limit untouched, since TextView only uses that
            // limit when the ellipsize mode is MARQUEE.
            return;
        }

        //横向滚动
        VViewUtils.setEllipsize(chhild, TextUtils.TruncateAt.MARQUEE);
        // TextView runs marquee scrolling only on single-line text, so setSingleLine has to go
        // with the MARQUEE ellipsize.
        VViewUtils.setSingleLine(chhild, true);
        // The count comes from the parameter, not from the static field it shadows. In TextView,
        // -1 means repeat forever.
        VViewUtils.setMarqueeRepeatLimit(chhild, MARQUEEN_LOOPERCOUNT);

        // The fade length is written only when it differs, so repeated calls on an item that is
        // already set up leave the view untouched.
        if (chhild.getFadingEdgeLength() != romMergeMenuview_marqueenFadeLength(vToolbar)) {
            chhild.setFadingEdgeLength(romMergeMenuview_marqueenFadeLength(vToolbar));
        }
    }

    /**
     * Two gates decide the answer: the process-wide isRomApp cache and the domestic-style-16 check
     * on this toolbar's context.
     */
    private static boolean romMergeMenuView_canMarqueen(VToolbar vToolbar) {

        //TextView中没有startMarquee方法时才允许跑马灯
        if (isRomApp == null) {
            // Reflection runs only while the cache is null. The empty parameter array looks up a
            // no-argument startMarquee.
            isRomApp = VReflectionUtils.getDeclaredMethodByClass(TextView.class, "startMarquee", new Class[0]) == null;
        }
        // safeUnboxBoolean falls back to false for a null value, so an unset cache disables the
        // marquee.
        if (!VStringUtils.safeUnboxBoolean(isRomApp, false)) {
            return false;
        }

        if (VRomVersionUtils.isDomesticStyle16(vToolbar.getContext())) {
            return true;
        }
        return false;
    }

    /**
     * Overseas builds use the romvos7 fade resource and all others the rom16 one. The value comes
     * back in pixels from getDimensionPixelSize.
     */
    private static int romMergeMenuview_marqueenFadeLength(VToolbar vToolbar) {
        Context context = vToolbar.getContext();
        if(VRomVersionUtils.isAarOverSeas()) {
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_txt_marqueen_fade_length_romvos7_0);
        }
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_txt_marqueen_fade_length_rom16_0);
    }

    /**
     * How isCheckUIModeIcon sorts the flags: 0 to 3 are icon modes and 4 to 6 are text modes. -1
     * is neither. Any other value counts as both icon and text.
     */
    public static boolean isUIModeIcon(int flag) {
        return isCheckUIModeIcon(flag, true);
    }

    /**
     * Text-mode counterpart: true for 4, 5 and 6, false for -1 and for 0 to 3, and true for any
     * unlisted value.
     */
    public static boolean isUIModeTxt(int flag) {
        return isCheckUIModeIcon(flag, false);
    }

    /**
     * The icon check already passes for 1 and 2, so the explicit list is what narrows the answer.
     * An unlisted flag such as 9 passes the icon check but fails the list.
     */
    public static boolean isUIModeBlueIcon(int flag) {
        return isCheckUIModeIcon(flag, true) && (flag == 1 || flag == 2);
    }

    /**
     * White means flag 3 only and, in the next method, black means flag 0 only, by the same
     * pattern.
     */
    public static boolean isUIModeWhiteIcon(int flag) {
        return isCheckUIModeIcon(flag, true) && (flag == 3);
    }

    public static boolean isUIModeBlackIcon(int flag) {
        return isCheckUIModeIcon(flag, true) && (flag == 0);
    }

    /**
     * With the global theme on, an inner lookup resolves window_Title_Color_light and passes it as
     * the default for title_btn_text_defualt_normal_light, then VResUtils.getColor resolves that
     * id. Otherwise the themed menu_text_color key is read, with the theme main colour as
     * fallback.
     */
    public static int getMenuTintForBlueMode(Context context, boolean applyGlobalTheme) {
        if (applyGlobalTheme) {
            return VResUtils.getColor(context,
                    VGlobalThemeUtils.getGlobalIdentifier(context, VGlobalThemeUtils.getGlobalIdentifier(context, "window_Title_Color_light", "color", "vivo"), true, "title_btn_text_defualt_normal_light")
            );
        } else {
            return VThemeIconUtils.getThemeColor(context, "torviria.toolbar.menu_text_color", VThemeIconUtils.getThemeMainColor(context));
        }
    }

    /**
     * Works like the menu tint, but the global lookup passes -1 as its default id. A resulting
     * colour of 0 is taken to mean that the resource is missing.
     */
    public static int getEditBtnTintForBlueMode(Context context, boolean applyGlobalTheme) {
        if (applyGlobalTheme) {
            int color = VResUtils.getColor(context,
                    VGlobalThemeUtils.getGlobalIdentifier(context, -1, true, "title_btn_text_defualt_normal_light")
            );
            //=0表示没这个资源
            if (color == 0) {
                // This fallback is the same lookup as the non-global branch, so a missing global
                // resource gives the same colour as having the global theme off.
                color = VThemeIconUtils.getThemeColor(context, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(context));
            }
            return color;
        } else {
            return VThemeIconUtils.getThemeColor(context, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(context));
        }
    }

    /**
     * True exactly when the context uses domestic style, whatever the ROM version.
     */
    public static boolean romMergeTitleCenter_Edit(Context context) {

        if (!VRomVersionUtils.isDomesticStyle(context)) {
            return false;
        }
        return true;
    }

    /**
     * Lays out only direct children of this toolbar that are not GONE. An INVISIBLE view still
     * counts, because it keeps its space.
     */
    public static boolean shouldLayout(ViewParent thisToolbar, View view) {
        return view != null && view.getParent() == thisToolbar && view.getVisibility() != View.GONE;
    }

    /**
     * true ： 标题居中 。
     * false: 标题靠起始端对齐。
     */
    public static boolean romMergeTitleCenter(Context context, float romVersion, int titleType, boolean romMergeLandstyle_yes, ResponsiveState mGlobalState) {
        // The checks run in priority order: overseas, then device type 2, then heading level, then
        // land style and the version ranges.
        if (VRomVersionUtils.isOverSeas()) {
            //海外版不居中
            return false;
        }
        // A null responsive state skips this test; it does not fail.
        if (mGlobalState != null && mGlobalState.mDeviceType == 2) {
            return false;
        }
        if (titleType == 1) {
            // For heading level 1 the title is centred only up to version 4.5. Version 4.5 itself
            // centres; 4.6 does not.
            return !(romVersion > 4.5f);
        } else {
            if (romMergeLandstyle_yes) {
                //横屏不居中
                return false;
            }
            // For other levels: 14.0 and above start-aligned, 13.0 to 13.5 centred, 11.0 up to but
            // not including 13.0 start-aligned. Everything else is centred, including versions
            // below 11 and versions between 13.5 and 14.0, such as 13.8.
            if (romVersion >= 14.0f) {
                return false;
            }
            if (romVersion <= 13.5f && romVersion >= 13.0f) {
                return true;
            }
            if (11.0 <= romVersion && romVersion < 13.0f) {
                return false;
            }
            return true;
        }
    }

    /**
     * Installs a delegate that exposes the menu item's title as the click action label. It also
     * stops the host's own accessibility events from being populated or passed on. A null view is
     * ignored.
     */
    public static void removeViewAccessibilityButton(View view) {
        if (view == null) {
            return;
        }
        // setAccessibilityDelegate replaces any delegate already on the view, so calling this
        // again just swaps in a fresh one.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // A view without a VMenuItemImpl tag gets the default node info unchanged.
                VMenuItemImpl menuItemImpl = getMenuItemImpl(host);
                if (menuItemImpl == null) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    return;
                }
                CharSequence title = menuItemImpl.getTitle();
                // A null or empty title adds no action, so only items with a title advertise a
                // labelled click.
                if (!TextUtils.isEmpty(title)) {
                    AccessibilityNodeInfo.AccessibilityAction accessibilityAction = new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, title);
                    info.addAction(accessibilityAction);
                }
                // The custom action is added before super runs, so the default population works on
                // a node that already carries it.
                super.onInitializeAccessibilityNodeInfo(host, info);
            }

            //返回false会屏蔽掉原本子View的无障碍事件的传递
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                return false;
            }

            // Returning false here also stops events that children of a host ViewGroup request to
            // send from travelling upward.
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                                                           AccessibilityEvent event) {
                return false;
            }
        });
    }

    /**
     * Reads the item data stored under a fixed tag key. A null view, a missing tag, or a tag of
     * another type all give null.
     */
    public static VMenuItemImpl getMenuItemImpl(View host) {
        if (host == null) {
            return null;
        }
        Object tag = host.getTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0);
        return tag instanceof VMenuItemImpl ? (VMenuItemImpl) tag : null;
    }

    /**
     * Walks only the direct children, in child order, and skips views without an item tag. The
     * list can therefore be shorter than the child count, and it is empty, not null, when no child
     * is tagged.
     */
    public static List<VMenuItemImpl> getCurrentMenuItems(VActionMenuViewInternal actionMenuViewInternal) {
        List<VMenuItemImpl> list = new ArrayList<>();
        for (int i = 0; i < actionMenuViewInternal.getChildCount(); i++) {
            View child = actionMenuViewInternal.getChildAt(i);
            VMenuItemImpl menuItemImpl = getMenuItemImpl(child);
            if (menuItemImpl != null) {
                list.add(menuItemImpl);
            }
        }
        return list;
    }

    /**
     * 导航图标与标题之间的间距
     */
    public static int romMergeMarginBetweenTitleAndNavigation(VToolbar vToolbar, boolean romMergeLandstyle_yes) {
        // Overseas picks one of three resources by version tier; domestic depends only on land
        // style.
        Context mContext = vToolbar.getContext();

        float romVersion = vToolbar.getRomVersion();

        // Overseas tiers: ROM version 7.0 or above wins first, then isGreaterThanVos5_0 selects
        // the vos6 value, and anything else falls to vos5.
        if (VRomVersionUtils.isAarOverSeas()) {
            return VResUtils.getDimensionPixelSize(mContext, romVersion >= 7.0 ? R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_vos7_0 :
                    VRomVersionUtils.isGreaterThanVos5_0(mContext) ? R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_vos6_0 :
                            R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_vos5_0);
        }

        return VResUtils.getDimensionPixelSize(mContext, (romMergeLandstyle_yes ? R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_landstyle_rom13_5 : R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_rom13_5));
    }

    /**
     * 标题竖向偏移量。
     */
    public static int romMergeTitleDeltaTop(Context mContext, float romVersion, boolean isFirstTitle) {
        // Overseas chooses by the vos5 threshold and domestic by whether this is the first title.
        if (VRomVersionUtils.isAarOverSeas()) {
            return VResUtils.getDimensionPixelSize(mContext, VRomVersionUtils.isGreaterThanVos5_0(mContext) ? R.dimen.torviria_vtoolbar_titieview_delta_veroffset_vos6 : R.dimen.torviria_vtoolbar_titieview_delta_veroffset_vos5);
        }
        return VResUtils.getDimensionPixelSize(mContext, isFirstTitle ? R.dimen.torviria_vtoolbar_titieview_first_delta_veroffset_rom13_5 : R.dimen.torviria_vtoolbar_titieview_delta_veroffset_rom13_5);
    }

    public static int romMergeTitleAndSubtitle_verMargin(VToolbar vToolbar, boolean append_subtitle) {
        // Without a subtitle there is no gap, so 0 is returned before any resource or the
        // responsive state is touched.
        if (!append_subtitle) {
            return 0;
        }
        float romVersion = vToolbar.getRomVersion();
        Context mContext = vToolbar.getContext();
        if (VRomVersionUtils.isAarOverSeas()) {
            return VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_second_title_and_subtitle_offset_vos5_0);
        } else {

            ResponsiveState mGlobalState = vToolbar.getResponsiveState();
            // mDeviceType is read only in this branch, and only for version 14.0 or above. Below
            // 14.0 the rom13_5 value is used on every device.
            if (vToolbar.getHeadingLevel() == 1) {
                return VResUtils.getDimensionPixelSize(mContext, (romVersion >= 14.0f ?
                        (mGlobalState.mDeviceType == 2 ?
                                R.dimen.torviria_vtoolbar_padtablet_first_title_and_subtitle_offset_rom14_0 : R.dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom14_0) :
                        R.dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom13_5));
            } else {
                // Headings other than level 1 use the rom16 second-title offset whatever the
                // version.
                return VResUtils.getDimensionPixelSize(mContext, (R.dimen.torviria_vtoolbar_second_title_and_subtitle_offset_rom16_0));
            }
        }
    }

    public static int romMergeTitleAndSubtitle_verOffset(VToolbar vToolbar, boolean append_subtitle) {
        boolean isFirstLevel = vToolbar.getHeadingLevel() == 1;
        Context mContext = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            return VResUtils.getDimensionPixelOffset(mContext, append_subtitle ? (R.dimen.torviria_vtoolbar_offset_title_and_subtitle_vos7_0) : 0);
        } else {
            // Domestic: any subtitle selects the rom13_5 offset. Without one, non-first-level
            // titles take the no-subtitle offset and first-level titles pass resource id 0.
            return VResUtils.getDimensionPixelOffset(mContext, (append_subtitle ? R.dimen.torviria_vtoolbar_offset_title_and_subtitle_rom13_5 :
                    (!isFirstLevel ? R.dimen.torviria_vtoolbar_offset_title_no_subtitle_rom13_5 : 0)));
        }
    }

    public static int romMergeTitleAndSubtitle_verOffset_edit(VToolbar vToolbar, boolean append_subtitle) {
        // The result depends only on region, plus the 7.0 version split on the overseas side.
        // Domestic passes resource id 0.
        Context mContext = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            return VResUtils.getDimensionPixelOffset(mContext, vToolbar.getRomVersion() >= 7.0 ? (R.dimen.torviria_vtoolbar_offset_title_and_subtitle_editmode_vos7_0) : (R.dimen.torviria_vtoolbar_offset_title_and_subtitle_editmode_vos6_0));
        } else {
            return VResUtils.getDimensionPixelOffset(mContext, 0);
        }
    }

    public static int romMergeTitleAndSubtitle_verMargin_edit(VToolbar vToolbar, boolean append_subtitle) {
        // Edit mode shares the normal vertical margin, so a change there applies to both.
        return romMergeTitleAndSubtitle_verMargin(vToolbar, append_subtitle);
    }

    public static boolean isCanCardSteyle(VToolbar vToolbar) {
        // Card style needs all of: a non-null toolbar, the card flag, no global theme, and
        // domestic style 15. A null toolbar returns false before any call is made on it.
        return vToolbar != null && vToolbar.isCardStyle() && !vToolbar.isApplyGlobalTheme() && VRomVersionUtils.isDomesticStyle15(vToolbar.getContext());
    }

    /**
     * Returns a background resource id, or 0 when the toolbar does not use the OS background or
     * its theme id matches none of the four known styles. It first fills a black-style and a
     * white-style candidate, then lets the theme style and night mode choose between them.
     */
    public static int romMergeBgDrawableResId(VToolbar vToolbar) {
        Context mContext = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        boolean isUseOsBGDrawble = vToolbar.isUseVToolbarOSBackground();
        boolean isApplyGlobalTheme = vToolbar.isApplyGlobalTheme();

        boolean nightMode_isYes = vToolbar.getCurrentUiMode() == Configuration.UI_MODE_NIGHT_YES;

        int blackStyleResId = vToolbar.getVToolbarCurThemeResId();
        ResponsiveState mGlobalState = vToolbar.getResponsiveState();

        if (isUseOsBGDrawble) {
            int bgResId_black;
            int bgResId_white;
            // Device type 2 uses the padtablet colours unless both domestic style 15 and card
            // style hold.
            if (mGlobalState.mDeviceType == 2) {
                if (!VRomVersionUtils.isDomesticStyle15(mContext)) {
                    bgResId_black = R.color.torviria_vtoolbar_padtablet_background_color_black_style_nonight_rom13_5;
                    bgResId_white = R.color.torviria_vtoolbar_padtablet_background_color_white_style_nonight_rom13_5;
                } else {
                    if (isCanCardSteyle(vToolbar)) {
                        bgResId_black = R.color.torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0;
                        bgResId_white = R.color.torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0;
                    } else {
                        bgResId_black = R.color.torviria_vtoolbar_padtablet_background_color_black_style_nonight_rom13_5;
                        bgResId_white = R.color.torviria_vtoolbar_padtablet_background_color_white_style_nonight_rom13_5;
                    }
                }
            } else {
                // With the global theme on, a device other than type 2 returns straight from here,
                // so theme style and night mode do not affect the result.
                if (isApplyGlobalTheme) {
                    int model1_resId = 0;
                    // Versions below OS 5.0 look up a drawable and later ones a colour. If the
                    // lookup gives no available id, the rom15 black-style colour is used.
                    if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                        model1_resId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_activity_title_bar_bg_light", "drawable", "vivo");
                    } else {
                        model1_resId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vivo_window_statusbar_bg_color", "color", "vivo");
                    }
                    if (VResUtils.isAvailableResId(model1_resId)) {
                        return model1_resId;
                    } else {
                        model1_resId = R.color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
                        return model1_resId;
                    }
                } else {
                    if (!VRomVersionUtils.isDomesticStyle15(mContext)) {
                        // Outside domestic style 15 the candidates come from global drawable
                        // identifiers, which may not be available. The two checks below replace
                        // any such id with the rom15 defaults.
                        bgResId_black = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_activity_title_bar_bg_light", "drawable", "vivo");
                        bgResId_white = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_activity_title_bar_bg_dark", "drawable", "vivo");
                    } else {
                        if (isCanCardSteyle(vToolbar)) {
                            bgResId_black = R.color.torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0;
                            bgResId_white = R.color.torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0;
                        } else {
                            bgResId_black = R.color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
                            bgResId_white = R.color.torviria_vtoolbar_background_color_white_style_nonight_rom15_0;
                        }
                    }
                    if (!VResUtils.isAvailableResId(bgResId_black)) {
                        bgResId_black = R.color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
                    }
                    if (!VResUtils.isAvailableResId(bgResId_white)) {
                        bgResId_white = R.color.torviria_vtoolbar_background_color_white_style_nonight_rom15_0;
                    }
                }
            }

            //黑背景 + 白icon
            if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle || blackStyleResId == R.style.Torviria_VToolBar) {
                // The plain and BlackStyle themes follow night mode by swapping: night gives the
                // white candidate and day the black one.
                if (nightMode_isYes) {
                    return bgResId_white;
                }
                return bgResId_black;
            }

            //黑背景 + 白icon
            if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                // The NoNight variants ignore night mode and always return their own candidate.
                return bgResId_black;
            }

            //白背景 + 暗icon
            if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle) {
                // WhiteStyle swaps the other way: day gives white and night gives black.
                if (!nightMode_isYes) {
                    return bgResId_white;
                }
                return bgResId_black;
            }

            //白背景 + 暗icon
            if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                return bgResId_white;
            }

        }
        // Reached when isUseVToolbarOSBackground is false or no style matched, so the caller gets
        // 0 rather than a resource id.
        return 0;
    }

    public static int romMergeLogoViewWidthHeight(Context context, int _logoviewWidthHeight, ResponsiveState mGlobalState) {
        // An explicit non-zero size wins. Only 0 falls back to the resource for the device type,
        // and mGlobalState is read only on that path.
        if (_logoviewWidthHeight != 0) {
            return _logoviewWidthHeight;
        }
        if (mGlobalState.mDeviceType == 2) {
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_padtablet_logo_widthheight_rom13_5);
        } else {
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_logo_widthheight_rom13_5);
        }
    }

    /**
     * Returns {width, height}, or {0, 0} for null. A BitmapDrawable reports its minimum size and
     * other drawables their intrinsic size; the platform reports intrinsic size as -1 when a
     * drawable has none.
     */
    public static int[] getDrawableWidthHeight(Drawable drawableNav) {
        int[] ints = new int[2];
        if (drawableNav == null) {
            return ints;
        }
        boolean isNavigationDrawable = drawableNav instanceof BitmapDrawable;
        ints[0] = isNavigationDrawable ? drawableNav.getMinimumWidth() : drawableNav.getIntrinsicWidth();
        ints[1] = isNavigationDrawable ? drawableNav.getMinimumHeight() : drawableNav.getIntrinsicHeight();
        return ints;
    }

    /**
     * Returns a new Rect holding a copy of the bounds, so changing it does not move the drawable.
     * Null gives an empty Rect.
     */
    public static Rect getDrawableBounds(Drawable drawableNav) {
        Rect rect = new Rect();
        if (drawableNav == null) {
            return rect;
        }
        rect.set(drawableNav.getBounds());
        return rect;
    }

    /**
     * Detaches the view from its parent when that parent is a ViewGroup. Null views and views
     * without a parent are left alone.
     */
    public static void removeChild(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Does nothing when parent is not a ViewGroup or the view is already its child. In the second
     * case index and layoutParams are ignored and the view keeps its position.
     */
    public static void addChild(View parent, View view, int index, ViewGroup.LayoutParams layoutParams) {
        if (!(parent instanceof ViewGroup)) return;
        Object theParent = view.getParent();
        if (theParent == parent) return;
        // The view must be detached first, because ViewGroup.addView throws IllegalStateException
        // for a view that still has a parent.
        removeChild(view);
        ((ViewGroup) parent).addView(view, index, layoutParams);
    }

    public static void replaceChild(View parent, View oldView, View newView, ViewGroup.LayoutParams layoutParams) {
        if (!(parent instanceof ViewGroup)) {
            return;
        }

        // The index is read before removal so newView lands where oldView was. If oldView is not a
        // child, indexOfChild gives -1 and max clamps it to 0, so newView goes in at the front.
        int oldIndex = ((ViewGroup) parent).indexOfChild(oldView);
        oldIndex = Math.max(0, oldIndex);

        removeChild(oldView);

        // If newView is already a child of parent, addChild returns early: newView stays where it
        // is and oldView is still removed.
        addChild(parent, newView, oldIndex, layoutParams);
    }

    /**
     * Builds a rounded menu-item background. Stroke modes 2 and 5 get only an outline in csl;
     * every other mode is filled with csl.
     */
    public static GradientDrawable getMenuItemViewModeBg_GradientDrawable(Context context, int uiMode, ColorStateList csl) {
        GradientDrawable gradientDrawable = new GradientDrawable();

        // Overseas uses a fixed 100dp radius. Elsewhere the radius comes from the theme fillet
        // lookup with style 102 and is applied here as pixels.
        int dp100 = VReflectionUtils.isOverSeas() ? VResUtils.dp2Px(100) : VThemeIconUtils.getFilletByStyle(context, 102, true);

        gradientDrawable.setCornerRadius(dp100);

        // A size of -1 leaves the drawable with no intrinsic width or height, so it takes whatever
        // bounds the view gives it.
        gradientDrawable.setSize(-1, -1);

        // The stroke-width resource is read only for stroke modes; fill modes set no stroke.
        if (!isUIModeNeedBg_stroke(uiMode)) {
            gradientDrawable.setColor(csl);
        } else {
            gradientDrawable.setStroke(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_strokewidth_rom14_0), csl);
        }
        return gradientDrawable;
    }

    /**
     * Re-colours an existing background in place for a new mode or state list. A null drawable is
     * ignored.
     */
    public static void tintViewModeBg(Context context, GradientDrawable gradientDrawable, int uiMode, ColorStateList csl) {
        if (gradientDrawable != null) {
            // mutate() gives this drawable its own state, so the change does not spread to other
            // drawables that share the same constant state.
            gradientDrawable.mutate();
            gradientDrawable.setTintMode(PorterDuff.Mode.SRC_IN);

            // Solid modes 3 and 6 clear the stroke and fill. Stroke modes 2 and 5 clear the fill
            // with colour 0 and draw an outline. All other modes keep their colour and stroke;
            // only the tint mode changes.
            if (isUIModeNeedBg_solid(uiMode)) {
                gradientDrawable.setStroke(0, 0);
                gradientDrawable.setColor(csl);
            } else {
                if (isUIModeNeedBg_stroke(uiMode)) {
                    gradientDrawable.setColor(0);
                    gradientDrawable.setStroke(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_strokewidth_rom14_0), csl);
                }
            }
        }

    }

    /**
     * Thin public entry to the package-level height rule, so both callers share one
     * implementation.
     */
    public static int romMergeTitleHeightDimenResId(VToolbar vToolbar, boolean romMergeIsLandStyle) {
        return romMergeTitleHeightDimenResIdInternal(vToolbar, romMergeIsLandStyle);
    }

    /**
     * The choice depends only on device type 2 and land style, and device type takes priority.
     */
    public static int romMergeMarginStartResId_MenuMarginParent(float romVersion, ResponsiveState mGlobalState, boolean romMergeLandstyle_yes) {
        if (mGlobalState.mDeviceType == 2) {
            return R.dimen.torviria_vtoolbar_padtablet_menu_item_margin_parent_rom13_5;
        } else {
            if (romMergeLandstyle_yes) {
                return R.dimen.torviria_vtoolbar_landstyle_menu_item_margin_parent_rom13_5;
            } else {
                return R.dimen.torviria_vtoolbar_menu_item_margin_parent_rom13_5;
            }
        }
    }

    /**
     * Land style needs every check below to pass, and any failing check returns false. A null
     * responsive state also gives false.
     */
    public static boolean romMergeLandStyle_canUseLandStyle(VToolbar vToolbar, boolean canUseExpandStyleIfTypecheckYes, boolean romMergeExpandStyleBothIfYes) {
        ResponsiveState mGlobalState = vToolbar.getResponsiveState();
        if(mGlobalState==null){
            return false;
        }
        //仅二级标题
        if (vToolbar.getHeadingLevel() != 2) {
            return false;
        }
        // The two flags must line up as well: the expand-style check must be false and the
        // both-styles flag true.
        if (canUseExpandStyleIfTypecheckYes) {
            return false;
        }
        if (!romMergeExpandStyleBothIfYes) {
            return false;
        }

        // Device types 2 and 8 never use land style.
        if (mGlobalState.getDeviceType() == 2) {
            return false;
        }

        if (mGlobalState.getDeviceType() == 8) {
            return false;
        }
        //副屏不适用
        if(mGlobalState.getDeviceType()==16&&mGlobalState.mDisplay.getDisplayId()==1){
            // Device type 16 is excluded only on display id 1; other displays of that type go on
            // to the next checks.
            return false;
        }
        //多窗
        if (ResponsiveCalculate.isMultWindow(mGlobalState.mWindowStatus)) {
            // Multi-window status comes from ResponsiveCalculate, using the window status stored
            // in the responsive state.
            return false;
        }

        //必须是横屏
        int orientationByRotation = ResponsiveCalculate.getOrientationByRotation(mGlobalState.mRotation);
        return orientationByRotation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int romMergeTitle_textcolorResId_Edit(VToolbar vToolbar, int _textcolor) {
        return romMergeTitle_textcolorResId(vToolbar, _textcolor);
    }

    /**
     * Returns a colour resource id for the title. The incoming textcolor is only a default for
     * unmatched styles; a matched style overwrites it.
     */
    public static int romMergeTitle_textcolorResId(VToolbar vToolbar, int textcolor) {
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        boolean applyGlobalTheme = vToolbar.isApplyGlobalTheme();
        int blackStyleResId = vToolbar.getVToolbarCurThemeResId();

        //国际版
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            //黑背景 + 白icon
            if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle || blackStyleResId == R.style.Torviria_VToolBar) {
                textcolor = R.color.torviria_vtoolbar_title_text_color_vos5_0;
                return romMergeRamLess_TextColor(vToolbar, textcolor);
            }

            //黑背景 + 白icon
            if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                textcolor = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_vos5_0;
                return romMergeRamLess_TextColor(vToolbar, textcolor);
            }

            //白背景 + 暗icon
            if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle) {
                textcolor = R.color.torviria_vtoolbar_title_text_color_white_style_vos5_0;
                return romMergeRamLess_TextColor(vToolbar, textcolor);
            }

            //白背景 + 暗icon
            if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                textcolor = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_vos5_0;
                return romMergeRamLess_TextColor(vToolbar, textcolor);
            }

            // Overseas: each known style has a fixed vos5 id. Every result, including the
            // unmatched fallback, passes through the ramless override.
            return romMergeRamLess_TextColor(vToolbar, textcolor);
        }
        //黑背景 + 白icon
        if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle || blackStyleResId == R.style.Torviria_VToolBar) {
            // Domestic: for each style, domestic style 16 wins first, then OS 4.0 selects rom13_5,
            // and anything else gets rom15. An unmatched style keeps the caller's id.
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                textcolor = R.color.torviria_vtoolbar_title_text_color_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                textcolor = R.color.torviria_vtoolbar_title_text_color_rom13_5;
            } else {
                textcolor = R.color.torviria_vtoolbar_title_text_color_rom15_0;
            }
        }
        //黑背景 + 白icon
        if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                textcolor = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                textcolor = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_rom13_5;
            } else {
                textcolor = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_rom15_0;
            }
        }

        //白背景 + 暗icon
        if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                textcolor = R.color.torviria_vtoolbar_title_text_color_white_style_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                textcolor = R.color.torviria_vtoolbar_title_text_color_white_style_rom13_5;
            } else {
                textcolor = R.color.torviria_vtoolbar_title_text_color_white_style_rom15_0;
            }
        }

        //白背景 + 暗icon
        if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                textcolor = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                textcolor = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_rom13_5;
            } else {
                textcolor = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_rom15_0;
            }
        }

        // The global-theme lookup receives the chosen id along with the window_Title_Color_light
        // name. The ramless override is never applied on this domestic path.
        if (applyGlobalTheme) {
            textcolor = VGlobalThemeUtils.getGlobalIdentifier(context, textcolor, applyGlobalTheme,
                    "window_Title_Color_light",
                    "color", "vivo");
        }

        return textcolor;
    }

    /**
     * Swaps the id only when all three hold: an overseas build, a ramless screen, and an available
     * input id. Otherwise the input comes back unchanged.
     */
    public static int romMergeRamLess_TextColor(VToolbar vToolbar, int textcolor) {
        if (!VRomVersionUtils.isAarOverSeas() || !VDeviceUtils.isRamLessScreen() || !VResUtils.isAvailableResId(textcolor)) {
            return textcolor;
        }
        // The theme id is read again for each comparison. The WhiteStyle variants map to the
        // menu-text ramless colours, and unmatched styles keep the input.
        if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle || vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar) {
            return R.color.torviria_vtoolbar_title_text_color_ramless_vos5_0;
        }
        if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            return R.color.torviria_vtoolbar_title_text_color_ramless_black_style_nonight_vos5_0;
        }
        if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle) {
            return R.color.torviria_vtoolbar_menu_text_color_ramless_vos5_0;
        }
        if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            return R.color.torviria_vtoolbar_menu_text_color_ramless_black_style_nonight_vos5_0;
        }
        return textcolor;
    }

    /**
     * Picks a subtitle colour id by theme style, but with the global theme on that choice is
     * dropped and the caller's _textcolor is returned.
     */
    public static int romMergeSubTitle_textcolorResId(VToolbar vToolbar, int _textcolor) {
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        boolean applyGlobalTheme = vToolbar.isApplyGlobalTheme();
        int textcolor;
        //黑背景 + 白icon
        if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle || vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar) {
            // Domestic style 16 chooses vos7 or rom16 by isGreaterThanVos6_0. Other domestic
            // styles choose rom13_5 or rom15 by the OS 5.0 threshold, and non-domestic uses rom15.
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                textcolor = VRomVersionUtils.isGreaterThanVos6_0(context)?R.color.torviria_vtoolbar_subtitle_text_color_vos7_0:R.color.torviria_vtoolbar_subtitle_text_color_rom16_0;
            } else {
                if (VRomVersionUtils.isDomesticStyle(context)) {
                    textcolor = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ? R.color.torviria_vtoolbar_subtitle_text_color_rom13_5 : R.color.torviria_vtoolbar_subtitle_text_color_rom15_0;
                } else {
                    textcolor = R.color.torviria_vtoolbar_subtitle_text_color_rom15_0;
                }
            }

        }

        //黑背景 + 白icon
        else if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                textcolor = VRomVersionUtils.isGreaterThanVos6_0(context)?R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_vos7_0:R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom16_0;
            } else {

                if (VRomVersionUtils.isDomesticStyle(context)) {
                    textcolor = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ? R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom13_5 : R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom15_0;
                } else {
                    textcolor = R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom15_0;
                }
            }
        }
        //白背景 + 暗icon
        else if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                textcolor = VRomVersionUtils.isGreaterThanVos6_0(context)?R.color.torviria_vtoolbar_subtitle_text_color_white_style_vos7_0:R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom16_0;
            } else {
                if (VRomVersionUtils.isDomesticStyle(context)) {
                    textcolor = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ? R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom13_5 : R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom15_0;
                } else {
                    textcolor = R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom15_0;
                }
            }

        }
        //白背景 + 暗icon
        else if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                textcolor = VRomVersionUtils.isGreaterThanVos6_0(context)?R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_vos7_0:R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom16_0;
            } else {

                if (VRomVersionUtils.isDomesticStyle(context)) {
                    textcolor = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ? R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom13_5 : R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom15_0;
                } else {
                    textcolor = R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom15_0;
                }
            }
        } else {
            textcolor = _textcolor;
        }
        if (applyGlobalTheme) {
            // Runs after all branches, so with the global theme on the result is always the
            // caller's id, whatever the style.
            textcolor = _textcolor;
        }
        return textcolor;
    }

    /**
     * calc min width heigth
     */
    public static int[] romMergeNavigationView_minWidthHeight(VToolbar vToolbar) {
        // Returns pixel sizes as {minWidth, minHeight}, chosen between overseas and rom13_5 by
        // region alone.
        Context context = vToolbar.getContext();
        int[] ints = new int[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            ints[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minwidth_vos5_0);
            ints[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minheight_vos5_0);
        } else {
            ints[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minwidth_rom13_5);
            ints[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minheight_rom13_5);
        }
        return ints;
    }

    /**
     * Land-style counterpart with the same {minWidth, minHeight} layout.
     */
    public static int[] romMergeNavigationView_minWidthHeight_landstyle(VToolbar vToolbar) {
        Context context = vToolbar.getContext();
        int[] ints = new int[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            ints[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minwidth_landstyle_vos5_0);
            ints[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minheight_landstyle_vos5_0);
        } else {
            ints[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minwidth_landstyle_rom13_5);
            ints[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minheight_landstyle_rom13_5);
        }
        return ints;
    }

    /**
     * Returns a colour id for navigation and menu icons. Overseas maps each known style to a vos5
     * id. Domestic checks style 16 first, then returns the caller's _colorResId on OS 4.0 and the
     * rom15 id otherwise.
     */
    public static int romMergeNavigationIcon_Menuicon_colorResId(VToolbar vToolbar, int _colorResId) {
        int blackStyleResId = vToolbar.getVToolbarCurThemeResId();
        float romVersion = vToolbar.getRomVersion();

        Context mContext = vToolbar.getContext();
        int colorResId;

        if (!VRomVersionUtils.isDomesticStyle(mContext)) {
            //黑背景 + 白icon
            if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle || blackStyleResId == R.style.Torviria_VToolBar) {
                colorResId = R.color.torviria_vtoolbar_menu_icon_color_vos5_0;
                return colorResId;
            }
            //黑背景 + 白icon
            if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                colorResId = R.color.torviria_vtoolbar_menu_icon_color_black_style_nonight_vos5_0;
                return colorResId;
            }
            //白背景 + 暗icon
            if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle) {
                colorResId = R.color.torviria_vtoolbar_menu_icon_color_white_style_vos5_0;
                return colorResId;
            }
            //白背景 + 暗icon
            if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                colorResId = R.color.torviria_vtoolbar_menu_icon_color_white_style_nonight_vos5_0;
                return colorResId;
            }
        } else {
            //黑背景 + 白icon
            if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle || blackStyleResId == R.style.Torviria_VToolBar) {
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    colorResId = R.color.torviria_vtoolbar_menu_icon_color_rom16_0;
                    return colorResId;
                }
                if (VRomVersionUtils.isOS4_0(romVersion)) {
                    colorResId = _colorResId;
                    return colorResId;
                } else {
                    colorResId = R.color.torviria_vtoolbar_menu_icon_color_rom15_0;
                    return colorResId;
                }
            }

            //黑背景 + 白icon
            if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    colorResId = R.color.torviria_vtoolbar_menu_icon_color_black_style_nonight_rom16_0;
                    return colorResId;
                }
                if (VRomVersionUtils.isOS4_0(romVersion)) {
                    colorResId = _colorResId;
                    return colorResId;
                } else {
                    colorResId = R.color.torviria_vtoolbar_menu_icon_color_black_style_nonight_rom15_0;
                    return colorResId;
                }
            }

            //白背景 + 暗icon
            if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle) {
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    colorResId = R.color.torviria_vtoolbar_menu_icon_color_white_style_rom16_0;
                    return colorResId;
                }
                if (VRomVersionUtils.isOS4_0(romVersion)) {
                    colorResId = _colorResId;
                    return colorResId;
                } else {
                    colorResId = R.color.torviria_vtoolbar_menu_icon_color_white_style_rom15_0;
                    return colorResId;
                }
            }

            //白背景 + 暗icon
            if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    colorResId = R.color.torviria_vtoolbar_menu_icon_color_white_style_nonight_rom16_0;
                    return colorResId;
                }
                if (VRomVersionUtils.isOS4_0(romVersion)) {
                    colorResId = _colorResId;
                    return colorResId;
                } else {
                    colorResId = R.color.torviria_vtoolbar_menu_icon_color_white_style_nonight_rom15_0;
                    return colorResId;
                }
            }
        }
        // Unmatched theme ids on either path fall through to the caller's id.
        return _colorResId;
    }

    /**
     * 动态获取系统色并设置，系统色发生变化后调用刷新
     */
    public static void refreshSystemColor(Context mContext, VToolbar vToolbar, VThemeIconUtils.ISystemColorRom14 m) {
        // A null toolbar skips the refresh. Otherwise the toolbar's follow-system-colour flag and
        // callback m are handed to setSystemColorOS4.
        if (null == vToolbar) return;
        VThemeIconUtils.setSystemColorOS4(mContext, vToolbar.isFollowSystemColor(), m);
    }

    //toolbar高度
    static int romMergeTitleHeightDimenResIdInternal(VToolbar vToolbar, boolean romMergeLandstyle_yes) {
        // Returns a dimen resource id for the toolbar height. A recognised custom height type
        // always wins over region, device and version.
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();

        int type = vToolbar.getToolBarHeightCustomType();
        int dimenResId = -1;

        // Types 84, 60, 56, 49, 45 and 44 each pick their own height resource. Any other type
        // leaves dimenResId at -1 when it reaches the availability check.
        if (type == 84) {
            dimenResId = R.dimen.torviria_vtoolbar_default_height_rom13_5;
        } else if (type == 60) {
            dimenResId = R.dimen.torviria_vtoolbar_default_height_type_60dp_rom14_0;
        } else if (type == 56) {
            dimenResId = R.dimen.torviria_vtoolbar_default_height_type_56dp_rom14_0;
        } else if (type == 49) {
            dimenResId = R.dimen.torviria_vtoolbar_default_height_type_49dp_rom16_0;
        } else if (type == 45) {
            dimenResId = R.dimen.torviria_vtoolbar_default_height_type_45dp_rom16_0;
        } else if (type == 44) {
            dimenResId = R.dimen.torviria_vtoolbar_default_height_type_44dp_rom16_0;
        }
        if (VResUtils.isAvailableResId(dimenResId)) {
            return dimenResId;
        }

        // Overseas chooses by version 7.0 alone, without looking at land style or device type.
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0f) {
                return R.dimen.torviria_vtoolbar_default_height_vos7_0;
            } else {
                return R.dimen.torviria_vtoolbar_default_height_vos5_0;
            }
        }
        // Domestic order: land style, then device type 2, then flip-fold, then version tiers.
        // Flip-fold returns early, so the version never matters for it.
        if (romMergeLandstyle_yes) {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                dimenResId = R.dimen.torviria_vtoolbar_default_height_rom16_0;
            } else {
                dimenResId = R.dimen.torviria_vtoolbar_landstyle_vtoolbar_height_rom13_5;
            }
        } else if (vToolbar.getResponsiveState().mDeviceType == 2) {
            dimenResId = R.dimen.torviria_vtoolbar_padtablet_default_height_rom14_0;
        } else {

            if (VDeviceUtils.isFlipFold(vToolbar.getContext())) {
                return R.dimen.torviria_vtoolbar_xflip_fold_default_height_rom13_5;
            }

            if (VRomVersionUtils.isDomesticStyle16(context)) {
                dimenResId = R.dimen.torviria_vtoolbar_default_height_rom16_0;
            } else if (romVersion >= 13.0) {
                dimenResId = R.dimen.torviria_vtoolbar_default_height_rom13_5;
            } else {
                // Example: version 11.5 on a phone that is neither style 16 nor a flip-fold, with
                // heading level 2, gives level_second_rom11_0. Version 12.0 would give rom12
                // whatever the level.
                if (romVersion >= 12.0) {
                    dimenResId = R.dimen.torviria_vtoolbar_default_height_rom12;
                } else if (romVersion >= 11) {
                    if (vToolbar.getHeadingLevel() == 1) {
                        dimenResId = R.dimen.torviria_vtoolbar_default_height_level_first_rom11_0;
                    } else {
                        dimenResId = R.dimen.torviria_vtoolbar_default_height_level_second_rom11_0;
                    }
                } else if (romVersion >= 9.0) {
                    dimenResId = R.dimen.torviria_vtoolbar_default_height_rom9;
                } else {
                    dimenResId = R.dimen.torviria_vtoolbar_default_height_rom4_5;
                }
            }

        }
        return dimenResId;
    }

    /**
     * Returns pixels. Overseas splits on version 7.0; domestic splits on device type 2 and the OS
     * 5.0 threshold. A null responsive state is treated as a device other than type 2.
     */
    public static int romMergeDividerHeight(Context context, ResponsiveState mGlobalState, float romVersion) {
        if (VRomVersionUtils.isAarOverSeas()) {
            return VResUtils.getDimensionPixelSize(context,
                    romVersion >= 7.0f ? R.dimen.torviria_vtoolbar_horizontal_divider_height_vos7_0 : R.dimen.torviria_vtoolbar_horizontal_divider_height_vos5_0
            );
        } else {
            if ((mGlobalState != null && mGlobalState.mDeviceType == 2)) {
                return VResUtils.getDimensionPixelSize(context, VRomVersionUtils.isRomLessThanOS5_0(romVersion) ? R.dimen.torviria_vtoolbar_padtablet_horizontal_divider_height_rom13_5 : R.dimen.torviria_vtoolbar_padtablet_horizontal_divider_height_rom15_0);
            } else {
                return VResUtils.getDimensionPixelSize(context, VRomVersionUtils.isRomLessThanOS5_0(romVersion) ? R.dimen.torviria_vtoolbar_horizontal_divider_height_rom13_5 : R.dimen.torviria_vtoolbar_horizontal_divider_height_rom15_0);
            }
        }

    }

    /**
     * Returns four pixel paddings: [0] start, [1] end, [2] edit-mode start and [3] edit-mode end.
     * Each is a base dimen plus one shared adjustment, taken from the title margin type, land
     * style or grid margin.
     */
    public static int[] romMergeVToolBar_PaddingStartEnd(VToolbar vToolbar, float romVersion, ResponsiveState mGlobalState, Context context) {
        int titleMarginDimenType = vToolbar.getTitleMarginDimenType();
        int[] paddingStartEndIds = new int[2];
        int[] paddingStartEndEditIds = new int[2];
        boolean canUseLandStyle = vToolbar.canUseLandStyle();

        int[] paddingStartEnd = new int[4];
        GridLayout mCurrentGridLayout = mGlobalState.getGridLayout();
        // The grid margin is converted from the grid layout's dp value to pixels. With no grid
        // layout it stays 0, which turns off the grid alignment below.
        int _gridMargin = 0;
        if (mCurrentGridLayout != null) {
            _gridMargin = VResUtils.dp2Px(mCurrentGridLayout.getGridMargins());
        }

        int type = mGlobalState.mDeviceType;
        int landGridEdge = 0;
        // The toolbar's land grid edge replaces the grid margin when it is non-zero and all of
        // these hold: device type 1 or 4, a window status with any bit set in 0xf0, and a grid
        // layout of at least 4.
        if ((type == 1
                || type == 4)
                && (mGlobalState.mWindowStatus & 0xf0) != 0) {
            if (mCurrentGridLayout != null && mCurrentGridLayout.getLayout() >= 4) {
                landGridEdge = vToolbar.getGridLandEdge();
            }

        }
        if (landGridEdge != 0) {
            _gridMargin = landGridEdge;
        }

        if (VRomVersionUtils.isAarOverSeas()) {
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                paddingStartEndIds[0] = R.dimen.torviria_vtoolbar_padding_start_vos6_0;
                paddingStartEndIds[1] = R.dimen.torviria_vtoolbar_padding_end_vos6_0;
            } else {
                paddingStartEndIds[0] = R.dimen.torviria_vtoolbar_padding_start_vos5_0;
                paddingStartEndIds[1] = R.dimen.torviria_vtoolbar_padding_end_vos5_0;
            }
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                // Edit-mode start and end share one resource, so [2] and [3] are equal before
                // adjustment.
                paddingStartEndEditIds[1] = paddingStartEndEditIds[0] = R.dimen.torviria_vtoolbar_editmode_padding_startend_vos6_0;
            } else {
                paddingStartEndEditIds[1] = paddingStartEndEditIds[0] = R.dimen.torviria_vtoolbar_edit_padding_startend_vos5_0;
            }

            // A known margin type adds its dp step to all four values. Integer.MIN_VALUE marks an
            // unknown type; it is checked first and is never added.
            int titleMarginStep = getMarginStep(titleMarginDimenType);
            if (titleMarginStep != Integer.MIN_VALUE) {
                paddingStartEnd[0] = VResUtils.getDimensionPixelSize(context, paddingStartEndIds[0]);
                paddingStartEnd[1] = VResUtils.getDimensionPixelSize(context, paddingStartEndIds[1]);
                paddingStartEnd[2] = VResUtils.getDimensionPixelSize(context, paddingStartEndEditIds[0]);
                paddingStartEnd[3] = VResUtils.getDimensionPixelSize(context, paddingStartEndEditIds[1]);
                int paddingAdjust = VResUtils.dp2Px(titleMarginStep);
                paddingStartEnd[0] = paddingStartEnd[0] + paddingAdjust;
                paddingStartEnd[1] = paddingStartEnd[1] + paddingAdjust;
                paddingStartEnd[2] = paddingStartEnd[2] + paddingAdjust;
                paddingStartEnd[3] = paddingStartEnd[3] + paddingAdjust;
            } else {

                // Unknown margin type: land style adds 3dp. On domestic style 16 with a grid
                // margin, the adjustment becomes grid margin minus 26dp instead, which can be
                // negative.
                int paddingAdjust = VResUtils.dp2Px(context, canUseLandStyle ? 3.0f : 0.0f);
                //有栅格边距时按栅格边距对齐
                if (VRomVersionUtils.isDomesticStyle16(vToolbar.getContext()) && _gridMargin != 0) {
                    paddingAdjust = _gridMargin - VResUtils.dp2Px(26);
                }
                paddingStartEnd[0] = VResUtils.getDimensionPixelSize(context, paddingStartEndIds[0]) + paddingAdjust;
                paddingStartEnd[1] = VResUtils.getDimensionPixelSize(context, paddingStartEndIds[1]) + paddingAdjust;
                paddingStartEnd[2] = VResUtils.getDimensionPixelSize(context, paddingStartEndEditIds[0]) + paddingAdjust;
                paddingStartEnd[3] = VResUtils.getDimensionPixelSize(context, paddingStartEndEditIds[1]) + paddingAdjust;
            }
            return paddingStartEnd;
        }
        // Domestic path: the edit-mode paddings start out equal to the normal ones.
        paddingStartEndIds[0] = R.dimen.torviria_vtoolbar_padding_start_rom13_5;
        paddingStartEndIds[1] = R.dimen.torviria_vtoolbar_padding_end_rom13_5;
        paddingStartEnd[0] = VResUtils.getDimensionPixelSize(context, paddingStartEndIds[0]);
        paddingStartEnd[1] = VResUtils.getDimensionPixelSize(context, paddingStartEndIds[1]);

        paddingStartEnd[2] = paddingStartEnd[0];
        paddingStartEnd[3] = paddingStartEnd[1];

        int titleMarginStep = getMarginStep(titleMarginDimenType);
        if (titleMarginStep != Integer.MIN_VALUE) {
            int paddingAdjust = VResUtils.dp2Px(titleMarginStep);
            paddingStartEnd[0] = paddingStartEnd[0] + paddingAdjust;
            paddingStartEnd[1] = paddingStartEnd[1] + paddingAdjust;
            paddingStartEnd[2] = paddingStartEnd[2] + paddingAdjust;
            paddingStartEnd[3] = paddingStartEnd[3] + paddingAdjust;
            return paddingStartEnd;
        } else {
            int paddingAdjust;
            // Default step when the margin type is unknown, all at domestic values: device type 2
            // uses type 53 (6dp); flip-fold uses 51 (2dp); version 11.0 or above uses 50 (0dp);
            // 3.0 up to 11.0 uses 48 (−8dp); 2.6 up to 3.0 uses 50 (0dp); anything lower uses 48
            // (−8dp).
            if (mGlobalState.mDeviceType == 2) {
                paddingAdjust = VResUtils.dp2Px(getMarginStep(53));
            } else if (VDeviceUtils.isFlipFold(context)) {
                paddingAdjust = VResUtils.dp2Px(getMarginStep(51));
            } else if (romVersion >= 11.0f) {
                paddingAdjust = VResUtils.dp2Px(getMarginStep(50));
            } else if (romVersion >= 3.0) {
                paddingAdjust = VResUtils.dp2Px(getMarginStep(48));
            } else if (romVersion >= 2.6) {
                paddingAdjust = VResUtils.dp2Px(getMarginStep(50));
            } else {
                paddingAdjust = VResUtils.dp2Px(getMarginStep(48));
            }
            int landStyleAdjust = vToolbar.canUseLandStyle() ? VResUtils.dp2Px(3) : 0;

            //有栅格边距时按栅格边距对齐，否则按横屏样式补偿
            if (VRomVersionUtils.isDomesticStyle16(vToolbar.getContext()) && _gridMargin != 0) {
                // Grid alignment here subtracts 24dp, not 26dp as in the overseas branch, and it
                // replaces the land-style 3dp. Example at 3× density: a 20dp grid margin is 60px
                // and 24dp is 72px, so a default step of 0 becomes −12px on all four paddings.
                paddingAdjust += _gridMargin - VResUtils.dp2Px(24);
            } else {
                paddingAdjust += landStyleAdjust;
            }
            paddingStartEnd[0] = paddingStartEnd[0] + paddingAdjust;
            paddingStartEnd[1] = paddingStartEnd[1] + paddingAdjust;
            paddingStartEnd[2] = paddingStartEnd[2] + paddingAdjust;
            paddingStartEnd[3] = paddingStartEnd[3] + paddingAdjust;

        }
        return paddingStartEnd;
    }

    /**
     * Returns {start, end} in pixels for the inner toolbar: a base for the region plus offset dp
     * on each side. Only the end base changes with land style.
     */
    public static int[] romMergeVToolbarInternal_paddingStartEnd(VToolbar vToolbar, int offset) {
        Context context = vToolbar.getContext();

        boolean canUseLandStyle = vToolbar.canUseLandStyle();
        int[] paddingStartEnd = new int[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            paddingStartEnd[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_internaltoolbar_marginstart_base_vos5_0) + VResUtils.dp2Px(offset);
            paddingStartEnd[1] = VResUtils.getDimensionPixelSize(context, canUseLandStyle ? R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_landstyle_vos5_0 : R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_vos5_0) + VResUtils.dp2Px(offset);
        } else {
            paddingStartEnd[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_internaltoolbar_marginstart_base_rom13_5) + VResUtils.dp2Px(offset);
            paddingStartEnd[1] = VResUtils.getDimensionPixelSize(context, canUseLandStyle ? R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_landstyle_rom13_5 : R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_rom13_5) + VResUtils.dp2Px(offset);
        }
        return paddingStartEnd;
    }

    //标题边距类型对应的dp偏移，未知类型返回Integer.MIN_VALUE
    private static int getMarginStep(int titleMarginDimenType) {
        // Maps margin types 48 to 61 to a dp step. Each overseas value is 2dp less than its
        // domestic one; for example type 50 gives −2 overseas and 0 domestic, and type 61 gives
        // 202 and 204.
        if (titleMarginDimenType == 48) {
            return VRomVersionUtils.isAarOverSeas() ? -10 : -8;
        } else if (titleMarginDimenType == 49) {
            return VRomVersionUtils.isAarOverSeas() ? -6 : -4;
        } else if (titleMarginDimenType == 50) {
            return VRomVersionUtils.isAarOverSeas() ? -2 : 0;
        } else if (titleMarginDimenType == 51) {
            return VRomVersionUtils.isAarOverSeas() ? 0 : 2;
        } else if (titleMarginDimenType == 52) {
            return VRomVersionUtils.isAarOverSeas() ? 2 : 4;
        } else if (titleMarginDimenType == 53) {
            return VRomVersionUtils.isAarOverSeas() ? 4 : 6;
        } else if (titleMarginDimenType == 54) {
            return VRomVersionUtils.isAarOverSeas() ? 6 : 8;
        } else if (titleMarginDimenType == 55) {
            return VRomVersionUtils.isAarOverSeas() ? 12 : 14;
        } else if (titleMarginDimenType == 56) {
            return VRomVersionUtils.isAarOverSeas() ? 14 : 16;
        } else if (titleMarginDimenType == 57) {
            return VRomVersionUtils.isAarOverSeas() ? 17 : 19;
        } else if (titleMarginDimenType == 58) {
            return VRomVersionUtils.isAarOverSeas() ? 20 : 22;
        } else if (titleMarginDimenType == 59) {
            return VRomVersionUtils.isAarOverSeas() ? 74 : 76;
        } else if (titleMarginDimenType == 60) {
            return VRomVersionUtils.isAarOverSeas() ? 100 : 102;
        } else if (titleMarginDimenType == 61) {
            return VRomVersionUtils.isAarOverSeas() ? 202 : 204;
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Title start inset, in pixels, when there is no navigation icon. Overseas above vos6 uses a
     * fixed 16 − 3 = 13dp and domestic style 16 a fixed 18dp; the rest come from resources.
     */
    public static int romMergeNoNavigationInsert_TitleView(float romVersion, Context context, boolean romMergeLandstyle_yes) {
        if (VRomVersionUtils.isAarOverSeas()) {
            if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                return VResUtils.dp2Px(16 - 3);
            }

            int torviria_vtoolbar_titleview_nonavigation_inset_start_base_vos5 = VRomVersionUtils.isGreaterThanVos5_0(context) ? R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_vos6_0 : R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_vos5_0;
            return VResUtils.getDimensionPixelSize(context, torviria_vtoolbar_titleview_nonavigation_inset_start_base_vos5);
        } else {

            if (VRomVersionUtils.isDomesticStyle16(context)) {
                return VResUtils.dp2Px(18);
            } else {
                int torviria_vtoolbar_titleview_nonavigation_inset_start_base = romMergeLandstyle_yes ? R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_landstyle_rom13_5 : R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_rom13_5;
                int paddingAdjust = VResUtils.getDimensionPixelSize(context, torviria_vtoolbar_titleview_nonavigation_inset_start_base);
                return paddingAdjust;
            }
        }
    }

    /**
     * Returns a dimen resource id. Overseas always gets the landstyle vos5 margin, whatever the
     * device or land flag.
     */
    public static int romMergeMenuItemView_MarginStartResId(Context context, float romVersion, ResponsiveState mGlobalState, boolean romMergeLandstyle_yes) {
        if (VRomVersionUtils.isAarOverSeas()) {
            return R.dimen.torviria_vtoolbar_landstyle_menu_item_margin_vos5_0;

        }
        if (mGlobalState.mDeviceType == 2) {
            return R.dimen.torviria_vtoolbar_padtablet_menu_item_margin_rom13_5;
        } else if (romMergeLandstyle_yes) {
            return R.dimen.torviria_vtoolbar_landstyle_menu_item_margin_rom13_5;
        } else {
            return R.dimen.torviria_vtoolbar_menu_item_margin_rom13_5;
        }
    }

    /**
     * Returns {minWidth, minHeight} in pixels. The width resource is the same within each region;
     * only the height follows version 7.0 overseas or 16.0 domestic.
     */
    public static int[] romMergeMenuItemView_MinWidthHeightPx(float romVersion, Context context) {
        int[] minWidthHeight = {0, 0};
        int minWidthResId;
        int minHeightResId;
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0) {
                minWidthResId = R.dimen.torviria_vtoolbar_menu_item_width_vos5_0;
                minHeightResId = R.dimen.torviria_vtoolbar_menu_item_height_vos7_0;
            } else {
                minWidthResId = R.dimen.torviria_vtoolbar_menu_item_width_vos5_0;
                minHeightResId = R.dimen.torviria_vtoolbar_menu_item_height_vos5_0;
            }
        } else {
            minWidthResId = R.dimen.torviria_vtoolbar_menu_item_width_rom13_5;
            if (romVersion >= 16.0) {
                minWidthResId = R.dimen.torviria_vtoolbar_menu_item_width_rom13_5;
                minHeightResId = R.dimen.torviria_vtoolbar_menu_item_height_rom16_0;
            } else {
                minWidthResId = R.dimen.torviria_vtoolbar_menu_item_width_rom13_5;
                minHeightResId = R.dimen.torviria_vtoolbar_menu_item_height_rom13_5;
            }
        }
        minWidthHeight[0] = VResUtils.getDimensionPixelSize(context, minWidthResId);
        minWidthHeight[1] = VResUtils.getDimensionPixelSize(context, minHeightResId);
        return minWidthHeight;
    }

    /**
     * The Rect fields carry padding: left and right share the start/end value, while top and
     * bottom each have their own. Flag -1 is neither text nor icon, so on those paths the Rect
     * stays all zero. Overseas below 7.0 uses one padding set for every mode.
     */
    public static Rect romMergeMenuView_UIModeBg_PaddingPx(VToolbar vToolbar, int uiMode) {
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();

        int resId;
        Rect rect = new Rect();
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0f) {
                if (VToolbarUtils.isUIModeTxt(uiMode)) {
                    resId = R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_startend_vos7_0;
                    // Overseas 7.0 and above uses separate start/end, top and bottom resources for
                    // text and for icon modes.
                    rect.left = rect.right = VResUtils.getDimensionPixelSize(context, resId);
                    rect.top = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_top_vos7_0);
                    rect.bottom = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_bottom_vos7_0);
                } else {
                    if (VToolbarUtils.isUIModeIcon(uiMode)) {
                        resId = R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_startend_vos7_0;
                        rect.left = rect.right = VResUtils.getDimensionPixelSize(context, resId);
                        rect.top = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_top_vos7_0);
                        rect.bottom = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_bottom_vos7_0);
                    }
                }

                return rect;
            } else {
                resId = R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_startend_vos5_0;
                rect.left = rect.right = VResUtils.getDimensionPixelSize(context, resId);
                rect.top = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_top_vos5_0);
                rect.bottom = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_bottom_vos5_0);

                return rect;
            }
        } else {
            // Text is tested first, so an unlisted flag, which counts as both text and icon, gets
            // the text padding.
            if (isUIModeTxt(uiMode)) {
                resId = R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_startend_rom14_0;
                rect.left = rect.right = VResUtils.getDimensionPixelSize(context, resId);
                rect.top = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_top_rom14_0);
                rect.bottom = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_bottom_rom14_0);
                return rect;
            } else {
                if (VToolbarUtils.isUIModeIcon(uiMode)) {
                    resId = R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_startend_rom14_0;
                    rect.left = rect.right = VResUtils.getDimensionPixelSize(context, resId);
                    rect.top = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_top_rom14_0);
                    rect.bottom = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_bottom_rom14_0);
                }
            }

        }
        return rect;
    }

    /**
     * Symmetric edit-mode padding: left equals right and top equals bottom. Only the region
     * resources differ.
     */
    public static Rect romMergeMenuView_PaddingPx_edit(VToolbar vToolbar) {
        Context context = vToolbar.getContext();
        int startEndPaddingResId;
        if (VRomVersionUtils.isAarOverSeas()) {
            Rect rect = new Rect();
            startEndPaddingResId = R.dimen.torviria_vtoolbar_edit_start_padding_vos5_0;
            int paddingLeft = VResUtils.getDimensionPixelSize(context, startEndPaddingResId);
            rect.left = rect.right = paddingLeft;
            int textPaddingTopBottom = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_vos5_0);

            rect.top = rect.bottom = textPaddingTopBottom;

            return rect;
        } else {
            Rect rect = new Rect();
            startEndPaddingResId = R.dimen.torviria_vtoolbar_edit_start_padding_rom13_5;
            int paddingLeft = VResUtils.getDimensionPixelSize(context, startEndPaddingResId);
            rect.left = rect.right = paddingLeft;
            int textPaddingTopBottom = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_rom13_5);

            rect.top = rect.bottom = textPaddingTopBottom;

            return rect;
        }
    }

    /**
     * Resolves a {min, max} pair of size resources to pixels and applies the max as the fixed
     * size. On domestic style 16 with the ROM switch on, it also installs both sizes as auto-size
     * presets.
     */
    public static void romMergeTextSize_menuItemTitle(TextView titleView, VToolbar vToolbar) {
        float romVersion = vToolbar.getRomVersion();
        Context context = vToolbar.getContext();

        int[] fontSizesMiniResId = new int[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0) {
                fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_button_text_size_min_vos7;
                fontSizesMiniResId[1] = R.dimen.torviria_vtoolbar_button_text_size_max_vos7;
            } else {
                fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_button_text_size_vos6;
                fontSizesMiniResId[1] = R.dimen.torviria_vtoolbar_button_text_size_vos6;
            }
        } else {
            if (romVersion >= 16.0) {
                fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_button_text_size_min_rom16_0;
                fontSizesMiniResId[1] = R.dimen.torviria_vtoolbar_button_text_size_max_rom16_0;
            } else {
                fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_button_text_size_rom13_5;
                fontSizesMiniResId[1] = R.dimen.torviria_vtoolbar_button_text_size_rom13_5;
            }
        }
        // When both ids are the same, the presets hold one size twice, so auto-sizing cannot
        // shrink the text.
        float[] fontSizes = new float[fontSizesMiniResId.length];
        for (int i = 0; i < fontSizesMiniResId.length; i++) {
            float textSizePx = VResUtils.getDimensionPixelSize(context, fontSizesMiniResId[i]);
            fontSizes[i] = textSizePx;
        }

        //设最大
        VViewUtils.setTextSize(titleView, TypedValue.COMPLEX_UNIT_PX, fontSizes[fontSizes.length - 1]);

        // Without the auto-size branch the text stays at the max size set above.
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            if (vToolbar.isAutoSizeTextEnableByRom()) {
                VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(titleView, fontSizes, TypedValue.COMPLEX_UNIT_PX);
            }
        }
    }

    /**
     * Sets font-scale levels for the edit layout's centre title, centre subtitle and two buttons.
     * Domestic style 16 sets all four, with values that depend on overseas. Other styles set only
     * the title and buttons and leave the centre subtitle level untouched.
     */
    public static void romMergeFontScaleLevel_edit(VToolbar vToolbar, VEditLayout vEditLayout) {
        int mFontScaleLevel_CenterTitle;
        int mFontScaleLevel_CenterSubTitle;
        int mFontScaleLevel_LeftButton;
        int mFontScaleLevel_RightButton;
        if (VRomVersionUtils.isDomesticStyle16(vToolbar.getContext())) {

            // Overseas gives each item one level lower than domestic: title 3 vs 4, subtitle 3 vs
            // 4, buttons 4 vs 5.
            mFontScaleLevel_CenterTitle = VReflectionUtils.isOverSeas() ? 3 : 4;
            mFontScaleLevel_CenterSubTitle = !VReflectionUtils.isOverSeas() ? 4 : 3;
            mFontScaleLevel_LeftButton = VReflectionUtils.isOverSeas() ? 4 : 5;
            mFontScaleLevel_RightButton = VReflectionUtils.isOverSeas() ? 4 : 5;

            vEditLayout.setFontScaleLevel_CenterTitle(mFontScaleLevel_CenterTitle);
            vEditLayout.setFontScaleLevel_CenterSubTitle(mFontScaleLevel_CenterSubTitle);
            vEditLayout.setFontScaleLevel_LeftButton(mFontScaleLevel_LeftButton);
            vEditLayout.setFontScaleLevel_RightButton(mFontScaleLevel_RightButton);

        } else {
            // Device type 2 always gets 6 for the title and buttons, and returns before the
            // isMaxDisplay test.
            if (vToolbar.getResponsiveState().mDeviceType == 2) {
                mFontScaleLevel_CenterTitle = 6;
                mFontScaleLevel_LeftButton = 6;
                mFontScaleLevel_RightButton = 6;

                vEditLayout.setFontScaleLevel_CenterTitle(mFontScaleLevel_CenterTitle);
                vEditLayout.setFontScaleLevel_LeftButton(mFontScaleLevel_LeftButton);
                vEditLayout.setFontScaleLevel_RightButton(mFontScaleLevel_RightButton);
                return;
            }
            float romVersion = vToolbar.getRomVersion();
            // When isMaxDisplay with 6 holds, the levels drop to 5; otherwise they are 6.
            if (VFontSizeLimitUtils.isMaxDisplay(vToolbar.getContext(), 6)) {
                mFontScaleLevel_CenterTitle = 5;
                mFontScaleLevel_LeftButton = 5;
                mFontScaleLevel_RightButton = 5;

                vEditLayout.setFontScaleLevel_CenterTitle(mFontScaleLevel_CenterTitle);
                vEditLayout.setFontScaleLevel_LeftButton(mFontScaleLevel_LeftButton);
                vEditLayout.setFontScaleLevel_RightButton(mFontScaleLevel_RightButton);
            } else {
                mFontScaleLevel_CenterTitle = 6;
                mFontScaleLevel_LeftButton = 6;
                mFontScaleLevel_RightButton = 6;

                vEditLayout.setFontScaleLevel_CenterTitle(mFontScaleLevel_CenterTitle);
                vEditLayout.setFontScaleLevel_LeftButton(mFontScaleLevel_LeftButton);
                vEditLayout.setFontScaleLevel_RightButton(mFontScaleLevel_RightButton);
            }
        }

    }

    /**
     * Menu font-scale level: style 16 gives 4 overseas and 5 domestic. Other styles get 5 or 6 by
     * the same isMaxDisplay test used in edit mode.
     */
    public static int romMergeFontScalLevel_MenuView(VToolbar vToolbar) {
        Context mContext = vToolbar.getContext();
        if (VRomVersionUtils.isDomesticStyle16(mContext)) {
            return VRomVersionUtils.isOverSeas() ? 4 : 5;
        } else {
            if (VFontSizeLimitUtils.isMaxDisplay(mContext, 6)) {
                return 5;
            } else {
                return 6;
            }
        }

    }

    /**
     * Sets the title level at index 0 and the subtitle level at index 1 on the toolbar.
     */
    public static void romMergeFontScaleLevel_title(VToolbar vToolbar, boolean append_subtitle) {
        if (VRomVersionUtils.isDomesticStyle16(vToolbar.getContext())) {
            int mFontScaleLevel_Title;
            int mFontScaleLevel_subTitle;
            if (append_subtitle) {
                // With a subtitle, overseas gives 2 and 2 and domestic 3 and 4. Without one, both
                // get 3 overseas or 4 domestic.
                mFontScaleLevel_Title = VReflectionUtils.isOverSeas() ? 2 : 3;
                mFontScaleLevel_subTitle = !VReflectionUtils.isOverSeas() ? 4 : 2;
            } else {
                mFontScaleLevel_Title = VReflectionUtils.isOverSeas() ? 3 : 4;
                mFontScaleLevel_subTitle = VReflectionUtils.isOverSeas() ? 3 : 4;
            }

            vToolbar.setFontScaleLevel(0, mFontScaleLevel_Title);
            vToolbar.setFontScaleLevel(1, mFontScaleLevel_subTitle);

        } else {

            // Device type 2 gets 4 and 4 with a subtitle and 7 and 7 without one, whatever the
            // heading level.
            if (vToolbar.getResponsiveState().mDeviceType == 2) {
                if (append_subtitle) {
                    vToolbar.setFontScaleLevel(0, 4);
                    vToolbar.setFontScaleLevel(1, 4);
                    return;
                }

                int mFontScaleLevel_Title = 7;
                vToolbar.setFontScaleLevel(0, mFontScaleLevel_Title);
                int mFontScaleLevel_subTitle = 7;
                vToolbar.setFontScaleLevel(1, mFontScaleLevel_subTitle);
                return;
            }

            float romVersion = vToolbar.getRomVersion();
            int titleType = vToolbar.getHeadingLevel();

            // Level-1 titles with a subtitle get 5 and 5 in both branches. Other headings get 5
            // and 5 under max display and 6 and 6 otherwise.
            if (VFontSizeLimitUtils.isMaxDisplay(vToolbar.getContext(), 6)) {
                if (titleType == 1) {
                    if (append_subtitle) {
                        vToolbar.setFontScaleLevel(0, 5);
                        vToolbar.setFontScaleLevel(1, 5);
                        return;
                    }
                    // Heading level 1 without a subtitle sets only the title level, to 7, and
                    // leaves the subtitle level as it was; the branch below does the same.
                    vToolbar.setFontScaleLevel(0, 7);
                } else {
                    vToolbar.setFontScaleLevel(0, 5);
                    vToolbar.setFontScaleLevel(1, 5);
                }
            } else {
                if (titleType == 1) {
                    if (append_subtitle) {
                        vToolbar.setFontScaleLevel(0, 5);
                        vToolbar.setFontScaleLevel(1, 5);
                        return;
                    }
                    vToolbar.setFontScaleLevel(0, 7);
                } else {
                    vToolbar.setFontScaleLevel(0, 6);
                    vToolbar.setFontScaleLevel(1, 6);
                }
            }

        }
    }


    /**
     * Edit-mode title sizing, built like the menu title: a {min, max} pair is resolved to pixels
     * and the max applied. Presets are added only on domestic style 16 with the ROM switch on.
     */
    public static void romMergeTextSizeResId_titleView_edit(VToolbar vToolbar, VFontLimitedTextView titleView) {
        Context mContext = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();

        int[] fontSizesMiniResId = new int[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0) {
                fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_second_title_text_size_min_vos7_0;
                fontSizesMiniResId[1] = R.dimen.torviria_vtoolbar_second_title_text_size_max_vos7_0;
            } else {
                fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_second_title_text_size_vos5_0;
                fontSizesMiniResId[1] = fontSizesMiniResId[0];
            }

        } else {
            if (vToolbar.getResponsiveState().mDeviceType == 2) {
                if (romVersion >= 14.0f) {
                    fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
                    fontSizesMiniResId[1] = fontSizesMiniResId[0];
                } else {
                    fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
                    fontSizesMiniResId[1] = fontSizesMiniResId[0];
                }
            } else {

                if (romVersion >= 16.0) {
                    fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_editmode_title_text_size_min_rom16_0;
                    fontSizesMiniResId[1] = R.dimen.torviria_vtoolbar_editmode_title_text_size_max_rom16_0;
                } else if (romVersion >= 15.0) {
                    fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom15_0;
                    fontSizesMiniResId[1] = fontSizesMiniResId[0];
                } else if (romVersion >= 14.0) {
                    // Versions 14.0 up to 15.0 and versions below 14.0 use the same rom13_5 size.
                    fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5;
                    fontSizesMiniResId[1] = fontSizesMiniResId[0];
                } else {
                    fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5;
                    fontSizesMiniResId[1] = fontSizesMiniResId[0];
                }
            }
        }
        float[] fontSizes = new float[fontSizesMiniResId.length];
        for (int i = 0; i < fontSizesMiniResId.length; i++) {
            float textSizePx = VResUtils.getDimensionPixelSize(mContext, fontSizesMiniResId[i]);
            fontSizes[i] = textSizePx;
        }

        //设最大
        VViewUtils.setTextSize(titleView, TypedValue.COMPLEX_UNIT_PX, fontSizes[fontSizes.length - 1]);

        if (VRomVersionUtils.isDomesticStyle16(mContext)) {
            if (vToolbar.isAutoSizeTextEnableByRom()) {
                VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(titleView, fontSizes, TypedValue.COMPLEX_UNIT_PX);
            }
        }
    }

    /**
     * Normal title sizing by region, device type 2, heading level, land style, subtitle and
     * version. Most branches repeat one id. Min and max differ only for second-level titles
     * overseas at 7.0 and above, and for domestic non-land second-level titles at 16.0 and above.
     */
    public static void romMergeTextSizeResId_titleView(VToolbar vToolbar, VToolbarTitleView titleView, boolean append_subtitle) {
        Context mContext = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();

        int[] fontSizesMiniResId = new int[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            int title_type_define = vToolbar.getHeadingLevel();
            if (title_type_define == 1) {
                if (romVersion >= 7.0) {
                    fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_first_title_text_size_vos7_0;
                    fontSizesMiniResId[1] = fontSizesMiniResId[0];
                } else {

                    fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_first_title_text_size_vos5_0;
                    fontSizesMiniResId[1] = fontSizesMiniResId[0];
                }
            } else {
                if (romVersion >= 7.0) {
                    fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_second_title_text_size_min_vos7_0;
                    fontSizesMiniResId[1] = R.dimen.torviria_vtoolbar_second_title_text_size_max_vos7_0;
                } else {
                    fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_second_title_text_size_vos5_0;
                    fontSizesMiniResId[1] = fontSizesMiniResId[0];
                }
            }
        } else {
            if (vToolbar.getResponsiveState().mDeviceType == 2) {
                if (vToolbar.getHeadingLevel() == 1) {
                    if (romVersion >= 15.0) {
                        fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom15_0;
                        fontSizesMiniResId[1] = fontSizesMiniResId[0];
                    } else if (romVersion >= 14.0f) {
                        fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom14_0;
                        fontSizesMiniResId[1] = fontSizesMiniResId[0];
                    } else {
                        fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom13_5;
                        fontSizesMiniResId[1] = fontSizesMiniResId[0];
                    }
                } else {
                    if (romVersion >= 14.0f) {
                        fontSizesMiniResId[0] = append_subtitle ? R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
                        fontSizesMiniResId[1] = append_subtitle ? R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
                    } else {
                        fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
                        fontSizesMiniResId[1] = fontSizesMiniResId[0];
                    }
                }
            } else {
                if (vToolbar.getHeadingLevel() == 1) {
                    if (romVersion >= 14.0f) {
                        fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_first_title_text_size_rom14_0;
                        fontSizesMiniResId[1] = fontSizesMiniResId[0];
                    } else {
                        fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_first_title_text_size_rom13_5;
                        fontSizesMiniResId[1] = fontSizesMiniResId[0];
                    }

                } else {
                    // Second-level titles in land style use the smaller land sizes, and the
                    // subtitle flag matters only from 14.0.
                    if (vToolbar.canUseLandStyle()) {
                        //横屏样式字号: 小
                        if (romVersion >= 14.0f) {
                            fontSizesMiniResId[0] = append_subtitle ? R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom14_0;
                            fontSizesMiniResId[1] = append_subtitle ? R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom14_0;
                        } else {
                            fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom13_5;
                            fontSizesMiniResId[1] = fontSizesMiniResId[0];
                        }
                    } else {

                        if (romVersion >= 16.0f) {
                            fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_second_title_text_size_min_rom16_0;
                            fontSizesMiniResId[1] = R.dimen.torviria_vtoolbar_second_title_text_size_max_rom16_0;
                        } else {
                            if (romVersion >= 14.0f) {
                                // offset is 1 with a subtitle and 0 without. It only chooses
                                // between the with-subtitle id and the plain id.
                                int offset = append_subtitle ? 1 : 0;
                                fontSizesMiniResId[0] = offset == 1 ? R.dimen.torviria_vtoolbar_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_second_title_text_size_rom14_0;
                                fontSizesMiniResId[1] = offset == 1 ? R.dimen.torviria_vtoolbar_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_second_title_text_size_rom14_0;
                            } else {
                                fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_second_title_text_size_rom13_5;
                                fontSizesMiniResId[1] = fontSizesMiniResId[0];
                            }
                        }
                    }
                }
            }
        }
        float[] fontSizes = new float[fontSizesMiniResId.length];
        for (int i = 0; i < fontSizesMiniResId.length; i++) {
            float textSizePx = VResUtils.getDimensionPixelSize(mContext, fontSizesMiniResId[i]);
            fontSizes[i] = textSizePx;
        }

        //设最大
        VViewUtils.setTextSize(titleView, TypedValue.COMPLEX_UNIT_PX, fontSizes[fontSizes.length - 1]);

        // Without the default-size flag, the title keeps the max size set above and gets no
        // presets.
        if (VRomVersionUtils.isDomesticStyle16(mContext)) {
            if (vToolbar.isAutoSizeTextEnableByRom()) {
                //只有使用默认标题字号时才自动缩放
                if (vToolbar.isUseDefaultTitleTextSize()) {
                    VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(titleView, fontSizes, TypedValue.COMPLEX_UNIT_PX);
                }
            }
        }
    }

    /**
     * Edit title weight: domestic uses setTextWeight75 and overseas a custom 500.
     */
    public static void romMergeTextWeight_title_Edit(TextView titleView, VToolbar vToolbar) {
        if (!VRomVersionUtils.isAarOverSeas()) {
            VTextWeightUtils.setTextWeight75(titleView);
        } else {
            VTextWeightUtils.setTextWeightCustom(titleView, 500);
        }
    }

    /**
     * Menu text weight: 75 domestic and 500 overseas, both through setTextWeightCustom.
     */
    public static void romMergeTextWeight_MenuText(TextView titleView) {
        if (!VRomVersionUtils.isAarOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(titleView, 75);
        } else {

            VTextWeightUtils.setTextWeightCustom(titleView, 500);
        }
    }

    /**
     * Overseas: heading level 2 gets 500. Other levels get 600 from version 7.0 and 400 below it.
     */
    public static void romMergeTextWeight_title(TextView titleView, VToolbar vToolbar) {
        if (VRomVersionUtils.isAarOverSeas()) {
            int titleType = vToolbar.getHeadingLevel();
            if (titleType == 2) {
                VTextWeightUtils.setTextWeightCustom(titleView, 500);
                return;
            }

            float romVersion = vToolbar.getRomVersion();
            if (romVersion >= 7.0) {
                VTextWeightUtils.setTextWeightCustom(titleView, 600);
            } else {
                VTextWeightUtils.setTextWeightCustom(titleView, 400);
            }
        } else {

            // Domestic weights read the version from VRomVersionUtils.getCurrentRomVersion(), not
            // from the toolbar's getRomVersion().
            float romVersion = VRomVersionUtils.getCurrentRomVersion();
            int titleType = vToolbar.getHeadingLevel();
            if (vToolbar.getResponsiveState().mDeviceType == 2) {
                if (titleType == 2) {
                    if (romVersion >= 14.0) {
                        VTextWeightUtils.setTextWeightRom14(titleView, 60);
                    } else {
                        VTextWeightUtils.setTextWeightRom14(titleView, VTextWeightUtils.changeToNewFontWeight(75));
                    }
                } else {
                    if (romVersion >= 14.0f) {
                        VTextWeightUtils.setTextWeightRom14(titleView, 70);
                    } else if (romVersion >= 13.0f) {
                        // Versions 13.0 up to 14.0 use the getHanYiLiLiang typeface when it loads,
                        // and DEFAULT_BOLD when it returns null. Below 13.0, DEFAULT_BOLD is set
                        // directly.
                        Typeface typeface = VTextWeightUtils.getHanYiLiLiang(titleView.getContext());
                        titleView.setTypeface(typeface == null ? Typeface.DEFAULT_BOLD : typeface);
                    } else {
                        titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            } else {
                // On other devices, heading level 2 gets weight 60 whatever the version. Type 2
                // devices below 14.0 get changeToNewFontWeight(75) instead.
                if (titleType == 2) {
                    if (romVersion >= 14.0) {
                        VTextWeightUtils.setTextWeightRom14(titleView, 60);
                    } else {
                        VTextWeightUtils.setTextWeightRom14(titleView, 60);
                    }
                } else {
                    if (romVersion >= 14.0f) {
                        VTextWeightUtils.setTextWeightRom14(titleView, 70);
                    } else if (romVersion >= 13.0f) {
                        Typeface typeface = VTextWeightUtils.getHanYiLiLiang(titleView.getContext());
                        titleView.setTypeface(typeface == null ? Typeface.DEFAULT_BOLD : typeface);
                    } else {
                        titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            }

        }
    }

    /**
     * Subtitle weight: overseas 400. Domestic land style gets 60. Otherwise device type 2 gets 55
     * through setTextWeightCustom, and other devices get 40 through setTextWeightRom14.
     */
    public static void romMergeTextWeight_subTitle(TextView titleView, VToolbar vToolbar) {
        if (VRomVersionUtils.isAarOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(titleView, 400);
        } else {
            if (vToolbar.getResponsiveState().mDeviceType == 2) {
                if (vToolbar.canUseLandStyle()) {
                    VTextWeightUtils.setTextWeightCustom(titleView, 60);
                } else {
                    VTextWeightUtils.setTextWeightCustom(titleView, 55);
                }
            } else {
                if (vToolbar.canUseLandStyle()) {
                    VTextWeightUtils.setTextWeightRom14(titleView, 60);
                } else {
                    VTextWeightUtils.setTextWeightRom14(titleView, 40);
                }
            }
        }
    }

    /**
     * 一级标题带副标题时，大标题是否保持竖向居中。
     */
    public static boolean romMergeFirstTitleVerticalCenter_subTitleAppdend(VToolbar vToolbar, boolean append_subtitle, boolean isEditMode) {
        // True only when all hold: a level-1 title, a subtitle, a non-null responsive state, a
        // device type other than 2, not in edit mode, and not domestic style 16.
        if (vToolbar.getHeadingLevel() != 1) {
            return false;
        }
        if (!append_subtitle) {
            return false;
        }
        ResponsiveState mGlobalState = vToolbar.getResponsiveState();
        if (mGlobalState == null) {
            return false;
        }
        // Device type 2 always ends at the final false, whatever the edit mode or style.
        if (mGlobalState.mDeviceType != 2) {
            if (isEditMode) {
                return false;
            }

            return !VRomVersionUtils.isDomesticStyle16(vToolbar.getContext());
        }
        return false;
    }

    /**
     * Returns a divider colour id. Overseas chooses vos5 or vos6 by isGreaterThanVos5_0, and
     * domestic chooses rom13_5 or rom15 by domestic style 15. An unmatched style gets the default
     * for its region.
     */
    public static int romMergeDividerColorResId(Context context, float romVersion, int blackStyleResId) {

        if (!VRomVersionUtils.isDomesticStyle(context)) {
            boolean isOversStyle50OrOS60 = VRomVersionUtils.isGreaterThanVos5_0(context);

            int colorResId;
            int colorResId_default = !isOversStyle50OrOS60 ? R.color.torviria_vtoolbar_divider_color_vos5_0 : R.color.torviria_vtoolbar_divider_color_vos6_0;
            //黑背景 + 白icon
            if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle || blackStyleResId == R.style.Torviria_VToolBar) {
                colorResId = !isOversStyle50OrOS60 ? (R.color.torviria_vtoolbar_divider_color_vos5_0) : (R.color.torviria_vtoolbar_divider_color_vos6_0);
                return colorResId;
            }
            //黑背景 + 白icon
            if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                colorResId = !isOversStyle50OrOS60 ? (R.color.torviria_vtoolbar_divider_color_black_style_nonight_vos5_0) : (R.color.torviria_vtoolbar_divider_color_black_style_nonight_vos6_0);
                return colorResId;
            }
            //白背景 + 暗icon
            if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle) {
                colorResId = !isOversStyle50OrOS60 ? (R.color.torviria_vtoolbar_divider_color_white_style_vos5_0) : (R.color.torviria_vtoolbar_divider_color_white_style_vos6_0);
                return colorResId;
            }
            //白背景 + 暗icon
            if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                colorResId = !isOversStyle50OrOS60 ? (R.color.torviria_vtoolbar_divider_color_white_style_nonight_vos5_0) : (R.color.torviria_vtoolbar_divider_color_white_style_nonight_vos6_0);
                return colorResId;
            }
            return colorResId_default;
        }
        int colorResId;
        int colorResId_default = R.color.torviria_vtoolbar_divider_color_rom13_5;
        //黑背景 + 白icon
        if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle || blackStyleResId == R.style.Torviria_VToolBar) {
            // For the plain and BlackStyle themes, the domestic default itself is the pre-15
            // choice.
            return VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_divider_color_rom15_0 : colorResId_default;
        }
        //黑背景 + 白icon
        if (blackStyleResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            colorResId = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_divider_color_black_style_nonight_rom15_0 : R.color.torviria_vtoolbar_divider_color_black_style_nonight_rom13_5;
            return colorResId;
        }
        //白背景 + 暗icon
        if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle) {
            colorResId = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_divider_color_white_style_rom15_0 : R.color.torviria_vtoolbar_divider_color_white_style_rom13_5;
            return colorResId;
        }
        //白背景 + 暗icon
        if (blackStyleResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            colorResId = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_divider_color_white_style_nonight_rom15_0 : R.color.torviria_vtoolbar_divider_color_white_style_nonight_rom13_5;
            return colorResId;
        }
        return colorResId_default;
    }

    /**
     * @param blackStyleResId 0 黑色, 2 黑色不随夜间, -1 白色, 1 白色不随夜间
     */
    public static int[] romMergeLoadingCirclePoint(Context context, float romVersion, int blackStyleResId) {
        // Returns {circle colour id, point colour id}. Here blackStyleResId is a small code (0, 2,
        // -1 or 1), not a style resource, and any other code leaves both entries 0.
        int[] ints = new int[2];
        int circleColor;
        int pointColor;
        // Non-domestic always gets the rom15 black-style pair, whatever the code.
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            ints[0] = R.color.torviria_vtoolbar_circle_color_black_style_rom15_0;
            ints[1] = R.color.torviria_vtoolbar_point_color_black_style_rom15_0;
            return ints;
        }

        //黑色
        if (blackStyleResId == 0) {
            // For every code, domestic style 15 selects rom15 colours and earlier styles rom14
            // colours.
            circleColor = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_circle_color_black_style_rom15_0 : R.color.torviria_vtoolbar_circle_color_black_style_rom14_0;
            pointColor = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_point_color_black_style_rom15_0 : R.color.torviria_vtoolbar_point_color_black_style_rom14_0;
            ints[0] = circleColor;
            ints[1] = pointColor;
            return ints;
        }
        //黑色不随夜间
        if (blackStyleResId == 2) {
            circleColor = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_circle_color_black_style_nonight_rom15_0 : R.color.torviria_vtoolbar_circle_color_black_style_nonight_rom14_0;
            pointColor = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_point_color_black_style_nonight_rom15_0 : R.color.torviria_vtoolbar_point_color_black_style_nonight_rom14_0;

            ints[0] = circleColor;
            ints[1] = pointColor;
            return ints;

        }

        //白色
        if (blackStyleResId == -1) {
            circleColor = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_circle_color_white_style_rom15_0 : R.color.torviria_vtoolbar_circle_color_white_style_rom14_0;
            pointColor = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_point_color_white_style_rom15_0 : R.color.torviria_vtoolbar_point_color_white_style_rom14_0;
            ints[0] = circleColor;
            ints[1] = pointColor;
            return ints;

        }

        //白色不随夜间
        if (blackStyleResId == 1) {
            circleColor = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_circle_color_white_style_nonight_rom15_0 : R.color.torviria_vtoolbar_circle_color_white_style_nonight_rom14_0;
            pointColor = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_point_color_white_style_nonight_rom15_0 : R.color.torviria_vtoolbar_point_color_white_style_nonight_rom14_0;
            ints[0] = circleColor;
            ints[1] = pointColor;
        }

        return ints;
    }

    /**
     * Subtitle sizing: overseas uses the vos5 min/max pair, domestic land style a single size, and
     * other cases the rom13_5 min/max pair. The max is applied, and presets are added on domestic
     * style 16 with the ROM switch on.
     */
    public static void romMergeTextSizeResId_subTitle(VToolbar vToolbar, VFontLimitedTextView subTitleView) {
        int[] fontSizesMiniResId = new int[2];
        Context mContext = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_subtitle_text_size_min_vos5_0;
            fontSizesMiniResId[1] = R.dimen.torviria_vtoolbar_subtitle_text_size_max_vos5_0;
        } else {
            if (vToolbar.canUseLandStyle()) {
                fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_landstyle_second_subtitle_textSize_rom13_5;
                fontSizesMiniResId[1] = fontSizesMiniResId[0];
            } else {

                fontSizesMiniResId[0] = R.dimen.torviria_vtoolbar_subtitle_text_size_min_rom13_5;
                fontSizesMiniResId[1] = R.dimen.torviria_vtoolbar_subtitle_text_size_max_rom13_5;
            }
        }
        float[] fontSizes = new float[fontSizesMiniResId.length];
        for (int i = 0; i < fontSizesMiniResId.length; i++) {
            float textSizePx = VResUtils.getDimensionPixelSize(mContext, fontSizesMiniResId[i]);
            fontSizes[i] = textSizePx;
        }
        //设最大
        VViewUtils.setTextSize(subTitleView, TypedValue.COMPLEX_UNIT_PX, fontSizes[fontSizes.length - 1]);

        if (VRomVersionUtils.isDomesticStyle16(mContext)) {
            if (vToolbar.isAutoSizeTextEnableByRom()) {

                VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(subTitleView, fontSizes, TypedValue.COMPLEX_UNIT_PX);
            }

        }
    }

    /**
     * Supplies the collapsing title's auto-size presets. The expanded list holds min, then a
     * middle size when isSpliteUI is true, then max, so two or three sizes. The collapsed list
     * holds one size.
     */
    public static void romMergeExpandedCollapsed_TitleView_textSize(VToolbar vToolbar, VCollapseItem vCollapseItem) {
        List<Float> sizeListExpanded = new ArrayList<>();
        List<Float> sizeListCollapsed = new ArrayList<>();
        Context mContext = vToolbar.getContext();
        boolean is2521 = vToolbar.isSpliteUI();

        if (VRomVersionUtils.isOverSeas()) {
            // Multiplying by 1.0f turns the int pixel size into a float before it is boxed as a
            // Float.
            sizeListExpanded.add((VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_expanded_title_text_size_min_vos7_0)) * 1.0f);
            if (is2521) {
                sizeListExpanded.add((VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_expanded_title_text_size_middle_vos7_0)) * 1.0f);
            }
            sizeListExpanded.add((VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_expanded_title_text_size_max_vos7_0)) * 1.0f);
            sizeListCollapsed.add((VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_collapsed_title_text_size_vos7_0)) * 1.0f);
        } else {

            sizeListExpanded.add((VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_expanded_title_text_size_min_rom16_10)) * 1.0f);
            if (is2521) {
                sizeListExpanded.add((VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_expanded_title_text_size_middle_rom16_10)) * 1.0f);
            }
            sizeListExpanded.add((VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_expanded_title_text_size_max_rom16_10)) * 1.0f);

            sizeListCollapsed.add((VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_collapsed_title_text_size_rom16_0)) * 1.0f);

        }
        // When the expanded title should use the collapsed size, its list is replaced by the
        // single collapsed size, so the expanded and collapsed presets become equal.
        if (vToolbar.isExpandedUseCollapsedTextSizeTitleView()) {
            sizeListExpanded.clear();
            sizeListExpanded.addAll(sizeListCollapsed);
        }
        // Expanded presets go first and collapsed presets second, both in pixels.
        vCollapseItem.setAutoSizeTextTypeUniformWithPresetSizes(toArrayFloat(sizeListExpanded)
                , toArrayFloat(sizeListCollapsed)
                , TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Copies boxed floats into a primitive array. The length comes from VCollectionUtils.size, and
     * each null element becomes 0.0f through safeUnboxFloat.
     */
    private static float[] toArrayFloat(final List<Float> expandedFontSizesCollaptedList) {
        float[] arrays = new float[VCollectionUtils.size(expandedFontSizesCollaptedList)];
        for (int i = 0; i < arrays.length; i++) {
            arrays[i] = VStringUtils.safeUnboxFloat(expandedFontSizesCollaptedList.get(i), 0.0f);
        }
        return arrays;
    }

    /**
     * Subtitle sizes for the collapsing item: [0] expanded and [1] collapsed, in pixels, chosen by
     * region alone.
     */
    public static void romMergeExpandedCollapsed_subTitleView_textSize(VToolbar vToolbar, VCollapseItem vCollapseItem) {
        float[] fontSizes = new float[2];
        Context mContext = vToolbar.getContext();

        if (VRomVersionUtils.isOverSeas()) {
            fontSizes[0] = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_expanded_subtitle_text_size_vos7_0);
            fontSizes[1] = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_collapsed_subtitle_text_size_vos7_0);
        } else {
            fontSizes[0] = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_expanded_subtitle_text_size_rom16_0);
            fontSizes[1] = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_collapsed_subtitle_text_size_rom16_0);
        }

        // The subtitle gets these two fixed sizes directly instead of auto-size presets.
        vCollapseItem.setViewTextSize(fontSizes[0], fontSizes[1], TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * 菜单项icon尺寸：[0]竖屏，[1]横屏样式，[2]带背景
     */
    public static int[] romMergeMenuItemView_iconSize_porland_bg(VToolbar vToolbar) {
        // Returns pixel icon sizes {portrait, land style, with background}. Domestic switches to
        // rom16 ids only above 15.0, so exactly 15.0 still uses rom13_5. The background size is
        // rom16 for every domestic version.
        Context context = vToolbar.getContext();
        int[] ids = new int[3];
        if (VRomVersionUtils.isAarOverSeas()) {
            ids[0] = R.dimen.torviria_vtoolbar_menu_item_iconsize_vos7_0;
            ids[1] = R.dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_vos7_0;
            ids[2] = R.dimen.torviria_vtoolbar_menu_item_iconsize_needbg_vos7_0;
        } else {
            double romVersion = vToolbar.getRomVersion();
            ids[0] = romVersion > 15.0 ? R.dimen.torviria_vtoolbar_menu_item_iconsize_rom16_0 : R.dimen.torviria_vtoolbar_menu_item_iconsize_rom13_5;
            ids[1] = romVersion > 15.0 ? R.dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_rom16_0 : R.dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_rom13_5;
            ids[2] = R.dimen.torviria_vtoolbar_menu_item_iconsize_needbg_rom16_0;
        }

        int[] sizes = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            sizes[i] = VResUtils.getDimensionPixelSize(context, ids[i]);
        }
        return sizes;
    }

    /**
     * Logo view sizes: each state's square repeats one dimension, with expanded taken from [0] and
     * collapsed from [1].
     */
    public static void romMergeExpandedCollapsed_logoview_widthHeight(VToolbar vToolbar, VCollapseItem vCollapseItem) {
        float[] fontSizes = new float[2];
        Context mContext = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            fontSizes[0] = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_expanded_logoview_widthheight_vos7_0);
            fontSizes[1] = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_collapsed_logoview_heightheight_vos7_0);
        } else {
            fontSizes[0] = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_expanded_logoview_widthheight_rom16_0);
            fontSizes[1] = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_collapsed_logoview_heightheight_rom16_0);
        }
        vCollapseItem.setExpandedWidthHeightView(new float[]{fontSizes[0], fontSizes[0]});
        vCollapseItem.setCollapsedWidthHeightView(new float[]{fontSizes[1], fontSizes[1]});
    }

    /**
     * Same square pattern for the logo icon, expanded first and then collapsed.
     */
    public static void romMergeExpandedCollapsed_logoview_iconSize(VToolbar vToolbar, VCollapseItem vCollapseItem) {
        float[] fontSizes = new float[2];
        Context mContext = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            fontSizes[0] = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_expanded_logoview_icon_size_vos7_0);
            fontSizes[1] = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_collapsed_logoview_icon_size_vos7_0);
        } else {
            fontSizes[0] = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_expanded_logoview_icon_size_rom16_0);
            fontSizes[1] = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_collapsed_logoview_icon_size_rom16_0);
        }
        vCollapseItem.setExpandedIconSize(new float[]{fontSizes[0], fontSizes[0]});
        vCollapseItem.setCollapsedIconWidthHeight(new float[]{fontSizes[1], fontSizes[1]});
    }

    /**
     * Rom16国内风格且系统语言为缅甸语时，返回文字的字体度量高度，其他情况返回0。
     */
    public static float getFontMetricsHeight(VToolbar vToolbar, View view) {
        if (!(view instanceof TextView)) {
            return 0.0f;
        }
        Context mContext = vToolbar.getContext();
        if (VRomVersionUtils.isDomesticStyle16(mContext)) {
            if (VResUtils.isLanguageBurmese(mContext)) {

                Paint paint = ((TextView) view).getPaint();

                Paint.FontMetrics fontMetrics = paint.getFontMetrics();

                // The height is bottom minus top of the view's current paint metrics. top is
                // negative, so top −30 and bottom 8 give 38 pixels.
                float metricsHeight = fontMetrics.bottom - fontMetrics.top;
                return metricsHeight;
            }
        }
        return 0.0f;
    }

    /**
     * 判断uiMode是icon类型(isIcon为true)还是文字类型(isIcon为false)
     */
    private static boolean isCheckUIModeIcon(int flag, boolean isIcon) {
        // -1 is neither icon nor text; flags 4 to 6 are text and 0 to 3 are icon. Any other value,
        // including other negatives such as -2, answers true to both questions.
        if (flag == -1) {
            return false;
        }

        //文字
        if (flag == 4 || flag == 5 || flag == 6) {
            return !isIcon;
        }
        //icon
        if (flag == 0
                || flag == 1
                || flag == 2
                || flag == 3
        ) {
            return isIcon;
        }

        // This catch-all is what makes an unlisted flag pass both isUIModeIcon and isUIModeTxt.
        return true;
    }

    /**
     * Icon modes that carry a background: 2 and 3, matching the stroke and solid icon entries
     * below.
     */
    public static boolean isUIModeIconNeedBg(int flag) {
        return flag == 3
                || flag == 2;
    }

    /**
     * The background modes are exactly the union of the solid set (3, 6) and the stroke set (2,
     * 5).
     */
    public static boolean isUIModeNeedBg(int flag) {

        if (flag == 5
                || flag == 6
                || flag == 2
                || flag == 3
        ) {
            return true;
        }

        return false;
    }

    /**
     * Solid fill applies to text mode 6 and icon mode 3.
     */
    public static boolean isUIModeNeedBg_solid(int flag) {
        if (flag == 6) {
            return true;
        }
        if (flag == 3) {
            return true;
        }
        return false;
    }

    /**
     * An outline applies to text mode 5 and icon mode 2.
     */
    public static boolean isUIModeNeedBg_stroke(int flag) {
        if (flag == 5) {
            return true;
        }
        if (flag == 2
        ) {
            return true;
        }
        return false;
    }

    /**
     * Any negative flag is unknown here, a wider test than isCheckUIModeIcon, which singles out
     * only -1.
     */
    public static boolean isUIModeUnKnown(int flag) {
        if (flag <= -1) {
            return true;
        }

        return false;
    }

    /**
     * Only flag 0 counts.
     */
    public static boolean isViewGropUIModeBtn(int flag) {
        if (flag == 0) {
            return true;
        }

        return false;
    }


    /**
     * 标题是否高亮
     */
    public static boolean romMergeTitleHighLight(float romVersion, int titleType) {
        // Level-1 titles are highlighted only from 13.0 to 13.5 inclusive. Other levels are also
        // highlighted from 14.0 up. Example: 15.0 highlights a level-2 title but not a level-1
        // title, and 13.8 highlights neither.
        if (titleType == 1) {
            if (romVersion >= 14.0f) {
                return false;
            }
            if (romVersion <= 13.5f && romVersion >= 13.0f) {
                return true;
            }
            return false;
        }


        if (romVersion >= 14.0f) {
            return true;
        }
        if (romVersion <= 13.5f && romVersion >= 13.0f) {
            return true;
        }
        return false;
    }
}
