/*
 * Builds and lays out an alert-style dialog inside a supplied Window. The setters only store the
 * title, message, icon, custom view and button data; installContent then inflates the themed
 * layout, and setupView binds the stored values to views once. setupView also picks the top,
 * content and button panels, adjusts paddings for the domestic or overseas style, and wires the
 * two scroll views. Button clicks become Messages that a Handler turns into the listener call
 * followed by a dismiss. AlertParams collects builder data and must be applied before
 * installContent, because setupView reads the fields only then; setTitle, setMessage and setIcon
 * also refresh views that are already bound.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.ViewAttrConstant;
import com.torviria.widget.button.VButton;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Holds one dialog's content and its bound views; the view fields stay null until installContent
 * runs setupView, and the has*Panel flags are only meaningful after it.
 */
class VController {
    final Context mContext;
    final Dialog mDialog;
    private final Window mWindow;
    ListAdapter mAdapter;
    VButton mButtonNegative;
    private Drawable mButtonNegativeIcon;
    Message mButtonNegativeMessage;
    private CharSequence mButtonNegativeText;
    VButton mButtonNeutral;
    private Drawable mButtonNeutralIcon;
    Message mButtonNeutralMessage;
    private CharSequence mButtonNeutralText;
    VButton mButtonPositive;
    private Drawable mButtonPositiveIcon;
    Message mButtonPositiveMessage;
    private CharSequence mButtonPositiveText;
    private View mCustomTitleView;
    private ImageButton mImageButton;
    private Drawable mIcon;
    private ImageView mIconView;
    int mListLayout;
    int mMultiChoiceItemLayout;
    ListView mListView;
    private CharSequence mMessage;
    private TextView mMessageView;
    int mSingleChoiceItemLayout;
    int mListItemLayout;
    private CharSequence mSubTitle;
    private TextView mSubTitleView;
    private CharSequence mTitle;
    private TextView mTitleView;
    private View mView;
    private int mViewLayoutResId;
    private int mViewSpacingBottom;
    private int mViewSpacingLeft;
    private int mViewSpacingRight;
    private int mViewSpacingTop;
    private int mWindowType;
    private VTouchLightLinearLayout touchLightLinearLayout;
    private final boolean mShowTitle;
    private boolean mViewSpacingSpecified = false;
    private int mIconId = 0;

    /**
     * Index of the list row to check when the list is bound in setupView; -1 means no row, since
     * only values above -1 are applied.
     */
    int mCheckedItem = -1;

    /**
     * Level passed to the background layout and to VDialogUtils.getDialogCornerRadius; the radius
     * it yields becomes the top and bottom scroll padding in both scroll setups.
     */
    private int maxFilletLevel = 3;
    boolean isTopScrollActive = true;//初始状态，当topScrollView有内容又有限定最大高度时，可以滚动的
    View defaultTopPanel;
    View defaultButtonPanel;
    VCustomRoundRectLayout dialogBackgroundLayout;
    VCustomScrollView bottomScrollView;
    VCustomScrollView topScrollView;
    VBoundsCoverView topCoverView;
    boolean hasButtonPanel;
    private boolean hasTopPanel;
    private boolean hasContentPanel;
    private boolean hasCustomPanel;
    View topDividerView;
    View dividerView;
    private VDialogButtonPanel dialogButtonPanel;
    private final int mAlertDialogLayout;
    Handler mHandler;
    private final int mButtonIconDimen;
    View mDividerContainerView;
    int mDividerMarginTop;
    int mDividerContainerViewHeight;

    /**
     * Reads the themed layout and list layouts, then sets the window's dim, gravity and animation
     * for the current style; every later resource lookup goes through the wrapped context kept in
     * mContext.
     */
    public VController(Context context, Dialog dialog, Window window){
        this.mContext = ResMapManager.byRomVer(context);
        this.mDialog = dialog;
        this.mWindow = window;
        // Created here so setButton can obtain click messages before any view exists.
        mHandler = new VController.ButtonHandler(dialog);
        // The platform requires requestFeature before content is set, so this must precede
        // installContent's setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Attributes come from the alertDialogStyle theme attribute, falling back to the default
        // alert style; a layout attribute that is missing resolves to 0.
        TypedArray a = ResMapManager.obtainTypedArray(mContext,null, R.styleable.VDialog,
                R.attr.alertDialogStyle, R.style.Vigour_VDialog_Alert);
        mAlertDialogLayout = a.getResourceId(R.styleable.VDialog_android_layout, 0);
        mListLayout = a.getResourceId(R.styleable.VDialog_listLayout, 0);
        mMultiChoiceItemLayout = a.getResourceId(R.styleable.VDialog_multiChoiceItemLayout,
                0);
        mSingleChoiceItemLayout = a.getResourceId(
                R.styleable.VDialog_singleChoiceItemLayout, 0);
        mListItemLayout = a.getResourceId(R.styleable.VDialog_listItemLayout, 0);
        // On domestic builds with a merged ROM version of 15 or more, this fixed single-line
        // layout replaces whatever list item layout the theme gave.
        if (VDialogUtils.isDomestic() && VRomVersionUtils.getMergedRomVersion(mContext) >= 15) {
            mListItemLayout = R.layout.torviria_dialog_list_item_singleline_rom15_0;
        }
        mShowTitle = a.getBoolean(R.styleable.VDialog_showTitle, true);
        mButtonIconDimen = a.getDimensionPixelSize(R.styleable.VDialog_buttonIconDimen,0);
        mDividerMarginTop = VResUtils.dp2Px(4);
        // Read from the theme with a default of 0 px when the attribute is absent.
        mDividerContainerViewHeight = a.getDimensionPixelSize(R.styleable.VDialog_dialogButtonPanelTopStub,0);

        // Recycled only after every attribute read above, since a recycled TypedArray must not be
        // read again.
        a.recycle();
        // Domestic style: dim is 0.6 in night mode and 0.3 otherwise; setDimEnterDuration is
        // called by name through VReflectionUtils with 300 as its argument.
        if (VDialogUtils.isDomesticStyle(mContext)) {
            window.setDimAmount(VThemeIconUtils.isNightMode(mContext) ?0.6f :0.3f);
            VReflectionUtils.invokeMethod(window, "setDimEnterDuration", new Class[]{long.class}, new Object[]{300});
            // Pads, flip outside screens and custom desk mode get a centered window; other devices
            // get a bottom sheet whose animation is the first style that matches, and if none of
            // the three checks matches, the window keeps its default animation.
            if (VDeviceUtils.isPad() || VDialogUtils.isFlipOutsideScreen(mContext) || VDialogUtils.isCustomDeskModeDisplay(mContext)) {
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(R.style.VAnimation_Dialog_Center);
            } else {
                window.setGravity(Gravity.BOTTOM);
                if(VDialogUtils.isSpecialModel()){
                    window.setWindowAnimations(R.style.VAnimation_Dialog_Menu_Special);
                }else if ((VDialogUtils.isUpperOriginOs7(mContext) || VDialogUtils.isUpperVos8(mContext))
                        && VDialogUtils.isSupportVSpringInterpolator()) {
                    window.setWindowAnimations(R.style.VAnimation_Dialog_Menu_Rom17);
                } else if (VDialogUtils.isUpperOriginOS4(mContext) || VDialogUtils.isUpperVos7(mContext)) {
                    window.setWindowAnimations(R.style.VAnimation_Dialog_Menu_Rom14);
                }
            }
        } else {
            // Every other style uses a fixed 0.6 dim and a centered window, with one animation
            // kept for Vos6 and another for all the rest.
            window.setDimAmount(0.6f);
            window.setGravity(Gravity.CENTER);
            if(VDialogUtils.isVos6(mContext)){
                window.setWindowAnimations(R.style.VAnimation_Dialog_Center_Loading_Fos_Fos15);
            }else {
                window.setWindowAnimations(R.style.VAnimation_Dialog_Center_Loading_Fos);
            }

        }
    }

    /**
     * Read only inside setupView and setupButtons, where it is logged and passed to setDialogType
     * on the background and the button panel, so it must be set before installContent.
     */
    public void setWindowType(int type) {
        this.mWindowType = type;
    }

    /**
     * Inflates the layout resolved in the constructor and then binds all stored content; call it
     * once, after every setter and AlertParams.apply.
     */
    public void installContent() {
        mDialog.setContentView(mAlertDialogLayout);
        // With TalkBack on, the window title is set to an "android" string looked up by name,
        // giving accessibility services a title to read.
        if(VDialogUtils.isTalkBackOpen(mContext)){
            mWindow.setTitle(mContext.getString(VGlobalThemeUtils.getGlobalIdentifier(mContext,"popup_window_default_title","string","android")));
        }
        setupView();
    }

    /**
     * Before installContent only the value is stored and setupTitle uses it; afterwards the text
     * view is updated in place, but its visibility is not changed, so a title view hidden at setup
     * for empty text stays hidden.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setSubTitle(CharSequence subTitle) {
        mSubTitle = subTitle;
        if (mSubTitleView != null) {
            mSubTitleView.setText(subTitle);
        }
    }

    /**
     * When set, setupTitle fills the top panel with this view alone and never binds the title,
     * subtitle or icon views, so later setTitle, setSubTitle and setIcon calls only store values.
     */
    public void setCustomTitle(View customTitleView) {
        mCustomTitleView = customTitleView;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    /**
     * The three setView overloads replace one another: a layout id clears any view object, and
     * spacing is reset because only the five-argument overload supplies it.
     */
    public void setView(int layoutResId) {
        mView = null;
        mViewLayoutResId = layoutResId;
        mViewSpacingSpecified = false;
    }

    public void setView(View view) {
        mView = view;
        mViewLayoutResId = 0;
        mViewSpacingSpecified = false;
    }

    /**
     * The four spacings become padding on the custom FrameLayout in setupCustomContent.
     */
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
            int viewSpacingRight, int viewSpacingBottom) {
        mView = view;
        mViewLayoutResId = 0;
        mViewSpacingSpecified = true;
        mViewSpacingLeft = viewSpacingLeft;
        mViewSpacingTop = viewSpacingTop;
        mViewSpacingRight = viewSpacingRight;
        mViewSpacingBottom = viewSpacingBottom;
    }

    /**
     * With no Message but a listener, the listener is wrapped in a HookListener and carried as obj
     * on a message whose what is the button id; a caller-supplied Message is kept as given and the
     * listener is then ignored. A button is shown when it has text or an icon.
     */
    public void setButton(int whichButton, CharSequence text,
                          DialogInterface.OnClickListener listener, Message msg,Drawable drawable) {

        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, HookListener.build(mDialog, listener));
        }
        switch (whichButton) {

            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                mButtonPositiveIcon = drawable;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                mButtonNegativeIcon = drawable;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                mButtonNeutralText = text;
                mButtonNeutralMessage = msg;
                mButtonNeutralIcon = drawable;
                break;

            // Reached after a message may already have been obtained for the unknown id; only the
            // three DialogInterface button ids are accepted.
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }


    /**
     * The resource-id and drawable overloads clear each other; an id of 0 hides an already bound
     * icon view, and before installContent the id is only stored for setupTitle.
     */
    public void setIcon(int resId) {
        mIcon = null;
        mIconId = resId;

        if (mIconView != null) {
            if (resId != 0) {
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageResource(mIconId);
            } else {
                mIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These getters return null until setupView has run; the background layout, button panel and
     * touch-light layout are also set there only when the parent panel is a
     * VCustomRoundRectLayout.
     */
    public VCustomRoundRectLayout getDialogBackgroundView(){
        return dialogBackgroundLayout;
    }

    public VTouchLightLinearLayout getTouchLightLinearLayout(){
        return touchLightLinearLayout;
    }

    public View getDialogTopPanel(){
        return defaultTopPanel;
    }

    public VDialogButtonPanel getDialogButtonPanel(){
        return dialogButtonPanel;
    }
    /**
     * A null drawable hides a bound icon view, like an id of 0 in the other overload.
     */
    public void setIcon(Drawable icon) {
        mIcon = icon;
        mIconId = 0;

        if (mIconView != null) {
            if (icon != null) {
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageDrawable(icon);
            } else {
                mIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves a theme attribute, following references; resourceId is 0 when the attribute is
     * unset or does not resolve to a resource.
     */
    public int getIconAttributeResId(int attrId) {
        TypedValue out = new TypedValue();
        mContext.getTheme().resolveAttribute(attrId, out, true);
        return out.resourceId;
    }

    /**
     * Returns null before setupButtons has bound the buttons, and for any id other than the three
     * DialogInterface button ids.
     */
    public VButton getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return mButtonPositive;
            case DialogInterface.BUTTON_NEGATIVE:
                return mButtonNegative;
            case DialogInterface.BUTTON_NEUTRAL:
                return mButtonNeutral;
            default:
                return null;
        }
    }

    /**
     * Picks which panel is shown: with no custom panel the default is used, inflated first if it
     * is still a ViewStub; otherwise the default is removed from its parent so only the custom one
     * remains. If both are null the result is null.
     */
    private ViewGroup resolvePanel(View customPanel, View defaultPanel) {
        // 检查自定义面板。
        if (customPanel == null) {
            // 如果是ViewStub则膨胀。
            if (defaultPanel instanceof ViewStub)
                defaultPanel = ((ViewStub) defaultPanel).inflate();

            return (ViewGroup) defaultPanel;
        }

        if (defaultPanel != null) {
            final ViewParent parent = defaultPanel.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(defaultPanel);
            }
        }

        if (customPanel instanceof ViewStub)
            customPanel = ((ViewStub) customPanel).inflate();

        return (ViewGroup) customPanel;
    }
    /**
     * Steps run in a fixed order: the custom view is added first, so the panels it carries can
     * replace the defaults; then content, buttons and title are bound; the theme colors need the
     * bound buttons; and the visibility flags are read only after the setup methods have hidden
     * empty panels.
     */
    private void setupView() {
        // The layout must contain parentPanel; every lookup below goes through it or the window.
        View parentPanel = mWindow.findViewById(R.id.parentPanel);
        defaultTopPanel = parentPanel.findViewById(R.id.topPanel);
        defaultButtonPanel = parentPanel.findViewById(R.id.buttonPanel);
        topScrollView = mWindow.findViewById(R.id.torviria_dialog_top_scroll_view);
        bottomScrollView = mWindow.findViewById(R.id.torviria_dialog_bottom_scroll_view);
        if(parentPanel instanceof VCustomRoundRectLayout){
            dialogBackgroundLayout = (VCustomRoundRectLayout)parentPanel;
            dialogBackgroundLayout.setMaxFilletLevel(maxFilletLevel);
            dialogButtonPanel = parentPanel.findViewById(R.id.buttonbarPanel);
            touchLightLinearLayout = (VTouchLightLinearLayout) parentPanel.findViewById(R.id.touch_light_layout);
        }

        // 检索标准View
        final View parentTopView = parentPanel.findViewById(R.id.topPanel);
        final View parentContentsView = parentPanel.findViewById(R.id.contentPanel);
        final View parentButtonPanel = parentPanel.findViewById(R.id.buttonPanel);

        // 执行自定义替换
        ViewGroup customPanel = (ViewGroup) parentPanel.findViewById(R.id.customPanel);
        setupCustomContent(customPanel);

        // A custom view that carries its own topPanel, contentPanel or buttonPanel id replaces the
        // matching default panel in resolvePanel.
        final View customTopView = customPanel.findViewById(R.id.topPanel);
        final View customContentsView = customPanel.findViewById(R.id.contentPanel);
        final View customButtonPanel = customPanel.findViewById(R.id.buttonPanel);

        final ViewGroup resTopPanel = resolvePanel(customTopView, parentTopView);
        final ViewGroup resContentsPanel = resolvePanel(customContentsView,
                parentContentsView);
        final ViewGroup resButtonPanel = resolvePanel(customButtonPanel, parentButtonPanel);

        setupContent(resContentsPanel);
        setupButtons(resButtonPanel);
        setupTitle(resTopPanel);

        initGlobalThemeResource();

        // 记录各panel是否可见
        hasCustomPanel = customPanel != null
                && customPanel.getVisibility() != View.GONE;
        hasTopPanel = resTopPanel != null
                && resTopPanel.getVisibility() != View.GONE;
        hasButtonPanel = resButtonPanel != null
                && resButtonPanel.getVisibility() != View.GONE;

        hasContentPanel = resContentsPanel != null
                && resContentsPanel.getVisibility() != View.GONE;

        // Domestic style fixes paddings for three exclusive layouts: title with buttons only, no
        // title with a message, and no title with a custom view; the first that matches wins.
        if (VDialogUtils.isDomesticStyle(mContext)) {
            if (hasTopPanel && hasButtonPanel && !hasContentPanel && !hasCustomPanel) {
                // Attributes are resolved against getDefaultThemeId's style with no theme
                // attribute, so the dimen defaults below apply when that style leaves them unset.
                final TypedArray a = mContext.obtainStyledAttributes(
                        null, R.styleable.VDialog, 0, getDefaultThemeId());
                int bottomMargin;
                // The bottom padding depends on whether an icon was set by id or by drawable,
                // giving a different gap under an icon-only or icon-plus-title header.
                if (mIcon == null && mIconId == 0) {
                    bottomMargin = a.getResourceId(
                            R.styleable.VDialog_dialogTitleBottomMarginNoContent,
                            R.dimen.torviria_dialog_title_bottom_margin_no_content);
                } else {
                    bottomMargin = a.getResourceId(
                            R.styleable.VDialog_dialogTitleBottomMarginNoContentWithIcon,
                            R.dimen.torviria_dialog_title_bottom_margin_no_content_with_icon);
                }
                a.recycle();
                ParserUtil.setViewPadding(resTopPanel, 0,
                        0, 0, bottomMargin);
            } else if (!hasTopPanel && hasContentPanel) {
                if (mMessageView != null) {
                    final TypedArray a = mContext.obtainStyledAttributes(
                            null, R.styleable.VDialog, 0, getDefaultThemeId());
                    int topMargin = a.getResourceId(
                            R.styleable.VDialog_dialogMessageTopPaddingNoTitle,
                            R.dimen.torviria_dialog_message_padding_top_no_title);
                    int bottomMargin = a.getResourceId(
                            R.styleable.VDialog_dialogMessageBottomPaddingNoTitle,
                            R.dimen.torviria_dialog_message_padding_bottom_no_title);
                    a.recycle();
                    mMessageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    ParserUtil.setViewPadding(mMessageView,
                            0, topMargin, 0, bottomMargin);
                }
            } else if (!hasTopPanel && hasCustomPanel) {//无标题场景有自定义的处理
                // The no-title treatment is applied only when the custom scroll container is a
                // LinearLayout holding exactly one child; the message view is searched under three
                // ids, and the first one found is used.
                View customContent = customPanel.findViewById(R.id.scroll_ll);
                if (customContent instanceof LinearLayout
                    && ((LinearLayout) customContent).getChildCount() == 1) {
                    View customMessageView = customContent.findViewById(R.id.message_custom);
                    if (customMessageView == null) {
                        customMessageView = customContent.findViewById(R.id.message1);
                    }
                    if (customMessageView == null) {
                        customMessageView = customContent.findViewById(R.id.message2);
                    }
                    if (customMessageView instanceof TextView) {
                        final TypedArray a = mContext.obtainStyledAttributes(
                            null, R.styleable.VDialog, 0,
                            getDefaultThemeId());
                        int topMargin = a.getResourceId(
                                    R.styleable.VDialog_dialogMessageTopPaddingNoTitle,
                                    R.dimen.torviria_dialog_message_vigour_padding_top_no_title);
                        int bottomMargin = a.getResourceId(
                                    R.styleable.VDialog_dialogMessageBottomPaddingNoTitle,
                                    R.dimen.torviria_dialog_message_padding_bottom_no_title);
                        a.recycle();
                        customMessageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        ParserUtil.setViewPadding(customMessageView,
                                 0, topMargin, 0, bottomMargin);
                    }
                }
                // The top scroll view's top padding is set to the no_dp dimen in every no-title
                // custom case, whether or not a message view was found.
                ParserUtil.setViewPadding(mWindow.findViewById(R.id.torviria_dialog_top_scroll_view),
                        0, R.dimen.torviria_dialog_no_dp, 0, 0);
            }
            // An icon-only header, with title and subtitle both hidden above a message or custom
            // body, gets the no_dp bottom padding so the body sits right under the icon.
            if(hasTopPanel && null != resTopPanel && mTitleView != null && mTitleView.getVisibility() == View.GONE
                && mSubTitleView != null && mSubTitleView.getVisibility() == View.GONE
                && (mIconId != 0 || mIcon != null) && (hasCustomPanel || hasContentPanel) ) {
                ParserUtil.setViewPadding(resTopPanel, 0, 0, 0, R.dimen.torviria_dialog_no_dp);
            }
        } else {
            // The overseas branch repeats the domestic no-title custom handling but has no
            // title-only or message-only cases.
            if (!hasTopPanel && hasCustomPanel) {//无标题场景有自定义的处理
                View customContent = customPanel.findViewById(R.id.scroll_ll);
                if (customContent instanceof LinearLayout
                        && ((LinearLayout) customContent).getChildCount() == 1) {
                    View customMessageView = customContent.findViewById(R.id.message_custom);
                    if (customMessageView == null) {
                        customMessageView = customContent.findViewById(R.id.message1);
                    }
                    if (customMessageView == null) {
                        customMessageView = customContent.findViewById(R.id.message2);
                    }
                    if (customMessageView instanceof TextView) {
                        final TypedArray a = mContext.obtainStyledAttributes(
                                null, R.styleable.VDialog, 0,
                                getDefaultThemeId());
                        int topMargin = a.getResourceId(
                                R.styleable.VDialog_dialogMessageTopPaddingNoTitle,
                                R.dimen.torviria_dialog_message_vigour_padding_top_no_title);
                        int bottomMargin = a.getResourceId(
                                R.styleable.VDialog_dialogMessageBottomPaddingNoTitle,
                                R.dimen.torviria_dialog_message_padding_bottom_no_title);
                        a.recycle();
                        customMessageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        ParserUtil.setViewPadding(customMessageView,
                                0, topMargin, 0, bottomMargin);
                    }
                }
                ParserUtil.setViewPadding(mWindow.findViewById(R.id.torviria_dialog_top_scroll_view), 0, R.dimen.torviria_dialog_no_dp, 0, 0);
            }
            // Overseas style uses margins rather than padding for an icon-only header; on Vos6 the
            // icon also loses its bottom margin and the header gets a minimum height from a dimen.
            if(hasTopPanel && null != resTopPanel && mTitleView != null && mTitleView.getVisibility() == View.GONE
                && mSubTitleView != null && mSubTitleView.getVisibility() == View.GONE) {
                if ((mIconId != 0 || mIcon != null) && (hasCustomPanel || hasContentPanel)) {
                    ParserUtil.setViewMargin(resTopPanel, 0, 0, 0, R.dimen.torviria_dialog_no_dp);
                }
                if(VDialogUtils.isVos6(mContext) && (mIconId != 0 || mIcon != null)){
                    ParserUtil.setViewMargin(mIconView, 0, 0, 0, R.dimen.torviria_dialog_no_dp);
                    resTopPanel.setMinimumHeight(VResUtils.getDimensionPixelSize(mContext,R.dimen.torviria_dialog_title_minHeight_icon_fos15));
                }
            }
            // With any icon set, the title and subtitle are centered, and every style except Vos6
            // takes its top padding from the scrollable-icon dimen while keeping the other three
            // paddings.
            if((mIconId != 0 || mIcon != null) && null != resTopPanel){
                if(!VDialogUtils.isVos6(mContext)){
                    resTopPanel.setPadding(resTopPanel.getPaddingLeft(),VResUtils.getDimensionPixelSize(mContext,R.dimen.torviria_dialog_title_top_margin_scrollable_icon),resTopPanel.getPaddingRight(),resTopPanel.getPaddingBottom());
                }
                if(mTitleView != null){
                    mTitleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                if(mSubTitleView != null){
                    mSubTitleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            }
        }

        // Each scroll setup also registers the layout listeners that later call
        // updateScrollViewState.
        if (VDialogUtils.isDomesticStyle(mContext)) {
            initScrollViewDomestic();
        } else {
            initScrollViewOverseas();
        }
        if (mListView instanceof RecycleListView) {
            ((RecycleListView) mListView).setHasDecor(hasTopPanel, hasButtonPanel);
        }
        // The adapter is attached only after the layout is final; a checked item of 2, for
        // example, checks row 2 and scrolls to it, while -1 leaves the list unselected.
        if (mListView != null && mAdapter != null) {
            mListView.setAdapter(mAdapter);
            final int checkedItem = mCheckedItem;
            if (checkedItem > -1) {
                mListView.setItemChecked(checkedItem, true);
                mListView.setSelection(checkedItem);
            }
        }
        // Overseas loading dialogs, except on Vos6, force the button panel into stacked form.
        if(VDialogUtils.isOverseas() && isLoadingDialog() && !VDialogUtils.isVos6(mContext)){//始终保证按钮居中，适配器加载动画场景
            centerButton();
        }
        VLogUtils.i("VDialog/VController","type: "+mWindowType);
        // Uses the type from setWindowType; the default is 0 when it was never called.
        dialogBackgroundLayout.setDialogType(mWindowType);
    }

    public View getTopScrollCoverView() {
        return topCoverView;
    }

    /**
     * Returns the style whose attributes setupView reads for its padding dimens; the first check
     * that matches, in the order written, decides.
     */
    public int getDefaultThemeId() {
        if (VDialogUtils.isDomestic()) {
            if (VDialogUtils.isUpperOriginOs7(mContext)) {
                return R.style.Vigour_VDialog_Alert_OS7;
            } else {
                return R.style.Vigour_VDialog_Alert;
            }
        } else {
            if (VDialogUtils.isUpperVos8(mContext)) {
                return R.style.Vigour_VDialog_Vos_Alert_Vos8;
            } else if (VDialogUtils.isUpperVos7(mContext)) {
                return R.style.Vigour_VDialog_Vos_Alert;
            } else if (VDialogUtils.isVos6(mContext)){
                return R.style.Vigour_VDialog_Fos_Alert_Fos15;
            } else {
                return R.style.Vigour_VDialog_Fos_Alert;
            }
        }
    }

    /**
     * Domestic style only: each time the decor view receives insets, the scroll heights are
     * rebalanced, and the insets are still passed to the view's default handling.
     */
    public void setWindowInsetsListener() {
        if (VDialogUtils.isDomesticStyle(mContext)) {
            if (mDialog != null) {
                mDialog.getWindow().getDecorView()
                        .setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                            @Override
                            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                                updateScrollViewState();
                                return v.onApplyWindowInsets(insets);
                            }
                        });
            }
        }
    }

    /**
     * Overseas style: only the top area scrolls, and the bottom area gets the corner radius as
     * padding at both ends. The top listener only records the scroll state, while the bottom
     * listener asks the button panel to adjust.
     */
    private void initScrollViewOverseas() {
        topDividerView = mWindow.findViewById(R.id.torviria_dialog_top_divider);
        dividerView = mWindow.findViewById(R.id.torviria_dialog_divider);
        int maxFilletRadius = VDialogUtils.getDialogCornerRadius(mContext, maxFilletLevel);
        bottomScrollView.setSupportScrollable(false);
        topScrollView.setSupportScrollable(true);
        // Any layout change of the background rebalances the top and bottom heights.
        dialogBackgroundLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> {
            updateScrollViewState();
        });
        if (topScrollView != null) {
            topScrollView.setScrollerPaddingTopBottom(0, 0);
            topScrollView.setOnScrollableChangeListener((topScrollActive, bottomHeight) -> {
                if (isTopScrollActive != topScrollActive && VLogUtils.sIsDebugOn) {
                    VLogUtils.d("VDialog/VController", "scroll of top changed to " + topScrollActive);
                }
                isTopScrollActive = topScrollActive;
            });
        }
        if (bottomScrollView != null) {
            bottomScrollView.setScrollerPaddingTopBottom(maxFilletRadius, maxFilletRadius);
            bottomScrollView.setOnScrollableChangeListener((buttonScrollActive, bottomHeight) -> {
                dialogButtonPanel.adjustPanel();
            });
        }
    }

    /**
     * Domestic style: finds the views again, turns off the divider's margin binding, and
     * rebalances heights on layout changes and on corner (fillet) changes. Here the top listener
     * also adjusts the button panel.
     */
    private void initScrollViewDomestic() {
        topScrollView = mWindow.findViewById(R.id.torviria_dialog_top_scroll_view);
        topCoverView = mWindow.findViewById(R.id.torviria_dialog_top_cover_view);
        bottomScrollView = mWindow.findViewById(R.id.torviria_dialog_bottom_scroll_view);
        dividerView = mWindow.findViewById(R.id.torviria_dialog_divider);
        mDividerContainerView = mWindow.findViewById(R.id.scroll_content_stub);
        BaseViewAttr viewAttr = ParserUtil.getOrCreateViewAttr(dividerView);
        viewAttr.setMarginActiveMode(ViewAttrConstant.createActiveMode(false));
        int maxFilletRadius = VDialogUtils.getDialogCornerRadius(mContext, maxFilletLevel);
        dialogBackgroundLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> {
            updateScrollViewState();
        });
        dialogBackgroundLayout.setOnFilletChangeListener(()->{
            updateScrollViewState();
        });
        if (topScrollView != null) {
            // When a button area follows, the top scroll content gets no bottom padding; without
            // one it also gets the corner radius at the bottom.
            topScrollView.setScrollerPaddingTopBottom(maxFilletRadius, hasButtonPanel ? 0 : maxFilletRadius);
            topScrollView.setOnScrollableChangeListener((topScrollActive, bottomHeight) -> {
                if (isTopScrollActive != topScrollActive && VLogUtils.sIsDebugOn) {
                    VLogUtils.d("VDialog/VController", "scroll of top changed to " + topScrollActive);
                }
                isTopScrollActive = topScrollActive;
                dialogButtonPanel.adjustPanel();
            });
        }
        if (bottomScrollView != null) {
            bottomScrollView.setScrollerPaddingTopBottom(0, maxFilletRadius);
            bottomScrollView.setOnScrollableChangeListener((buttonScrollActive, bottomHeight) -> {
                dialogButtonPanel.adjustPanel();
            });
        }
    }

    /**
     * -1 means not yet measured; updateScrollViewState records the first positive measured height
     * of the button scroll view here and later replaces it when the scroll range changes.
     */
    private int originButtonHeight = -1;
    int currentBackgroundHeight = -1;
    /**
     * Lower bound, in pixels, for the button scroll area in resetButtonScrollViewHeight.
     */
    private final int minButtonHeight = VPixelUtils.dp2Px(60);
    private int originTopScrollViewHeight = -1;
    private int minTopScrollHeight = 150;
    /**
     * Both flags start false, and updateScrollViewState does nothing until at least one is true.
     */
    boolean isTopScrollable = false, isBottomScrollable = false;
    boolean mShowDivider = false;
    private boolean hasInputView = false;
    boolean supportBottomScrollable = true;

    /**
     * Splits height between the top content scroll and the bottom button scroll. It acts only when
     * the recorded button height is at least minButtonHeight and one area scrolls, and it changes
     * only the bottom view's height, which resetButtonScrollViewHeight keeps within the minimum
     * and the recorded height.
     */
    final void updateScrollViewState() {
        if (topScrollView != null && bottomScrollView != null) {
            if (originButtonHeight <= 0) {
                originButtonHeight = bottomScrollView.getMeasuredHeight();
                VLogUtils.d("VDialog/VController", "originButtonHeight = " + originButtonHeight);
            }
            if (originButtonHeight >= minButtonHeight && (isTopScrollable || isBottomScrollable)) {
                int currentBottomHeight = bottomScrollView.getVerticalScrollRange();
                int titleContentRange = topScrollView.getVerticalScrollRange();
                int titleContentHeight = topScrollView.getHeight();
                int buttonHeight = bottomScrollView.getHeight();
                int totalHeight = titleContentHeight + buttonHeight;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("VDialog/VController", "updateScrollViewState titleContentRange = " + titleContentRange + ", titleContentHeight = " + titleContentHeight + ", buttonHeight = " + buttonHeight + ", totalHeight = " + totalHeight + ", originButtonHeight = " + originButtonHeight + ", currentBottomHeight = " + currentBottomHeight);
                }
                // limitMax is half the combined height; the second limit lets buttons keep their
                // height minus the top overflow. Top 200 tall with range 220 and buttons 500:
                // total 700, limitMax 350, 500 - 20 = 480, so 480.
                int limitMax = totalHeight / 2;
                int backgroundLayoutLimitMax = Math.max(limitMax, buttonHeight - (titleContentRange - titleContentHeight));
                // When the button content's scroll range differs from the recorded height, that
                // range becomes the new recorded height and the bottom view is resized to it.
                if (originButtonHeight != currentBottomHeight) {
                    originButtonHeight = currentBottomHeight;
                    resetButtonScrollViewHeight(currentBottomHeight);
                }

                // Only the top scrolls: if the top is already taller than the buttons, nothing
                // changes; otherwise the buttons shrink to half when the top content overflows
                // that half, else to the larger limit. The +1 allows a pixel of rounding.
                if (isTopScrollable && !isBottomScrollable) {
                    if (topScrollView.getHeight() > originButtonHeight + 1) {
                        return;
                    }
                    if (titleContentRange > limitMax + 1) {
                        resetButtonScrollViewHeight(limitMax);
                    } else {
                        resetButtonScrollViewHeight(backgroundLayoutLimitMax);
                    }
                }

                // Only the buttons scroll: a taller top restores the buttons to their recorded
                // height, while a shorter top lets them grow within the background's maximum. Max
                // 800, top 300, recorded 600: 900 does not fit, so the buttons get 500.
                if (!isTopScrollable && isBottomScrollable) {
                    if (topScrollView.getHeight() > originButtonHeight + 1) {
                        resetButtonScrollViewHeight(originButtonHeight);
                    } else {
                        if (titleContentHeight <= buttonHeight + 1) {
                            int maxButtonHeight = dialogBackgroundLayout.getMaxHeight();
                            if (VLogUtils.sIsDebugOn) {
                                VLogUtils.d("VDialog/VController", "updateScrollViewState maxHeight = " + maxButtonHeight);
                            }
                            // If the two areas already fill the maximum height, the buttons are
                            // left as they are.
                            if (totalHeight < maxButtonHeight) {
                                if (titleContentHeight + originButtonHeight < maxButtonHeight) {
                                    resetButtonScrollViewHeight(originButtonHeight);
                                } else {
                                    resetButtonScrollViewHeight(maxButtonHeight - titleContentHeight);
                                }
                            }
                        } else {
                            if (titleContentRange > limitMax + 1) {
                                resetButtonScrollViewHeight(limitMax);
                            } else {
                                resetButtonScrollViewHeight(backgroundLayoutLimitMax);
                            }
                        }
                    }
                }

                // Both scroll: the split is applied only while the background is within its
                // maximum height, using the same half-or-limit rule as above.
                if (isTopScrollable && isBottomScrollable && dialogBackgroundLayout.getMeasuredHeight() <= dialogBackgroundLayout.getMaxHeight()) {
                    if (titleContentRange > limitMax + 1) {
                        resetButtonScrollViewHeight(limitMax);
                    } else {
                        resetButtonScrollViewHeight(backgroundLayoutLimitMax);
                    }
                }
            }
        }
    }

    /**
     * Returns the button scroll area to wrap-content and relayouts the background, undoing any
     * fixed height set below.
     */
    final void resetButtonScrollViewHeight() {
        if (bottomScrollView != null) {
            ViewGroup.LayoutParams layoutParams = bottomScrollView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomScrollView.setLayoutParams(layoutParams);
            if (dialogBackgroundLayout != null) {
                dialogBackgroundLayout.requestLayout();
            }
        }
    }

    /**
     * Clamps first to the recorded height and then to minButtonHeight, so the floor wins when the
     * recorded height is below it. With recorded 500, a request of 700 gives 500. Layout is
     * requested only when the height changes, because this runs from layout listeners.
     */
    private void resetButtonScrollViewHeight(int height) {
        if (bottomScrollView != null) {
            if (height > originButtonHeight) {
                height = originButtonHeight;
            }
            if (height < minButtonHeight) {
                height = minButtonHeight;
            }
            ViewGroup.LayoutParams layoutParams = bottomScrollView.getLayoutParams();
            if(layoutParams.height != height){
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("VDialog/VController", "resetButtonScrollViewHeight height = " + height);
                }
                layoutParams.height = height;
                bottomScrollView.setLayoutParams(layoutParams);
                if (dialogBackgroundLayout != null) {
                    dialogBackgroundLayout.requestLayout();
                }
            }
        }
    }
    /**
     * Set by setupCustomContent, so it is false until installContent runs.
     */
    public boolean hasInputView(){
        return hasInputView;
    }

    /**
     * True only for a view given as an object that contains the loading progress layout; a view
     * set by layout id is never checked.
     */
    public boolean isLoadingDialog(){
        return mView != null && mView.findViewById(R.id.content_loading_layout_progressbar) != null;
    }

    /**
     * Returns the first child of the progress layout, trying the content_progress id before the
     * content_loading id; null when there is no view object or both layouts are missing or empty.
     */
    public View getVigourProgressBar() {
        if(mView == null){
            return null;
        }
        ViewGroup newContentBarLayout = mView.findViewById(R.id.content_progress_layout_progressbar);
        if(newContentBarLayout != null && newContentBarLayout.getChildCount() > 0){
            return newContentBarLayout.getChildAt(0);
        }
        ViewGroup progressContentLayout = mView.findViewById(R.id.content_loading_layout_progressbar);
        if(progressContentLayout != null && progressContentLayout.getChildCount() > 0){
            return progressContentLayout.getChildAt(0);
        }
        return null;
    }

    /**
     * The view object wins over the layout id. Inflation uses customPanel only for layout params
     * (not attached), and the view is then added to the custom FrameLayout with match-parent
     * params.
     */
    private void setupCustomContent(ViewGroup customPanel) {
        View customView;
        if (mView != null) {
            customView = mView;
        } else if (mViewLayoutResId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(mViewLayoutResId, customPanel, false);
        } else {
            customView = null;
        }

        boolean hasCustomView = customView != null;
        // Whether the custom view holds an input field decides the background's input mode;
        // without one, FLAG_ALT_FOCUSABLE_IM is set, which marks a focusable window as not needing
        // the input method.
        if (!hasCustomView || !VDialogUtils.hasInputView(customView)) {
            hasInputView = false;
        } else {
            hasInputView = true;
        }
        dialogBackgroundLayout.setHasInputView(hasInputView);
        if (!hasInputView) {
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if (!hasCustomView) {
            customPanel.setVisibility(View.GONE);
        } else {
            final FrameLayout custom = (FrameLayout) mWindow.findViewById(R.id.custom);
            custom.addView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mViewSpacingSpecified) {
                custom.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight,
                        mViewSpacingBottom);
                // Padding from setView is kept fixed, so the resource mapping does not replace it
                // later.
                ParserUtil.getOrCreateViewAttr(custom).setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));//自定义区域不进行三态边距值获取
            }
            // With a list present, the custom panel's weight is set to 0 so it does not take space
            // from the list; this cast expects LinearLayout params.
            if (mListView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
            }
        }
    }

    /**
     * A custom title replaces all top-panel children. Otherwise the header shows only when
     * showTitle is set and there is title text or an icon; with an empty title and an icon set,
     * the title view is hidden and the icon is shown, and with neither the whole panel is hidden.
     */
    private void setupTitle(ViewGroup topPanel) {
        if (mCustomTitleView != null) {
            topPanel.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topPanel.addView(mCustomTitleView, 0, params);
        } else {
            mTitleView = (TextView) mWindow.findViewById(R.id.alertTitle);
            mIconView = mWindow.findViewById(android.R.id.icon);
            mSubTitleView = (TextView) mWindow.findViewById(R.id.description_title);
            // The icon view is resized to a square of the title icon dimen before its visibility
            // is decided.
            ViewGroup.LayoutParams layoutParams = mIconView.getLayoutParams();
            layoutParams.width = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_title_icon_size);
            layoutParams.height = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_title_icon_size);
            mIconView.setLayoutParams(layoutParams);
            // Overseas style gives the title and subtitle system neutral colors for day and night
            // when they are VCustomTextView instances.
            if (VDialogUtils.isOverseas()) {
                if (mTitleView instanceof VCustomTextView) {
                    ((VCustomTextView) mTitleView).setSystemDayColor(new VCustomTextView.SystemColor(VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10));
                    ((VCustomTextView) mTitleView).setSystemNightColor(new VCustomTextView.SystemColor(VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
                }
                if (mSubTitleView instanceof VCustomTextView) {
                    ((VCustomTextView) mSubTitleView).setSystemDayColor(new VCustomTextView.SystemColor(VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                    ((VCustomTextView) mSubTitleView).setSystemNightColor(new VCustomTextView.SystemColor(VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                }
            }
            final boolean hasTextTitle = !TextUtils.isEmpty(mTitle);
            final boolean hasTextSubTitle = !TextUtils.isEmpty(mSubTitle);
            if ((hasTextTitle || mIconId != 0 || mIcon != null) && mShowTitle) {
                if (!hasTextTitle) {
                    mTitleView.setVisibility(View.GONE);
                } else {
                    mTitleView.setText(mTitle);
                    // Title weight is 500 on upper Vos7 and set by setTextWeight75 otherwise.
                    if (VDialogUtils.isUpperVos7(mContext)) {
                        VTextWeightUtils.setTextWeightCustom(mTitleView, 500);
                    } else {
                        VTextWeightUtils.setTextWeight75(mTitleView);
                    }
                }
                if (!hasTextSubTitle) {
                    mSubTitleView.setVisibility(View.GONE);
                } else {
                    mSubTitleView.setText(mSubTitle);
                    mSubTitleView.setVisibility(View.VISIBLE);
                }
                // Without an icon, the title takes the icon view's padding and keeps it fixed,
                // then the icon view is hidden; the subtitle weight is set only in this case.
                if (mIconId == 0 && mIcon == null) {
                    BaseViewAttr titleViewAttr = ParserUtil.getOrCreateViewAttr(mTitleView);
                    titleViewAttr.setPaddingActiveMode(ViewAttrConstant.createActiveMode(false)); //无icon的情况下，titleTextView的padding和iconView保持一致，后续padding会发生变化，作一下绑定
                    mTitleView.setPadding(mIconView.getPaddingLeft(), mIconView.getPaddingTop(), mIconView.getPaddingRight(), mIconView.getPaddingBottom());
                    if (hasTextSubTitle) {
                        VTextWeightUtils.setTextWeight55(mSubTitleView);
                    }
                    mIconView.setVisibility(View.GONE);
                } else {
                    if (mIconId != 0) {
                        mIconView.setImageResource(mIconId);
                    } else {
                        mIconView.setImageDrawable(mIcon);
                    }
                    mIconView.setVisibility(View.VISIBLE);
                }
            } else {
                topPanel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns early when the content panel has no message view, as with a custom content panel. A
     * null message removes the view; then a list, if any, takes over the window's contentPanel,
     * and otherwise the panel is hidden. An empty but non-null message stays visible.
     */
    private void setupContent(ViewGroup contentPanel) {
        mMessageView = (TextView) contentPanel.findViewById(android.R.id.message);
        if (mMessageView == null) {
            return;
        }

        if (mMessage != null) {
            mMessageView.setText(mMessage);
        } else {
            mMessageView.setVisibility(View.GONE);
            contentPanel.removeView(mMessageView);

            if (mListView != null) {
                final ViewGroup scrollParent = (ViewGroup) mWindow
                        .findViewById(R.id.contentPanel);
                // The list replaces everything in the window's contentPanel, which can differ from
                // the resolved panel when a custom one was used.
                scrollParent.removeAllViews();
                scrollParent.addView(mListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the three buttons in the same way and records the visible ones as bits 1, 2 and 4. On
     * ROM versions above 13.5 night mode 11 is used, otherwise 1. A button shows when it has text
     * or an icon, and the icon is bounded to a square of mButtonIconDimen.
     */
    private void setupButtons(ViewGroup buttonPanel) {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        int whichButtons = 0;
        // Replaces the panel found in setupView with the one inside the resolved button panel, and
        // this is the one later scroll listeners adjust.
        dialogButtonPanel = buttonPanel.findViewById(R.id.buttonbarPanel);
        mImageButton = buttonPanel.findViewById(R.id.toggle_mode);
        mButtonPositive = (VButton) buttonPanel.findViewById(android.R.id.button1);
        mButtonPositive.setOnClickListener(mButtonHandler);
        if (VDialogUtils.isAutoUpdateNightMode()) {
            if (VRomVersionUtils.getCurrentRomVersion() > 13.5f) {
                mButtonPositive.setNightMode(11);
            } else {
                mButtonPositive.setNightMode(1);
            }
        }

        if (TextUtils.isEmpty(mButtonPositiveText) && mButtonPositiveIcon == null) {
            mButtonPositive.setVisibility(View.GONE);
        } else {
            mButtonPositive.setText(mButtonPositiveText);
            if(mButtonPositiveIcon != null){
                mButtonPositiveIcon.setBounds(0, 0, mButtonIconDimen, mButtonIconDimen);
                mButtonPositive.setIcon(mButtonPositiveIcon);
            }
            mButtonPositive.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        mButtonNegative = (VButton) buttonPanel.findViewById(android.R.id.button2);
        mButtonNegative.setOnClickListener(mButtonHandler);
        if (VDialogUtils.isAutoUpdateNightMode()) {
            if (VRomVersionUtils.getCurrentRomVersion() > 13.5f) {
                mButtonNegative.setNightMode(11);
            } else {
                mButtonNegative.setNightMode(1);
            }
        }
        if (TextUtils.isEmpty(mButtonNegativeText) && mButtonNegativeIcon == null) {
            mButtonNegative.setVisibility(View.GONE);
        } else {
            mButtonNegative.setText(mButtonNegativeText);
            if (mButtonNegativeIcon != null) {
                mButtonNegativeIcon.setBounds(0, 0, mButtonIconDimen, mButtonIconDimen);
                mButtonNegative.setIcon(mButtonNegativeIcon);
            }
            mButtonNegative.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        mButtonNeutral = (VButton) buttonPanel.findViewById(android.R.id.button3);
        mButtonNeutral.setOnClickListener(mButtonHandler);
        if (VDialogUtils.isAutoUpdateNightMode()) {
            if (VRomVersionUtils.getCurrentRomVersion() > 13.5f) {
                mButtonNeutral.setNightMode(11);
            } else {
                mButtonNeutral.setNightMode(1);
            }
        }
        if (TextUtils.isEmpty(mButtonNeutralText) && mButtonNeutralIcon == null) {
            mButtonNeutral.setVisibility(View.GONE);
        } else {
            mButtonNeutral.setText(mButtonNeutralText);
            if (mButtonNeutralIcon != null) {
                mButtonNeutralIcon.setBounds(0, 0, mButtonIconDimen, mButtonIconDimen);
                mButtonNeutral.setIcon(mButtonNeutralIcon);
            }
            mButtonNeutral.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
        }

        //竖屏翻转情况下三按钮状态下，按钮高度适配40dp
        if (mButtonPositive.getVisibility() == View.VISIBLE
                && mButtonNeutral.getVisibility() == View.VISIBLE
                && mButtonNegative.getVisibility() == View.VISIBLE
                && VDialogUtils.isFlipOutsideScreen(mContext)) {

            if (mButtonPositive.getDrawType() != 2) {
                mButtonPositive.setMinHeight(VPixelUtils.dp2Px(40f));
            }
            if (mButtonNeutral.getDrawType() != 2) {
                mButtonNeutral.setMinHeight(VPixelUtils.dp2Px(40f));
            }
            if (mButtonNegative.getDrawType() != 2) {
                mButtonNegative.setMinHeight(VPixelUtils.dp2Px(40f));
            }

            mButtonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_text_size));
            mButtonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_text_size));
            mButtonNeutral.setTextSize(TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_text_size));
        }
        if(VDialogUtils.isOverseas() && VDialogUtils.is6oStyle(mContext) && VDeviceUtils.isPad()){//大平板600字体
            mButtonPositive.setFontWeight(600);
            mButtonNegative.setFontWeight(600);
            mButtonNeutral.setFontWeight(600);
        }
        // Domestic style centers a button only when it is the sole visible one: only negative
        // gives 2, which is centered, while positive with negative gives 3, which matches no case.
        if (VDialogUtils.isDomesticStyle(mContext)) {
            if (whichButtons == BIT_BUTTON_POSITIVE) {
                centerButton(mButtonPositive);
            }
            if (whichButtons == BIT_BUTTON_NEGATIVE) {
                centerButton(mButtonNegative);
            }
            if (whichButtons == BIT_BUTTON_NEUTRAL) {
                centerButton(mButtonNeutral);
            }
        }
        // With no visible buttons the whole panel is hidden, so hasButtonPanel comes out false in
        // setupView.
        if (whichButtons == 0) {
            buttonPanel.setVisibility(View.GONE);
        }
        // Button padding is kept fixed so the resource mapping does not change it afterwards.
        BaseViewAttr bpViewAttr = ParserUtil.getOrCreateViewAttr(mButtonPositive);
        if(bpViewAttr != null){
            bpViewAttr.setPaddingActiveMode(ViewAttrConstant.createActiveMode(false)); //按钮绑定，后续码值更改，padding值会自适应变化。
        }
        BaseViewAttr bnViewAttr = ParserUtil.getOrCreateViewAttr(mButtonNegative);
        if(bnViewAttr != null){
            bnViewAttr.setPaddingActiveMode(ViewAttrConstant.createActiveMode(false)); //按钮绑定，后续码值更改，padding值会自适应变化。
        }
        BaseViewAttr bntuViewAttr = ParserUtil.getOrCreateViewAttr(mButtonNeutral);
        if(bntuViewAttr != null){
            bntuViewAttr.setPaddingActiveMode(ViewAttrConstant.createActiveMode(false)); //按钮绑定，后续码值更改，padding值会自适应变化。
        }
        dialogButtonPanel.setDialogType(mWindowType);
    }

    /**
     * Expects LinearLayout params; the lone button gets half the weight and is centered
     * horizontally.
     */
    private void centerButton(VButton button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        button.setLayoutParams(params);
    }

    /**
     * Used for loading dialogs so their buttons are stacked whatever their count.
     */
    private void centerButton() {
        dialogButtonPanel.setForceStacking();
    }

    /**
     * Runs only when the global theme applies and a color is found by name (0 means not found). On
     * upper OriginOs7, buttons of draw type 3 take that color as their fill, and text switches to
     * the night mark color when contrast falls below 1.5; with no draw-type-3 button, all three
     * texts take the color.
     */
    private void initGlobalThemeResource() {
        if (VDialogUtils.isApplyGlobalTheme(mContext)) {
            int dialogBtnColor = VGlobalThemeUtils.getGlobalIdentifier(mContext, "dialog_btn_text_normal_light", "color", "vivo");
            if (0 != dialogBtnColor) {
                int dialogBtnTextColor = mContext.getResources().getColor(dialogBtnColor);
                if (VDialogUtils.isUpperOriginOs7(mContext)) {
                    if (mButtonPositive.getDrawType() == 3 || mButtonNeutral.getDrawType() == 3 ||
                            mButtonNegative.getDrawType() == 3) {
                        if (mButtonPositive.getDrawType() == 3 &&
                                mButtonPositive.getCurrentTextColor() != mContext.getResources().getColor(R.color.torviria_dialog_btn_del)) {
                            mButtonPositive.setFillColor(dialogBtnTextColor);
                            if (ColorUtils.calculateContrast(dialogBtnTextColor, mButtonPositive.getCurrentTextColor()) < 1.5) {
                                mButtonPositive.setTextColor(mContext.getResources().getColor(R.color.torviria_dialog_btn_mark_text_night_color));
                            }
                        }
                        // A neutral draw-type-3 button with the gray normal fill gets the theme
                        // color as text and the same color at 10% alpha as fill; any other
                        // non-default fill becomes the theme color.
                        if (mButtonNeutral.getDrawType() == 3 &&
                                mButtonNeutral.getFillColor() != mContext.getResources().getColor(R.color.torviria_dialog_btn_mark_default_color)) {

                            int neutralBtnFillColor = mButtonNeutral.getFillColor();
                            int neutralBtnGrayColor = mContext.getResources().getColor(R.color.torviria_dialog_btn_mark_normal_fill_color);
                            if (neutralBtnFillColor == neutralBtnGrayColor) {
                                mButtonNeutral.setTextColor(dialogBtnTextColor);
                                mButtonNeutral.setFillColor(ColorUtils.applyAlpha(dialogBtnTextColor, 0.1f));
                            } else {
                                mButtonNeutral.setFillColor(dialogBtnTextColor);
                                if (ColorUtils.calculateContrast(dialogBtnTextColor, mButtonNeutral.getCurrentTextColor()) < 1.5) {
                                    mButtonNeutral.setTextColor(mContext.getResources().getColor(R.color.torviria_dialog_btn_mark_text_night_color));
                                }
                            }
                        }
                        if (mButtonNegative.getDrawType() == 3 &&
                                mButtonNegative.getFillColor() != mContext.getResources().getColor(R.color.torviria_dialog_btn_mark_default_color)) {
                            mButtonNegative.setFillColor(dialogBtnTextColor);
                        }
                    } else {
                        mButtonPositive.setTextColor(dialogBtnTextColor);
                        mButtonNeutral.setTextColor(dialogBtnTextColor);
                        mButtonNegative.setTextColor(dialogBtnTextColor);
                    }
                } else {
                    // Older styles treat draw type 2 as outlined: text and stroke take the theme
                    // color, except a positive button whose text equals the delete color. Buttons
                    // of other types get the default text color.
                    if (mButtonPositive.getDrawType() == 2 || mButtonNeutral.getDrawType() == 2 ||
                            mButtonNegative.getDrawType() == 2) {
                        if (mButtonPositive.getDrawType() == 2 &&
                                mButtonPositive.getCurrentTextColor() != mContext.getResources().getColor(R.color.torviria_dialog_btn_del)) {
                            mButtonPositive.setTextColor(dialogBtnTextColor);
                            mButtonPositive.setStrokeColor(dialogBtnTextColor);
                        } else {
                            mButtonPositive.setTextColor(mContext.getResources().getColor(R.color.torviria_vdialog_btn_default_text_color));
                        }
                        if (mButtonNeutral.getDrawType() == 2) {
                            mButtonNeutral.setTextColor(dialogBtnTextColor);
                            mButtonNeutral.setStrokeColor(dialogBtnTextColor);
                        } else {
                            mButtonNeutral.setTextColor(mContext.getResources().getColor(R.color.torviria_vdialog_btn_default_text_color));
                        }
                        if (mButtonNegative.getDrawType() == 2) {
                            mButtonNegative.setTextColor(dialogBtnTextColor);
                            mButtonNegative.setStrokeColor(dialogBtnTextColor);
                        } else {
                            mButtonNegative.setTextColor(mContext.getResources().getColor(R.color.torviria_vdialog_btn_default_text_color));
                        }
                    } else {
                        mButtonPositive.setTextColor(dialogBtnTextColor);
                        mButtonNeutral.setTextColor(dialogBtnTextColor);
                        mButtonNegative.setTextColor(dialogBtnTextColor);
                    }
                }
            }
        }
    }

    /**
     * Each click sends a copy made with Message.obtain, so the stored message can be sent again on
     * later clicks; buttons without a stored message send nothing. Releasing the hook is posted to
     * the same handler, so it is queued after the copied message.
     */
    private final View.OnClickListener mButtonHandler = new View.OnClickListener() {
        public void onClick(View v) {
            final Message m;
            if (v == mButtonPositive && mButtonPositiveMessage != null) {
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v == mButtonNegative && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if (v == mButtonNeutral && mButtonNeutralMessage != null) {
                m = Message.obtain(mButtonNeutralMessage);
            } else {
                m = null;
            }
            if (m != null) {
                m.sendToTarget();
            }
            mHandler.post(() -> {
                releaseMsgObj(m);
            });
        }
    };

    /**
     * Runs the button messages created in setButton, resolving the dialog from the message's obj
     * rather than from the stored reference.
     */
    private static final class ButtonHandler extends Handler {
        private static final int MSG_DISMISS_DIALOG = 1;

        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        /**
         * A button message calls the hooked listener with the dialog, then queues a dismiss
         * message with the same obj, so dismissal follows anything the listener queued. The
         * dismiss message closes the dialog and then releases the hook.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    final DialogInterface.OnClickListener listener =
                            getOnClickListener(msg);
                    DialogInterface dialog =
                            msg.obj instanceof HookListener ?
                                    ((HookListener)msg.obj).get():(DialogInterface)msg.obj;
                    if (listener != null && dialog != null) {
                        listener.onClick(dialog, msg.what);
                    }
                    // Post a message so we dismiss after the above handlers are executed
                    if (dialog != null) {
                        obtainMessage(MSG_DISMISS_DIALOG, msg.obj)
                                .sendToTarget();
                    }
                    break;

                case MSG_DISMISS_DIALOG:
                    dialog = msg.obj instanceof HookListener ?
                            ((HookListener)msg.obj).get():(DialogInterface)msg.obj;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    release(msg.obj);
            }
        }

        /**
         * Only HookListener objects are released; any other obj is left alone.
         */
        private void release(Object obj) {
            if (obj instanceof HookListener) {
                ((HookListener)obj).release();
            }
        }

        /**
         * Returns null unless obj is a HookListener, so a caller-supplied message with another obj
         * calls no listener.
         */
        private DialogInterface.OnClickListener getOnClickListener(Message msg){
            final HookListener hookListener = msg.obj instanceof HookListener ?
                    (HookListener)msg.obj:null;
            return hookListener != null? hookListener.getListener():null;
        }
    }

    /**
     * Releases the hooks held by the stored button messages; buttons that were never set are
     * skipped because releaseMsgObj accepts null.
     */
    void onDestroy(){
        releaseMsgObj(mButtonPositiveMessage);
        releaseMsgObj(mButtonNegativeMessage);
        releaseMsgObj(mButtonNeutralMessage);
    }

    /**
     * Accepts a null message or obj and acts only when obj is a HookListener.
     */
    private void releaseMsgObj(Message msg){
        Object obj = msg != null? msg.obj:null;
        if(obj instanceof HookListener){
            ((HookListener)obj).release();
        }
    }


    /**
     * What a builder collected, applied to the controller when the dialog is created.
     */
    static class AlertParams {
        final Context mContext;
        final LayoutInflater mInflater;
        CharSequence mTitle;
        CharSequence mMessage;
        CharSequence mPositiveButtonText;
        DialogInterface.OnClickListener mPositiveButtonListener;
        CharSequence mNegativeButtonText;
        DialogInterface.OnClickListener mNegativeButtonListener;
        View mView;
        int mViewLayoutResId;
        boolean mViewSpacingSpecified = false;
        boolean mCancelable = true;
        DialogInterface.OnCancelListener mOnCancelListener;
        DialogInterface.OnDismissListener mOnDismissListener;
        DialogInterface.OnKeyListener mOnKeyListener;
        CharSequence[] mItems;
        Cursor mCursor;
        String mLabelColumn;
        String mIsCheckedColumn;
        boolean[] mCheckedItems;
        boolean mIsMultiChoice;
        boolean mIsSingleChoice;
        /**
         * Passed on unchanged to the controller's mCheckedItem; -1 means no row is checked.
         */
        int mCheckedItem = -1;
        DialogInterface.OnClickListener mOnClickListener;
        DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;

        AlertParams(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Copies only non-null values, and sets neither a neutral button nor an icon. The list is
         * built before the custom view, and a view object takes precedence over a layout id; call
         * it before installContent, since setupView reads everything once.
         */
        void apply(VController dialog) {
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null, null);
            }
            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null, null);
            }
            if (mItems != null || mCursor != null) {
                createListView(dialog);
            }
            if (mView != null) {
                dialog.setView(mView);
            } else if (mViewLayoutResId != 0) {
                dialog.setView(mViewLayoutResId);
            }
        }

        /**
         * Multi-choice lists check rows from mCheckedItems (or the cursor's checked column);
         * other lists bind rows that handle their own clicks.
         */
        private void createListView(VController dialog) {
            // The list layout must inflate to a RecycleListView; it is inflated without a parent,
            // and the adapters receive this list instance.
            final RecycleListView listView = (RecycleListView) mInflater.inflate(dialog.mListLayout, null);
            final ListAdapter adapter;
            if (mIsMultiChoice) {
                if (mCursor == null) {
                    // A multi-choice list without a cursor adapts the item array; with a cursor,
                    // the cursor is used instead.
                    adapter = new VController$AlertParams$1(this, mContext, dialog.mMultiChoiceItemLayout, android.R.id.text1, Arrays.asList(mItems), listView);
                } else {
                    adapter = new VController$AlertParams$2(this, mContext, mCursor, false, listView, dialog);
                }
            } else {
                // Single choice uses the single-choice row layout, and every other non-multi list
                // uses the plain item layout, which may be the rom15 override from the
                // constructor.
                int layout = mIsSingleChoice ? dialog.mSingleChoiceItemLayout : dialog.mListItemLayout;
                if (mCursor == null) {
                    adapter = new VController$AlertParams$10(this, mContext, layout, android.R.id.text1, Arrays.asList(mItems), listView, dialog);
                } else {
                    adapter = new VController$AlertParams$3(this, mContext, mCursor, false, layout);
                }
            }
            // The adapter and checked item are handed over here but attached only in setupView,
            // after the layout is built.
            dialog.mAdapter = adapter;
            dialog.mCheckedItem = mCheckedItem;
            // A plain click listener takes precedence; the checkbox listener is installed only
            // when no click listener was given.
            if (mOnClickListener != null) {
                listView.setOnItemClickListener(new VController$AlertParams$11(this, dialog));
            } else if (mOnCheckboxClickListener != null) {
                listView.setOnItemClickListener(new VController$AlertParams$12(this, listView, dialog));
            }
            // Choice mode is set only for single or multi lists; a plain list keeps the ListView
            // default.
            if (mIsSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (mIsMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            // Stored on the controller so setupCustomContent and setupContent can give the list
            // its space.
            dialog.mListView = listView;
        }
    }
}
