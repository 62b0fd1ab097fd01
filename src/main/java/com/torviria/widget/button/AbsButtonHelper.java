/*
 * Holds the shared state and behaviour behind a custom button view that is either a LinearLayout
 * host or a plain Button. For a LinearLayout host, initButtonView builds a child tree: a
 * FrameLayout holding a horizontal LinearLayout, which holds the icon and a vertical layout for
 * the title and the lazily created subtitle. initButtonAttr must run next, because it reads the
 * styled attributes into colour, corner, size, font and animation fields through the
 * resource-mapped mContext that initButtonView sets. onDrawHelper paints the background for the
 * current draw type from those fields, while updateColorAndFillet and refreshNightModeColor
 * recompute colours and corners after theme or night-mode changes and call subclass hooks along
 * the way. Press feedback uses the scale animators when the liquid spring delegate is off;
 * onAttachedToWindow ends the init phase, and onDetachedFromWindow releases the light and liquid
 * effects.
 */
package com.torviria.widget.button;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLightEffectUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.uidesign.liquid.VLiquidConfig;
import com.torviria.uidesign.liquid.VLiquidDelegate;
import com.torviria.widget.button.fab.VFabAnimUtils;
import com.torviria.widget.button.material.MaterialEffectManager;
import com.torviria.widget.button.span.DownloadPartialColorSpan;
import com.torviria.widget.responsive.GridSystem;

/**
 * <p>抽象的Button帮助类</p>
 */
public abstract class AbsButtonHelper {
    private static final String TAG = "vbutton_7.0.0.10";
    /**
     * Target of the "alpha" property at the end of a press animation and its starting point on
     * release; subclasses read it in clickAnimAlphaUpdate.
     */
    private static final float DEFAULT_ANIM_INIT_ALPHA = 0.3f;

    /**
     * Message code for mDownloadHandler; each message makes the host announce itself again while a
     * download is in progress.
     */
    private static final int MSG_DOWNLOADING_FOCUS_ANNOUNCE = 2;

    /**
     * Press and release share the same cubic curve. The fields are static, so a single
     * interpolator instance serves every helper.
     */
    static final Interpolator mDownInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    static final Interpolator mUpInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    static final Interpolator mAppearInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

    /**
     * Filled only by setTextFont when a font limit is configured.
     */
    protected Resources mDefaultResources;
    /**
     * button half shadow radius prop
     */
    public static float vButtonShadowRadiusProportional = 0.7f;
    /**
     * True when the merged ROM version is at least 15.0; calcFilter then takes the size-based
     * corner branch.
     */
    private boolean mIsRom15_0;
    /**
     * Gates the material effect manager, the emphasis attribute, the liquid spring effect and the
     * conversion of stroke buttons into fill buttons in needChangeToFillButton.
     */
    protected boolean mIsOS70;
    /**
     * Resting stroke width for draw type 2; the press animation moves mCurrentStrokeWidth from
     * this value to mStrokeScaleWidth and back.
     */
    protected float mStrokeWidth;
    /**
     * Width actually painted by the stroke branch of onDrawHelper, so animation frames change the
     * outline without touching mStrokeWidth.
     */
    protected float mCurrentStrokeWidth;
    /**
     * Colour painted by the stroke branch; updateColorRom13 and fillColorSys3_0 overwrite it with
     * the system primary colour.
     */
    protected int mStrokeColor;
    /**
     * Value refreshNightModeColor compares with the captured main colour to decide whether the
     * stroke follows the theme.
     */
    protected int mDefaultStrokeColor;
    /**
     * Colour painted by fill and download-progress drawing; for state buttons it swaps between the
     * selected and unselected colours.
     */
    protected int mFillColor;
    /**
     * Reference fill value that the theme recalculations test, for example against transparency or
     * the gray fill, before deriving mFillColor.
     */
    protected int mDefaultFillColor;
    protected int mTextColor;
    protected int mDefaultTextColor;
    /**
     * When non-null, onDrawHelper applies this list to the title instead of mTextColor.
     */
    protected ColorStateList mTextColorStateList;
    /**
     * Uniform corner radius; onDrawDownLoadButton uses it for both progress paths and setFillet
     * also resets all four corners to it.
     */
    protected int mFillet;
    /**
     * Key that setSingleFillet compares with before replacing mFillet, so it stays the layout
     * value while mFillet follows the system style.
     */
    protected int mDefaultFillet;
    /**
     * Title text size in pixels as resolved from attributes; refreshAutoAdjustText uses it as the
     * largest size allowed.
     */
    protected float mDefaultSize;
    /**
     * 1 only tints the title, 2 paints an outline, 3 paints a solid fill and 4 paints a download
     * progress bar, as the branches of onDrawHelper show; 2 becomes 3 whenever
     * needChangeToFillButton is true.
     */
    protected int mDrawType = 2;
    /**
     * 0 means no emphasis; values 1 to 5 pick fill and text colour resources in the two
     * getEmphasis*ResId methods.
     */
    protected int mEmphasis = 0;
    /**
     * Value 5 marks the two-state selectable button: it skips the press animations, uses the state
     * colours and gets single-line marquee titles.
     */
    protected int mAnimType;
    /**
     * Shared by all drawing; each draw branch sets style, stroke width and colour before use
     * because the previous branch leaves them changed.
     */
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Path mPath = new Path();
    protected Path mDownloadPathBg = new Path();
    protected Path mDownloadPathProgress = new Path();
    /**
     * Receives the intersection of the download background and progress shapes on each draw of a
     * type 4 button.
     */
    protected final Path mPathOpResult = new Path();
    protected final RectF mRectF = new RectF();

    protected final float mAlpha = 0.3f;
    /**
     * Alpha applied to the host while disabled; initButtonEnableAlpha sets it to 0.4 at night and
     * 0.3 by day unless a custom value was set.
     */
    protected float mEnableAlpha = 0.3f;
    /**
     * Alpha from android:alpha, applied while the button is enabled.
     */
    protected float mDefaultAlpha = 1.0f;


    /**
     * Kept so refreshNightModeColor can reload the icon for the new mode; setIcon(int) only
     * reloads the image when given this same id.
     */
    protected int mIconResourceId;
    /**
     * Any non-empty value makes the accessibility methods keep the description the host already
     * has instead of building one.
     */
    protected String mCustomContentDescription;
    /**
     * Stays 0 until setViewWidth is called; the progress width, the partial-colour spans and the
     * auto text size width limit all read it.
     */
    private int mViewWidth;
    protected final int mShadowColor = 0xB2B2B2;

    /**
     * Starts from the system setting; initButtonAttr then overrides it with the followColor
     * attribute before any theme colouring runs.
     */
    protected boolean mFollowColor = VThemeIconUtils.getFollowSystemColor();//mFollowColor独立控制。
    /**
     * Passed to setSystemColorOS4 as 1 or 0 in updateColorAndFillet.
     */
    private boolean mFollowNightSystemColor;

    /**
     * For state buttons: the button can be toggled both ways, so accessibility reports the state
     * and offers a switch action instead of a one-way select.
     */
    protected boolean mIsSelectedMultipleAccess = false;
    /**
     * Passed to initStateButtonTextMarquee; true installs the press-and-hold marquee listener
     * whatever the device country.
     */
    private boolean mIsCoverCN;
    protected long lastClickTime = 0;
    private boolean mAutoPlayBreathLight;
    /**
     * While true, the text-only draw branch leaves state-button title colours alone.
     */
    protected boolean isAniming = false;
    protected boolean isDialogButton = false;
    protected float mSystemFontScale = 1;
    /**
     * Maximum font level from vlimitFontSize; -1 means no limit, and setTextFont and
     * refreshAutoAdjustText then skip it.
     */
    protected int mLimitFontSize;
    /**
     * Makes initButtonAttr swap the icon and title slots and makes updatePosition put the icon
     * margin on the start side.
     */
    protected boolean mIsRightIcon;
    /**
     * android:maxWidth in pixels, or -1 when the attribute is absent.
     */
    protected float mMaxWidth;
    /**
     * android:gravity, or -1 when absent; initButtonAttr and initSubTitle only apply it when it is
     * set.
     */
    protected int mGravity;

    /*
     * =====控件相关=====
     * */
    protected View mView;
    /**
     * In a LinearLayout host this is a created child; in a Button host it is the host itself, so
     * text and colour calls go straight to the button.
     */
    protected TextView mVButtonTitleView;//文本
    /**
     * Vertical column holding the title and subtitle; it is clickable but neither focusable nor
     * important for accessibility, so the host stays the single accessible node.
     */
    private NoTouchLinearLayout mTitleLayout;
    protected ImageView mVButtonIconView;//图标
    /**
     * Outer child of a LinearLayout host; the material effect manager receives it as its content
     * container.
     */
    protected FrameLayout mContentContainer;
    /**
     * Horizontal row whose first child is the icon (or custom icon) and whose second is the title
     * column; the right-icon swap and setCustomIconView both depend on this order.
     */
    protected LinearLayout mContentLinearLayout;
    protected CharSequence mSubText;//副标题
    protected TextView mVSubTitleView;//副标题
    /**
     * From android:maxLines, defaulting to 2; state buttons reset the title to one line.
     */
    protected int mMaxLine;
    //控件大小

    protected int mButtonSize = -1;

    //副标题颜色
    protected int mSubTitleColor;
    /**
     * Colours the part of the title that the download progress covers; it exists only when
     * isPartialStatusColor was true during setup.
     */
    protected DownloadPartialColorSpan mDownloadPartialColorSpan;
    protected DownloadPartialColorSpan mSubTextDownloadPartialColorSpan;
    private VTextUtils.AutoTextChangeRule mAutoTextChangeRule;
    /**
     * From vIsOpenVibrancyEffect; on style-16 ROMs the fill is then drawn at 30 percent opacity.
     */
    private boolean mIsOpenVibrancyEffect = false;
    /*
     * =====动画相关=====
     * */
    protected boolean mIsMaterialEnabled = false;
    /**
     * Only set when the attribute asks for it and the device reports support for the new ambient
     * light.
     */
    protected boolean mIsAmbientLightEnabled = false;
    protected boolean mEnabled = true;
    /**
     * Read from attributes only on OS70 and pushed to the material manager by
     * configureMaterialEffectManager.
     */
    private boolean mTouchLightEnabled;
    private boolean mBreathLightEnabled;
    /**
     * Loading buttons lose their click action and clickable flag in the accessibility node.
     */
    protected boolean mIsLoadingBtn;//是否为载入btn
    /**
     * From vOverSeaFillAlpha; -1 means no override.
     */
    protected int mOverSeaFillAlpha;
    /**
     * Read only on overseas ROMs; when true it stops OS70 from turning outline buttons into fill
     * buttons.
     */
    private boolean mOverSeasUseStrokeButton;

    /**
     * 缩放动画参数
     */
    protected float mScaleX;
    /**
     * Pressed scale factors default to 0.9 on both axes and are the end values of the press
     * animation.
     */
    protected float mScaleY;
    /**
     * Stroke width the press animation shrinks to, 2dp unless set in attributes.
     */
    protected float mStrokeScaleWidth;
    /**
     * From enableAnim, default true; this class only stores it and reports it through
     * getEnableAnim.
     */
    protected boolean mEnableAnim;
    /**
     * Each animator is created once and then re-targeted on every press, so listeners are added
     * only once.
     */
    protected ValueAnimator mDownAnimator;
    protected ValueAnimator mUpAnimator;
    /**
     * Scales the fill alpha for Button hosts whose text colour is white; 1 leaves the fill
     * unchanged.
     */
    protected float mButtonAnimColorAlpha = 1f;

    /*
     * =====间距相关=====
     * */
    protected int mButtonIconMargin;//图标和文字间距
    /**
     * Icon width and height in pixels, or -1 to keep the icon's current layout size.
     */
    protected int mButtonIconSize;//图标大小

    /*
     * =======下载进度条相关=======
     */
    protected int mDownBgColor;
    /**
     * Track colour from vDownBgColor, drawn under the progress of a type 4 button.
     */
    protected int mDefaultDownBgColor;
    /**
     * Download fraction from 0 to 1; at 1 or above, accessibility reports the download as
     * finished.
     */
    protected float mProgress = 0;
    /**
     * Base delay in milliseconds for repeating progress announcements while the button has
     * accessibility focus.
     */
    protected long mAccessAnnounceInterval = 2000;//无障碍播报间隔
    protected boolean mIsPauseDownLoad = false;
    /**
     * Set and cleared by setDefaultAccessibilityEvent; progress announcements are only queued
     * while it is true.
     */
    protected boolean hasAccessFocused = false;
    protected String mDownLoadAccessName;
    protected String mDownLoadFinishAccessName;
    /**
     * Bound to the main looper so the accessibility event is always sent on the UI thread,
     * whatever thread queued the message.
     */
    Handler mDownloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOADING_FOCUS_ANNOUNCE:
                    //下载报读
                    mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    break;
            }
        }
    };
    /**
     * Current selection of a state button; initStateButton picks the state colours from it.
     */
    protected boolean mIsDefaultSelected;

    protected boolean mIsInterceptFastClick;

    /**
     * Set from isInterceptStateColorComp; this class only stores it for subclasses.
     */
    protected boolean mIsInterceptStateColorComp;//是否拦截根据不同颜色重新计算颜色的逻辑，若为true,则不进行内部计算

    protected int mStateButtonUnSelectedColor;//未被选中高亮颜色
    protected int mStateButtonSelectedColor;//按钮被选中高亮颜色
    protected int mStateButtonUnSelectedTextColor;//三态未被选中按钮文字颜色
    protected int mStateButtonSelectedTextColor;//三态按钮被选中文字颜色

    /**
     * The *Def fields keep the colours read from attributes, so each recolouring starts from them
     * instead of from an earlier recoloured result.
     */
    protected int mStateButtonUnSelectedColorDef;//高亮状态按钮未选中颜色
    protected int mStateButtonSelectedColorDef;//高亮状态按钮选中颜色(默认空)
    protected int mStateButtonUnSelectedTextColorDef;//三态按钮未选中默认文字颜色
    protected int mStateButtonSelectedTextColorDef;//高亮状态按钮选中文字颜色

    /**
     * Slot the built-in icon occupied, so a custom icon view is inserted at the same position and
     * the icon can later return there.
     */
    private int mVButtonIconViewIndex = 0;
    /**
     * The four current radii painted in onDrawHelper; calcFilter and setSingleFillet rewrite them
     * when the system corner style changes.
     */
    protected int mLeftTopRadius;//左上角圆角
    protected int mLeftBottomRadius;//左下角圆角
    protected int mRightTopRadius;//右上角圆角
    protected int mRightBottomRadius;//右下角圆角
    //缓存默认圆角，跟随系统改变圆角时作为比较
    protected int mDefaultLeftTopRadius;//左上角圆角
    protected int mDefaultLeftBottomRadius;//左下角圆角
    protected int mDefaultRightTopRadius;//右上角圆角
    protected int mDefaultRightBottomRadius;//右下角圆角

    /**
     * When true, initButtonEnableAlpha leaves mEnableAlpha as set instead of choosing by day or
     * night.
     */
    protected boolean mHasCustomEnableAlpha;
    /**
     * True until the first onAttachedToWindow; until then setEnabled only adjusts alpha, because
     * colours and material state are not ready yet.
     */
    private boolean mIsInInitPhase = true;
    /**
     * Layout inflated from an icon layout resource or passed to setCustomIconView; while set, it
     * replaces mVButtonIconView in the content row.
     */
    protected View mVCustomIconView;
    /**
     * From vfollowColorAlpha; false makes the theme recalculations use the solid theme colour
     * instead of a translucent one.
     */
    protected boolean mIsNeedAlpha;
    private boolean mIsCrossFadeAnimating = false;
    /**
     * When true, updateFillet recomputes the corners from the system corner style.
     */
    protected boolean mFollowFillet;
    private Boolean mIsSupportTransparentColor = null;
    /**
     * 32dp in pixels; the default fillet and the key calcFilter uses to find the outer corners to
     * replace.
     */
    protected int mDefaultFilletRom13;
    /**
     * Read once at the end of initButtonAttr from the button resources.
     */
    private int mInnerShadowsColor;
    /**
     * Resource-mapped context chosen in initButtonView; every resource lookup in this class goes
     * through it instead of the host's own context.
     */
    protected Context mContext;
    /**
     * Read once when the helper is built; in RTL the fill corners are mirrored and the progress
     * bar grows from the right.
     */
    private boolean mIsRTL = VDisplayUtils.isRtl();
    //mFillet offset
    protected int stroke_fillet_offset;

    /**
     * Resolved main colour; it is the fallback for stroke, fill and selected-state text, and
     * refreshNightModeColor uses it to detect colours that follow the theme.
     */
    protected int mButtonMainColor;
    /**
     * First set when the global theme is active, then narrowed by vAutoApplyTheme; when true,
     * theme resource colours replace most attribute colours.
     */
    private boolean mIsApplyTheme;
    /**
     * Only read during initButtonView, so a subclass must set it before that call for it to take
     * effect.
     */
    protected boolean vIsAuthGoogle;
    /**
     * Device type read in initButtonAttr; pad devices reload text size and padding through a
     * device-type context.
     */
    protected boolean mIsPad;
    private int mInnerStrokeColor = Color.parseColor("#ffffff");
    /**
     * Night bits of the ui mode; onConfigurationChanged updates them and
     * configureMaterialEffectManager hands them on.
     */
    private int mCurrentUiMode;
    /**
     * Non-zero resource ids make refreshNightModeColor reload these colours from resources after a
     * mode change; 0 means a literal colour was given.
     */
    protected int mDefaultFillColorResourceId;//填充色资源id
    protected int mDefaultTextColorResourceId;//字体颜色资源id
    protected int mDefaultStrokeColorResourceId;//描边颜色资源id
    protected boolean isAutoAdjustMultiLine = false;
    protected boolean isAutoAdjustRow = false;
    /**
     * Weight applied to the subtitle each time setSubText sets text.
     */
    protected int mSubFontWeight;
    //是否选择文本状态颜色
    protected boolean mDownTextStatusColorOpen;
    //文本状态颜色值
    protected int mDownTextStatusColor;
    //文本状态颜色资源id
    protected int mDownTextStatusColorResourceId;
    //副标题文本状态颜色值
    protected int mDownSubTextStatusColor;
    //副标题文本状态颜色资源id
    protected int mDownSubTextStatusColorResourceId;

    /**
     * Created only on OS70 in initButtonAttr, or lazily in initMaterialConfig; every use is
     * null-checked, so other ROMs run without material effects.
     */
    protected MaterialEffectManager mMaterialEffectManager;
    /**
     * Created on first enable in showLiquidSpringAnimation and released on detach; while active it
     * replaces the scale animators.
     */
    VLiquidDelegate mLiquidSpringAnimationDelegate;
    private boolean mLiquidSpringAnimationEnable;
    /**
     * Multiplies the fill alpha when ambient light is enabled; 1 leaves the fill unchanged.
     */
    float mAnimAlpha = 1.0f;
    /**
     * Refreshed on each configuration change and passed on to the material manager.
     */
    protected boolean mIsSupportVibrancy = false;         // 是否支持系统通用模糊背景特效
    protected boolean mIsSupportAmbientLight = false;    // 是否支持系统通用氛围光效果
    protected float mAmbientOffsetX = 0f;

    public AbsButtonHelper() {
    }

    /**
     * button初始化
     *
     * @param view 按钮
     * @param ctx  上下文
     */
    public void initButtonView(View view, Context ctx) {
        // Both ROM flags are read from the caller's context before mContext is replaced with the
        // resource-mapped one.
        mIsRom15_0 = VRomVersionUtils.getMergedRomVersion(ctx) >= 15.0f;
        mIsOS70 = VRomVersionUtils.isDomesticStyle17(ctx);
        // The assignment inside the condition stores the theme flag; with a global theme, button
        // resources are loaded from an isolated resource map.
        if ((mIsApplyTheme = VGlobalThemeUtils.isApplyGlobalTheme(ctx))) {
            //全局主题测适配包
            mContext = ResMapManager.byRomVer(ctx).loadIsolateResourceXml(R.xml.resmap_isolate_button);
        } else {
            mContext = ResMapManager.byRomVer(ctx);
        }
        mView = view;
        // Only LinearLayout and Button hosts are supported; initButtonAttr calls methods on the
        // title view, so any other host leaves it null and fails there.
        if (mView instanceof LinearLayout) {
            //横向排列内容
            ((LinearLayout) mView).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) mView).setGravity(Gravity.CENTER);
            // Each child is created only when still null, so a second call adds nothing; the
            // result is host, then frame, then row, then icon plus title column.
            if (mContentContainer == null) {
                mContentContainer = new FrameLayout(mContext);
                mContentContainer.setId(View.generateViewId());
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((LinearLayout) mView).addView(mContentContainer, frameLayoutParams);
            }
            if (mContentLinearLayout == null) {
                mContentLinearLayout = new LinearLayout(mView.getContext());
                mContentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                mContentLinearLayout.setGravity(Gravity.CENTER);
                mContentLinearLayout.setId(View.generateViewId());
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                frameLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
                mContentContainer.addView(mContentLinearLayout, frameLayoutParams);
            }
            // The icon starts GONE and becomes visible only when setIcon receives a drawable or a
            // valid id.
            if (mVButtonIconView == null) {
                mVButtonIconView = new ImageView(mView.getContext());
                mVButtonIconView.setId(R.id.vbutton_icon);
                mVButtonIconView.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Adding the icon is wrapped so a failure is only logged and the rest of the tree
                // is still built.
                try {
                    if (null != mVButtonIconView) {
                        mContentLinearLayout.addView(mVButtonIconView, lp);
                    }
                } catch (Exception e) {
                    VLogUtils.d(TAG, "mIconView init error:" + e.toString());
                }
            }
            // The title column gets its click flag but not focus, so focus and accessibility stay
            // on the host.
            if (mTitleLayout == null) {
                mTitleLayout = new NoTouchLinearLayout(mView.getContext());
                //　 默认titleLayout是竖向布局
                mTitleLayout.setOrientation(LinearLayout.VERTICAL);
                mTitleLayout.setGravity(Gravity.CENTER);
                mTitleLayout.setClickable(true);
                mTitleLayout.setFocusable(false);
                mTitleLayout.setFocusableInTouchMode(false);
                mTitleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mContentLinearLayout.addView(mTitleLayout, lp);
            }
            if (mVButtonTitleView == null) {
                // Overseas builds with vIsAuthGoogle use a NoTouchTextView title marked clickable;
                // other builds use a plain TextView.
                if (VReflectionUtils.isOverSeas() && vIsAuthGoogle) {
                    mVButtonTitleView = new NoTouchTextView(mView.getContext());
                    mVButtonTitleView.setClickable(true);
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "vIsAuthGoogle");
                    }
                } else {
                    mVButtonTitleView = new TextView(mView.getContext());
                }
                // Titles start at two lines with an end ellipsis and stay hidden until setText
                // receives non-null text.
                mVButtonTitleView.setMaxLines(2);
                mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
                mVButtonTitleView.setId(R.id.vbutton_title);
                mVButtonTitleView.setVisibility(View.GONE);
                mVButtonTitleView.setGravity(Gravity.CENTER);
                mVButtonTitleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mTitleLayout.addView(mVButtonTitleView, lp);
            }
        } else if (mView instanceof Button) {
            // A Button host is its own title, so setText and colour calls go straight to the
            // button.
            mVButtonTitleView = (Button) mView;
        }
        // Called last so that overriding subclasses see the finished child tree.
        initAccessibilityDelegate();
    }

    /**
     * Empty hook; subclasses override it to install the host's accessibility delegate.
     */
    protected void initAccessibilityDelegate() {

    }

    /**
     * 初始化副标题相关
     */
    public void initSubTitle() {
        // Creates the subtitle only in LinearLayout hosts, only once, and only after non-empty
        // subtitle text has been given; it is added after the title in the column.
        if (mView instanceof LinearLayout) {
            if (mVSubTitleView == null && !TextUtils.isEmpty(mSubText)) {
                mVSubTitleView = new TextView(mView.getContext());
                // isAutoAdjustMultiLine is already read when initButtonAttr first calls
                // setSubText, so the attribute decides between two lines and one.
                mVSubTitleView.setMaxLines(isAutoAdjustMultiLine ? 2 : 1);
                mVSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
                mVSubTitleView.setId(R.id.vbutton_sub_title);
                mVSubTitleView.setVisibility(View.GONE);
                mVSubTitleView.setGravity(Gravity.CENTER);
                mVSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mVSubTitleView.setFocusableInTouchMode(false);
                mVSubTitleView.setFocusable(false);
                mVSubTitleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mTitleLayout.addView(mVSubTitleView, lp1);
                // Domestic download buttons (draw type 4) cap both font sizes and apply the
                // resource top and bottom padding so that two lines fit.
                if (!VReflectionUtils.isOverSeas() && mDrawType == 4) {
                    VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, mVButtonTitleView, 5);
                    VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, mVSubTitleView, 4);
                    //处理主标题和副标题间隙
                    int paddingTopBottom = VResUtils.getDimensionPixelSize(mContext, VButtonResUtils.getButtonDownPaddingTopBottom());
                    mView.setPaddingRelative(mView.getPaddingStart(), paddingTopBottom, mView.getPaddingEnd(), paddingTopBottom);
                }
                // -1 means unset; 0 is skipped as well.
                if (mGravity != 0 && mGravity != -1) {
                    mTitleLayout.setGravity(mGravity);
                }
            }
        }
    }

    /**
     * Rescales the title when vlimitFontSize is set, dividing out the current system scale and
     * applying the capped one; with mDefaultSize 48px, scale 1.3 and a capped scale 1.1, the size
     * becomes 48 / 1.3 * 1.1, about 40.6px.
     */
    public void setTextFont() {
        if (mLimitFontSize != -1) {
            //按限制的字体缩放比例重新计算字号
            Configuration config = mContext.getResources().getConfiguration();
            mDefaultResources = mContext.getResources();
            mSystemFontScale = config.fontScale;
            float newFontScale = FontSizeLimitUtils.getLimitFontScale(mContext, mLimitFontSize);
            float textSize = mDefaultSize / config.fontScale * newFontScale;
            mVButtonTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

    }

    /**
     * Requires initButtonView first, because every resource lookup here uses mContext. The order
     * matters: corners feed colours, colours feed the text and state colours, and the state
     * colours feed initStateButton.
     */
    public void initButtonAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "initButtonAttr");
        }
        // dp2Px returns 0 when mContext is null, which is why initButtonView must run first.
        mDefaultFilletRom13 = dp2Px(mContext, 32);
        stroke_fillet_offset = VPixelUtils.dp2Px(mContext, 1);
        //  设备是PAD
        mIsPad = VDeviceUtils.isPad();
        //得到属性
        TypedArray ta = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VButton, defStyleAttr, defStyleRes);
        // The theme applies only when the global theme is on and vAutoApplyTheme, default true,
        // does not turn it off.
        mIsApplyTheme = mIsApplyTheme & ta.getBoolean(R.styleable.VButton_vAutoApplyTheme, true);
        mIsRightIcon = ta.getBoolean(R.styleable.VButton_vIsRightIcon, false);
        //系统夜间不跟滤色
        mFollowNightSystemColor = ta.getBoolean(R.styleable.VButton_vFollowNightSystemColor, false);
        mLimitFontSize = ta.getInt(R.styleable.VButton_vlimitFontSize, -1);
        mScaleX = ta.getFloat(R.styleable.VButton_scaleX, 0.9f);
        mScaleY = ta.getFloat(R.styleable.VButton_scaleY, 0.9f);
        mMaxWidth = ta.getDimension(R.styleable.VButton_android_maxWidth, -1);
        //最后都调用setAlpha,这个时候用到enable
        mDefaultAlpha = ta.getFloat(R.styleable.VButton_android_alpha, 1.0f);
        // Stroke defaults to 3dp; the press animation narrows it to mStrokeScaleWidth.
        mStrokeWidth = ta.getDimensionPixelSize(R.styleable.VButton_strokeWidth, dp2Px(mContext, 3));
        mCurrentStrokeWidth = mStrokeWidth;
        mStrokeScaleWidth = ta.getDimensionPixelSize(R.styleable.VButton_strokeScaleWidth, dp2Px(mContext, 2));
        // Both the current and the reference fillet come from the fillet attribute, defaulting to
        // 32dp.
        mDefaultFillet = mFillet = ta.getDimensionPixelSize(R.styleable.VButton_fillet, mDefaultFilletRom13);
        mMaxLine = ta.getInt(R.styleable.VButton_android_maxLines, 2);
        mDrawType = ta.getInt(R.styleable.VButton_drawType, mDrawType);
        if (VRomVersionUtils.isOverSeas()) {
            mOverSeasUseStrokeButton = ta.getBoolean(R.styleable.VButton_vOverSeasUseStrokeButton, false);
        }
        // On OS70 without the overseas opt-out, an outline button is promoted to a fill button
        // before any colour is read, so the colour rules below see type 3.
        if (mDrawType == 2 && needChangeToFillButton()) {
            mDrawType = 3;
        }
        if (mIsOS70) {
            mCurrentUiMode = mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            mEmphasis = ta.getInt(R.styleable.VButton_buttonEmphasis, 0);
            // The manager is created before the flags are read, and configureMaterialEffectManager
            // at the end of this block pushes them all at once.
            mMaterialEffectManager = createMaterialEffectManager();
            mIsSupportAmbientLight = VLightEffectUtils.isSupportNewAmbientLight();
            mIsMaterialEnabled = ta.getBoolean(R.styleable.VButton_vIsMaterialEnabled, false);
            mIsAmbientLightEnabled = ta.getBoolean(R.styleable.VButton_vIsAmbientLightEnabled, false) && mIsSupportAmbientLight;
            mTouchLightEnabled = ta.getBoolean(R.styleable.VButton_vIsTouchLightEnabled, false);
            mBreathLightEnabled = ta.getBoolean(R.styleable.VButton_vBreathLightEnabled, false);
            mAutoPlayBreathLight = ta.getBoolean(R.styleable.VButton_vAutoPlayBreathLightAnimation, true);
            // Custom desktop mode never enables the liquid spring effect, whatever the attribute
            // says.
            if (!GridSystem.isCustomDesktopMode(mContext)) {//自定义桌面模式下不使用弹性动效
                mLiquidSpringAnimationEnable = ta.getBoolean(R.styleable.VButton_vLiquidSpringAniEnabled, false);
            }
            mIsSupportVibrancy = VLightEffectUtils.getGlobalLightEffectEnabled(mContext);
            configureMaterialEffectManager();
        }
        // 0 means no multi-line subtitle colour resource exists; mSubTitleColor then keeps its
        // previous value.
        int currentSubTitleTextColor = VButtonResUtils.getMultiLineSubTitleTextColorResId();
        if (currentSubTitleTextColor != 0) {
            mSubTitleColor = ta.getColor(R.styleable.VButton_vSubTextColor, mContext.getResources().getColor(currentSubTitleTextColor));
        }
        // -1 means no size class; sizes 1 to 4 choose corner styles in calcFilter and text size
        // ranges in refreshAutoAdjustText.
        mButtonSize = ta.getInt(R.styleable.VButton_vButton_size, -1);
        if (ta.hasValue(R.styleable.VButton_android_contentDescription)) {
            mCustomContentDescription = ta.getString(R.styleable.VButton_android_contentDescription);
        }
        if (mVButtonTitleView != null) {
            mVButtonTitleView.setMaxLines(mMaxLine);
            if (ta.hasValue(R.styleable.VButton_android_singleLine)) {
                mVButtonTitleView.setSingleLine(ta.getBoolean(R.styleable.VButton_android_singleLine, false));
            }
            if (ta.hasValue(R.styleable.VButton_android_marqueeRepeatLimit)) {
                mVButtonTitleView.setMarqueeRepeatLimit(ta.getInt(R.styleable.VButton_android_marqueeRepeatLimit, -1));
            }
            if (ta.hasValue(R.styleable.VButton_android_focusable)) {
                mVButtonTitleView.setFocusable(ta.getBoolean(R.styleable.VButton_android_focusable, false));
            }
            if (ta.hasValue(R.styleable.VButton_android_focusableInTouchMode)) {
                mVButtonTitleView.setFocusableInTouchMode(ta.getBoolean(R.styleable.VButton_android_focusableInTouchMode, false));
            }
            // Maps the android:ellipsize enum; marquee also selects the title, because a TextView
            // only scrolls while it is selected or focused.
            if (ta.hasValue(R.styleable.VButton_android_ellipsize)) {
                int mode = ta.getInt(R.styleable.VButton_android_ellipsize, 0);
                switch (mode) {
                    case 1:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.START);
                        break;
                    case 2:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        break;
                    case 3:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
                        break;
                    case 4:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        mVButtonTitleView.setSelected(true);
                        break;
                }
            }
        }
        // ROM 14 and later, text buttons, and overseas builds default to animation type 2; ROM
        // 13.5 and earlier default to 1. A version between them, such as 13.8 on a non-text
        // domestic button, leaves mAnimType at its earlier value.
        if (VRomVersionUtils.getMergedRomVersion(mContext) >= 14.0f
                || mDrawType == 1 || VReflectionUtils.isOverSeas()) {
            mAnimType = ta.getInt(R.styleable.VButton_vButtonAnimType, 2);
        } else if (VRomVersionUtils.getMergedRomVersion(mContext) <= 13.5f && mDrawType != 1){
            mAnimType = ta.getInt(R.styleable.VButton_vButtonAnimType, 1);
        }
        // Hook so pad-specific subclasses can read extra attributes while the TypedArray is still
        // open.
        initPadAttr(ta);
        //取值顺序：页面设置圆角>默认圆角
        mDefaultLeftTopRadius = mLeftTopRadius = ta.getDimensionPixelSize(R.styleable.VButton_vLeftTopRadius, mDefaultFillet);
        mDefaultLeftBottomRadius = mLeftBottomRadius = ta.getDimensionPixelSize(R.styleable.VButton_vLeftBottomRadius, mDefaultFillet);
        mDefaultRightTopRadius = mRightTopRadius = ta.getDimensionPixelSize(R.styleable.VButton_vRightTopRadius, mDefaultFillet);
        mDefaultRightBottomRadius = mRightBottomRadius = ta.getDimensionPixelSize(R.styleable.VButton_vRightBottomRadius, mDefaultFillet);
        //取值顺序：页面设置 颜色>按照系统默认颜色
        mDefaultStrokeColorResourceId = ta.getResourceId(R.styleable.VButton_strokeColor, 0);
        int defaultColor;
        // Fallback colour: overseas builds use the resource main colour, or the text-button colour
        // for type 1; domestic builds use the theme main colour.
        if (VReflectionUtils.isOverSeas()) {
            defaultColor = mDrawType == 1 ? mContext.getResources().getColor(VButtonResUtils.getTextButtonMainColor()) : mContext.getResources().getColor(VButtonResUtils.getButtonMainColor());
        } else {
            defaultColor = VThemeIconUtils.getThemeMainColor(mContext);
        }
        // With the global theme the resource main colour is used directly; otherwise the theme
        // entry is looked up with the fallback above.
        mButtonMainColor = mIsApplyTheme ? mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) : VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", defaultColor);
        // Under the global theme the strokeColor attribute is ignored, so the outline always uses
        // the theme main colour.
        int strokeColor = mIsApplyTheme ? mButtonMainColor : ta.getColor(R.styleable.VButton_strokeColor, mButtonMainColor);
        mStrokeColor = defaultColor = strokeColor;
        mDefaultStrokeColor = defaultColor;
        //填充色
        mFillColor = ta.getColor(R.styleable.VButton_fillColor, mButtonMainColor);
        mDefaultFillColor = mFillColor;
        // Under the global theme, any fill other than the gray, translucent or default resource
        // fills is replaced by the main colour.
        if (mIsApplyTheme && (mFillColor != mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())
                && mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getFillAlphaColor())
                && mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getDefaultFillColor()))) {
            mDefaultFillColor = mButtonMainColor;
            mFillColor = mButtonMainColor;
        }
        // Stays 0 when the fill was a literal colour or absent; refreshNightModeColor only reloads
        // the fill from resources when this is non-zero.
        mDefaultFillColorResourceId = ta.getResourceId(R.styleable.VButton_fillColor, 0);
        // Emphasis replaces both the fill colour and its resource id, so later night refreshes
        // reload the emphasis colour.
        if (mEmphasis != 0) {
            int emphasisFillColorResId = getEmphasisFillColorResId();
            if (emphasisFillColorResId != 0) {
                mDefaultFillColorResourceId = emphasisFillColorResId;
                mFillColor = mContext.getResources().getColor(emphasisFillColorResId);
                mDefaultFillColor = mFillColor;
            }
        }
        //针对7.0适用包，重设颜色等级
        if (mIsOS70 && mIsApplyTheme) {
            if ((mDefaultFillColorResourceId == VButtonResUtils.getWarningButtonColor())
                    || (mDefaultFillColorResourceId == VButtonResUtils.getButtonSecondEmphasisColor())) {
                mFillColor = ta.getColor(R.styleable.VButton_fillColor, mButtonMainColor);
                mDefaultFillColor = mFillColor;
            }
        }
        mEnableAnim = ta.getBoolean(R.styleable.VButton_enableAnim, true);
        // 设置文字字重
        int defaultFontWeight = VResUtils.getInteger(mContext, VButtonResUtils.getFontWeightResId());
        int defaultSubFontWeight = VResUtils.getInteger(mContext, VButtonResUtils.getSubFontWeightResId());
        setFontWeight(ta.getInteger(R.styleable.VButton_fontWeight, defaultFontWeight));
        mSubFontWeight = ta.getInteger(R.styleable.VButton_subFontWeight, defaultSubFontWeight);
        mButtonIconMargin = ta.getDimensionPixelSize(R.styleable.VButton_vbuttonIconMargin, dp2Px(mContext, 8));
        // -1 keeps the icon's own size in updatePosition.
        mButtonIconSize = ta.getDimensionPixelSize(R.styleable.VButton_iconSize, -1);
        int textSizeResId = ta.getResourceId(R.styleable.VButton_android_textSize, 0);
        // With no textSize the default is a literal 16 pixels, not sp.
        mDefaultSize = ta.getDimensionPixelSize(R.styleable.VButton_android_textSize, 16);

        // Pads switch the gray fill to the pad gray (domestic only) and reload text size and
        // paddings through a device-type context.
        if (mIsPad) {//pad相关的填充色、字号、上下间距
            int gray = VResUtils.getColor(mContext, VButtonResUtils.getGrayFillColor());
            if (mFillColor == gray && !VReflectionUtils.isOverSeas()) {
                mFillColor = VResUtils.getColor(mContext, VButtonResUtils.getGrayFillColor4Pad());
                mDefaultFillColor = mFillColor;
            }
            ContextBridge browserContext = ResMapManager.byDeviceType(context);
            //默认没设置字号直接采用context驱动加载
            if (textSizeResId != 0) {
                mDefaultSize = VResUtils.getDimensionPixelSize(browserContext, textSizeResId);
            }
            int topResId = ta.getResourceId(R.styleable.VButton_android_paddingTop, 0);
            int topPadding = -1;
            if (topResId != 0) {
                topPadding = VResUtils.getDimensionPixelSize(browserContext, topResId);
            }
            int bottomResId = ta.getResourceId(R.styleable.VButton_android_paddingBottom, 0);
            int bottomPadding = -1;
            if (bottomResId != 0) {
                bottomPadding = VResUtils.getDimensionPixelSize(browserContext, bottomResId);
            }
            // Pad paddings are applied only when both resources resolve; otherwise the current
            // padding is re-set as relative padding.
            if (mView != null && topPadding != -1 && bottomPadding != -1) {
                mView.setPaddingRelative(mView.getPaddingStart(), topPadding, mView.getPaddingEnd(), bottomPadding);
            } else {
                conversionViewPadding();
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i(TAG, "textSizeResId:" + textSizeResId + " mDefaultSize:" + VPixelUtils.px2sp(mContext, (int) mDefaultSize)
                        + " paddingTopResId:" + topResId + " paddingTop: " + VPixelUtils.px2dp(mContext, topPadding)
                        + " paddingBottomResId:" + bottomResId + " paddingBottom: " + VPixelUtils.px2dp(mContext, bottomPadding)
                        + " text:" + ta.getString(R.styleable.VButton_android_text));
            }
        } else {
            conversionViewPadding();
        }
        // Overseas buttons with no size attribute, still at the literal 16, take the state-button
        // or extra-large size from resources.
        if (mDefaultSize == 16 && textSizeResId == 0 && VReflectionUtils.isOverSeas()) {
            //海外xml文件没配置字体尺寸的情况下
            if (mAnimType == 5) {
                mDefaultSize = mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonStateTextSizeResId(mIsPad));
            } else if (mButtonSize == 4) {
                mDefaultSize = mContext.getResources().getDimensionPixelSize(VButtonResUtils.getXLButtonTextSizeResId(mIsPad));
            }
        }
        mVButtonTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSize);

        mVButtonTitleView.setIncludeFontPadding(ta.getBoolean(R.styleable.VButton_android_includeFontPadding, true));
        // 中文环境下不使用字体内边距
        if (TextUtils.equals(mContext.getResources().getConfiguration().locale.getLanguage(), "zh")) {
            mVButtonTitleView.setIncludeFontPadding(false);
        }
        //布局icon
        mIconResourceId = ta.getResourceId(R.styleable.VButton_icon, 0);
        if (mIconResourceId != 0) {
            try {
                if ("layout".equals(mContext.getResources().getResourceTypeName(mIconResourceId))) {
                    setCustomIconView(LayoutInflater.from(mContext).inflate(mIconResourceId, null, false));
                } else {
                    setIcon(ta.getDrawable(R.styleable.VButton_icon));
                }
            } catch (Exception e) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e(TAG, "setCustomIconView error " + mContext.getResources().getResourceName(mIconResourceId), e);
                }
                setIcon(ta.getDrawable(R.styleable.VButton_icon));
            }
        }

        // Read before setText and setSubText so both already use the auto-adjust flags and the
        // subtitle line count.
        isAutoAdjustMultiLine = ta.getBoolean(R.styleable.VButton_vIsAutoAdjustMultiLine, true);
        isAutoAdjustRow = ta.getBoolean(R.styleable.VButton_vIsAutoAdjustRow, false);
        isDialogButton = ta.getBoolean(R.styleable.VButton_isDialogButton, false);
        // Dialog buttons get 1dp of extra bottom padding on the title.
        if (isDialogButton) {
            //对话框按钮文字下移1dp
            mVButtonTitleView.setPadding(mVButtonTitleView.getPaddingLeft(),
                    mVButtonTitleView.getPaddingTop(),
                    mVButtonTitleView.getPaddingRight(),
                    mVButtonTitleView.getPaddingBottom() + dp2Px(mContext, 1));
        }
        // The subtitle is created before initMainTextColor runs, because its visibility selects
        // the multi-line title colour there.
        setText(ta.getString(R.styleable.VButton_android_text));
        setSubText(ta.getString(R.styleable.VButton_vSubText));

        initMainTextColor(ta);
        initDownButtonColor(ta);

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getButtonTextView().getText() + "======" + "mDefaultLeftTopRadius: " + mDefaultLeftTopRadius
                    + " mSubTitleColor: " + Integer.toHexString(mSubTitleColor) + " mTextColor:" + Integer.toHexString(mTextColor)
                    + "padding start:" + VPixelUtils.px2dp(mContext, mView.getPaddingStart()) + " padding top:" + VPixelUtils.px2dp(mContext, mView.getPaddingTop())
                    + " padding end:" + VPixelUtils.px2dp(mContext, mView.getPaddingEnd()) + " padding bottom:" + VPixelUtils.px2dp(mContext, mView.getPaddingBottom())
                    + " minHeight:" + VPixelUtils.px2dp(mContext, mView.getMinimumHeight())
                    + " fill color:" + Integer.toHexString(getFillColor())
                    + " density:" + Resources.getSystem().getDisplayMetrics().density
                    + " weight:" + ta.getInteger(R.styleable.VButton_fontWeight, defaultFontWeight)
                    + " textSize:" + VPixelUtils.px2sp(mContext, (int) mDefaultSize)
                    + " fillColor:" + Integer.toHexString(mFillColor));
        }
        // Replaces the initial system value, so the attribute decides whether theme colour changes
        // apply.
        mFollowColor = ta.getBoolean(R.styleable.VButton_followColor, VThemeIconUtils.getFollowSystemColor());
        mFollowFillet = ta.getBoolean(R.styleable.VButton_followFillet, VThemeIconUtils.getFollowSystemFillet());
        mIsNeedAlpha = ta.getBoolean(R.styleable.VButton_vfollowColorAlpha, true);
        mView.setEnabled(ta.getBoolean(R.styleable.VButton_android_enabled, true));
        mIsDefaultSelected = ta.getBoolean(R.styleable.VButton_stateButtonDefaultSelected, false);

        mIsSelectedMultipleAccess = ta.getBoolean(R.styleable.VButton_stateButtonMultipleAccess, false);
        mIsInterceptFastClick = ta.getBoolean(R.styleable.VButton_isInterceptFastClick, false);
        mIsInterceptStateColorComp = ta.getBoolean(R.styleable.VButton_isInterceptStateColorComp, false);
        mIsCoverCN = ta.getBoolean(R.styleable.VButton_vIsCoverCN, false);
        // Read after setSubText has run, so the subtitle's column gravity is not set during this
        // first initialisation.
        mGravity = ta.getInt(R.styleable.VButton_android_gravity, -1);
        mIsLoadingBtn = ta.getBoolean(R.styleable.VButton_vIsLoadingBtn, false);
        mIsOpenVibrancyEffect = ta.getBoolean(R.styleable.VButton_vIsOpenVibrancyEffect, false);//默认关闭
        mOverSeaFillAlpha = ta.getInteger(R.styleable.VButton_vOverSeaFillAlpha, -1);//海外实底按钮填充alpha，默认全局不设置
        mInnerShadowsColor = mContext.getResources().getColor(VButtonResUtils.getButtonInnerShadowsColor());
        // No attribute may be read after this point; the TypedArray is returned to the pool.
        ta.recycle();
        // ViewGroups skip drawing by default; clearing this flag lets LinearLayout hosts reach
        // onDrawHelper.
        mView.setWillNotDraw(false);
        //初始化三态按钮颜色
        initStateButton();
        initStateButtonTextMarquee(mIsCoverCN);
        // Hook so subclasses can prepare click animation values once the colours are known.
        clickAnimValueInit();

        // Expects exactly the icon (or custom icon) at slot 0 and the title column at slot 1; both
        // are removed from slot 0 and re-added in reverse order.
        if (mIsRightIcon && mContentLinearLayout != null) {
            View leftView = mContentLinearLayout.getChildAt(0);
            View rightView = mContentLinearLayout.getChildAt(1);
            mContentLinearLayout.removeViewAt(0);
            mContentLinearLayout.removeViewAt(0);
            mContentLinearLayout.addView(rightView, 0);
            mContentLinearLayout.addView(leftView, 1);
        }
        if (mGravity != -1) {
            if (mView instanceof LinearLayout) {
                ((LinearLayout) mView).setGravity(mGravity);
            }
        }
        // Posted so the view has been laid out; the material manager then receives the width from
        // setViewWidth and the real height.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (mDrawType == 3 || mDrawType == 4) {
                    updateMaterialConfig(getViewWidth(), mView.getHeight());
                }
            }
        });
    }

    /**
     * Reads the resolved start and end padding and writes it back as relative padding, so hosts
     * that set only left and right padding still mirror in RTL.
     */
    private void conversionViewPadding() {
        //兼容之前版本控件没有设置start和end case
        if (mContentLinearLayout != null && mView != null) {
            int leftPadding = mView.getPaddingStart();
            int rightPadding = mView.getPaddingEnd();
            int topPadding = mView.getPaddingTop();
            int bottomPadding = mView.getPaddingBottom();
            mView.setPaddingRelative(leftPadding, topPadding, rightPadding, bottomPadding);
        }
    }

    /**
     * Empty by default; pad subclasses read extra attributes here.
     */
    protected void initPadAttr(TypedArray ta) {
    }


    /**
     * Ignored below OS70 and in custom desktop mode. The delegate is built on the first enable,
     * and size-1 buttons use the floating button's liquid configuration.
     */
    protected void showLiquidSpringAnimation(boolean enable) {
        if (!mIsOS70 || GridSystem.isCustomDesktopMode(mContext)) {
            return;
        }
        mLiquidSpringAnimationEnable = enable;
        if (enable && mLiquidSpringAnimationDelegate == null) {
            //尺寸为1时与悬浮按钮配置一致
            VLiquidConfig liquidConfig = (mButtonSize == 1) ? VFabAnimUtils.liquidConfig(mContext) : VLiquidConfig.VButton(mContext);
            mLiquidSpringAnimationDelegate = new VLiquidDelegate(mView, liquidConfig).setPivotProvider(null);
            // When the delegate has no helper the effect cannot run, so the flag is turned back
            // off and the scale animators stay in use.
            if (mLiquidSpringAnimationDelegate.getHelper() == null) {
                mLiquidSpringAnimationEnable = false;
            }
        }
    }

    /**
     * Clearing the field lets a later showLiquidSpringAnimation build a fresh delegate after
     * reattach.
     */
    protected void releaseLiquidSpringAnimation() {
        if (null != mLiquidSpringAnimationDelegate) {
            mLiquidSpringAnimationDelegate.release();
            mLiquidSpringAnimationDelegate = null;
        }
    }

    /**
     * Wires the content container and the completion callback, so onMaterialEffectInitComplete
     * runs when the manager finishes.
     */
    protected MaterialEffectManager createMaterialEffectManager() {
        MaterialEffectManager buttonMaterialEffectManager = new MaterialEffectManager(mContext, mView);
        buttonMaterialEffectManager.setContentContainer(mContentContainer);
        buttonMaterialEffectManager.setInitCallback(this::onMaterialEffectInitComplete);
        return buttonMaterialEffectManager;
    }

    /**
     * Runs only for fill and download buttons that have a container and a non-zero size; the width
     * comes from setViewWidth and stays 0 until that has been called.
     */
    protected void initMaterialConfig() {
        if ((getDrawType() == 3 || getDrawType() == 4) && mContentContainer != null) {
            int width = getViewWidth();
            int height = mView.getHeight();
            if (width > 0 && height > 0) {
                // This fallback manager gets neither the container nor the completion callback
                // that createMaterialEffectManager sets.
                if (mMaterialEffectManager == null) {
                    mMaterialEffectManager = new MaterialEffectManager(mContext, mView);
                }
                configureMaterialEffectManager();
                // Support is checked again after init, since enabled state is only pushed when the
                // manager still reports support.
                if (mMaterialEffectManager.getMaterialSupport()) {
                    mMaterialEffectManager.init(width, height);
                    if (mMaterialEffectManager.getMaterialSupport()) {
                        changeMaterialEnabled(mEnabled);
                    }
                }
            }
        }
    }

    protected void enableTouchLight() {
        if (mMaterialEffectManager != null) {
            mMaterialEffectManager.enableTouchLight();
        }
    }

    protected void initBreathLight() {
        if (mMaterialEffectManager != null) {
            mMaterialEffectManager.initBreathLight();
        }
    }

    /**
     * Touches go to the material manager and, when active, to the liquid delegate; neither
     * consumes the event here.
     */
    protected void dispatchTouchEvent(MotionEvent event) {
        if (mMaterialEffectManager != null) {
            mMaterialEffectManager.dispatchTouchEvent(event);
        }
        if (mLiquidSpringAnimationDelegate != null && mLiquidSpringAnimationEnable) {
            mLiquidSpringAnimationDelegate.dispatchTouchEvent(event);
        }
    }

    /**
     * Stores the night bits, passes the configuration to touch light, then on OS70 re-reads
     * vibrancy and ambient support and builds or refreshes the material view.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        mCurrentUiMode = uiMode;
        MaterialEffectManager materialEffectManager = mMaterialEffectManager;
        if (materialEffectManager != null && materialEffectManager.getTouchLightDelegate() != null) {
            materialEffectManager.getTouchLightDelegate().onConfigurationChanged(newConfig);
        }
        if (mIsOS70 && mMaterialEffectManager != null && mContext != null) {
            mIsSupportVibrancy = VLightEffectUtils.getGlobalLightEffectEnabled(mContext);
            mIsSupportAmbientLight = VLightEffectUtils.isSupportNewAmbientLight();
            // The liquid effect stays on only while material support lasts.
            if (mLiquidSpringAnimationEnable && mLiquidSpringAnimationDelegate != null) {
                mLiquidSpringAnimationDelegate.setLiquidEnabled(mMaterialEffectManager.getMaterialSupport());
            }
            configureMaterialEffectManager();
            if (mIsMaterialEnabled) {
                if (mMaterialEffectManager.getMaterialView() == null) {
                    initMaterialConfig();
                } else {
                    mMaterialEffectManager.refreshMaterial(mMaterialEffectManager.getMaterialSupport());
                }
            }
        }
    }

    /**
     * Both release methods only free the manager's sub-objects; the manager itself is kept for the
     * next attach.
     */
    protected void releaseTouchLightDelegate() {
        if (mMaterialEffectManager != null && mMaterialEffectManager.getTouchLightDelegate() != null) {
            mMaterialEffectManager.getTouchLightDelegate().release();
        }
    }

    protected void releaseBreathLightDrawable() {
        if (mMaterialEffectManager != null && mMaterialEffectManager.getBreathLightDrawable() != null) {
            mMaterialEffectManager.getBreathLightDrawable().release();
        }
    }

    /**
     * Pushes every flag, colour and radius to the manager; call it after any of them changes, as
     * calcFilter does at its end.
     */
    protected void configureMaterialEffectManager() {
        if (mMaterialEffectManager == null) {
            return;
        }
        mMaterialEffectManager.setMaterialEnabled(mIsMaterialEnabled);
        mMaterialEffectManager.setAmbientLightEnabled(mIsAmbientLightEnabled);
        mMaterialEffectManager.setTouchLightEnabled(mTouchLightEnabled);
        mMaterialEffectManager.setBreathLightEnabled(mBreathLightEnabled);
        mMaterialEffectManager.setAutoPlayBreathLight(mAutoPlayBreathLight);
        mMaterialEffectManager.setVibrancySupported(mIsSupportVibrancy);
        mMaterialEffectManager.setOS70(mIsOS70);
        mMaterialEffectManager.setDrawType(getDrawType());
        mMaterialEffectManager.setFillColor(getFillColor());
        mMaterialEffectManager.setFillet(mFillet);
        mMaterialEffectManager.setRTL(mIsRTL);
        // Radii are passed in clockwise order starting at the top left.
        mMaterialEffectManager.setCornerRadii(mLeftTopRadius, mRightTopRadius, mRightBottomRadius, mLeftBottomRadius);
        mMaterialEffectManager.enable(mEnabled);
        mMaterialEffectManager.setApplyTheme(mIsApplyTheme);
        mMaterialEffectManager.setIsSupportAmbientLight(mIsSupportAmbientLight);
        mMaterialEffectManager.setContentLinearLayout(mContentLinearLayout);
        mMaterialEffectManager.setCurrentUiMode(mCurrentUiMode);
    }

    protected void updateMaterialConfig(int width, int height) {
        if (mMaterialEffectManager != null) {
            mMaterialEffectManager.updateMaterialConfig(width, height);
        }
    }

    /**
     * Empty hooks for subclasses: ripple refresh and completion of material setup.
     */
    protected void updateRipplesDrawable() {
    }

    protected void onMaterialEffectInitComplete() {
    }

    /**
     * The status colour resource ids default to the library ids, so refreshNightModeColor reloads
     * them even when no attribute was given.
     */
    protected void initDownButtonColor(TypedArray ta) {
        int defaultBgColor = mContext.getResources().getColor(VButtonResUtils.getGrayFillColor());
        int defaultTextColor = mContext.getResources().getColor(VButtonResUtils.getButtonDownTextStatusColor());
        int defaultSubTextColor = mContext.getResources().getColor(VButtonResUtils.getButtonDownSubTextStatusColor());
        mDefaultDownBgColor = mDownBgColor = ta.getColor(R.styleable.VButton_vDownBgColor, defaultBgColor);
        mDownTextStatusColorOpen = ta.getBoolean(R.styleable.VButton_vDownTextStatusColorOpen, false);
        mDownTextStatusColorResourceId = ta.getResourceId(R.styleable.VButton_vDownTextStatusColor, VButtonResUtils.getButtonDownTextStatusColor());
        mDownTextStatusColor = ta.getColor(R.styleable.VButton_vDownTextStatusColor, defaultTextColor);
        mDownSubTextStatusColorResourceId = ta.getResourceId(R.styleable.VButton_vDownSubTextStatusColor, VButtonResUtils.getButtonDownSubTextStatusColor());
        mDownSubTextStatusColor = ta.getColor(R.styleable.VButton_vDownSubTextStatusColor, defaultSubTextColor);
        initPartialStatusColorSpan();
    }

    /**
     * Spans exist only for download buttons with vDownTextStatusColorOpen; they use mTextColor and
     * mSubTitleColor, so they must be built after the text colours.
     */
    protected void initPartialStatusColorSpan() {
        if (isPartialStatusColor()) {
            mDownloadPartialColorSpan = new DownloadPartialColorSpan(mTextColor, mDownTextStatusColor, 0f);
            mSubTextDownloadPartialColorSpan = new DownloadPartialColorSpan(mSubTitleColor, mDownSubTextStatusColor, 0f);
        }
    }

    /**
     * 设置状态颜色
     */
    protected void setTextStatusColor(int statusColor) {
        // When no span exists the colour is only stored; it takes effect if the span is built
        // later.
        mDownTextStatusColor = statusColor;
        if (mDownloadPartialColorSpan != null) {
            mDownloadPartialColorSpan.setDownTextColor(mDownTextStatusColor);
            setStatusColorMainText();
        }
    }

    /**
     * 设置状态颜色
     */
    protected void setSubTextStatusColor(int statusColor) {
        // Same as setTextStatusColor, for the subtitle span.
        mDownSubTextStatusColor = statusColor;
        if (mSubTextDownloadPartialColorSpan != null) {
            mSubTextDownloadPartialColorSpan.setDownTextColor(mDownSubTextStatusColor);
            setStatusColorSubText();
        }
    }

    /**
     * 设置当前是否可以局部文本颜色
     */
    protected boolean isPartialStatusColor() {
        // Partial colouring applies only when the draw type is 4 and the status colour flag is on.
        return mDrawType == 4 && mDownTextStatusColorOpen;
    }

    /**
     * 设置自定义icon view
     *
     * @param customIconView 自定义图标布局
     */
    public void setCustomIconView(View customIconView) {
        // Passing the same view does nothing. Otherwise the icon's slot is saved and the icon
        // removed; a new view replaces any earlier custom view in that slot, and null with an
        // existing custom view restores the built-in icon.
        if (mVCustomIconView == customIconView) {
            return;
        }
        if (mVButtonIconView != null && mContentLinearLayout != null) {
            //图标
            int index = mContentLinearLayout.indexOfChild(mVButtonIconView);
            if (index >= 0) {
                mVButtonIconViewIndex = index;
            }
            mContentLinearLayout.removeView(mVButtonIconView);
            if (customIconView == null) {
                //移除自定义View
                if (mVCustomIconView != null) {
                    mContentLinearLayout.removeView(mVCustomIconView);
                    mVCustomIconView = null;
                    mContentLinearLayout.addView(mVButtonIconView, mVButtonIconViewIndex);
                } else {
                    //设置初始空布局
                    mVCustomIconView = customIconView;
                    mContentLinearLayout.addView(mVCustomIconView, mVButtonIconViewIndex);
                }
            } else {
                //客户设置布局
                if (mVCustomIconView != null) {
                    mContentLinearLayout.removeView(mVCustomIconView);
                }
                mVCustomIconView = customIconView;
                mContentLinearLayout.addView(mVCustomIconView, mVButtonIconViewIndex);
            }
        }
        updatePosition();
    }

    /**
     * 更新夜间模式颜色
     */
    public void refreshNightModeColor() {
        // colorPrimary captures the main colour before any update, so each colour is tested
        // against the value it was built from. Resource ids win; otherwise a colour equal to the
        // old main colour is re-resolved from the theme.
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getButtonTextView().getText() + "refreshNightModeColor");
        }
        int colorPrimary = mButtonMainColor;
        int defaultColor = VReflectionUtils.isOverSeas() ? mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) : VThemeIconUtils.getThemeMainColor(mContext);
        if (mDefaultTextColorResourceId != 0) {
            //文字颜色
            mTextColor = mContext.getResources().getColor(mDefaultTextColorResourceId);
            mDefaultTextColor = mTextColor;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, getButtonTextView().getText() + " mDefaultTextColorResourceId=" + Integer.toHexString(mTextColor) + ",=" + mContext.getResources().getResourceName(mDefaultTextColorResourceId)
                        + " text:" + getButtonTextView().getText() + "  mDefaultTextColor:" + Integer.toHexString(mDefaultTextColor));
            }
            // 从资源文件刷新字体颜色
            setTextColor(mDefaultTextColor);
        } else if (colorPrimary == mTextColor) {
            //跟随系统
            mButtonMainColor = VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", defaultColor);
            mTextColor = VThemeIconUtils.getThemeColor(mContext, "torviria.button.text_color", isDialogButton ? mButtonMainColor : mContext.getResources().getColor(VButtonResUtils.getButtonDefaultTextColor()));
            mDefaultTextColor = mTextColor;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, getButtonTextView().getText() + " mTextColor=" + Integer.toHexString(mTextColor)
                        + ",mButtonMainColor=" + Integer.toHexString(mButtonMainColor)
                        + ",isDialogButton=" + isDialogButton
                        + " text:" + getButtonTextView().getText());
            }
            setTextColor(mTextColor);
        }
        if (mDefaultStrokeColorResourceId != 0) {
            //描边颜色
            if (!needChangeToFillButton()) {
                mStrokeColor = mContext.getResources().getColor(mDefaultStrokeColorResourceId);
                mDefaultStrokeColor = mStrokeColor;
                setStrokeColor(mStrokeColor);
            }
        } else if (colorPrimary == mDefaultStrokeColor) {
            if (!needChangeToFillButton()) {
                //跟随系统
                mButtonMainColor = VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", defaultColor);
                mStrokeColor = mButtonMainColor;
                mDefaultStrokeColor = mButtonMainColor;
                setStrokeColor(mStrokeColor);
            }
        }
        // setIcon with the stored id only reloads the image, which picks up the resource for the
        // current mode.
        if (mIconResourceId != 0) {
            setIcon(mIconResourceId);
        }
        if (mDefaultFillColorResourceId != 0) {
            //填充颜色
            setFillColor(mContext.getResources().getColor(mDefaultFillColorResourceId));
        } else if (colorPrimary == mDefaultFillColor) {
            //跟随系统
            mButtonMainColor = VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", defaultColor);
            setFillColor(mButtonMainColor);
        }
        if (mDownTextStatusColorResourceId != 0) {
            mDownTextStatusColor = mContext.getResources().getColor(mDownTextStatusColorResourceId);
            setTextStatusColor(mDownTextStatusColor);
        }
        if (mDownSubTextStatusColorResourceId != 0) {
            mDownSubTextStatusColor = mContext.getResources().getColor(mDownSubTextStatusColorResourceId);
            setSubTextStatusColor(mDownSubTextStatusColor);
        }
        //刷新三态按钮颜色
        initStateButton();
    }

    /**
     * Only state buttons (animation type 5) are recoloured. postInvalidate is used so the redraw
     * can be requested from any thread.
     */
    protected void initStateButton() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "initStateButton mIsDefaultSelected=" + mIsDefaultSelected
                    + ",text=" + getButtonTextView().getText()
                    + " mStateButtonSelectedColor:" + Integer.toHexString(mStateButtonSelectedColor)
                    + " mStateButtonSelectedTextColor:" + Integer.toHexString(mStateButtonSelectedTextColor)
                    + " mStateButtonUnSelectedColor:" + Integer.toHexString(mStateButtonUnSelectedColor)
                    + " mStateButtonUnSelectedTextColor:" + Integer.toHexString(mStateButtonUnSelectedTextColor)
            );
        }
        if (mAnimType == 5) {
            //控件填充色
            mFillColor = mIsDefaultSelected ? mStateButtonSelectedColor : mStateButtonUnSelectedColor;
            mTextColor = mIsDefaultSelected ? mStateButtonSelectedTextColor : mStateButtonUnSelectedTextColor;
            adapterButtonColor(mVButtonTitleView, mTextColor);
            mView.postInvalidate();
        }
    }

    /**
     * 获取最大宽度
     */
    public float getMaxWidth() {
        return mMaxWidth;
    }

    /**
     * 初始化按钮禁用状态下的alpha值
     */
    protected void initButtonEnableAlpha() {
        // Called on every draw, so a day or night switch changes the disabled alpha without
        // another call.
        if (!mHasCustomEnableAlpha) {

            mEnableAlpha = VThemeIconUtils.isNightMode(mContext) ? 0.4f : 0.3f;
        }
    }

    /**
     * State buttons show one line with an end ellipsis; the marquee starts on focus or after a
     * 300ms hold and stops on release. The touch listener returns false, so the host's own click
     * handling still runs.
     */
    public void initStateButtonTextMarquee(boolean lookMarquee) {
        if (mAnimType == 5 && mVButtonTitleView != null) {
            mVButtonTitleView.setMaxLines(1);
            mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mVButtonTitleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        //获得焦点
                        setMarquee();
                    } else {
                        //失去焦点
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });
            // 特定场景开启跑马灯 ! 国内版无影响
            if (lookMarquee || (!TextUtils.equals(mContext.getResources().getConfiguration().locale.getCountry(), "CN") && mView instanceof LinearLayout)) {
                mView.setOnTouchListener(new View.OnTouchListener() {
                    private final Runnable mMarqueeTask = new Runnable() {
                        @Override
                        public void run() {
                            if (mVButtonTitleView != null) {
                                setMarquee();
                            }
                        }
                    };

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.postDelayed(mMarqueeTask, 300);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_OUTSIDE:
                            case MotionEvent.ACTION_CANCEL:
                                v.removeCallbacks(mMarqueeTask);
                                if (mVButtonTitleView != null) {
                                    mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
                                }
                                break;
                        }
                        return false;
                    }
                });
            }

        }
    }

    /**
     * Marquee needs focusability and a single line; it repeats three times with faded edges whose
     * length comes from a dimension resource.
     */
    public void setMarquee() {
        if (mAnimType == 5 && mVButtonTitleView != null) {
            //设置成跑马灯样式
            mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mVButtonTitleView.setMarqueeRepeatLimit(3);
            mVButtonTitleView.setFocusable(true);
            mVButtonTitleView.setSingleLine(true);
            mVButtonTitleView.setFocusableInTouchMode(true);
            mVButtonTitleView.setHorizontalFadingEdgeEnabled(true);  //开启文字滚动渐变
            mVButtonTitleView.setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonFadingEdgeLength()));
        }
    }

    /**
     * Starting alpha for the press animation and end alpha for the release, supplied by the
     * subclass.
     */
    protected abstract float clickAnimDownAlpha();

    /**
     * Derived by comparing colours, not from mIsDefaultSelected; if the selected and unselected
     * fills are equal, it reports selected either way.
     */
    public boolean getStateDefaultSelected() {
        return mFillColor == mStateButtonSelectedColor;
    }

    /**
     * 设置控件的最小高度
     *
     * @param minHeight 最小高度
     */
    public void setMinHeight(int minHeight) {
        // Ignored when no host view is bound.
        if (mView != null) {
            mView.setMinimumHeight(minHeight);
        }
    }

    /**
     * 设置图标
     * 仅适用于带图标的按钮使用
     *
     * @param iconDrawable 图标
     */
    public void setIcon(Drawable iconDrawable) {
        // Null hides the icon without clearing mIconResourceId; updatePosition then recomputes the
        // margin for the new visibility.
        if (mVButtonIconView != null) {
            if (iconDrawable == null) {
                mVButtonIconView.setVisibility(View.GONE);
            } else {
                mVButtonIconView.setVisibility(View.VISIBLE);
                mVButtonIconView.setImageDrawable(iconDrawable);
            }
            updatePosition();
        }
    }

    public int getButtonIconMargin() {
        return mButtonIconMargin;
    }

    /**
     * 设置图标
     * 仅适用于带图标的按钮使用
     *
     * @param iconResId 图标资源ID
     */
    public void setIcon(int iconResId) {
        // An id equal to the stored one only reloads the image. -1 hides the icon but keeps the
        // old id. A layout id also installs an inflated custom icon view.
        if (iconResId == mIconResourceId) {
            if (mVButtonIconView != null) {
                mVButtonIconView.setImageResource(iconResId);
            }
            return;
        }
        if (mVButtonIconView != null) {
            if (iconResId == -1) {
                mVButtonIconView.setVisibility(View.GONE);
            } else {
                mIconResourceId = iconResId;
                mVButtonIconView.setVisibility(View.VISIBLE);
                mVButtonIconView.setImageResource(iconResId);
                if ("layout".equals(mContext.getResources().getResourceTypeName(mIconResourceId))) {
                    setCustomIconView(LayoutInflater.from(mContext).inflate(mIconResourceId, null, false));
                }
            }

            updatePosition();
        }
    }

    /**
     * 设置控件文字
     *
     * @param text 控件文字
     */
    public void setText(CharSequence text) {
        // In a LinearLayout host, null hides the title and returns with the old text kept; a
        // Button host receives null as is.
        if (mView instanceof LinearLayout) {
            mVButtonTitleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            if (text == null) {
                return;
            }
        }
        mVButtonTitleView.setText(text);
        // Auto sizing is skipped for dialog buttons.
        if (isAutoAdjustMultiLine && !isDialogButton) {
            refreshAutoAdjustText();
        }
        updatePosition();
    }

    /**
     * 设置播放颜色文字
     */
    public void setStatusColorMainText() {
        // An empty argument means the current title text is reused with fresh span settings.
        setStatusColorMainText("");
    }

    /**
     * 设置播放颜色文字
     */
    public void setStatusColorMainText(CharSequence text) {
        // Acts only for partial-colour download buttons. The span covers the whole text and
        // receives progress, width and RTL so it can split the colour at the progress edge.
        if (isPartialStatusColor() && mVButtonTitleView != null) {
            if (TextUtils.isEmpty(text)) {
                text = mVButtonTitleView.getText().toString();
            }
            if (mView instanceof LinearLayout) {
                mVButtonTitleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
                if (text == null) {
                    return;
                }
            }

            SpannableString styledText = new SpannableString(text);
            // Builds the spans when they were not created during setup.
            if (mDownloadPartialColorSpan == null) {
                initPartialStatusColorSpan();
            }
            mDownloadPartialColorSpan.setDownTextProgress(mProgress);
            mDownloadPartialColorSpan.setDefaultDownTextColor(mTextColor);
            mDownloadPartialColorSpan.setButtonWidth(mViewWidth);
            mDownloadPartialColorSpan.setRTL(mIsRTL);
            VLogUtils.d(TAG, "mProgress:" + mProgress + "-------mViewWidth:" + mViewWidth);
            styledText.setSpan(mDownloadPartialColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mVButtonTitleView.setText(styledText);
            if (isAutoAdjustMultiLine && !isDialogButton) {
                refreshAutoAdjustText();
            }
            updatePosition();
        }
    }

    /**
     * 设置播放颜色文字
     */
    public void setStatusColorSubText() {
        setStatusColorSubText("");
    }

    /**
     * 设置播放颜色文字
     */
    public void setStatusColorSubText(CharSequence text) {
        // Same as the title version; the subtitle span was built together with the title span in
        // initPartialStatusColorSpan.
        if (isPartialStatusColor() && mVSubTitleView != null) {
            if (TextUtils.isEmpty(text)) {
                text = mVSubTitleView.getText().toString();
            }
            if (mView instanceof LinearLayout) {
                mVSubTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                if (text == null) {
                    return;
                }
            }

            SpannableString styledText = new SpannableString(text);
            mSubTextDownloadPartialColorSpan.setDownTextProgress(mProgress);
            mSubTextDownloadPartialColorSpan.setDefaultDownTextColor(mSubTitleColor);
            mSubTextDownloadPartialColorSpan.setButtonWidth(mViewWidth);
            mSubTextDownloadPartialColorSpan.setRTL(mIsRTL);
            styledText.setSpan(mSubTextDownloadPartialColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mVSubTitleView.setText(styledText);
            if (isAutoAdjustMultiLine && !isDialogButton) {
                refreshAutoAdjustSubText();
            }
        }
    }

    /**
     * Sizes are handled in sp: the largest is mDefaultSize and the smallest comes from the large
     * or small size group, using the row variant when isAutoAdjustRow is set. The width limit is
     * mViewWidth, which is 0 until setViewWidth.
     */
    public void refreshAutoAdjustText() {
        if (mVButtonTitleView != null) {
            float defaultTextSize = VPixelUtils.px2sp(mContext, mDefaultSize);
            float minTextSize;
            // Sizes 2, 3 and 4 use the large minimums; size 1 and unset (-1) use the small ones.
            if (mButtonSize == 2 || mButtonSize == 3 || mButtonSize == 4) {
                minTextSize = isAutoAdjustRow ? VPixelUtils.px2sp(mContext, mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonBigRowMinTextSizeResId())) : VPixelUtils.px2sp(mContext, mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonBigMinTextSizeResId()));
            } else {
                minTextSize = isAutoAdjustRow ? VPixelUtils.px2sp(mContext, mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonSRowMinTextSizeResId())) : VPixelUtils.px2sp(mContext, mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonSMinTextSizeResId()));
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "buttonText----minSize：" + minTextSize + "-----maxSize：" + defaultTextSize
                        + "-----text：" + mVButtonTitleView.getText());
            }
            mAutoTextChangeRule = new VTextUtils.AutoTextChangeRule(1.0f, defaultTextSize, minTextSize, false);
            if (mLimitFontSize != -1) {
                mAutoTextChangeRule.setFontLimit(mLimitFontSize);
            }
            mAutoTextChangeRule.setMaxWidth(mViewWidth);
            VTextUtils.adjustMultiLineTextSize(mVButtonTitleView, mAutoTextChangeRule);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "buttonText----currentSize：" + VPixelUtils.px2sp(mContext, mVButtonTitleView.getTextSize())
                        + "-----text：" + mVButtonTitleView.getText());
            }
        }
    }

    /**
     * 设置次级文字
     *
     * @param text 次级文字
     */
    public void setSubText(CharSequence text) {
        // Stores the text first, because initSubTitle creates the view only when mSubText is
        // non-empty.
        mSubText = text;
        initSubTitle();
        if (mView instanceof LinearLayout) {
            if (mVSubTitleView != null) {
                // Empty text hides an existing subtitle; null also returns early, so the old text
                // stays in the hidden view.
                mVSubTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                if (text == null) {
                    return;
                }
            }
        }
        if (mVSubTitleView != null) {
            mVSubTitleView.setText(text);
            mVSubTitleView.setTextColor(mSubTitleColor);
            if (isAutoAdjustMultiLine && !isDialogButton) {
                refreshAutoAdjustSubText();
            }
            setSubFontWeight(mSubFontWeight);
        }
    }

    /**
     * Fits the subtitle to one line, between the minimum and default subtitle sizes from
     * resources.
     */
    public void refreshAutoAdjustSubText() {
        if (mVSubTitleView != null) {
            float defaultSubTextSize = VPixelUtils.px2sp(mContext, mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonSubTextSizeResId()));
            float minSubTextSize = VPixelUtils.px2sp(mContext, mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonSubTextMinSizeResId()));
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "subText----minSize：" + minSubTextSize + "---maxSize：" + defaultSubTextSize
                        + "-----text：" + mVButtonTitleView.getText());
            }
            VTextUtils.adjustMultiLineTextSize(mVSubTitleView, minSubTextSize, defaultSubTextSize, 1, false);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "subText----currentSize：" + VPixelUtils.px2sp(mContext, mVSubTitleView.getTextSize())
                        + "-----text：" + mVButtonTitleView.getText());
            }
        }
    }

    /**
     * initSubTitle runs first so an existing subtitle text creates the view; with no subtitle the
     * colour is only stored for later.
     */
    public void setSubTextColor(int color) {
        initSubTitle();
        mSubTitleColor = color;
        if (mVSubTitleView != null) {
            mVSubTitleView.setTextColor(color);
        }
    }

    /**
     * 设置文字颜色
     *
     * @param color 颜色
     */
    public void setTextColor(int color) {
        // Updates both the current and the default colour, so later theme comparisons treat it as
        // the new base.
        mTextColor = color;
        mDefaultTextColor = color;
        adapterButtonColor(mVButtonTitleView, mDefaultTextColor);
    }

    /**
     * 设置文字字重
     */
    public void setFontWeight(int weight) {
        VTextWeightUtils.setTextWeightCustom(mVButtonTitleView, weight);
    }

    public void setSubFontWeight(int weight) {
        initSubTitle();
        if (mVSubTitleView != null) {
            VTextWeightUtils.setTextWeightCustom(mVSubTitleView, weight);
        }
    }

    /**
     * 设置描边颜色
     *
     * @param color 颜色
     */
    public void setStrokeColor(int color) {
        // Fill-converted buttons have no outline, so the colour becomes the fill instead.
        if (needChangeToFillButton()) {
            setFillColor(color);
            return;
        }
        // Redraws only when the colour actually changes.
        if (mStrokeColor != color) {
            mStrokeColor = color;
            mDefaultStrokeColor = color;
            mView.invalidate();
        }
    }

    /**
     * 设置填充颜色
     *
     * @param color 颜色
     */
    public void setFillColor(int color) {
        // Also resets the reference fill, so later theme recalculations start from this colour.
        if (mFillColor != color) {
            mFillColor = color;
            mDefaultFillColor = color;
            mView.invalidate();
        }
    }

    /**
     * Emphasis levels 3 and 4 share one fill and differ only in text colour.
     */
    private int getEmphasisFillColorResId() {
        if (mEmphasis == 0) {
            return 0;
        }
        switch (mEmphasis) {
            case 1:
                return VButtonResUtils.getDefaultFillColor();
            case 2:
                return VButtonResUtils.getFillAlphaColor();
            case 3:
            case 4:
                return VButtonResUtils.getButtonSecondEmphasisColor();
            case 5:
                return VButtonResUtils.getWarningButtonColor();
            default:
                return 0;
        }

    }

    private int getEmphasisTextColorResId() {
        if (mEmphasis == 0) {
            return 0;
        }
        switch (mEmphasis) {
            case 1:
                return VButtonResUtils.getDefaultFillTextColor();
            case 2:
                return VButtonResUtils.getFillAlphaTextColor();
            case 3:
                return VButtonResUtils.getButtonSecondEmphasisBlueTextColor();
            case 4:
                return VButtonResUtils.getButtonSecondEmphasisBlackTextColor();
            case 5:
                return VButtonResUtils.getWarningButtonTextColor();
            default:
                return 0;
        }
    }

    /**
     * 设置圆角半径
     *
     * @param fillet 圆角半径
     */
    public void setFillet(int fillet) {
        // Rewrites all four corners and their reference copies, so the next calcFilter matches
        // against this new value.
        if (mFillet != fillet) {
            mFillet = fillet;
            //跟随圆角最终生效
            mLeftBottomRadius = fillet;
            mLeftTopRadius = fillet;
            mRightTopRadius = fillet;
            mRightBottomRadius = fillet;
            mDefaultFillet = fillet;
            //主要为了在跟随滤镜逻辑修改圆角数值判断区间
            mDefaultLeftBottomRadius = fillet;
            mDefaultLeftTopRadius = fillet;
            mDefaultRightTopRadius = fillet;
            mDefaultRightBottomRadius = fillet;
            mView.invalidate();
        }
    }

    /**
     * 设置绘制样式
     */
    public void setDrawType(int type) {
        // On OS70 without the overseas opt-out, a request for an outline (2) becomes a fill (3).
        if (needChangeToFillButton() && type == 2) {
            type = 3;
        }
        if (mDrawType != type) {
            mDrawType = type;
            mView.invalidate();
        }
    }


    /**
     * True on OS70 unless the overseas stroke option is set; stroke colour and draw type requests
     * are redirected by it.
     */
    private boolean needChangeToFillButton() {
        return mIsOS70 && (!mOverSeasUseStrokeButton);
    }

    /**
     * 获取填充颜色
     *
     * @return 填充颜色
     */
    public int getFillColor() {
        return mFillColor;
    }

    /**
     * 获取字体颜色
     *
     * @return 字体颜色
     */
    public int getCurrentTextColor() {
        return mTextColor;
    }

    /**
     * 获取绘制样式
     *
     * @return 绘制样式
     */
    public int getDrawType() {
        return mDrawType;
    }

    /**
     * 获取动画类型
     *
     * @return 动画类型
     */
    public int getAnimType() {
        return mAnimType;
    }

    /**
     * 获取动画开关
     *
     * @return 动画开关 true:开   false:关
     */
    public boolean getEnableAnim() {
        return mEnableAnim;
    }

    /**
     * With icon and title both visible, the icon gets the standard gap on the side facing the
     * title; with only the icon, the end margin is cleared. A custom icon receives the same layout
     * params object.
     */
    protected void updatePosition() {
        if (mView instanceof LinearLayout) {
            //icon位置
            int iconVisible = mVButtonIconView.getVisibility() == View.VISIBLE ? 1 : 0;
            int titleVisible = mVButtonTitleView.getVisibility() == View.VISIBLE ? 1 : 0;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVButtonIconView.getLayoutParams();
            //如果是自定义的icon，也需要判断是否显示
            iconVisible = mVCustomIconView != null ? (mVCustomIconView.getVisibility() == View.VISIBLE ? 1 : 0) : iconVisible;
            if (iconVisible == 1 && titleVisible == 1) {
                //已有图标和文字 标准间距
                if (mIsRightIcon) {
                    lp.setMarginStart(mButtonIconMargin);
                } else {
                    lp.setMarginEnd(mButtonIconMargin);
                }
            } else if (iconVisible == 1) {
                //只有图标
                lp.setMarginEnd(0);
            }
            if (mButtonIconSize != -1) {
                lp.height = mButtonIconSize;
                lp.width = mButtonIconSize;
            }
            mVButtonIconView.setLayoutParams(lp);
            if (mVCustomIconView != null) {
                //自定义图标
                mVCustomIconView.setLayoutParams(lp);
            }
        }

    }

    /**
     * 设置文字颜色
     *
     * @param title 控件文字
     * @param color 颜色
     */
    public void adapterButtonColor(TextView title, int color) {
        // Single place where title colour is applied, so subclasses can override it to adjust
        // colours.
        title.setTextColor(color);
    }

    public void adapterButtonColor(TextView title, ColorStateList colorStateList) {
        title.setTextColor(colorStateList);
    }

    /**
     * 设置控件是否可用
     *
     * @param enabled true为可点击  false为不可点击
     */
    public void setEnabled(boolean enabled) {
        // Before the first attach only alpha is set (skipped when material is supported);
        // afterwards colours and corners are recomputed and material support decides between the
        // material state and plain alpha.
        mEnabled = enabled;
        if (mIsInInitPhase) {
            //特殊场景在Material之前调用了setEnabled
            boolean success = getMaterialSupport();
            if (!success) {
                mView.setAlpha(enabled ? mDefaultAlpha : mEnableAlpha);
            }
            return;
        }
        updateColorAndFillet();
        clickAnimValueInit();
        if (getMaterialSupport()) {
            changeMaterialEnabled(enabled);
        } else {
            mView.setAlpha(enabled ? mDefaultAlpha : mEnableAlpha);
            mView.invalidate();
        }
    }

    /**
     * Turns the liquid effect on or off together with the material enabled state.
     */
    protected void changeMaterialEnabled(boolean enabled) {
        if (mMaterialEffectManager != null) {
            mMaterialEffectManager.changeMaterialEnabled(enabled);
        }
        if (mLiquidSpringAnimationDelegate != null) {
            mLiquidSpringAnimationDelegate.setLiquidEnabled(enabled);
            mLiquidSpringAnimationEnable = enabled;
        }
    }

    /**
     * Empty hook, run after recolouring in setEnabled and once at the end of initButtonAttr.
     */
    protected void clickAnimValueInit() {
    }

    /**
     * view宽度
     *
     * @param viewWidth 宽度
     */
    public void setViewWidth(int viewWidth) {
        // The width drives download progress, span splitting, auto text size and material setup,
        // so it must be set after measuring.
        mViewWidth = viewWidth;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    /**
     * 绘制
     */
    public void onDrawHelper(Canvas canvas, int width, int height, boolean isEnabled) {
        // Draws by type: 3 fills, 2 outlines, 1 only tints the title, and 4 draws the download
        // bar. Fill and download types return early when material is supported and only set the
        // text colour.
        initButtonEnableAlpha();
        float halfStrokeWidth = mStrokeWidth / 2.0f;
        //绘制填充样式
        if (mDrawType == 3) {
            // FILL_AND_STROKE with zero width fills the shape; the press animation later reads
            // this zero width to ignore its stroke values.
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(0f);
            int color = mFillColor;
            // Button hosts with white text scale the fill alpha by mButtonAnimColorAlpha through
            // getDisableColor.
            if (mView instanceof Button && mTextColor == Color.parseColor("#ffffff")) {
                color = getDisableColor(mFillColor, mButtonAnimColorAlpha);
            }
            if (mTextColorStateList != null) {
                adapterButtonColor(mVButtonTitleView, mTextColorStateList);
            } else {
                adapterButtonColor(mVButtonTitleView, mTextColor);
            }
            if (getMaterialSupport()) {//材质效果时不自绘背景
                return;
            }
            // Vibrancy on style-16 ROMs drops the source alpha and draws the colour at 30 percent.
            if (mIsOpenVibrancyEffect && VRomVersionUtils.isDomesticStyle16(mContext)) {
                color = changeOpacity(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)), 30);
            }
            // Ambient light scales alpha by mAnimAlpha; alpha 255 at mAnimAlpha 0.5 gives 127.
            if (mIsAmbientLightEnabled && mAnimAlpha < 1.0f) {
                int colorR = Color.red(color);
                int colorG = Color.green(color);
                int colorB = Color.blue(color);
                int colorA = Color.alpha(color);
                color = Color.argb((int) (colorA * mAnimAlpha), colorR, colorG, colorB);
            }
            mPaint.setColor(color);
            mPath.reset();
            // The radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners. RTL swaps left and right, so lt 10 and rt 20 start the array 10,10,20,20 in
            // LTR and 20,20,10,10 in RTL.
            G2CornerUtil.canvasDrawG2RoundRectRadii(canvas, 0, 0, width, height, new float[]{mIsRTL ? mRightTopRadius : mLeftTopRadius, mIsRTL ? mRightTopRadius : mLeftTopRadius,
                    mIsRTL ? mLeftTopRadius : mRightTopRadius, mIsRTL ? mLeftTopRadius : mRightTopRadius, mIsRTL ? mLeftBottomRadius : mRightBottomRadius,
                    mIsRTL ? mLeftBottomRadius : mRightBottomRadius, mIsRTL ? mRightBottomRadius : mLeftBottomRadius, mIsRTL ? mRightBottomRadius : mLeftBottomRadius}, mPaint);
        }

        //绘制描边样式
        if (mDrawType == 2) {
            int color = mStrokeColor;
            // Domestic outline buttons tint the title with the outline colour.
            if (!VReflectionUtils.isOverSeas()) {
                adapterButtonColor(mVButtonTitleView, color);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mCurrentStrokeWidth);
            mPaint.setColor(color);
            mPath.reset();
            int leftTopRadius = mLeftTopRadius;
            int offset = stroke_fillet_offset;

            int rightTopRadius = mRightTopRadius;
            int rightBottomRadius = mRightBottomRadius;
            int leftBottomRadius = mLeftBottomRadius;
            // Inset by half the resting stroke width so the line stays inside the bounds, for
            // example 1.5px for a 3px stroke, and each radius shrinks by the 1dp offset to follow
            // the inset.
            G2CornerUtil.canvasDrawG2RoundRectRadii(canvas, halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, height - halfStrokeWidth, new float[]{
                    leftTopRadius - offset, leftTopRadius - offset, rightTopRadius - offset, rightTopRadius - offset, rightBottomRadius - offset, rightBottomRadius - offset, leftBottomRadius - offset, leftBottomRadius - offset, }, mPaint);
        }

        //绘制文本样式
        if (mDrawType == 1 && (mAnimType != 5 || !isAniming)) {
            if (mTextColorStateList != null) {
                adapterButtonColor(mVButtonTitleView, mTextColorStateList);
            } else {
                adapterButtonColor(mVButtonTitleView, mTextColor);
            }
        }
        if (mDrawType == 4) {
            onDrawDownLoadButton(canvas, width, height, true);
        }
    }

    /**
     * Paints the track over the full bounds, then the progress colour over a full-width rounded
     * shape shifted so its trailing edge sits at the progress point, clipped to the track outline.
     */
    protected void onDrawDownLoadButton(Canvas canvas, int width, int height, boolean isEnabled) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0f);

        int color = mFillColor;
        if (mView instanceof Button) {
            if (mTextColor == Color.parseColor("#ffffff")) {
                color = getDisableColor(mFillColor, mButtonAnimColorAlpha);
            }
        }
        if (mTextColorStateList != null) {
            adapterButtonColor(mVButtonTitleView, mTextColorStateList);
        } else {
            adapterButtonColor(mVButtonTitleView, mTextColor);
        }
        if (getMaterialSupport()) {//材质效果时不自绘背景
            return;
        }
        //底色
        mPaint.setColor(mDownBgColor);
        mPath.reset();
        int leftTopRadius = mLeftTopRadius;
        int rightTopRadius = mRightTopRadius;
        int rightBottomRadius = mRightBottomRadius;
        int leftBottomRadius = mLeftBottomRadius;
        float[] bgRadius = new float[]{leftTopRadius, leftTopRadius,
                rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius,
                leftBottomRadius, leftBottomRadius};
        G2CornerUtil.canvasDrawG2RoundRectRadii(canvas, 0, 0, width, height, bgRadius, mPaint);

        //进度
        mPaint.setColor(color);
        mPath.reset();
        // Width 200 and progress 0.3 give progressWidth 60; in LTR the shape spans -140 to 60, and
        // in RTL it spans 140 to 340.
        float progressWidth = mViewWidth * mProgress;
        float bgLeft = mIsRTL ? (mViewWidth - progressWidth) : -(mViewWidth - progressWidth);
        float bgRight = mIsRTL ? (mViewWidth * 2 - progressWidth) : progressWidth;
        //统计有圆角的角数
        int right = 0;
        int left = 0;
        int bottom = 0;
        int top = 0;
        if (mLeftTopRadius != 0) {
            left += 1;
        }
        if (mRightTopRadius != 0) {
            right += 1;
        }
        if (mRightBottomRadius != 0) {
            bottom += 1;
        }
        if (mLeftBottomRadius != 0) {
            top += 1;
        }
        int radius = mFillet;
        if ((left + right + bottom + top) > 3) {
            mDownloadPathBg = G2CornerUtil.getSuperEllipseAllCornerG2Path(0, 0, mViewWidth, height, radius);
            mDownloadPathProgress = G2CornerUtil.getSuperEllipseAllCornerG2Path(bgLeft, 0, bgRight, height, mFillet);
        } else {
            mDownloadPathBg = G2CornerUtil.getG2RoundConerPath(0, 0, mViewWidth, height, radius, left != 0, right != 0, bottom != 0, top != 0);
            mDownloadPathProgress = G2CornerUtil.getG2RoundConerPath(bgLeft, 0, bgRight, height, mFillet, mLeftTopRadius != 0, mRightTopRadius != 0, mRightBottomRadius != 0, mLeftBottomRadius != 0);
        }
        // Intersecting with the track keeps the progress inside the rounded outline at every
        // progress value.
        mPathOpResult.op(mDownloadPathBg, mDownloadPathProgress, Path.Op.INTERSECT);
        canvas.drawPath(mPathOpResult, mPaint);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "mDownloadPathBg" + " bgLeft:" + 0 + ",bgRight:" + mViewWidth + ",mDownloadPathProgress" + " progressLeft:" + bgLeft + ",progressRight:" + bgRight + " progress:" + mProgress);
        }
    }

    public boolean isPauseDownLoad() {
        return mIsPauseDownLoad;
    }

    /**
     * With a screen reader on, a focused button queues one announcement per interval plus 7000ms
     * (9000ms by default). When none is queued or focus is gone and progress reached 1, pending
     * messages are cleared and focus is re-announced.
     */
    protected void onProgressAccessiblityAnnounce() {
        if (readAccessibilityServicesStatus(mContext)) {
            if (!mDownloadHandler.hasMessages(MSG_DOWNLOADING_FOCUS_ANNOUNCE) && hasAccessFocused) {
                mDownloadHandler.sendEmptyMessageDelayed(MSG_DOWNLOADING_FOCUS_ANNOUNCE, mAccessAnnounceInterval + 500 * 14);
            } else if (mProgress >= 1) {
                mDownloadHandler.removeCallbacksAndMessages(null);
                mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }
    }

    /**
     * True only when accessibility and touch exploration are both on; a missing manager counts as
     * off.
     */
    public boolean readAccessibilityServicesStatus(Context context) {
        int accessibilityEnabled = 0;
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null) {
            accessibilityEnabled = accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled() ? 1 : 0;
        }
        if (accessibilityEnabled == 1) {
            return true;
        }
        return false;

    }

    /**
     * Clears every pending message, including queued progress announcements.
     */
    public void destroyDownLoadHandler() {
        if (mDownloadHandler != null) {
            mDownloadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Scales only the alpha byte; 0xFF3366FF with scale 0.5 gives alpha 127, so 0x7F3366FF.
     */
    protected int getDisableColor(int color, float scale) {
        return (int) ((Color.alpha(color) * scale)) << 24 | (color & 0xFFFFFF);
    }

    protected void updateMaterialBlur(ValueAnimator valueAnimator, boolean isEnabled) {
        if (mMaterialEffectManager != null) {
            mMaterialEffectManager.updateMaterialBlur(valueAnimator, isEnabled);
        }
    }

    /**
     * False when no manager exists, which is always the case below OS70.
     */
    protected boolean getMaterialSupport() {
        return mMaterialEffectManager != null && mMaterialEffectManager.getMaterialSupport();
    }

    protected boolean getDeviceMaterialSupport() {
        return mMaterialEffectManager != null && mMaterialEffectManager.deviceMaterialSupport();
    }

    /**
     * Called on every frame of both press animations so subclasses can animate alpha or colour
     * from the "alpha" and "shadow" values.
     */
    protected abstract void clickAnimAlphaUpdate(ValueAnimator valueAnimator);

    /**
     * 动画按下
     */
    public void animateDown() {
        // Skipped while the liquid effect is active and for state buttons. The animator and its
        // listeners are built once; the values are rebuilt on each press.
        if (mLiquidSpringAnimationEnable) {
            return;
        }
        if (mAnimType == 5) {
            return;
        }
        if (mDownAnimator == null) {
            mDownAnimator = new ValueAnimator();
            mDownAnimator.setDuration(200);
            mDownAnimator.setInterpolator(mDownInterpolator);

            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    //缩放动画
                    float scaleX = (float) valueAnimator.getAnimatedValue("scaleX");
                    float scaleY = (float) valueAnimator.getAnimatedValue("scaleY");
                    float strokeWidth = (float) valueAnimator.getAnimatedValue("strokeWidth");
                    clickAnimAlphaUpdate(valueAnimator);
                    mView.setScaleX(scaleX);
                    mView.setScaleY(scaleY);
                    if (mDrawType == 3 && mIsMaterialEnabled) {
                        updateMaterialBlur(valueAnimator, false);
                    }
                    // The animated width is used only when the last draw set a positive stroke
                    // width, meaning the outline branch; fill and download draws set it to 0.
                    mCurrentStrokeWidth = mPaint.getStrokeWidth() > 0  ? strokeWidth : mStrokeWidth;
                }
            });
            mDownAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        float startX = 1.0f, startY = 1.0f;
        float startStrokeWidth = mStrokeWidth;
        float startAlpha = clickAnimDownAlpha();
        int startShadowColor = 0xFFFFFF;

        // When a release is still running, the press starts from its current values and cancels
        // it, so there is no visible jump.
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            startX = (float) mUpAnimator.getAnimatedValue("scaleX");
            startY = (float) mUpAnimator.getAnimatedValue("scaleY");
            startStrokeWidth = (float) mUpAnimator.getAnimatedValue("strokeWidth");
            startAlpha = (float) mUpAnimator.getAnimatedValue("alpha");
            startShadowColor = (int) mUpAnimator.getAnimatedValue("shadow");
            mUpAnimator.cancel();
        }

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", startX, mScaleX);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", startY, mScaleY);
        PropertyValuesHolder strokeWidth = PropertyValuesHolder.ofFloat("strokeWidth", startStrokeWidth, mStrokeScaleWidth);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", startAlpha, DEFAULT_ANIM_INIT_ALPHA);
        PropertyValuesHolder shadow = PropertyValuesHolder.ofInt("shadow", startShadowColor, 0xB2B2B2);
        shadow.setEvaluator(new ArgbEvaluator());
        // The blur and offset properties use the same ranges for press and release;
        // updateMaterialBlur reads them during press frames on material fill buttons.
        PropertyValuesHolder blurAnimator = PropertyValuesHolder.ofFloat("blurAnimator", 0.04f, 0.03f);
        PropertyValuesHolder argbEvaluatorOffset = PropertyValuesHolder.ofFloat("argbEvaluatorOffset", 0.0f, 1.0f);

        mDownAnimator.setValues(scaleX, scaleY, strokeWidth, alpha, shadow, blurAnimator, argbEvaluatorOffset);
        mDownAnimator.start();
    }

    /**
     * 动画回弹
     */
    public void animateUp() {
        // Same rules as animateDown, over 250ms, returning scale to 1, the stroke to its resting
        // width and alpha to clickAnimDownAlpha.
        if (mLiquidSpringAnimationEnable) {
            return;
        }
        if (mAnimType == 5) {
            return;
        }
        if (mUpAnimator == null) {
            mUpAnimator = new ValueAnimator();
            mUpAnimator.setDuration(250);
            mUpAnimator.setInterpolator(mUpInterpolator);

            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    //缩放动画
                    float scaleX = (float) valueAnimator.getAnimatedValue("scaleX");
                    float scaleY = (float) valueAnimator.getAnimatedValue("scaleY");
                    float strokeWidth = (float) valueAnimator.getAnimatedValue("strokeWidth");
                    clickAnimAlphaUpdate(valueAnimator);
                    mView.setScaleX(scaleX);
                    mView.setScaleY(scaleY);
                    if (mDrawType == 3 && mIsMaterialEnabled) {
                        updateMaterialBlur(valueAnimator, true);
                    }
                    mCurrentStrokeWidth = strokeWidth;
                }
            });

            mUpAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        float startX = mScaleX, startY = mScaleY;
        float startStrokeWidth = mStrokeScaleWidth;
        float startAlpha = DEFAULT_ANIM_INIT_ALPHA;
        int startShadow = 0xB2B2B2;

        // When a press is still running, the release starts from its current values.
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            startX = (float) mDownAnimator.getAnimatedValue("scaleX");
            startY = (float) mDownAnimator.getAnimatedValue("scaleY");
            startStrokeWidth = (float) mDownAnimator.getAnimatedValue("strokeWidth");
            startAlpha = (float) mDownAnimator.getAnimatedValue("alpha");
            startShadow = (int) mDownAnimator.getAnimatedValue("shadow");
            mDownAnimator.cancel();
        }

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", startX, 1);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", startY, 1);
        PropertyValuesHolder strokeWidth = PropertyValuesHolder.ofFloat("strokeWidth", startStrokeWidth, mStrokeWidth);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", startAlpha, clickAnimDownAlpha());
        PropertyValuesHolder shadow = PropertyValuesHolder.ofInt("shadow", startShadow, 0xFFFFFF);
        shadow.setEvaluator(new ArgbEvaluator());
        PropertyValuesHolder blurAnimator = PropertyValuesHolder.ofFloat("blurAnimator", 0.04f, 0.03f);
        PropertyValuesHolder argbEvaluatorOffset = PropertyValuesHolder.ofFloat("argbEvaluatorOffset", 0.0f, 1.0f);
        mUpAnimator.setValues(pvhScaleX, pvhScaleY, strokeWidth, alpha, shadow, blurAnimator, argbEvaluatorOffset);
        mUpAnimator.start();
    }

    /**
     * 改变透明度
     *
     * @param originColor 控件原色
     * @param alpha       透明度
     */
    public int changeOpacity(int originColor, int alpha) {
        // alpha is a percentage of the colour's own alpha; 30 on an opaque colour gives
        // round(76.5) = 77, then round(255 * 77 / 255) = 77.
        int i = (int) Math.round(alpha * 2.55);
        return Color.argb((int) Math.round(Color.alpha(originColor) * (i / 255.0)), Color.red(originColor), Color.green(originColor), Color.blue(originColor));
    }

    /**
     * Theme fill for day mode from the palette array: transparent fills stay; gray, state and the
     * translucent white fill take a neutral palette entry; main, opaque or no-alpha fills take the
     * main palette entry; others take it at 10 percent.
     */
    protected int fillColorSys4_0(int[] color, int fillColor, int defaultColor) {
        if (Color.alpha(fillColor) == 0) {
            return fillColor;
        }
        //灰色底色
        if (fillColor == mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())
                || fillColor == mContext.getResources().getColor(VButtonResUtils.getStateFillColor())
                || fillColor == Color.parseColor("#1FFFFFFF")) {
            return mAnimType == 5 ? changeOpacity(color[5], 4) : color[12];
        }

        //如果是随UI变化,默认继承主题色但可能会存在意外情况
        if (fillColor == mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) || Color.alpha(fillColor) == 255 || !mIsNeedAlpha) {
            // One specific palette value is drawn at 30 percent on state buttons instead of solid.
            if (mAnimType == 5 && color[2] == -12304834) {
                return changeOpacity(color[2], 30);
            }
            return color[2];
        }

        //其余情况使用主题变亮色
        if (mAnimType == 5 && color[2] == -12304834) {
            return changeOpacity(color[2], 30);
        }
        return changeOpacity(color[2], 10);
    }

    /**
     * Text that is not white, #333333 or black follows the main palette entry, provided the button
     * has a visible non-text fill or the default differs from the unselected state text colour;
     * otherwise the default is kept.
     */
    protected int textColorSys4_0(int[] color, int textColor, int defaultColor) {
        if ((Color.alpha(mDefaultFillColor) != 0 && getDrawType() != 1 || defaultColor != mStateButtonUnSelectedTextColor)
                && Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor)) != Color.parseColor("#ffffff")
                && Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor)) != Color.parseColor("#333333")
                && Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor)) != Color.parseColor("#000000")) {
            //文本色不是白、深灰、黑时使用主题深色
            return color[2];
        }
        return defaultColor;
    }

    /**
     * update fill color for night mode
     *
     * @param color fill color
     */
    protected int fillColorSysNight4_0(int[] color, int fillColor, int defaultColor) {
        // Night version: gray fills become 12 percent of a palette entry; theme-like or opaque
        // fills take the night palette entry; others take a 20 percent tint, laid over white
        // unless the palette is the black system one.
        if (Color.alpha(fillColor) == 0) {
            return fillColor;
        }
        //灰色底色
        if (fillColor == mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())
                || fillColor == mContext.getResources().getColor(VButtonResUtils.getStateFillColor())
                || fillColor == Color.parseColor("#1FFFFFFF")) {
            return changeOpacity(color[12], 12);
        }

        //如果是随UI变化,默认继承主题色但可能会存在意外情况
        if (fillColor == mContext.getResources().getColor(VButtonResUtils.getButtonMainColor())
                || fillColor == VThemeIconUtils.changeToNightModeColor(mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()))
                || fillColor == VThemeIconUtils.changeToNightModeColor(Color.parseColor("#579CF8"))
                || Color.alpha(fillColor) == 255 || !mIsNeedAlpha) {
            if (mAnimType == 5 && VThemeIconUtils.isBlackSystemColor(color)) {
                return changeOpacity(color[1], 30);
            }
            return color[1];
        }

        //其余情况使用主题变亮色
        if (VThemeIconUtils.isBlackSystemColor(color)) {
            if (mAnimType == 5) {
                return changeOpacity(color[1], 30);
            } else {
                return changeOpacity(color[1], 20);
            }
        }
        return VThemeIconUtils.overlayColorWhite(changeOpacity(color[2], 20));
    }

    /**
     * update text color for night mode
     *
     * @param color text color
     */
    protected int textColorSysNight4_0(int[] color, int textColor, int defaultColor, int enableFillColor) {
        // Night text: coloured text becomes the night entry, or the main entry over white; white
        // text on a white enabled fill under the black palette takes the night entry; everything
        // else keeps the default.
        if (Color.alpha(mDefaultFillColor) != 0 && getDrawType() != 1 || defaultColor != mStateButtonUnSelectedTextColor) {
            if (Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor)) != Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor)) != Color.parseColor("#333333")
                    && Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor)) != Color.parseColor("#000000")) {
                //如果文本默认色是其他色则叠加白
                if (VThemeIconUtils.isBlackSystemColor(color)) {
                    return color[1];
                } else {
                    return VThemeIconUtils.overlayColorWhite(color[2]);
                }
            }
            if (Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor)) == Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(enableFillColor), Color.green(enableFillColor), Color.blue(enableFillColor)) == Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor)) != Color.parseColor("#000000")
                    && VThemeIconUtils.isBlackSystemColor(color)) {
                return color[1];
            }
        }
        return defaultColor;
    }

    /**
     * Also sets the outline to the system colour as a side effect. Transparent and gray fills keep
     * their current value; theme-like or opaque fills take the system colour; others take it at 10
     * percent.
     */
    protected int fillColorSys3_0(int buttonColor, int fillColor, int defaultColor) {
        mStrokeColor = buttonColor;
        //按钮颜色不等于透明色 & 灰色背景才重新计算填充色
        if (Color.alpha(fillColor) == 0) {
            //透明色不变化
            return defaultColor;
        } else if (fillColor == mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())
                || fillColor == mContext.getResources().getColor(VButtonResUtils.getStateFillColor())) {
            return defaultColor;
        } else if (fillColor == mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) || Color.alpha(fillColor) == 255 || !mIsNeedAlpha) {
            //如果是随UI变化,默认继承主题色但可能会存在意外情况
            return buttonColor;
        }
        //其余情况使用主题变亮色
        return changeOpacity(buttonColor, 10);
    }

    /**
     * Coloured text also retints the title directly, besides returning the new colour.
     */
    protected int textColorSys3_0(int buttonColor, int textColor, int defaultColor) {
        if ((Color.alpha(mDefaultFillColor) != 0 && getDrawType() != 1 || defaultColor != mStateButtonUnSelectedTextColor)
                && Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor)) != Color.parseColor("#ffffff")
                && Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor)) != Color.parseColor("#333333")
                && Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor)) != Color.parseColor("#000000")) {
            adapterButtonColor(mVButtonTitleView, buttonColor);
            return buttonColor;
        }
        return defaultColor;
    }

    /**
     * 设置控件统一圆角
     */
    public void updateFillet() {
        // When following the system corner style, recomputes the radii and reshapes a
        // GradientDrawable background on the host, or on the title if the host has none; the view
        // redraws either way.
        int systemFilletLevel = VThemeIconUtils.getSystemFilletLevel();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getButtonTextView().getText() + " " + "updateFillet" + " " + "mDefaultFillet=" + mDefaultFillet + ",dp2Px(mContext,32)=" + mDefaultFilletRom13 + ",level=" + systemFilletLevel + ",mFollowFillet=" + mFollowFillet);
        }
        if (mFollowFillet) {
            calcFilter();
            if (mView != null && mView.getBackground() instanceof GradientDrawable) {
                // mutate keeps the corner change on this drawable instead of a state shared with
                // other views from the same resource.
                GradientDrawable gradientDrawable = (GradientDrawable) mView.getBackground().mutate();
                if (gradientDrawable != null) {
                    gradientDrawable.setCornerRadius(mFillet);
                    mView.setBackground(gradientDrawable);
                }
            } else {
                // When the view's own background is not a GradientDrawable, the title's drawable
                // is reshaped in place.
                if (mVButtonTitleView != null && mVButtonTitleView.getBackground() instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) mVButtonTitleView.getBackground().mutate();
                    if (gradientDrawable != null) {
                        gradientDrawable.setCornerRadius(mFillet);
                        mVButtonTitleView.setBackground(gradientDrawable);
                    }
                }
            }
        }
        mView.invalidate();
    }

    /**
     * 圆角算法
     */
    protected void calcFilter() {
        // Replaces only the corners whose reference radius matches each key given to
        // setSingleFillet; a corner set to any other value keeps its radius.
        int systemFilletLevel = VThemeIconUtils.getSystemFilletLevel();
        if (VRomVersionUtils.isGreaterThanVos6_0(mContext) || mIsRom15_0) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "mIsRom15_0" + "mButtonSize:" + mButtonSize
                        + ",mFillet:" + VPixelUtils.px2dp(mContext, mFillet));
            }
            // Size classes pick a corner style (102 for small and medium, 103 for large and extra
            // large) and the dimension of that class as the key to replace.
            if (mButtonSize == 1) {
                int fillet = VThemeIconUtils.getFilletByStyle(mContext, 102, mFollowFillet);
                setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonFilterS()), fillet);
            }
            if (mButtonSize == 2) {
                int fillet = VThemeIconUtils.getFilletByStyle(mContext, 102, mFollowFillet);
                setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonFilterM()), fillet);
            }
            if (mButtonSize == 3) {
                int fillet = VThemeIconUtils.getFilletByStyle(mContext, 103, mFollowFillet);
                setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonFilterL()), fillet);
            }
            if (mButtonSize == 4) {
                int fillet = VThemeIconUtils.getFilletByStyle(mContext, 103, mFollowFillet);
                setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonFilterL()), fillet);
            }
            if (mAnimType == 5) {
                int fillet = VThemeIconUtils.getFilletByStyle(mContext, 101, mFollowFillet);
                setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonStateFilter()), fillet);
                // State buttons then take a fixed radius by system level: 11dp at level 2, 16dp at
                // level 3, 3dp at level 0; other levels keep the style radius.
                switch (systemFilletLevel) {

                    case 2:
                        //圆角11dp
                        setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonStateSingleFilter()), dp2Px(mContext, 11));
                        break;
                    case 3:
                        //圆角16dp
                        setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonStateSingleFilter()), dp2Px(mContext, 16));
                        break;
                    case 0:
                        //圆角3dp
                        setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonStateSingleFilter()), dp2Px(mContext, 3));
                        break;
                }
            }
        } else {
            // Older ROMs use fixed tables: at level 2 a 32dp outer corner becomes 45dp and 24dp
            // inner corners become 34dp.
            if (systemFilletLevel == 0) {
                if (mAnimType == 5) {
                    //Selected
                    setSingleFillet(dp2Px(mContext, 18), dp2Px(mContext, 6));
                    //UnSelected
                    if (mIsRom15_0) {
                        setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 3));
                    } else {
                        setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 4));
                    }
                } else {
                    //圆角32dp
                    setSingleFillet(mDefaultFilletRom13, dp2Px(mContext, 11));//外侧矩形
                    //mLeftTopRadius
                    setSingleFillet(dp2Px(mContext, 24), dp2Px(mContext, 8));//内侧上部
                    //mLeftBottomRadius
                    setSingleFillet(dp2Px(mContext, 24), dp2Px(mContext, 8));//内侧下部
                }
            } else if (systemFilletLevel == 2) {
                if (mAnimType == 5) {
                    //Selected
                    setSingleFillet(dp2Px(mContext, 18), dp2Px(mContext, 25));
                    //UnSelected
                    setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 11));
                } else {
                    //圆角32dp
                    setSingleFillet(mDefaultFilletRom13, dp2Px(mContext, 45));//外侧矩形
                    //mLeftTopRadius
                    setSingleFillet(dp2Px(mContext, 24), dp2Px(mContext, 34));//内侧上部
                    //mLeftBottomRadius
                    setSingleFillet(dp2Px(mContext, 24), dp2Px(mContext, 34));//内侧下部
                }
            } else if (systemFilletLevel == 3) {
                if (mAnimType == 5) {
                    //Selected
                    setSingleFillet(dp2Px(mContext, 18), dp2Px(mContext, 35));
                    //UnSelected
                    setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 16));
                } else {
                    //圆角32dp
                    setSingleFillet(mDefaultFilletRom13, dp2Px(mContext, 63));//外侧矩形
                    //mLeftTopRadius
                    setSingleFillet(dp2Px(mContext, 24), dp2Px(mContext, 48));//内侧上部
                    //mLeftBottomRadius
                    setSingleFillet(dp2Px(mContext, 24), dp2Px(mContext, 48));//内侧下部
                }
            } else {
                //恢复默认圆角
                mLeftTopRadius = mDefaultLeftTopRadius;
                mLeftBottomRadius = mDefaultLeftBottomRadius;
                mRightTopRadius = mDefaultRightTopRadius;
                mRightBottomRadius = mDefaultRightBottomRadius;
                mFillet = mDefaultFillet;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, getButtonTextView().getText() + " updateFillet default mLeftTopRadius=" + mLeftTopRadius
                            + ",mLeftBottomRadius=" + mLeftBottomRadius
                            + ",mRightTopRadius=" + mRightTopRadius
                            + ",mRightBottomRadius=" + mRightBottomRadius);
                }
            }
        }
        // The new radii reach the material manager even when nothing changed.
        configureMaterialEffectManager();
    }

    /**
     * The theme callback runs the subclass default colouring, a custom system colour runs
     * updateColorRom13, and an error falls back to the defaults; every path then runs both
     * dynamic-colour hooks, and the corners are recomputed last.
     */
    public void updateColorAndFillet() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "mFollowColor=" + mFollowColor + ",getFollowSystemColor=" + VThemeIconUtils.getFollowSystemColor() + ",mFollowNightSystemColor=" + mFollowNightSystemColor);
        }
        final int targetModeStatus = VThemeIconUtils.getSystemColorMode();
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowColor, new VThemeIconUtils.ISystemColorRom40() {
            @Override
            public void doThemeColor(int[] color) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "doThemeColor systemColorMode=" + targetModeStatus);
                }
                updateColorAndFilletDefaultColor();
                updateColorAndFilletMyDynamicColor();
                updateColorAndFilletMyDynamicColorNightMode();
            }

            @Override
            public void doCustomColor(int color) {
                updateColorRom13(color);
                updateColorAndFilletMyDynamicColor();
                updateColorAndFilletMyDynamicColorNightMode();
            }

            @Override
            public void doException(Exception e) {
                updateColorAndFilletDefaultColor();
                updateColorAndFilletMyDynamicColor();
                updateColorAndFilletMyDynamicColorNightMode();
            }
        }, mFollowNightSystemColor ? 1 : 0);
        updateFillet();
    }

    /**
     * Subclasses recolour from the current system palette here.
     */
    protected abstract void updateColorAndFilletDefaultColor();

    protected void updateColorAndFilletMyDynamicColor() {
    }

    protected void updateColorAndFilletMyDynamicColorNightMode() {
    }

    /**
     * Example at density 3: a 32dp default is 96px, and a call with 96 and 135 sets every corner
     * whose reference radius is 96 to 135, leaving other corners as they were.
     */
    protected void setSingleFillet(int defaultFillet, int newFillet) {

        if (mDefaultFillet == defaultFillet) {
            mFillet = newFillet;
        }
        if (mDefaultLeftTopRadius == defaultFillet) {
            mLeftTopRadius = newFillet;
        }
        if (mDefaultLeftBottomRadius == defaultFillet) {
            mLeftBottomRadius = newFillet;
        }
        if (mDefaultRightTopRadius == defaultFillet) {
            mRightTopRadius = newFillet;
        }
        if (mDefaultRightBottomRadius == defaultFillet) {
            mRightBottomRadius = newFillet;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getButtonTextView().getText() + " setSingleFillet mLeftTopRadius=" + mLeftTopRadius
                    + ",mLeftBottomRadius=" + mLeftBottomRadius
                    + ",mRightTopRadius=" + mRightTopRadius
                    + ",mRightBottomRadius=" + mRightBottomRadius
                    + ",defaultFillet=" + defaultFillet
                    + ",currentDefault=" + newFillet
            );
        }
    }

    protected void updateColorRom13(int color) {
        // -1 means no system primary colour, and nothing changes.
        int themePrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
        //标准版本无系统主色，无主色时不变色
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "updateColorRom13" + " color=" + Integer.toHexString(themePrimaryColor));
        }

        if (themePrimaryColor != -1) {
            // State buttons recolour both states from their attribute colours, choose the current
            // pair by comparing the fill, then return before the general rules.
            if (mAnimType == 5) {

                mStateButtonSelectedColor = fillColorSys3_0(themePrimaryColor, mStateButtonSelectedColorDef, mStateButtonSelectedColor);
                mStateButtonUnSelectedColor = fillColorSys3_0(themePrimaryColor, mStateButtonUnSelectedColorDef, mStateButtonUnSelectedColor);
                mStateButtonSelectedTextColor = textColorSys3_0(themePrimaryColor, mStateButtonSelectedTextColorDef, mStateButtonSelectedTextColor);
                mStateButtonUnSelectedTextColor = textColorSys3_0(themePrimaryColor, mStateButtonUnSelectedTextColorDef, mStateButtonUnSelectedTextColor);

                //控件填充色
                if (getStateDefaultSelected()) {
                    mFillColor = mStateButtonSelectedColor;
                    mTextColor = mStateButtonSelectedTextColor;
                } else {
                    mFillColor = mStateButtonUnSelectedColor;
                    mTextColor = mStateButtonUnSelectedTextColor;
                }
                initStateButton();
                return;
            }
            //更新描边颜色
            mStrokeColor = themePrimaryColor;
            //更新填充色
            if (Color.alpha(mDefaultFillColor) != 0 && mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {
                if (mDefaultFillColor == mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) || Color.alpha(mDefaultFillColor) == 255 || !mIsNeedAlpha) {//如果是随UI变化,默认继承主题色但可能会存在意外情况
                    if (Color.rgb(Color.red(mFillColor), Color.green(mFillColor), Color.blue(mFillColor)) != Color.parseColor("#ffffff")) {
                        mFillColor = themePrimaryColor;
                    }
                } else {
                    mFillColor = changeOpacity(themePrimaryColor, 10);
                }
            }
            //更新文本色 文本色不是白、深灰、黑时跟随主色
            if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff")
                    && Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#333333")
                    && Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")
                    && mAnimType != 5) {
                adapterButtonColor(mVButtonTitleView, mStrokeColor);
                mTextColor = mStrokeColor;
            }
        }
    }

    /**
     * @return 获取标题文字控件
     */
    public TextView getButtonTextView() {
        return mVButtonTitleView;
    }

    /**
     * @return 获取图标控件
     */
    public ImageView getButtonIconView() {
        return mVButtonIconView;
    }

    /**
     * Rounds density times dp, so 8dp at density 3 is 24px; a null context or missing resources
     * yields 0.
     */
    public int dp2Px(Context ctx, float dpValue) {
        if (ctx == null || ctx.getResources() == null) {
            return 0;
        }
        DisplayMetrics metric = ctx.getResources().getDisplayMetrics();
        return Math.round(metric.density * dpValue);
    }

    /**
     * Resolves the text colour in order: attribute or theme, then emphasis, then theme
     * normalisation, then the OS70 warning restore; after that it derives the four state colours
     * and applies them for state buttons.
     */
    private void initMainTextColor(TypedArray ta) {
        //textColor
        mDefaultTextColorResourceId = ta.getResourceId(R.styleable.VButton_android_textColor, 0);
        int defaultTextColor = mDrawType == 1 ? mContext.getResources().getColor(VButtonResUtils.getTextButtonMainColor()) : mContext.getResources().getColor(VButtonResUtils.getButtonDefaultTextColor());
        // A visible subtitle with no explicit text colour switches the title to the multi-line
        // colour.
        if (mVSubTitleView != null && mVSubTitleView.getVisibility() == View.VISIBLE && mDefaultTextColorResourceId == 0) {
            defaultTextColor = VResUtils.getColor(mContext, VButtonResUtils.getMultiLineMainTitleTextColorResId());
        }
        mDefaultTextColor = ta.getColor(R.styleable.VButton_android_textColor, VThemeIconUtils.getThemeColor(mContext, "torviria.button.text_color", isDialogButton ? mButtonMainColor : defaultTextColor));
        mTextColor = mDefaultTextColor;

        if (mEmphasis != 0) {
            int emphasisTextColorResId = getEmphasisTextColorResId();
            if (emphasisTextColorResId != 0) {
                mDefaultTextColorResourceId = emphasisTextColorResId;
                mTextColor = mContext.getResources().getColor(emphasisTextColorResId);
                mDefaultTextColor = mTextColor;
            }
        }

        // Under the theme, any text colour other than the three resource defaults falls back to
        // the computed default.
        if (mIsApplyTheme && (mDefaultTextColor != mContext.getResources().getColor(VButtonResUtils.getDefaultFillTextColor()) && mDefaultTextColor != mContext.getResources().getColor(VButtonResUtils.getFillAlphaTextColor()) && mDefaultTextColor != mContext.getResources().getColor(VButtonResUtils.getButtonDefaultTextColor()))) {
            mDefaultTextColor = defaultTextColor;
            mTextColor = defaultTextColor;
        }

        if (mIsOS70 && mIsApplyTheme) {
            if ((mDefaultTextColorResourceId == VButtonResUtils.getWarningButtonTextColor() || mDefaultTextColorResourceId == VButtonResUtils.getButtonSecondEmphasisBlackTextColor()) && (mDefaultTextColorResourceId != 0)) {
                mTextColor = mContext.getResources().getColor(mDefaultTextColorResourceId);
                mDefaultTextColor = mTextColor;
            }
        }

        setTextColor(mDefaultTextColor);
        //未被选中高亮
        mStateButtonUnSelectedColor = ta.getColor(R.styleable.VButton_stateButtonDefaultColor, mDefaultFillColor);
        mStateButtonUnSelectedColorDef = mStateButtonUnSelectedColor;
        //按钮被选中颜色
        mStateButtonSelectedColorDef = ta.getColor(R.styleable.VButton_stateButtonSelectedColor, 0);
        mStateButtonSelectedColor = mStateButtonSelectedColorDef;
        //未被选中按钮的颜色
        mStateButtonUnSelectedTextColor = ta.getColor(R.styleable.VButton_stateButtonDefaultTextColor, mDefaultTextColor);
        mStateButtonUnSelectedTextColorDef = mStateButtonUnSelectedTextColor;
        //按钮被选中文字颜色
        mStateButtonSelectedTextColorDef = ta.getColor(R.styleable.VButton_stateButtonSelectedTextColor, mButtonMainColor);
        mStateButtonSelectedTextColor = mStateButtonSelectedTextColorDef;
        if (mAnimType == 5) {
            //未被选中后的按钮颜色
            mDefaultFillColor = mStateButtonUnSelectedColorDef;
            mFillColor = mDefaultFillColor;
            //未被选中后的文字颜色
            mTextColor = mStateButtonUnSelectedTextColorDef;
            mDefaultTextColor = mStateButtonUnSelectedTextColorDef;
            setTextColor(mStateButtonUnSelectedTextColorDef);
            setFillColor(mFillColor);
        }
    }

    /**
     * sp values are converted to pixels; any other unit is stored unchanged, not converted.
     */
    protected void setDefaultSize(int unit, float defaultSize) {
        if (unit == TypedValue.COMPLEX_UNIT_SP) {
            mDefaultSize = VPixelUtils.sp2px(mContext, defaultSize);
        } else {
            mDefaultSize = defaultSize;
        }
    }

    /**
     * A custom description wins. Multi-access buttons prefix the selection state; single-access
     * selected buttons become unclickable, since selecting again has no effect. The class name is
     * always Button.
     */
    protected void setStateButtonAccessibility(AccessibilityNodeInfo info) {
        if (TextUtils.isEmpty(mCustomContentDescription)) {
            StringBuilder accessibilityText = new StringBuilder();
            if (mIsSelectedMultipleAccess) {
                accessibilityText.append(VResUtils.getString(mContext, mIsDefaultSelected ? R.string.torviria_accessibility_selection_select_state : R.string.torviria_accessibility_selection_unselect_state));
                if (mVButtonTitleView != null) {
                    accessibilityText.append(",");
                    accessibilityText.append(mVButtonTitleView.getText());
                }
            } else if (mIsDefaultSelected) {
                accessibilityText.append(VResUtils.getString(mContext, R.string.torviria_accessibility_selection_select_state));
                if (mVButtonTitleView != null) {
                    accessibilityText.append(",");
                    accessibilityText.append(mVButtonTitleView.getText());
                }
                info.setClickable(false);
            } else {
                if (mVButtonTitleView != null) {
                    accessibilityText.append(mVButtonTitleView.getText());
                }
                info.setClickable(true);
            }

            info.setContentDescription(accessibilityText.toString());
            accessibilityText.setLength(0);
        }
        info.setClassName(Button.class.getName());

    }

    /**
     * Reads title then subtitle, joined by a comma; loading buttons stay unclickable and keep
     * their own class name.
     */
    protected void setDefaultButtonAccessibility(AccessibilityNodeInfo info) {
        if (TextUtils.isEmpty(mCustomContentDescription)) {
            StringBuilder accessibilityText = new StringBuilder();
            if (mVButtonTitleView != null) {
                accessibilityText.append(mVButtonTitleView.getText());
            }
            if (mVSubTitleView != null && !TextUtils.isEmpty(mVSubTitleView.getText())) {
                accessibilityText.append(",");
                accessibilityText.append(mVSubTitleView.getText());
            }
            info.setContentDescription(accessibilityText.toString());
            accessibilityText.setLength(0);
        }
        if(mIsLoadingBtn) {
            info.setClickable(false);
        }else {
            info.setClickable(true);
            //设置类名为button，否则talkback不能正常播报
            info.setClassName(Button.class.getName());
        }
    }

    /**
     * While paused, announces the title; otherwise the progress percentage, with 0.456 reading as
     * 45%.
     */
    protected void setDownloadAccessibility(AccessibilityNodeInfo info) {
        if (TextUtils.isEmpty(mCustomContentDescription)) {
            //无障碍播报正在暂停时播报主标题内容
            if (isPauseDownLoad()) {
                if (mVButtonTitleView != null) {
                    info.setContentDescription(mVButtonTitleView.getText());
                }
            } else {
                info.setContentDescription((int) (mProgress * 100) + "%");
            }
            //设置类名为button，否则talkback不能正常播报
            info.setClassName(Button.class.getName());
        }
        info.setClickable(true);
    }

    /**
     * Announces the finished-download text (the configured name or the default string) and makes
     * the node unclickable.
     */
    protected void setDownloadFinishAccessibility(AccessibilityNodeInfo info) {
        if (TextUtils.isEmpty(mCustomContentDescription)) {
            //无障碍进度为100%时 播报文案“下载完成”
            if (TextUtils.isEmpty(mDownLoadFinishAccessName)) {
                info.setContentDescription(VResUtils.getString(mContext, R.string.torviria_accessibility_download_complete));
            } else {
                info.setContentDescription(mDownLoadFinishAccessName);
            }
        }
        info.setClickable(false);
    }

    /**
     * Only for enabled, clickable hosts. Downloads label the click as pause or resume until done,
     * then drop it; state buttons offer select or switch; loading buttons drop the click.
     */
    protected void setButtonClickAccessibility(AccessibilityNodeInfo info) {
        if (mView.isEnabled() && mView.isClickable()) {
            if (mDrawType == 4 && mProgress < 1) {
                //无障碍正在暂停添加暂停动作
                if (isPauseDownLoad()) {
                    info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(mContext, R.string.torviria_accessibility_download_resume_talkback)));
                } else {
                    info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(mContext, R.string.torviria_accessibility_download_pause_talkback)));
                }
                return;
            } else if (mDrawType == 4 && mProgress >= 1) {
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                return;
            }
            if (mAnimType == 5) {
                if (!mIsSelectedMultipleAccess) {
                    if (mIsDefaultSelected) {
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    } else {
                        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK,
                                VResUtils.getString(mContext, R.string.torviria_accessibility_selection_select_talkback)));
                    }
                } else {
                    info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK,
                            VResUtils.getString(mContext, R.string.torviria_accessibility_selection_switch_talkback)));
                }
                return;
            }
            if(mIsLoadingBtn) {
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                return;
            }
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
    }

    /**
     * Gaining accessibility focus starts progress announcements for an unpaused, unfinished
     * download; losing it stops them once the host no longer holds focus.
     */
    protected void setDefaultAccessibilityEvent(final AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {

            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, getButtonTextView().getText() + " " + "play has focus.");
            }
            hasAccessFocused = true;
            if (mDrawType == 4 && mProgress < 1 && (!isPauseDownLoad())) {
                onProgressAccessiblityAnnounce();
            }
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, getButtonTextView().getText() + " " + "play has no focus.----isAccessibilityFocused:" + mView.isAccessibilityFocused());
            }
            hasAccessFocused = false;
            if ((mDrawType == 4) && !mView.isAccessibilityFocused()) {
                destroyDownLoadHandler();
            }
        }
    }

    public boolean isAutoAdjustMultiLine() {
        return isAutoAdjustMultiLine;
    }

    /**
     * The first attach ends the init phase and reapplies the enabled state, which now recomputes
     * colours and corners. Light and liquid effects are re-enabled on every attach, since detach
     * releases them.
     */
    protected void onAttachedToWindow() {
        if (mIsInInitPhase) {
            mIsInInitPhase = false;
            setEnabled(mEnabled);
            if (mAnimType == 5) {
                initStateButton();
            }
        }
        enableTouchLight();
        initBreathLight();
        showLiquidSpringAnimation(mLiquidSpringAnimationEnable);
    }

    /**
     * Releases the touch light, breath light and liquid delegate; the next attach rebuilds them.
     */
    protected void onDetachedFromWindow() {
        releaseTouchLightDelegate();
        releaseBreathLightDrawable();
        releaseLiquidSpringAnimation();
    }

    public boolean isEqualVos6() {
        return false;
    }

}
