/*
 * Drives a press, drag and spring-back effect on a View, Dialog or PopupWindow from raw touch
 * events. onTouchEvent sends DOWN to a press scale spring plus per-axis baseline setup, MOVE to
 * damped translation and stretch computed per axis and queued on the shared
 * TransactionBatchScheduler, and UP or CANCEL to a forced commit followed by rebound springs.
 * Plain View targets rebound through VAnimation springs on View properties, while window targets
 * spring four holders from 1 to 0 and scale the transform captured at release. Drag state is reset
 * in the DOWN handlers, so MOVE and UP assume a DOWN came first, and the velocity tracker lives
 * for one gesture.
 */
package com.torviria.animation.liquid;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.torviria.animation.VAnimation;
import com.torviria.animation.google.DynamicAnimationWrapper;
import com.torviria.animation.google.FloatValueHolder;
import com.torviria.animation.utils.LogKit;

/*
 * 液态弹簧动效辅助类：支持 View、Dialog、PopupWindow 三类目标。
 * 按下时播放短按缩放，拖动时按方向做阻尼位移与缩放形变，松手后通过弹簧动画回弹。
 */
public class VLiquidSpringAnimationHelper {
    private static final String TAG = "VLiquidSpringAnimationHelper";
    // 拖动方向位掩码：低两位为水平（1 左、2 右），0xc 为垂直（4 上、8 下），0 为不响应拖动
    private int mAnimOrientationMode = 3;
    /**
     * Assigned by every constructor and never reassigned; the per-axis listener classes and the
     * scheduler requests read it directly, and it is the key for pending updates.
     */
    VLiquidAnimationTarget mAnimationTarget = null;
    // 0 = View，1 = Dialog，2 = PopupWindow，3 = 以 Window 方式处理的 View
    private int mIsViewTargetType = 0;
    /**
     * Obtained lazily in addMotionEvent only while velocity tracking is enabled, and recycled and
     * set to null at the end of every UP or CANCEL, so it covers one gesture.
     */
    private VelocityTracker mVelocityTracker = null;
    /**
     * Supplies the velocity clamp range and the two-segment rebound switch; setDragReleaseParams
     * turns that switch off.
     */
    private VLiquidSpringAnimationParams mParams = new VLiquidSpringAnimationParams();
    /**
     * Gates addMotionEvent; while false no tracker exists, release velocities fall back to 0, and
     * velocity-driven stretch returns early on MOVE.
     */
    private boolean mEnableVelocity = false;
    /**
     * Reset to 0 on DOWN and by resetTouchBaseline; no spring is started on these progress
     * holders.
     */
    private final FloatValueHolder mValueHolderProgressX = new FloatValueHolder(0f);
    private final FloatValueHolder mValueHolderProgressY = new FloatValueHolder(0f);
    /**
     * Current drag stretch per axis: the calculate methods write them, the move handlers read them
     * back, and mode-2 release snaps from them; DOWN resets them to 1.
     */
    private final FloatValueHolder mValueHolderProgressScaleX = new FloatValueHolder(1f);// 主要用于缩放
    private final FloatValueHolder mValueHolderProgressScaleY = new FloatValueHolder(1f);// 主要用于缩放
    private float mDampingStartDistanceY = 0f;// 越过缩放上限那个时刻的滑动距离
    private float mDampingStartDistanceX = 0f;// 越过缩放上限那个时刻的滑动距离
    private boolean mIsInScaleThresholdRangeY = true;// 默认起始点在可缩放区间内
    private boolean mIsInScaleThresholdRangeX = true;// 默认起始点在可缩放区间内
    // 按下瞬间的可视尺寸（= 原始尺寸 × 按下时的 scale）
    private float mOriginalVisibleSizeY = 0f;// 按下瞬间的可视高度（像素）
    private float mOriginalVisibleSizeX = 0f;// 按下瞬间的可视宽度（像素）
    private float mStartTouchX = 0f;
    private float mStartTouchY = 0f;
    /**
     * Previous raw position; each MOVE adds the delta from it to the finger travel and then
     * replaces it.
     */
    private float mLastTouchX = 0f;
    private float mLastTouchY = 0f;
    /**
     * Package-visible for TranslationXUpdateListener; the window translation rebound overwrites it
     * every frame with the decayed value, so the X and Y springs can each queue a matching pair.
     */
    float mStartTranslationX = 0f;
    float mStartTranslationY = 0f;
    /**
     * Damped offset from the latest MOVE calculation, sent to the scheduler; in mode 0 it stays
     * below the max drag distance because the damping factor stays under 1.
     */
    private float mMoveDistanceX = 0f;
    private float mMoveDistanceY = 0f;
    // 最大拖动位移；为 0 时使用默认值 84
    private float mMaxDragDistanceX = 0f;
    private float mMaxDragDistanceY = 0f;
    /**
     * With reference 600, 600px of travel gives damping 1 - e^-1 ≈ 0.632, so the default 84px cap
     * yields about 53px of movement; each constructor replaces it with the display height when one
     * can be read.
     */
    private float mDampingReference = 600;// 衰减参考值（默认 600，构造时取屏幕高度）

    // 阻尼模式：0 = 指数衰减，1 = 以 mBaseHeightPx 归一的指数衰减，2 = 按最小可视尺寸缩放
    private int mDampingMode = 0;
    /**
     * Signed finger travel along X since DOWN or the last baseline reset; its sign picks the
     * offset direction and its magnitude drives the damping.
     */
    private float mFingerDragDistanceX = 0f;
    private float mFingerDragDistanceY = 0f;


    // ===== 短按动效 Holder（独立于拖动动效的 Holder）=====
    private final FloatValueHolder mClickPressHolderScaleX = new FloatValueHolder(0f);
    private final FloatValueHolder mClickPressHolderScaleY = new FloatValueHolder(0f);
    private final FloatValueHolder mClickReleaseHolderScaleX = new FloatValueHolder(1f);
    private final FloatValueHolder mClickReleaseHolderScaleY = new FloatValueHolder(1f);
    private int mLiquidSpringAnimationStyle = 0;
    private boolean mVelocityScaleEnabled = false;// 手指移动形变跟随速度开关
    /**
     * Passed as the cap to computeCurrentVelocity during velocity-driven stretch, so readings stay
     * within ±12000 px/s.
     */
    private float mVelocityMaxSpeed = 12000f;// 跟手移动速度计算上限
    private float mVelocityDeformMaxSpeed = 4000f;
    private float mVelocityMaxScale = 0.22f;
    /**
     * Last scale written by handleVelocityWithScaleMove; window targets rebound from it on
     * release, after which it is reset to 1.
     */
    private float mVelocityCurrentScaleX = 1f;
    private float mVelocityCurrentScaleY = 1f;
    /**
     * Exponential moving average of the signed, normalized speed, weighting each new MOVE by 0.35;
     * reset to 0 on DOWN.
     */
    private float mSmoothedVelocity = 0f;
    /**
     * Eased 15% toward mVelocityTargetBaseScale on each MOVE: from 1 it reaches 1.03 after one
     * event and 1.0555 after two; reset to 1 on DOWN.
     */
    private float mVelocityBaseScale = 1f;
    private float mVelocityTargetBaseScale = 1.2f;
    /**
     * Speed in px/s is divided by this before smoothing, so 2000 px/s becomes 2.
     */
    private float mVelocityNormalizationFactor = 1000f;
    // 最小显示宽度（像素）
    private float mScaleMinWidth = 0f;
    // 最小显示高度（像素）
    private float mScaleMinHeight = 0f;
    // 最大缩放比例 = 最大可显示尺寸 / 最小可显示尺寸
    private float mScaleMaxRatioX = 2.0f;
    /**
     * Mode-2 scaling bounds each axis to [minimum size, minimum size × this ratio]; with a minimum
     * height of 100 and ratio 2 the height can stretch up to 200px.
     */
    private float mScaleMaxRatioY = 2.0f;

    private boolean mIsInScaleThresholdRange = true;
    // ====== Window 回弹用的弹簧 Holder ======
    private FloatValueHolder mWindowAnimationHolderTransX = new FloatValueHolder(1f);
    /**
     * Each window rebound resets these to 1 and springs them to 0; the update lambdas multiply the
     * transform captured at release by the holder value.
     */
    private FloatValueHolder mWindowAnimationHolderTransY = new FloatValueHolder(1f);
    private FloatValueHolder mWindowAnimationHolderScaleX = new FloatValueHolder(1f);
    private FloatValueHolder mWindowAnimationHolderScaleY = new FloatValueHolder(1f);
    // 批量调度器 —— 把 move 事件中连续产生的 translation/scale 请求合并后统一提交
    final TransactionBatchScheduler mBatchScheduler = TransactionBatchScheduler.getInstance();
    // 系统属性配置
    // 最大拖动区域占屏幕的比例系数，默认 0.5
    private float mMaxDragRegionFactor = Float.parseFloat(SystemProperties.get("persist.vivo.soft_anim.max_drag_region_factor", "0.5f"));
    // 缩放的力度系数，默认 1.0
    private float mScaleFactor = Float.parseFloat(SystemProperties.get("persist.vivo.soft_anim.scale_factor", "1.0f"));
    // 松手的相对速度系数，默认 1.0
    private float mRelativeVelocityFactor = Float.parseFloat(SystemProperties.get("persist.vivo.soft_anim.relative_velocity_factor", "1.0f"));
    // 是否自动播放进入动画
    private boolean mAutoPlayEntryAnimation = true;
    // 是否自动播放退出动画
    private boolean mAutoPlayExitAnimation = true;
    // 进入动画延迟
    private long mEntryAnimDelay = 0L;
    // 退出动画延迟
    private long mExitAnimDelay = 0L;
    private long mTranslationDelay = 0L;
    private long mScaleDelay = 0L;
    // 元素的宽度（单位 px）；0 表示未设置
    private float mBaseWidthPx = 0f;
    // 元素的高度（单位 px）；0 表示未设置
    private float mBaseHeightPx = 0f;
    // 缩放枢轴 X，单位 px；NaN 表示取目标中点
    private float mCurrentPivotX = Float.NaN;
    // 缩放枢轴 Y，单位 px；NaN 表示取目标中点
    private float mCurrentPivotY = Float.NaN;
    // 是否精准，默认否
    private boolean mIsPrecise = false;
    // 回弹动画的最小可见变化量
    private float mReboundMinimumVisibleChange = 0.001f;
    private long mStartDelay = 0L;
    private long mTranslationXOffset = 0L;
    private long mTranslationYOffset = 0L;
    private long mScaleXOffset = 0L;
    private long mScaleYOffset = 0L;
    // 目标缩放 X 值
    private float mTargetScaleX = 1f;
    // 目标缩放 Y 值
    private float mTargetScaleY = 1f;
    // ====================== 回弹（onUp）形变参数 ======================
    // 回弹动画的初速度；为 100f 时改用手指松开时的速度
    private float mViewStartVelocityRelease = 100f;
    // X 轴缩放分段 1 时长（秒）
    private float mViewScaleXDurationRelease = 0.35f;
    // Y 轴缩放分段 1 时长（秒）
    private float mViewScaleYDurationRelease = 0.35f;
    // X 轴缩放分段 1 弹跳系数
    private float mViewScaleXBounceRelease = 0.3f;
    // Y 轴缩放分段 1 弹跳系数
    private float mViewScaleYBounceRelease = 0.3f;
    // X 轴缩放分段 2 时长（秒）
    private float mViewScaleXDuration2Release = 0.35f;
    // Y 轴缩放分段 2 时长（秒）
    private float mViewScaleYDuration2Release = 0.35f;
    // X 轴缩放分段 2 弹跳系数
    private float mViewScaleXBounce2Release = 0.6f;
    // Y 轴缩放分段 2 弹跳系数
    private float mViewScaleYBounce2Release = 0.6f;
    // X 轴位移分段 1 时长（秒）
    private float mViewTransXDurationRelease = 0.35f;
    // Y 轴位移分段 1 时长（秒）
    private float mViewTransYDurationRelease = 0.35f;
    // X 轴位移分段 1 弹跳系数
    private float mViewTransXBounceRelease = 0.3f;
    // Y 轴位移分段 1 弹跳系数
    private float mViewTransYBounceRelease = 0.3f;
    // X 轴位移分段 2 时长（秒）
    private float mViewTransXDuration2Release = 0.35f;
    // Y 轴位移分段 2 时长（秒）
    private float mViewTransYDuration2Release = 0.35f;
    // X 轴位移分段 2 弹跳系数
    private float mViewTransXBounce2Release = 0.6f;
    // Y 轴位移分段 2 弹跳系数
    private float mViewTransYBounce2Release = 0.6f;
    // ====================== 进场/退场动画弹簧 Holder 和配置 ======================
    // 进场 缩放 X 弹簧 Holder
    private final FloatValueHolder mEntryAnimHolderScaleX = new FloatValueHolder(0f);
    // 进场 缩放 Y 弹簧 Holder
    private final FloatValueHolder mEntryAnimHolderScaleY = new FloatValueHolder(0f);
    // 进场 位移 X 弹簧 Holder
    private final FloatValueHolder mEntryAnimHolderTransX = new FloatValueHolder(0f);
    // 进场 位移 Y 弹簧 Holder
    private final FloatValueHolder mEntryAnimHolderTransY = new FloatValueHolder(0f);
    // 退场 缩放 X 弹簧 Holder
    private final FloatValueHolder mExitAnimHolderScaleX = new FloatValueHolder(1f);
    // 退场 缩放 Y 弹簧 Holder
    private final FloatValueHolder mExitAnimHolderScaleY = new FloatValueHolder(1f);
    // 退场 位移 X 弹簧 Holder
    private final FloatValueHolder mExitAnimHolderTransX = new FloatValueHolder(1f);
    // 退场 位移 Y 弹簧 Holder
    private final FloatValueHolder mExitAnimHolderTransY = new FloatValueHolder(1f);
    // 进场 缩放 X 弹簧配置
    private VLiquidSpringAnimationConfig mEntryScaleXConfig = null;
    // 进场 缩放 Y 弹簧配置
    private VLiquidSpringAnimationConfig mEntryScaleYConfig = null;
    // 进场 位移 X 弹簧配置
    private VLiquidSpringAnimationConfig mEntryTranslationXConfig = null;
    // 进场 位移 Y 弹簧配置
    private VLiquidSpringAnimationConfig mEntryTranslationYConfig = null;
    // 退场 缩放 X 配置
    private VLiquidSpringAnimationConfig mExitScaleXConfig = null;
    // 退场 缩放 Y 配置
    private VLiquidSpringAnimationConfig mExitScaleYConfig = null;
    // 退场 位移 X 配置
    private VLiquidSpringAnimationConfig mExitTranslationXConfig = null;
    // 退场 位移 Y 配置
    private VLiquidSpringAnimationConfig mExitTranslationYConfig = null;
    // ====================== 短按动效状态 ======================
    // 是否正在短按状态
    private boolean mIsClickPressing = false;
    // ACTION_DOWN 的原始 X
    private float mClickDownRawX = 0f;
    // ACTION_DOWN 的原始 Y
    private float mClickDownRawY = 0f;
    // 短按缩放目标值
    private float mClickPressScale = 1.2f;
    // 短按按下时长（秒）
    private float mClickPressDuration = 0.15f;
    // 短按按下弹跳系数
    private float mClickPressBounce = 0f;
    // 短按按下起始速度（像素/秒）
    private int mClickPressStartVelocity = 0;
    // 短按释放时长（秒）
    private float mClickReleaseDuration = 0.15f;
    // 短按释放弹跳系数
    private float mClickReleaseBounce = 1.2f;
    // 短按释放起始速度（像素/秒）
    private int mClickReleaseStartVelocity = 0;
    // 当前短按缩放进度，拖动形变时叠加该缩放
    private float mCurrentClickPressScaleProgress = 1f;
    // 是否启用短按按下动效（总开关），默认 true
    private boolean mEnableClickPressAnimation = true;
    private float mLastExternalScaleX = 1f;
    private float mLastExternalScaleY = 1f;
    private float mLastExternalTranslateX = 0f;
    private float mLastExternalTranslateY = 0f;
    private final FloatValueHolder mExternalSpringHolderScaleX = new FloatValueHolder(1f);
    private final FloatValueHolder mExternalSpringHolderScaleY = new FloatValueHolder(1f);
    private final FloatValueHolder mExternalSpringHolderTransX = new FloatValueHolder(0f);
    private final FloatValueHolder mExternalSpringHolderTransY = new FloatValueHolder(0f);
    // 短按动效在 Window 上的弹簧 Holder
    private final FloatValueHolder mClickPressWindowHolderScaleX = new FloatValueHolder(0f);
    private final FloatValueHolder mClickPressWindowHolderScaleY = new FloatValueHolder(0f);
    private boolean mExternalTransformAppliedViaHelper = false;
    // 拖动缩放形变最大值 X 轴方向
    private float mDragScaleX = 0.22f;
    // 拖动缩放形变最大值 Y 轴方向
    private float mDragScaleY = 0.22f;

    // Dialog 目标
    public VLiquidSpringAnimationHelper(Dialog dialog) {
        mAnimationTarget = new WindowAnimationTarget(dialog);
        mIsViewTargetType = 1;
        // Runs last because computeDefaultDampingReference reaches the display through getView,
        // which needs both the target and its type set.
        mDampingReference = computeDefaultDampingReference();
    }

    // 指定 View 是否按 Window 方式处理
    public VLiquidSpringAnimationHelper(View view, boolean isWindow) {
        // Type 3 wraps the View as a window target, so isViewTargetType is false and release uses
        // the window holder springs instead of View property springs.
        if (isWindow) {
            mAnimationTarget = new WindowAnimationTarget(view);
            mIsViewTargetType = 3;
        } else {
            mAnimationTarget = new ViewAnimationTarget(view);
            mIsViewTargetType = 0;
        }
        // 初始化衰减参考值：使用屏幕高度
        mDampingReference = computeDefaultDampingReference();
    }

    // PopupWindow 目标
    public VLiquidSpringAnimationHelper(PopupWindow window) {
        mAnimationTarget = new WindowAnimationTarget(window);
        mIsViewTargetType = 2;
        mDampingReference = computeDefaultDampingReference();
    }

    // 默认为 View 模式
    public VLiquidSpringAnimationHelper(View view) {
        // Plain View mode, type 0.
        this(view, false);
    }

    /**
     * 目标宽度；无目标时使用 mBaseWidthPx，仍未设置则为 100。
     */
    private int getTargetWidth() {
        // A target always wins, even with width 0 before layout; mBaseWidthPx and then 100 apply
        // only when no target exists.
        if (mAnimationTarget != null) return mAnimationTarget.getWidth();
        if (mBaseWidthPx > 0) return (int) mBaseWidthPx;
        return 100;
    }

    private int getTargetHeight() {
        // Same rule as the width: the target's height, even 0, before mBaseHeightPx or 100.
        if (mAnimationTarget != null) return mAnimationTarget.getHeight();
        if (mBaseHeightPx > 0) return (int) mBaseHeightPx;
        return 100;
    }

    // 是否启用手指速度追踪：默认 false
    public VLiquidSpringAnimationHelper setVelocityEnabled(boolean enable) {
        mEnableVelocity = enable;
        return VLiquidSpringAnimationHelper.this;
    }

    public VLiquidSpringAnimationHelper setVelocityScaleEnabled(boolean enable) {
        mVelocityScaleEnabled = enable;
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 返回当前缩放枢轴 X；若未显式设置，用目标中点。
     */
    final float getCurrentPivotX() {
        // NaN means no explicit pivot, so the target's centre is used; a 300px-wide target gives
        // 150.
        return Float.isNaN(mCurrentPivotX) ? getTargetWidth() / 2f : mCurrentPivotX;
    }

    final float getCurrentPivotY() {
        return Float.isNaN(mCurrentPivotY) ? getTargetHeight() / 2f : mCurrentPivotY;
    }

    /**
     * 计算屏幕高度作为衰减参考值，使滑动距离与衰减幅度成比例
     */
    private float computeDefaultDampingReference() {
        // 默认回退值
        float defaultValue = 600f;
        // Needs the target assigned already; with no view, context or window manager the 600
        // fallback is returned.
        View baseView = getView();
        if (baseView != null) {
            Context context = baseView.getContext();
            if (context != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    // Real metrics give the full display size rather than the app area, so the
                    // reference is the physical screen height.
                    wm.getDefaultDisplay().getRealMetrics(displayMetrics);
                    float screenHeight = displayMetrics.heightPixels;
                    // A zero height keeps the fallback instead of making every damping term divide
                    // by zero.
                    if (screenHeight > 0) {
                        return screenHeight;// 使用屏幕高度作为衰减参考
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * 设置 X 轴方向的最大拖动位移。
     *
     * @param distance 最大拖动距离（px），不大于 0 时使用默认值
     */
    public VLiquidSpringAnimationHelper setMaxDragDistanceX(float distance) {
        // Zero or negative keeps the 84px default, because the move calculations test
        // mMaxDragDistanceX > 0.
        mMaxDragDistanceX = distance;
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置 Y 轴方向的最大拖动位移。
     *
     * @param distance 最大拖动距离（px），不大于 0 时使用默认值
     */
    public VLiquidSpringAnimationHelper setMaxDragDistanceY(float distance) {
        mMaxDragDistanceY = distance;
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置拖动方向模式（位掩码），默认为 3。
     *
     * @param mode 0 不响应拖动；低两位为水平方向，0xc 位为垂直方向
     */
    public VLiquidSpringAnimationHelper setDragDirection(int mode) {
        // Mode 3 allows both horizontal directions, 12 both vertical, 15 all four, and 5 only left
        // and up; 0 disables dragging while the press animation still plays.
        mAnimOrientationMode = mode;
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 当前是否为不响应拖动的模式。
     */
    private boolean isDragNone() {
        return mAnimOrientationMode == 0;
    }

    /**
     * 当前是否为水平方向拖动模式。
     */
    private boolean isDragHorizontal() {
        // Any bit of the low pair enables horizontal handling; with mode 5, 5 & 3 = 1, so
        // horizontal and left.
        return (mAnimOrientationMode & 3) != 0;
    }

    /**
     * 当前是否为向左拖动模式。
     */
    private boolean isDragLeft() {
        // Only an exact 1 limits dragging to the left; 3 leaves both directions allowed because
        // neither left nor right matches.
        return (mAnimOrientationMode & 3) == 1;
    }

    /**
     * 当前是否为向右拖动模式。
     */
    private boolean isDragRight() {
        return (mAnimOrientationMode & 3) == 2;
    }

    /**
     * 当前是否为垂直方向拖动模式。
     */
    private boolean isDragVertical() {
        // With mode 5, 5 & 0xc = 4, so vertical and top; mode 12 leaves both vertical directions
        // allowed.
        return (mAnimOrientationMode & 0xc) != 0;
    }

    /**
     * 当前是否为向上拖动模式。
     */
    private boolean isDragTop() {
        return (mAnimOrientationMode & 0xc) == 4;
    }

    /**
     * 当前是否为向下拖动模式。
     */
    private boolean isDragBottom() {
        return (mAnimOrientationMode & 0xc) == 8;
    }

    /**
     * 当前是否为水平和垂直都可拖动的模式。
     */
    private boolean isDragAnyway() {
        // Decides whether MOVE and UP take the combined two-axis handlers.
        return isDragHorizontal() && isDragVertical();
    }

    private void addMotionEvent(MotionEvent ev) {
        // With velocity disabled no tracker is created, so later readers find null and use zero
        // velocity.
        if (!mEnableVelocity) {
            return;
        }
        if (mVelocityTracker == null) {
            // Created on the first event of each gesture because UP and CANCEL recycle and null
            // it.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * 清理动画
     */
    public void cleanAnimation() {
        // Used on DOWN for window targets in place of the per-view clean.
        VAnimation.wholeClean();
        mExternalTransformAppliedViaHelper = false;
    }

    // 判断当前目标是否为 View
    public boolean isViewTargetType() {
        // Only type 0 counts; a View built with isWindow true (type 3), a Dialog and a PopupWindow
        // all take the window paths.
        return mIsViewTargetType == 0;
    }

    // 获取 Window 目标对象
    private WindowAnimationTarget getWindowTarget() {
        // Logs and returns null for a View target; the window release paths return early on null.
        if (mAnimationTarget instanceof WindowAnimationTarget) {
            return (WindowAnimationTarget) mAnimationTarget;
        }
        LogKit.e(TAG, "getWindowTarget: mAnimationTarget is not WindowAnimationTarget, type="
                + (mAnimationTarget == null ? "null" : mAnimationTarget.getClass().getSimpleName()));
        return null;
    }

    /**
     * 统一分发触摸事件到按下/移动/抬起/取消的处理方法。
     * 始终返回 false（不消费事件）。
     *
     * @return false
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Pointer-down and pointer-up of extra fingers fall through unhandled, so only the first
        // pointer's raw coordinates drive the effect.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDownEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                handleTouchMoveEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                handleTouchUpEvent(event);
                break;

            case MotionEvent.ACTION_CANCEL:
                handleTouchCancelEvent(event);
                break;
        }
        // Always false, so the caller's own touch handling keeps running.
        return false;
    }

    /**
     * 水平方向按下处理
     */
    private void handleHorizontalAnimationDown(MotionEvent event) {
        // Clears the previous gesture's stretch so the first MOVE measures from identity.
        mValueHolderProgressX.setValue(0);// NOTE: 只存储 ValueHolder，不启动弹簧动画
        mValueHolderProgressScaleX.setValue(1);
        // Raw coordinates keep the delta independent of the target moving under the finger.
        mLastTouchX = event.getRawX();// NOTE: 按下时取手指 raw 坐标为起点
        mStartTouchX = mLastTouchX;
        // Offset and travel restart at zero for each gesture.
        mMoveDistanceX = 0;
        mFingerDragDistanceX = 0;
        // Mode 2 casts the target to ViewAnimationTarget, so it expects a plain View target; it
        // records the visible width at press, e.g. 200px wide at scale 1.1 gives 220.
        if (this.mDampingMode == 2) {
            float originalWidth = mAnimationTarget != null ? ((ViewAnimationTarget) mAnimationTarget).getView().getWidth() : mScaleMinWidth;
            float currentScaleX = mAnimationTarget != null ? ((ViewAnimationTarget) mAnimationTarget).getView().getScaleX() : 1f;
            // 初始可视大小：原始宽度 * 当前缩放
            mOriginalVisibleSizeX = originalWidth * currentScaleX;
            // Clearing these puts the first MOVE back in the linear scaling range.
            mDampingStartDistanceX = 0f;
            mIsInScaleThresholdRangeX = true;// 默认起点在可缩放区间
            LogKit.d(TAG, "handleHorizontalAnimationDown [SCALE_MIDDLE]: mOriginalVisibleSizeX=" + mOriginalVisibleSizeX);
        }
        LogKit.d(TAG, "handleHorizontalAnimationDown: press progressX=" + mCurrentClickPressScaleProgress);
        // Only logs; the 84px default is chosen inside calculateHorizontalAnimationMove.
        if (mMaxDragDistanceX == 0) {
            // 未设置最大拖动距离，移动时使用默认值 84
            LogKit.d(TAG, "handleHorizontalAnimationDown: mMaxDragDistanceX not set, will use default");
        }
    }

    /**
     * 垂直方向按下处理
     */
    private void handleVerticalAnimationDown(MotionEvent event) {
        // Same reset as the horizontal path, for the Y axis.
        mValueHolderProgressY.setValue(0);// NOTE: 只存储 ValueHolder，不启动弹簧动画
        mValueHolderProgressScaleY.setValue(1);
        mLastTouchY = event.getRawY();// NOTE: 按下时取手指 raw 坐标为起点
        mStartTouchY = mLastTouchY;
        mMoveDistanceY = 0;
        mFingerDragDistanceY = 0;
        // Mode 2 again expects a View target; the visible height at press is the base for linear
        // scaling.
        if (mDampingMode == 2) {
            float originalHeight = mAnimationTarget != null ? ((ViewAnimationTarget) mAnimationTarget).getView().getHeight() : mScaleMinHeight;
            float scale = mAnimationTarget != null ? ((ViewAnimationTarget) mAnimationTarget).getView().getScaleY() : 1f;
            // 初始可视大小：原始高度 * 当前缩放
            mOriginalVisibleSizeY = originalHeight * scale;
            mDampingStartDistanceY = 0f;
            mIsInScaleThresholdRangeY = true;
            LogKit.d(TAG, "handleVerticalAnimationDown [SCALE_MIDDLE]: mOriginalVisibleSizeY=" + mOriginalVisibleSizeY);
        }
        LogKit.d(TAG, "handleVerticalAnimationDown: press progressY=" + mCurrentClickPressScaleProgress);
        if (mMaxDragDistanceY == 0) {
            // 未设置最大拖动距离，移动时使用默认值 84
            LogKit.d(TAG, "handleVerticalAnimationDown: mMaxDragDistanceY not set, will use default");
        }
    }

    /**
     * 处理触摸按下事件
     */
    public void handleTouchDownEvent(MotionEvent event) {
        // Without a target nothing is set up, and the MOVE, UP and CANCEL handlers return early as
        // well.
        if (mAnimationTarget == null) {
            LogKit.d(TAG, "mAnimationTarget == null and no external callback, skip");
            return;
        }
        LogKit.d(TAG, ">>>>>>>>>>>>> handleTouchDownEvent start <<<<<<<<<<<<");
        mExternalTransformAppliedViaHelper = false;
        // 新一轮触摸先清理速度形变状态
        mSmoothedVelocity = 0f;
        // Velocity-driven stretch restarts from base scale 1 with zero smoothed speed.
        mVelocityBaseScale = 1f;
        // 取消目标上已有的动画
        View view = getView();
        if (view != null) {
            // View targets cancel only their own view's springs, while window targets go through
            // cleanAnimation.
            if (isViewTargetType()) {
                VAnimation.clean(getView());
            } else {
                cleanAnimation();
            }
        }

        // The DOWN sample starts the velocity history read on MOVE and UP.
        addMotionEvent(event);
        // Dropping the entry makes the next request start from identity defaults instead of last
        // gesture's leftover axis values.
        if (mAnimationTarget != null) {
            // 清除调度器中该 target 上一轮未提交的变换
            mBatchScheduler.cancelUpdates(mAnimationTarget);
            // A leash is created on every DOWN; the per-axis end listeners destroy it once all
            // window rebounds stop.
            mAnimationTarget.createRootWindowAnimationLeash();
        }
        // 记录按下时刻的原始坐标，用于区分点击和拖动
        mClickDownRawX = event.getRawX();
        mClickDownRawY = event.getRawY();
        // Stays true until MOVE passes the 10px slop or the gesture ends; while true, the press
        // spring writes scale directly.
        mIsClickPressing = true;
        // When disabled, the press factor keeps its last value and still multiplies the drag
        // stretch.
        if (mEnableClickPressAnimation) {
            playClickPressScaleAnimation(
                    mClickPressScale, mClickPressDuration, mClickPressBounce, mClickPressStartVelocity);
        }
        LogKit.d(TAG, "handleTouchDownEvent: click press start, scale=" + mClickPressScale);
        // The press animation above still runs; only the drag setup is skipped.
        if (isDragNone()) {
            LogKit.d(TAG, "handleTouchDownEvent: DRAG_MODE_NONE, skip drag init");
            return;
        }
        // Both run for a mode with horizontal and vertical bits, such as 15.
        if (isDragHorizontal()) {
            handleHorizontalAnimationDown(event);
        }
        if (isDragVertical()) {
            handleVerticalAnimationDown(event);
        }
    }

    /**
     * 计算垂直方向的位移与缩放，返回叠加短按缩放后的 Y 缩放
     */
    private float calculateVerticalAnimationMove(MotionEvent event) {
        // Returns the Y stretch including the press factor, and leaves the stretch in the progress
        // holders and the offset in mMoveDistanceY.
        final float curTouchY = event.getRawY();
        // Adding each delta to the running travel makes the total equal the finger's distance from
        // the start point.
        float eventHeight = curTouchY - mLastTouchY;
        mLastTouchY = curTouchY;// NOTE: 用 raw 坐标，不依赖 window/view 容器偏移

        // Zero or negative settings fall back to 84px.
        float maxDragDistance = mMaxDragDistanceY > 0 ? mMaxDragDistanceY : 84f;
        mFingerDragDistanceY += eventHeight;
        // 反方向拖动时不产生位移和形变
        if ((isDragTop() && mFingerDragDistanceY >= 0)
                || (isDragBottom() && mFingerDragDistanceY <= 0)) {
            // Dragging against the single allowed direction, e.g. downward in top-only mode, gives
            // no offset and identity stretch; only the press factor is returned.
            mMoveDistanceY = 0;
            float progressScaleY = 1f * mCurrentClickPressScaleProgress;// 含短按缩放
            mValueHolderProgressScaleX.setValue(1f);
            mValueHolderProgressScaleY.setValue(1f);
            return progressScaleY;
        }
        float sign = mFingerDragDistanceY >= 0 ? 1 : -1;// NOTE: 根据累积方向（正=向下，负=向上）决定偏移方向
        float damping;
        if (mDampingMode == 1) {// 以 mBaseHeightPx 归一的阻尼
            // Mode 1 normalizes so that travel equal to mBaseHeightPx gives exactly 1: 100px with
            // base 200 gives (1 - e^-0.5)/(1 - e^-1) ≈ 0.62, and travel past the base pushes it
            // above 1.
            damping = (1 - (float) Math.exp(-(Math.abs(mFingerDragDistanceY) / mBaseHeightPx)))
                    / (1 - (float) Math.exp(-1.0));
        } else if (mDampingMode == 2) {// 按最小可视尺寸缩放
            // Mode 2 takes over both offset and stretch and returns its own scale.
            return calculateVerticalAreaNoEqual(sign, maxDragDistance);
        } else {// 指数衰减
            // Mode 0 approaches 1 as travel grows; 600px with a 2400px reference gives 1 - e^-0.25
            // ≈ 0.221.
            damping = 1 - (float) Math.exp(-(Math.abs(mFingerDragDistanceY) / mDampingReference));
        }
        // Continuing that example with the 84px default, the offset is about 18.6px, signed by
        // drag direction.
        mMoveDistanceY = maxDragDistance * sign * damping;
        // 直接根据拖拽距离设置 scale
        float scaleY = 1 + damping * mDragScaleY;
        // Damping 0.221 with mDragScaleY 0.22 gives scaleY ≈ 1.049, so the X holder gets ≈ 0.954.
        float progressScaleY = scaleY * mCurrentClickPressScaleProgress;// 叠加短按缩放
        mValueHolderProgressScaleX.setValue(1 / scaleY);// NOTE: 保持面积守恒，X 跟反 Y
        mValueHolderProgressScaleY.setValue(scaleY);// NOTE: 只设置 ValueHolder，不启动弹簧动画
        return progressScaleY;
    }

    /**
     * 可缩放区间内按手指位移线性缩放；越过缩放上限后缩放不变，改为指数阻尼位移
     */
    private float calculateVerticalAreaNoEqual(float sign, float maxDragDistance) {
        // Mode 2 for Y: while the finger-followed height stays between the minimum and the upper
        // bound, the target scales linearly with no offset; once it leaves that range the scale
        // holds at the clamp and a damped offset grows from the crossing point. Only the Y holder
        // is written.
        float curentSlideY = Math.abs(mFingerDragDistanceY);
        // 缩放上限对应的高度
        float scaleHeightThreshold = mScaleMinHeight * mScaleMaxRatioY;
        // 跟随手指后的可视高度
        float fingerScaledHeight = mOriginalVisibleSizeY + mFingerDragDistanceY;
        // Holds the view's laid-out height in px, the denominator that turns a height into a
        // scale.
        float targetScaleY = mAnimationTarget != null ? ((ViewAnimationTarget) mAnimationTarget).getView().getHeight() : mScaleMinHeight;
        // With minimum 100, ratio 2 (bound 200) and 120px visible at press: dragging down 50 gives
        // 170 and 50 ≤ 80, so it stays linear; dragging up 30 gives 90, not above 100, so damping
        // begins.
        if ((mFingerDragDistanceY < 0 && fingerScaledHeight > mScaleMinHeight) // 向上缩小且仍高于最小高度
                || (mFingerDragDistanceY >= 0 && fingerScaledHeight < scaleHeightThreshold && curentSlideY <= scaleHeightThreshold - mOriginalVisibleSizeY)) // 向下放大且未越过上限
        {
            mIsInScaleThresholdRangeY = true;
            mMoveDistanceY = 0;
            // The clamp keeps the height inside [minimum, bound] at the edges of the range.
            fingerScaledHeight = Math.max(mScaleMinHeight, Math.min(scaleHeightThreshold, fingerScaledHeight));
            // For example, 170px on a 150px-high view gives 1.133 before the press factor.
            float fingerProgressScaleY = fingerScaledHeight / targetScaleY;
            float progressScale = fingerProgressScaleY * mCurrentClickPressScaleProgress;// 叠加短按缩放
            mValueHolderProgressScaleY.setValue(progressScale);// NOTE: 线性映射，不启动弹簧动画
            return progressScale;
        }
        // Records the travel only at the first out-of-range MOVE, so the offset grows from zero
        // there instead of jumping.
        if (mIsInScaleThresholdRangeY) {
            mDampingStartDistanceY = curentSlideY;// 记录越过临界线的瞬间距离作为阻尼起点
        }
        mIsInScaleThresholdRangeY = false;// 标记已进入阻尼位移区间
        float curentDistanceY = curentSlideY - mDampingStartDistanceY;// 从阻尼起点算起的滑动距离
        curentDistanceY = curentDistanceY < 0 ? 0 : curentDistanceY;// 防止手指回退时出现负值
        // Same exponential shape as mode 0, measured from the crossing point.
        mMoveDistanceY = maxDragDistance * sign * (1 - (float) Math.exp(-curentDistanceY / mDampingReference));// 有向的指数衰减偏移量
        fingerScaledHeight = Math.max(mScaleMinHeight, Math.min(scaleHeightThreshold, fingerScaledHeight));
        // The scale stays at the clamped height, so past the bound only the offset keeps changing.
        float scale = fingerScaledHeight / targetScaleY;
        float progressScaleY = scale * mCurrentClickPressScaleProgress;// 叠加短按缩放
        mValueHolderProgressScaleY.setValue(progressScaleY);
        return progressScaleY;
    }

    /**
     * 计算水平方向的位移与缩放，返回叠加短按缩放后的 X 缩放
     */
    private float calculateHorizontalAnimationMove(MotionEvent event) {
        // X counterpart of the vertical calculation; returns the X stretch with the press factor
        // and stores the offset in mMoveDistanceX.
        final float curTouchX = event.getRawX();
        float eventWidth = curTouchX - mLastTouchX;
        mLastTouchX = curTouchX;// NOTE: 用 raw 坐标，不依赖 window/view 容器偏移
        float maxDragDistance = mMaxDragDistanceX > 0f ? mMaxDragDistanceX : 84f;
        mFingerDragDistanceX += eventWidth;
        // 反方向拖动时不产生位移和形变
        if ((isDragLeft() && mFingerDragDistanceX >= 0) || (isDragRight() && mFingerDragDistanceX <= 0)) {
            // Against the single allowed direction, e.g. rightward in left-only mode, there is no
            // offset and the stretch is identity.
            mMoveDistanceX = 0;
            float dd = 1f;
            float progressScaleY = dd * mCurrentClickPressScaleProgress;// 含短按缩放
            mValueHolderProgressScaleX.setValue(1f);
            mValueHolderProgressScaleY.setValue(1f);
            return progressScaleY;
        }
        float sign = mFingerDragDistanceX >= 0 ? 1 : -1;// NOTE: 根据累积方向（正=向右，负=向左）决定偏移方向
        // Mode 1 has no branch here, so horizontally it uses the same exponential as mode 0.
        if (mDampingMode == 2) {
            return calculateHorizontalAreaNoEqual(sign, maxDragDistance);
        }
        // 指数有界衰减
        float damping = 1 - (float) Math.exp(-(Math.abs(mFingerDragDistanceX) / mDampingReference));
        // For example, 300px of travel with a 600 reference gives damping ≈ 0.393 and an offset of
        // ≈ 33px with the 84px default.
        mMoveDistanceX = maxDragDistance * sign * damping;
        // Damping 0.393 with mDragScaleX 0.22 gives 1.087, and the Y holder then gets ≈ 0.920.
        float scaleX = 1 + damping * mDragScaleX;
        float progressScaleX = scaleX * mCurrentClickPressScaleProgress;// 叠加短按缩放
        mValueHolderProgressScaleX.setValue(scaleX);
        mValueHolderProgressScaleY.setValue(1 / scaleX);// NOTE: 保持面积守恒，X 跟反 Y
        return progressScaleX;
    }

    /**
     * 可缩放区间内按手指位移线性缩放；越过缩放上限后缩放不变，改为指数阻尼位移
     */
    private float calculateHorizontalAreaNoEqual(float sign, float maxDragDistance) {
        // X counterpart of the mode-2 calculation; only the X holder is written, so the Y holder
        // keeps whatever DOWN or an earlier calculation set.
        float curentSlideX = Math.abs(mFingerDragDistanceX);
        // 缩放上限对应的宽度
        float scaleWidthThreshold = mScaleMinWidth * mScaleMaxRatioX;
        // 跟随手指后的可视宽度
        float fingerDistanceX = mOriginalVisibleSizeX + mFingerDragDistanceX;
        float targetScaleX = mAnimationTarget != null ? ((ViewAnimationTarget) mAnimationTarget).getView().getWidth() : mScaleMinWidth;
        // Shrinking while still wider than the minimum, or growing while below the bound and
        // within the room left at press, stays linear.
        if ((mFingerDragDistanceX < 0 && fingerDistanceX > mScaleMinWidth)
                || (mFingerDragDistanceX >= 0 && fingerDistanceX < scaleWidthThreshold && curentSlideX <= scaleWidthThreshold - mOriginalVisibleSizeX)) {
            mIsInScaleThresholdRangeX = true;
            mMoveDistanceX = 0;
            fingerDistanceX = Math.max(mScaleMinWidth, Math.min(scaleWidthThreshold, fingerDistanceX));
            float fingerProgressScaleX = fingerDistanceX / targetScaleX;
            float progressScale = fingerProgressScaleX * mCurrentClickPressScaleProgress;// 叠加短按缩放
            mValueHolderProgressScaleX.setValue(progressScale);// NOTE: 线性映射，不启动弹簧动画
            return progressScale;
        }
        if (mIsInScaleThresholdRangeX) {
            // The crossing point is captured once per excursion; returning into range sets the
            // flag again, so the next exit records a new start.
            mDampingStartDistanceX = curentSlideX;
        }
        mIsInScaleThresholdRangeX = false;
        float curentDistanceX = curentSlideX - mDampingStartDistanceX;
        curentDistanceX = curentDistanceX < 0 ? 0 : curentDistanceX;
        mMoveDistanceX = maxDragDistance * sign * (1 - (float) Math.exp(-curentDistanceX / mDampingReference));
        fingerDistanceX = Math.max(mScaleMinWidth, Math.min(scaleWidthThreshold, fingerDistanceX));
        float scale = fingerDistanceX / targetScaleX;
        float progressScaleX = scale * mCurrentClickPressScaleProgress;// 叠加短按缩放
        mValueHolderProgressScaleX.setValue(progressScaleX);
        return progressScaleX;
    }

    // 水平拖动：位移只作用在 X 轴，Y 轴位移为 0
    private void handleHorizontalAnimationMove(MotionEvent event) {
        float scalePivotX = getCurrentPivotX();
        float scalePivotY = getCurrentPivotY();
        isViewTargetType();
        // Move 阶段计算缩放与位移
        calculateHorizontalAnimationMove(event);
        // Reads back the stretch the calculation stored; its return value is not used here.
        float progressX = mValueHolderProgressScaleX.getValue();
        float progressY = mValueHolderProgressScaleY.getValue();
        // 形变缩放乘以短按缩放因子
        float finalScaleX = progressX * mCurrentClickPressScaleProgress;
        float finalScaleY = progressY * mCurrentClickPressScaleProgress;
        LogKit.d(TAG, "handleHorizontalAnimationMove: mMoveDistanceX=" + mMoveDistanceX
                + ", finalScaleX=" + finalScaleX + ", finalScaleY=" + finalScaleY
                + ", pressScale=" + mCurrentClickPressScaleProgress);
        // Y offset is queued as 0, so horizontal-only dragging never moves the target vertically.
        mBatchScheduler.requestTranslationUpdate(mAnimationTarget, mMoveDistanceX, 0);
        // Translation and scale land in the same PendingUpdate and are committed together on the
        // next frame.
        mBatchScheduler.requestScaleUpdate(mAnimationTarget, finalScaleX, finalScaleY, scalePivotX, scalePivotY);
    }

    // 垂直拖动：位移只作用在 Y 轴，X 轴位移为 0
    private void handleVerticalAnimationMove(MotionEvent event) {
        float scalePivotX = getCurrentPivotX();
        float scalePivotY = getCurrentPivotY();
        isViewTargetType();
        // Move 阶段计算缩放与位移
        calculateVerticalAnimationMove(event);
        float progressX = mValueHolderProgressScaleX.getValue();
        float progressY = mValueHolderProgressScaleY.getValue();
        // 形变缩放乘以短按缩放因子
        float finalScaleX = progressX * mCurrentClickPressScaleProgress;
        float finalScaleY = progressY * mCurrentClickPressScaleProgress;
        LogKit.d(TAG, "handleVerticalAnimationMove() mMoveDistanceY = " + mMoveDistanceY
                + ", finalScaleX=" + finalScaleX + ", finalScaleY=" + finalScaleY
                + ", pressScale=" + mCurrentClickPressScaleProgress);
        // X offset is queued as 0, so vertical-only dragging never moves the target horizontally.
        mBatchScheduler.requestTranslationUpdate(mAnimationTarget, 0, mMoveDistanceY);
        mBatchScheduler.requestScaleUpdate(mAnimationTarget, finalScaleX, finalScaleY, scalePivotX, scalePivotY);
    }

    // 水平和垂直同时拖动
    private void handleAnywayAnimationMove(MotionEvent event) {
        // Horizontal then vertical, both from this same event; the holders end up mixed between
        // the two passes, so this handler relies on the return values.
        float originalProgressX = calculateHorizontalAnimationMove(event);
        float originalProgressY = calculateVerticalAnimationMove(event);
        float progressScaleX;
        float progressScaleY;
        if (mDampingMode == 2) {
            // Mode 2 applies each axis's clamped scale exactly as returned.
            progressScaleX = originalProgressX;
            progressScaleY = originalProgressY;
        } else {
            // 两个方向的形变互相抵消，再叠加短按缩放
            progressScaleX = originalProgressX / originalProgressY * mCurrentClickPressScaleProgress;
            // The ratios cancel the press factor, which is then applied once: with press 1, X 1.05
            // and Y 1.02 give 1.029 and 0.971.
            progressScaleY = mCurrentClickPressScaleProgress * (originalProgressY / originalProgressX);
        }
        float scalePivotX = getCurrentPivotX();
        float scalePivotY = getCurrentPivotY();
        LogKit.d(TAG, "handleAnywayAnimationMove: tmpScaleX = " + originalProgressX
                + ", tmpScaleY = " + originalProgressY
                + ", finalScaleX = " + progressScaleX
                + ", finalScaleY = " + progressScaleY);
        // Both offsets are queued together, so diagonal drags move on both axes.
        mBatchScheduler.requestTranslationUpdate(mAnimationTarget, mMoveDistanceX, mMoveDistanceY);
        mBatchScheduler.requestScaleUpdate(mAnimationTarget, progressScaleX, progressScaleY, scalePivotX, scalePivotY);
    }


    // 处理触摸移动事件
    public void handleTouchMoveEvent(MotionEvent event) {
        if (mAnimationTarget == null) {
            return;
        }
        // Sampled before the none-mode check so the tracker still holds this gesture's samples at
        // UP.
        addMotionEvent(event);
        if (isDragNone()) {
            LogKit.d(TAG, "handleTouchMoveEvent: DRAG_MODE_NONE, skip move handling");
            return;
        }
        // 移动超过阈值后取消短按状态，切换为拖动
        if (mIsClickPressing) {
            // A raw distance from DOWN above 10px on either axis turns the press into a drag; e.g.
            // 12px right and 3px down switches it, after which the press spring stops writing
            // scale.
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            float distX = Math.abs(rawX - mClickDownRawX);
            float distY = Math.abs(rawY - mClickDownRawY);
            float touchSlop = 10f; // 像素阈值
            if (distX > touchSlop || distY > touchSlop) {
                mIsClickPressing = false;
                LogKit.d(TAG, "handleTouchMoveEvent: click → drag, distX=" + distX + ", distY=" + distY);
            }
        }
        // Velocity-driven stretch replaces positional dragging for the whole MOVE; no translation
        // is queued.
        if (mVelocityScaleEnabled) {
            // 未启用速度追踪时没有速度可用
            if (mVelocityTracker == null) {
                // With velocity tracking off, the MOVE ends here, so no drag is applied in this
                // mode.
                return;
            }
            // Units of 1000 give px/s, capped at mVelocityMaxSpeed.
            mVelocityTracker.computeCurrentVelocity(1000, mVelocityMaxSpeed);
            float velX = mVelocityTracker.getXVelocity();
            float velY = mVelocityTracker.getYVelocity();
            float vMag = (float) Math.sqrt(velX * velX + velY * velY);
            float vMagNorm = vMag / mVelocityNormalizationFactor;
            // Direction comes from the dominant axis: velX -800 with velY 300 gives -1.
            float vDir = (Math.abs(velX) >= Math.abs(velY) ? velX : velY) >= 0 ? 1f : -1f;
            float signedV = vMagNorm * vDir;
            // 对速度与基础缩放做指数平滑
            mSmoothedVelocity = 0.35f * signedV + (1 - 0.35f) * mSmoothedVelocity;
            mVelocityBaseScale = 0.15f * mVelocityTargetBaseScale + (1 - 0.15f) * mVelocityBaseScale;
            handleVelocityWithScaleMove(mVelocityBaseScale, mVelocityBaseScale, mSmoothedVelocity, getCurrentPivotX(), getCurrentPivotY());
            return;
        }
        // Both axes first, then vertical; everything else, including modes with only horizontal
        // bits, is horizontal.
        if (isDragAnyway()) {
            handleAnywayAnimationMove(event);
        } else if (isDragVertical()) {
            handleVerticalAnimationMove(event);
        } else {
            handleHorizontalAnimationMove(event);
        }
    }

    /**
     * 根据平滑后的手指速度计算形变并直接应用到目标
     */
    public void handleVelocityWithScaleMove(float baseScaleX, float baseScaleY, float signedVelocity, float scalePivotX, float scalePivotY) {
        // A smoothed speed of 2 gives 0.2 here, so factorX 0.15 and factorY 0.05: with base 1 the
        // scale becomes 1/0.85 ≈ 1.176 by 0.95.
        float vScaled = signedVelocity / 10f;
        float factorX = 0.75f * vScaled;
        // Both factors clamp to ±0.2, bounding scaleX to base/1.2 .. base/0.8 and scaleY to base ×
        // 0.8 .. base × 1.2.
        float factorX2 = factorX > 0.2f ? 0.2f : factorX < -0.2f ? -0.2f : factorX;
        float factorY = 0.25f * vScaled;
        float factorY2 = factorY > 0.2f ? 0.2f : factorY < -0.2f ? -0.2f : factorY;
        float scaleX = baseScaleX / (1f - factorX2);
        float scaleY = baseScaleY * (1f - factorY2);
        // Kept as the starting point for the window rebound in handleVelocityScaleUp.
        mVelocityCurrentScaleX = scaleX;
        mVelocityCurrentScaleY = scaleY;
        if (mAnimationTarget != null) {
            // Applied and committed at once, outside the batch scheduler, so it is not throttled
            // or merged with queued updates.
            mAnimationTarget.applyScale(scaleX, scaleY, scalePivotX, scalePivotY);
            mAnimationTarget.commitTransform();
        }
    }


    //======================= 手指离开 --> 回弹逻辑 ========================

    private void resetHolder() {
        // Each rebound starts its holders from 1, so holder value × captured transform equals the
        // release transform on the first frame.
        mWindowAnimationHolderTransX.setValue(1f);
        mWindowAnimationHolderTransY.setValue(1f);
        mWindowAnimationHolderScaleX.setValue(1f);
        mWindowAnimationHolderScaleY.setValue(1f);
    }

    /**
     * 水平和垂直同时拖动后的回弹
     */
    private void handleAnywayAnimationUp(float velocityX, float velocityY) {
        // View targets spring their properties directly; window targets spring the four holders
        // from the transform read at release.
        if (isViewTargetType()) {
            if (mDampingMode == 2) {
                // 回弹目标：当前尺寸吸附到最小尺寸的整数倍
                float originalHeight = getTargetHeight();
                float originalWidth = getTargetWidth();
                float currentHeight = mValueHolderProgressScaleY.getValue() * originalHeight;
                float currentWidth = mValueHolderProgressScaleX.getValue() * originalWidth;
                // A zero minimum leaves the previous target scale in place, which is 1 by default.
                if (mScaleMinHeight > 0) {
                    // Snap example: minimum height 100, view 150 high, stretch 1.6 gives 240px,
                    // rounded to 2 × 100 = 200, so target scale 1.333.
                    mTargetScaleY = Math.round(currentHeight / mScaleMinHeight) * mScaleMinHeight / originalHeight;
                }
                if (mScaleMinWidth > 0) {
                    // Width snaps the same way when a minimum width is set.
                    mTargetScaleX = Math.round(currentWidth / mScaleMinWidth) * mScaleMinWidth / originalWidth;
                }
                LogKit.d(TAG, "handleAnywayAnimationUp [SCALE_MIDDLE]: currentHeight=" + currentHeight
                        + ", currentWidth=" + currentWidth + ", mTargetScaleX=" + mTargetScaleX + ", mTargetScaleY=" + mTargetScaleY);
            }
            if (mParams.mScaleTwoSegmentEnabled) {
                // View springs take mViewStartVelocityRelease directly; the velocity arguments
                // feed only the window branch.
                createViewScaleXSpringAnimation(mViewScaleXDurationRelease, mViewScaleXBounceRelease,
                        mViewScaleXDuration2Release, mViewScaleXBounce2Release, mViewStartVelocityRelease);
                createViewScaleYSpringAnimation(mViewScaleYDurationRelease, mViewScaleYBounceRelease,
                        mViewScaleYDuration2Release, mViewScaleYBounce2Release, mViewStartVelocityRelease);
                createViewTranslationXSpringAnimation(mViewTransXDurationRelease, mViewTransXBounceRelease,
                        mViewTransXDuration2Release, mViewTransXBounce2Release, mViewStartVelocityRelease);
                createViewTranslationYSpringAnimation(mViewTransYDurationRelease, mViewTransYBounceRelease,
                        mViewTransYDuration2Release, mViewTransYBounce2Release, mViewStartVelocityRelease);
            } else {
                // Single-segment variant, used unless mScaleTwoSegmentEnabled is set.
                createViewScaleXSpringAnimation(mViewScaleXDurationRelease, mViewScaleXBounceRelease, mViewStartVelocityRelease);
                createViewScaleYSpringAnimation(mViewScaleYDurationRelease, mViewScaleYBounceRelease, mViewStartVelocityRelease);
                createViewTranslationXSpringAnimation(mViewTransXDurationRelease, mViewTransXBounceRelease, mViewStartVelocityRelease);
                createViewTranslationYSpringAnimation(mViewTransYDurationRelease, mViewTransYBounceRelease, mViewStartVelocityRelease);
            }
        } else {
            // Requires a WindowAnimationTarget; getWindowTarget logs and returns null otherwise,
            // ending the release without a rebound.
            WindowAnimationTarget mWindowTarget = getWindowTarget();
            if (mWindowTarget == null) return;
            resetHolder();
            // 手指离开时的平移/缩放值作为回弹起点
            float originalWindowTransX = mWindowTarget.getCurrentTranslationX();
            float originalWindowTransY = mWindowTarget.getCurrentTranslationY();
            float originalWindowScaleX = mWindowTarget.getCurrentScaleX();
            float originalWindowScaleY = mWindowTarget.getCurrentScaleY();
            // These start values are read after handleTouchUpEvent's forced commit has applied the
            // last MOVE.
            createTransXSpringAnimation(velocityX, originalWindowTransX);
            createTransYSpringAnimation(velocityY, originalWindowTransY);
            createScaleXSpringAnimation(velocityX, originalWindowScaleX);
            createScaleYSpringAnimation(velocityY, originalWindowScaleY);
        }
    }

    /**
     * 水平拖动后的回弹
     */
    private void handleHorizontalAnimationUp(float velocityX) {
        // Same View path as the two-axis release, including snapping and the Y springs.
        if (isViewTargetType()) {
            if (mDampingMode == 2) {
                // 回弹目标：当前尺寸吸附到最小尺寸的整数倍
                float originalHeight = getTargetHeight();
                float originalWidth = getTargetWidth();
                float currentHeight = mValueHolderProgressScaleY.getValue() * originalHeight;
                float currentWidth = mValueHolderProgressScaleX.getValue() * originalWidth;
                if (mScaleMinHeight > 0) {
                    mTargetScaleY = Math.round(currentHeight / mScaleMinHeight) * mScaleMinHeight / originalHeight;
                }
                if (mScaleMinWidth > 0) {
                    mTargetScaleX = Math.round(currentWidth / mScaleMinWidth) * mScaleMinWidth / originalWidth;
                }
                LogKit.d(TAG, "handleHorizontalAnimationUp [SCALE_MIDDLE]: currentHeight=" + currentHeight
                        + ", currentWidth=" + currentWidth + ", mTargetScaleX=" + mTargetScaleX + ", mTargetScaleY=" + mTargetScaleY);
            }
            if (mParams.mScaleTwoSegmentEnabled) {
                createViewScaleXSpringAnimation(mViewScaleXDurationRelease, mViewScaleXBounceRelease,
                        mViewScaleXDuration2Release, mViewScaleXBounce2Release, mViewStartVelocityRelease);
                createViewScaleYSpringAnimation(mViewScaleYDurationRelease, mViewScaleYBounceRelease,
                        mViewScaleYDuration2Release, mViewScaleYBounce2Release, mViewStartVelocityRelease);
                createViewTranslationXSpringAnimation(mViewTransXDurationRelease, mViewTransXBounceRelease,
                        mViewTransXDuration2Release, mViewTransXBounce2Release, mViewStartVelocityRelease);
                createViewTranslationYSpringAnimation(mViewTransYDurationRelease, mViewTransYBounceRelease,
                        mViewTransYDuration2Release, mViewTransYBounce2Release, mViewStartVelocityRelease);
            } else {
                createViewScaleXSpringAnimation(mViewScaleXDurationRelease, mViewScaleXBounceRelease, mViewStartVelocityRelease);
                createViewScaleYSpringAnimation(mViewScaleYDurationRelease, mViewScaleYBounceRelease, mViewStartVelocityRelease);
                createViewTranslationXSpringAnimation(mViewTransXDurationRelease, mViewTransXBounceRelease, mViewStartVelocityRelease);
                createViewTranslationYSpringAnimation(mViewTransYDurationRelease, mViewTransYBounceRelease, mViewStartVelocityRelease);
            }
        } else {
            WindowAnimationTarget mWindowTarget = getWindowTarget();
            if (mWindowTarget == null) return;
            resetHolder();
            // 手指离开时的平移/缩放值作为回弹起点
            float originalWindowTransX = mWindowTarget.getCurrentTranslationX();
            float originalWindowScaleX = mWindowTarget.getCurrentScaleX();
            float originalWindowScaleY = mWindowTarget.getCurrentScaleY();
            // Only X translation rebounds for windows; both scale springs take the X velocity.
            createTransXSpringAnimation(velocityX, originalWindowTransX);
            createScaleXSpringAnimation(velocityX, originalWindowScaleX);
            createScaleYSpringAnimation(velocityX, originalWindowScaleY);
        }
        // Resets the press factor to 1 so the next drag stretch is not multiplied by a stale press
        // value before the press spring updates it.
        mCurrentClickPressScaleProgress = 1f;
    }


    /**
     * 垂直拖动后的回弹
     */
    private void handleAnimationUp(float velocityY) {
        // Vertical release: same View path as the others, while windows rebound only Y
        // translation.
        if (isViewTargetType()) {
            if (mDampingMode == 2) {
                // 回弹目标：当前尺寸吸附到最小尺寸的整数倍
                float originalHeight = getTargetHeight();
                float originalWidth = getTargetWidth();
                float currentHeight = mValueHolderProgressScaleY.getValue() * originalHeight;
                float currentWidth = mValueHolderProgressScaleX.getValue() * originalWidth;
                if (mScaleMinHeight > 0) {
                    mTargetScaleY = Math.round(currentHeight / mScaleMinHeight) * mScaleMinHeight / originalHeight;
                }
                if (mScaleMinWidth > 0) {
                    mTargetScaleX = Math.round(currentWidth / mScaleMinWidth) * mScaleMinWidth / originalWidth;
                }
                LogKit.d(TAG, "handleAnimationUp [SCALE_MIDDLE]: currentHeight=" + currentHeight
                        + ", currentWidth=" + currentWidth + ", mTargetScaleX=" + mTargetScaleX + ", mTargetScaleY=" + mTargetScaleY);
            }
            if (mParams.mScaleTwoSegmentEnabled) {
                createViewScaleXSpringAnimation(mViewScaleXDurationRelease, mViewScaleXBounceRelease,
                        mViewScaleXDuration2Release, mViewScaleXBounce2Release, mViewStartVelocityRelease);
                createViewScaleYSpringAnimation(mViewScaleYDurationRelease, mViewScaleYBounceRelease,
                        mViewScaleYDuration2Release, mViewScaleYBounce2Release, mViewStartVelocityRelease);
                createViewTranslationXSpringAnimation(mViewTransXDurationRelease, mViewTransXBounceRelease,
                        mViewTransXDuration2Release, mViewTransXBounce2Release, mViewStartVelocityRelease);
                createViewTranslationYSpringAnimation(mViewTransYDurationRelease, mViewTransYBounceRelease,
                        mViewTransYDuration2Release, mViewTransYBounce2Release, mViewStartVelocityRelease);
            } else {
                createViewScaleXSpringAnimation(mViewScaleXDurationRelease, mViewScaleXBounceRelease, mViewStartVelocityRelease);
                createViewScaleYSpringAnimation(mViewScaleYDurationRelease, mViewScaleYBounceRelease, mViewStartVelocityRelease);
                createViewTranslationXSpringAnimation(mViewTransXDurationRelease, mViewTransXBounceRelease, mViewStartVelocityRelease);
                createViewTranslationYSpringAnimation(mViewTransYDurationRelease, mViewTransYBounceRelease, mViewStartVelocityRelease);
            }
        } else {
            WindowAnimationTarget mWindowTarget = getWindowTarget();
            if (mWindowTarget == null) return;
            resetHolder();
            // 手指离开时的位移只取 translationY 作为回弹起点
            float originalWindowTransY = mWindowTarget.getCurrentTranslationY();
            float originalWindowScaleX = mWindowTarget.getCurrentScaleX();
            float originalWindowScaleY = mWindowTarget.getCurrentScaleY();
            // Both scale springs take the Y velocity.
            createTransYSpringAnimation(velocityY, originalWindowTransY);
            createScaleXSpringAnimation(velocityY, originalWindowScaleX);
            createScaleYSpringAnimation(velocityY, originalWindowScaleY);
        }
    }

    private void createViewScaleXSpringAnimation(float dur, float bounce, float vel) {
        // Zero or negative duration skips the spring entirely, leaving the property where the drag
        // left it.
        if (dur <= 0) {
            LogKit.w(TAG, "createViewScaleXSpringAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "SCALE_X");
            return;
        }
        View view = getView();
        if (view == null) {
            LogKit.w(TAG, "createViewScaleXSpringAnimation: view is null, skip animation");
            return;
        }
        // Springs scale X toward mTargetScaleX, which keeps the last mode-2 snap value and is 1 by
        // default.
        VAnimation.springAt(view)
                .animWithDuration(View.SCALE_X, mTargetScaleX, dur, bounce)
                .setStartVelocity(vel, mIsPrecise)
                .setMinimumVisibleChange(View.SCALE_X, mReboundMinimumVisibleChange)
                .start();
    }

    private void createViewScaleYSpringAnimation(float dur, float bounce, float vel) {
        if (dur <= 0) {
            LogKit.w(TAG, "createViewScaleYSpringAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "SCALE_Y");
            return;
        }
        View view = getView();
        if (view == null) {
            LogKit.w(TAG, "createViewScaleYSpringAnimation: view is null, skip animation");
            return;
        }
        // Y counterpart, springing toward mTargetScaleY.
        VAnimation.springAt(view)
                .animWithDuration(View.SCALE_Y, mTargetScaleY, dur, bounce)
                .setStartVelocity(vel, mIsPrecise)
                .setMinimumVisibleChange(View.SCALE_Y, mReboundMinimumVisibleChange)
                .start();
    }

    private void createViewTranslationXSpringAnimation(float dur, float bounce, float vel) {
        if (dur <= 0) {
            LogKit.w(TAG, "createViewTranslationXSpringAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "TRANSLATION_X");
            return;
        }
        View view = getView();
        if (view == null) {
            LogKit.w(TAG, "createViewTranslationXSpringAnimation: view is null, skip animation");
            return;
        }
        // 位移回弹到原点
        VAnimation.springAt(view)
                .animWithDuration(View.TRANSLATION_X, 0f, dur, bounce)
                .setStartVelocity(vel, mIsPrecise)
                .setMinimumVisibleChange(View.TRANSLATION_X, mReboundMinimumVisibleChange)
                .start();
    }

    private void createViewTranslationYSpringAnimation(float dur, float bounce, float vel) {
        if (dur <= 0) {
            LogKit.w(TAG, "createViewTranslationYSpringAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "TRANSLATION_Y");
            return;
        }
        View view = getView();
        if (view == null) {
            LogKit.w(TAG, "createViewTranslationYSpringAnimation: view is null, skip animation");
            return;
        }
        // 位移回弹到原点
        VAnimation.springAt(view)
                .animWithDuration(View.TRANSLATION_Y, 0f, dur, bounce)
                .setStartVelocity(vel, mIsPrecise)
                .setMinimumVisibleChange(View.TRANSLATION_Y, mReboundMinimumVisibleChange)
                .start();
    }

    /**
     * Scale X 双段弹簧回弹。
     *
     * @param dur     第一段时长（秒）
     * @param bounce  第一段弹跳系数
     * @param dur2    第二段时长（秒）
     * @param bounce2 第二段弹跳系数
     * @param vel     起始速度
     */
    private void createViewScaleXSpringAnimation(float dur, float bounce, float dur2, float bounce2, float vel) {
        // Two-segment form of the scale-X rebound, with the same skip rules.
        if (dur <= 0) {
            LogKit.w(TAG, "createViewScaleXSpringAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "SCALE_X");
            return;
        }
        View view = getView();
        if (view == null) {
            LogKit.w(TAG, "createViewScaleXSpringAnimation: view is null, skip animation");
            return;
        }
        // The extra duration and bounce pair describe the second segment.
        VAnimation.springAt(view)
                .animWithDuration(View.SCALE_X, mTargetScaleX, dur, bounce, dur2, bounce2)
                .setStartVelocity(vel, mIsPrecise)
                .setMinimumVisibleChange(View.SCALE_X, mReboundMinimumVisibleChange)
                .start();
    }

    /**
     * Scale Y 双段弹簧回弹。
     *
     * @param dur     第一段时长（秒）
     * @param bounce  第一段弹跳系数
     * @param dur2    第二段时长（秒）
     * @param bounce2 第二段弹跳系数
     * @param vel     起始速度
     */
    private void createViewScaleYSpringAnimation(float dur, float bounce, float dur2, float bounce2, float vel) {
        if (dur <= 0) {
            LogKit.w(TAG, "createViewScaleYSpringAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "SCALE_Y");
            return;
        }
        View view = getView();
        if (view == null) {
            LogKit.w(TAG, "createViewScaleYSpringAnimation: view is null, skip animation");
            return;
        }
        VAnimation.springAt(view)
                .animWithDuration(View.SCALE_Y, mTargetScaleY, dur, bounce, dur2, bounce2)
                .setStartVelocity(vel, mIsPrecise)
                .setMinimumVisibleChange(View.SCALE_Y, mReboundMinimumVisibleChange)
                .start();
    }

    /**
     * Translation X 双段弹簧回弹。
     *
     * @param dur     第一段时长（秒）
     * @param bounce  第一段弹跳系数
     * @param dur2    第二段时长（秒）
     * @param bounce2 第二段弹跳系数
     * @param vel     起始速度
     */
    private void createViewTranslationXSpringAnimation(float dur, float bounce, float dur2, float bounce2, float vel) {
        if (dur <= 0) {
            LogKit.w(TAG, "createViewTranslationXSpringAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "TRANSLATION_X");
            return;
        }
        View view = getView();
        if (view == null) {
            LogKit.w(TAG, "createViewTranslationXSpringAnimation: view is null, skip animation");
            return;
        }
        // Returns translation X to 0 through two segments.
        VAnimation.springAt(view)
                .animWithDuration(View.TRANSLATION_X, 0f, dur, bounce, dur2, bounce2)
                .setStartVelocity(vel, mIsPrecise)
                .setMinimumVisibleChange(View.TRANSLATION_X, mReboundMinimumVisibleChange)
                .start();
    }

    /**
     * Translation Y 双段弹簧回弹。
     *
     * @param dur     第一段时长（秒）
     * @param bounce  第一段弹跳系数
     * @param dur2    第二段时长（秒）
     * @param bounce2 第二段弹跳系数
     * @param vel     起始速度
     */
    private void createViewTranslationYSpringAnimation(float dur, float bounce, float dur2, float bounce2, float vel) {
        if (dur <= 0) {
            LogKit.w(TAG, "createViewTranslationYSpringAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "TRANSLATION_Y");
            return;
        }
        View view = getView();
        if (view == null) {
            LogKit.w(TAG, "createViewTranslationYSpringAnimation: view is null, skip animation");
            return;
        }
        // Returns translation Y to 0 through two segments.
        VAnimation.springAt(view)
                .animWithDuration(View.TRANSLATION_Y, 0f, dur, bounce, dur2, bounce2)
                .setStartVelocity(vel, mIsPrecise)
                .setMinimumVisibleChange(View.TRANSLATION_Y, mReboundMinimumVisibleChange)
                .start();
    }


    /**
     * 回弹时的 4 条 window 弹簧（transX / transY / scaleX / scaleY）是否全部停止。
     *
     * @return true = 四条 window 弹簧均已停止；false = 至少一条仍在运行
     */
    final boolean isWindowReboundAnimationAllEnd() {
        // All four must report not running, so only the last window spring to stop sees true.
        return VAnimation.isSpringRunning(mWindowAnimationHolderTransX) == false
                && VAnimation.isSpringRunning(mWindowAnimationHolderTransY) == false
                && VAnimation.isSpringRunning(mWindowAnimationHolderScaleX) == false
                && VAnimation.isSpringRunning(mWindowAnimationHolderScaleY) == false;
    }

    /**
     * Window 位移 X 回弹：Holder 从 1 衰减到 0，按比例把松手时的位移收回原点。
     */
    private void createTransXSpringAnimation(float velocityX, float initTranslationX) {
        // Uses the translation-X release duration and bounce; a zero or negative duration skips it
        // and leaves the holder at 1.
        final float dur = mViewTransXDurationRelease;
        if (dur <= 0f) {
            LogKit.w(TAG, "createTransXSpringAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "TRANSLATION_X");
            return;
        }
        // The holder springs from 1 to 0 with the release velocity; an initial translation of 40
        // at value 0.25 gives 10.
        VAnimation.springAt(mWindowAnimationHolderTransX).animWithDuration(null, 0f, dur, mViewTransXBounceRelease).setStartVelocity(null, velocityX, mIsPrecise)
                .setMinimumVisibleChange(null, mReboundMinimumVisibleChange).addUpdateListener(null, (animation, value, velocityValue) -> {
                    // Stored in the shared field so the Y spring's request carries the latest X,
                    // and the Y spring does the same for Y.
                    mStartTranslationX = initTranslationX * value;
                    mBatchScheduler.requestTranslationUpdate(mAnimationTarget, mStartTranslationX, mStartTranslationY);
                }).addEndListener(null, (animation, canceled, value, velocityValue) -> {
                    // 仅当四条 window 弹簧全部停止后才视为回弹结束
                    if (isWindowReboundAnimationAllEnd()) {
                        // Only logging happens on the last stop in this lambda.
                        LogKit.d(TAG, "createTransXSpringAnimation: window rebound all end");
                    }
                }).start();
    }

    /**
     * Window 位移 Y 回弹：Holder 从 1 衰减到 0，按比例把松手时的位移收回原点。
     */
    private void createTransYSpringAnimation(float velocityY, float initTranslationY) {
        final float dur = mViewTransYDurationRelease;
        if (dur <= 0f) {
            LogKit.w(TAG, "createTransYSpringAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "TRANSLATION_Y");
            return;
        }
        // Y twin of the X translation rebound; it writes mStartTranslationY and queues both axes.
        VAnimation.springAt(mWindowAnimationHolderTransY).animWithDuration(null, 0f, dur, mViewTransYBounceRelease).setStartVelocity(null, velocityY, mIsPrecise)
                .setMinimumVisibleChange(null, mReboundMinimumVisibleChange).addUpdateListener(null, (animation, value, velocityValue) -> {
                    mStartTranslationY = initTranslationY * value;
                    mBatchScheduler.requestTranslationUpdate(mAnimationTarget, mStartTranslationX, mStartTranslationY);
                }).addEndListener(null, (animation, canceled, value, velocityValue) -> {
                    // 仅当四条 window 弹簧全部停止后才视为回弹结束
                    if (isWindowReboundAnimationAllEnd()) {
                        LogKit.d(TAG, "createTransYSpringAnimation: window rebound all end");
                    }
                }).start();
    }

    /**
     * Window 缩放 X 回弹：Holder 从 1 衰减到 0，缩放从松手时的值回到 1。
     */
    private void createScaleXSpringAnimation(float velocityX, float initScaleX) {
        final float dur = mViewScaleXDurationRelease;
        if (dur <= 0f) {
            LogKit.w(TAG, "createScaleXSpringAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "SCALE_X");
            return;
        }
        // The wrapper is configured in steps because the segment count depends on mParams.
        DynamicAnimationWrapper wrapper = VAnimation.springAt(mWindowAnimationHolderScaleX);
        if (mParams.mScaleTwoSegmentEnabled) {
            wrapper.animWithDuration(null, 0f, dur,
                    mViewScaleXBounceRelease,
                    mViewScaleXDuration2Release,
                    mViewScaleXBounce2Release // 第二阶段弹跳系数
            );
        } else {
            wrapper.animWithDuration(null, 0f, dur, mViewScaleXBounceRelease);
        }
        wrapper.setStartVelocity(null, velocityX, mIsPrecise)
                .setMinimumVisibleChange(null, mReboundMinimumVisibleChange)
                .addUpdateListener(null, (animation, value, velocityValue) -> {
                    // The current Y scale is read back so this update changes only X.
                    if (mAnimationTarget instanceof WindowAnimationTarget) {
                        float scaleY = ((WindowAnimationTarget) mAnimationTarget).getCurrentScaleY();
                        // The scale decays toward 1: an initial 1.2 at value 0.5 gives 1.1.
                        mAnimationTarget.applyScale(1f + (initScaleX - 1f) * value, scaleY, getCurrentPivotX(), getCurrentPivotY());
                        // Committed immediately rather than batched, unlike the translation
                        // rebound.
                        mAnimationTarget.commitTransform();
                    }
                }).addEndListener(null, (animation, canceled, value, velocityValue) -> {
                    // 仅当四条 window 弹簧全部停止后才视为回弹结束
                    if (isWindowReboundAnimationAllEnd()) {
                        LogKit.d(TAG, "createScaleXSpringAnimation: window rebound all end");
                    }
                }).start();
    }


    /**
     * Window 缩放 Y 回弹：Holder 从 1 衰减到 0，缩放从松手时的值回到 1。
     */
    private void createScaleYSpringAnimation(float velocityY, float initScaleY) {
        final float dur = mViewScaleYDurationRelease;
        if (dur <= 0f) {
            LogKit.w(TAG, "createScaleYSpringAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "SCALE_Y");
            return;
        }
        DynamicAnimationWrapper wrapper = VAnimation.springAt(mWindowAnimationHolderScaleY);
        if (mParams.mScaleTwoSegmentEnabled) {
            wrapper.animWithDuration(null, 0f, dur,
                    mViewScaleYBounceRelease,
                    mViewScaleYDuration2Release,
                    mViewScaleYBounce2Release // 第二阶段弹跳系数
            );
        } else {
            wrapper.animWithDuration(null, 0f, dur, mViewScaleYBounceRelease);
        }
        wrapper.setStartVelocity(null, velocityY, mIsPrecise)
                .setMinimumVisibleChange(null, mReboundMinimumVisibleChange)
                .addUpdateListener(null, (animation, value, velocityValue) -> {
                    if (mAnimationTarget instanceof WindowAnimationTarget) {
                        // The current X scale is read back so this update changes only Y.
                        float scaleX = ((WindowAnimationTarget) mAnimationTarget).getCurrentScaleX();
                        // An initial 0.8 at value 0.25 gives 0.95.
                        mAnimationTarget.applyScale(scaleX, 1f + (initScaleY - 1f) * value, getCurrentPivotX(), getCurrentPivotY());
                        mAnimationTarget.commitTransform();
                    }
                }).addEndListener(null, (animation, canceled, value, velocityValue) -> {
                    // 仅当四条 window 弹簧全部停止后才视为回弹结束
                    if (isWindowReboundAnimationAllEnd()) {
                        LogKit.d(TAG, "createScaleYSpringAnimation: window rebound all end");
                    }
                }).start();
    }


    /**
     * 处理触摸手势交互中的 CANCEL 事件：清除短按状态，再按 UP 流程回弹并回收速度追踪器。
     */
    public void handleTouchCancelEvent(MotionEvent event) {
        // Clearing the press flag first makes cancel take a drag rebound or the no-drag branch
        // rather than the click release.
        if (mAnimationTarget == null) return;

        LogKit.d(TAG, "handleTouchCancelEvent: ACTION_CANCEL received, mIsClickPressing = " + mIsClickPressing);
        // 清除短按状态
        mIsClickPressing = false;
        // 按 UP 流程提交未完成的变换、回弹并回收速度追踪器
        handleTouchUpEvent(event);
        LogKit.d(TAG, "========================= handleTouchCancelEvent end");
    }

    /**
     * 处理触摸手势交互中的 UP 事件
     */
    public void handleTouchUpEvent(MotionEvent event) {
        if (mAnimationTarget == null) return;
        // Applies the last MOVE's queued transform synchronously and drops the posted frame
        // callback before any rebound reads current values.
        mBatchScheduler.forceCommit();
        // mViewStartVelocityRelease 为 100f 时改用手指松开速度，否则 X/Y 都使用该值
        float velocityX = mViewStartVelocityRelease;
        float velocityY;
        // 100 is a sentinel for using the finger's release velocity.
        if (velocityX == 100f) {
            if (mEnableVelocity && mVelocityTracker != null) {
                // Same px/s units as on MOVE, capped at mParams.mMaxVelocity.
                mVelocityTracker.computeCurrentVelocity(1000, mParams.mMaxVelocity);
                // With the default range 100..20000 and a factor of 1, -5000 px/s gives -0.25,
                // kept as 0.25; 80 px/s is below the minimum and gives 0.
                velocityX = mRelativeVelocityFactor * (clampMag(mVelocityTracker.getXVelocity(), mParams.mMinVelocity, mParams.mMaxVelocity) / mParams.mMaxVelocity);
                velocityX = Math.abs(velocityX);
                velocityY = mRelativeVelocityFactor * (clampMag(mVelocityTracker.getYVelocity(), mParams.mMinVelocity, mParams.mMaxVelocity) / mParams.mMaxVelocity);
                velocityY = Math.abs(velocityY);
            } else {
                // Without tracking, the rebound starts at rest.
                velocityX = 0f;
                velocityY = 0f;
            }
        } else {
            // A fixed start velocity applies to both axes.
            velocityY = velocityX;
        }
        LogKit.d(TAG, "handleTouchUpEvent: velocityX=" + velocityX + ", velocityY=" + velocityY
                + ", mIsClickPressing=" + mIsClickPressing);
        // 取消短按 holder 上的动画
        VAnimation.clean(mClickPressHolderScaleX);
        // Stopping the press springs keeps their update lambdas from writing scale over the
        // rebound.
        VAnimation.clean(mClickPressHolderScaleY);
        VAnimation.clean(mClickPressWindowHolderScaleX);
        VAnimation.clean(mClickPressWindowHolderScaleY);
        // Branch priority: pure click, no-drag mode, velocity stretch, both axes, vertical,
        // horizontal.
        if (mIsClickPressing) {
            mIsClickPressing = false;
            // 纯短按（无拖拽）：使用短按释放参数
            releaseClickPressScaleAnimation(mClickReleaseDuration, mClickReleaseBounce,
                    mClickReleaseStartVelocity, null);
            LogKit.d(TAG, "handleTouchUpEvent: pure click release");
        } else if (isDragNone()) {
            LogKit.d(TAG, "handleTouchUpEvent: DRAG_MODE_NONE, skip drag spring back");
        } else if (mVelocityScaleEnabled) {
            handleVelocityScaleUp(velocityX, velocityY);
        } else if (isDragAnyway()) {
            handleAnywayAnimationUp(velocityX, velocityY);
        } else if (isDragVertical()) {
            handleAnimationUp(velocityY);
        } else {
            handleHorizontalAnimationUp(velocityX);
        }
        // 回收速度追踪器
        if (mVelocityTracker != null) {
            // Recycled only after the branches above, since the click release reads the tracker
            // for window targets.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        LogKit.d(TAG, "========================= handleTouchUpEvent end");
    }

    private void handleVelocityScaleUp(float velocityX, float velocityY) {
        // Window springs share the larger of the two velocities.
        float startVelocity = Math.max(velocityX, velocityY);
        if (isViewTargetType()) {
            if (mParams.mScaleTwoSegmentEnabled) {
                // View targets rebound like a positional drag, from mViewStartVelocityRelease.
                createViewScaleXSpringAnimation(mViewScaleXDurationRelease, mViewScaleXBounceRelease, mViewScaleXDuration2Release, mViewScaleXBounce2Release, mViewStartVelocityRelease);
                createViewScaleYSpringAnimation(mViewScaleYDurationRelease, mViewScaleYBounceRelease, mViewScaleYDuration2Release, mViewScaleYBounce2Release, mViewStartVelocityRelease);
                createViewTranslationXSpringAnimation(mViewTransXDurationRelease, mViewTransXBounceRelease, mViewTransXDuration2Release, mViewTransXBounce2Release, mViewStartVelocityRelease);
                createViewTranslationYSpringAnimation(mViewTransYDurationRelease, mViewTransYBounceRelease, mViewTransYDuration2Release, mViewTransYBounce2Release, mViewStartVelocityRelease);
            } else {
                createViewScaleXSpringAnimation(mViewScaleXDurationRelease, mViewScaleXBounceRelease, mViewStartVelocityRelease);
                createViewScaleYSpringAnimation(mViewScaleYDurationRelease, mViewScaleYBounceRelease, mViewStartVelocityRelease);
                createViewTranslationXSpringAnimation(mViewTransXDurationRelease, mViewTransXBounceRelease, mViewStartVelocityRelease);
                createViewTranslationYSpringAnimation(mViewTransYDurationRelease, mViewTransYBounceRelease, mViewStartVelocityRelease);
            }
        } else {
            WindowAnimationTarget mWindowTarget = getWindowTarget();
            if (mWindowTarget == null) return;
            resetHolder();
            // 速度形变的当前缩放作为回弹起点，随后重置
            float localVelocityScaleX = mVelocityCurrentScaleX;
            float localVelocityScaleY = mVelocityCurrentScaleY;
            // Reset before the springs start, so the log below prints 1 rather than the start
            // scale.
            mVelocityCurrentScaleX = 1f;
            mVelocityCurrentScaleY = 1f;
            // Only scale rebounds, since velocity stretch never queues a translation.
            createScaleXSpringAnimation(startVelocity, localVelocityScaleX);
            createScaleYSpringAnimation(startVelocity, localVelocityScaleY);
        }
        LogKit.d(TAG, "handleVelocityDrivenDeformUp: startScaleX=" + mVelocityCurrentScaleX
                + ", startScaleY=" + mVelocityCurrentScaleY + ", springVelocity=" + startVelocity);
    }


    /**
     * 释放动画目标持有的资源。
     */
    public void release() {
        if (mAnimationTarget != null) {
            // Delegates to the target; ViewAnimationTarget does nothing here.
            mAnimationTarget.release();
        }
        mExternalTransformAppliedViaHelper = false;
    }

    // 限幅：绝对值小于 min 返回 0，大于 max 时保留方向钳到 max
    public static float clampMag(float v, float min, float max) {
        // Dead zone and cap: with 100..20000, 50 gives 0, 300 stays 300 and -25000 gives -20000.
        float a = Math.abs(v);
        if (a < min) return 0f;
        if (a > max) return (v > 0 ? max : -max);
        return v;
    }

    /**
     * 设置是否启用短按按下动效（总开关），默认 true。
     * 设为 false 后 {@link #handleTouchDownEvent} 不再播放按下缩放动画。
     *
     * @param enabled true=启用（默认）；false=关闭
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setEnableClickPressAnimation(boolean enabled) {
        // Read at each DOWN; turning it off leaves the press factor at its last value.
        mEnableClickPressAnimation = enabled;
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置短按按下动效参数。
     *
     * @param scale    短按缩放目标值
     * @param duration 短按缩放时长（秒）
     * @param bounce   短按缩放弹跳系数
     * @param velocity 短按缩放起始速度
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setClickPressParams(float scale, float duration, float bounce, int velocity) {
        // Read on the next DOWN; a duration of 0 or less keeps the press animation from playing.
        mClickPressScale = scale;
        mClickPressDuration = duration;
        mClickPressBounce = bounce;
        mClickPressStartVelocity = velocity;
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置短按释放动效参数。
     *
     * @param duration 释放缩放时长（秒）
     * @param bounce   释放缩放弹跳系数
     * @param velocity 释放起始速度
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setClickReleaseParams(float duration, float bounce, int velocity) {
        // Used by the pure-click branch of handleTouchUpEvent.
        mClickReleaseDuration = duration;
        mClickReleaseBounce = bounce;
        mClickReleaseStartVelocity = velocity;
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置拖动回弹的缩放参数，X/Y 共用同一组值，并关闭双段缩放。
     *
     * @param duration 时长（秒）
     * @param bounce   弹跳系数
     * @param velocity 起始速度；为 100 时改用手指松开速度
     * @return this（链式）
     */
    public VLiquidSpringAnimationHelper setDragReleaseParams(float duration, float bounce, int velocity) {
        // Translation release parameters are untouched; only the scale pair is shared between
        // axes.
        mViewScaleXDurationRelease = duration;
        mViewScaleYDurationRelease = duration;
        mViewScaleXBounceRelease = bounce;
        mViewScaleYBounceRelease = bounce;
        // Passing 100 makes release use finger velocity.
        mViewStartVelocityRelease = velocity;
        // Forces the single-segment rebound for both View and window scale springs.
        mParams.mScaleTwoSegmentEnabled = false;
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 根据目标类型获取对应的 View
     *
     * @return View 目标
     */
    private View getView() {
        // Null only without a target.
        if (mAnimationTarget == null) {
            LogKit.d(TAG, "getView() is null object!");
            return null;
        }
        // Type 0 returns the wrapped View; every other type reads the window target's content
        // view.
        return isViewTargetType() ? //
                ((ViewAnimationTarget) mAnimationTarget).getView() : ((WindowAnimationTarget) mAnimationTarget).getContentView();
    }


    /**
     * 播放短按按下缩放动画（手指按下时）
     */
    private void playClickPressScaleAnimation(float targetScale, float dur, float bounce, int vel) {
        if (dur <= 0) {
            LogKit.w(TAG, "playClickPressScaleAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "SCALE_X");
            return;
        }
        View view = getView();
        // Without a view there is no starting scale, so nothing plays.
        if (view == null) return;
        // Starting from the live scale lets a new press pick up mid-rebound without a jump.
        float currentSx = view.getScaleX();
        float currentSy = view.getScaleY();
        if (isViewTargetType()) {
            // View 类型：以 View 当前 scale 作为起点
            mClickPressHolderScaleX.setValue(currentSx);
            mClickPressHolderScaleY.setValue(currentSy);
            // Only the X holder springs; its value drives both axes.
            VAnimation.springAt(mClickPressHolderScaleX).animWithDuration(null, targetScale, dur, bounce)
                    .setStartVelocity(null, vel, mIsPrecise)
                    .setMinimumVisibleChange(null, 0.001f)
                    .addUpdateListener(null, (animation, value, velocityValue) -> {
                        // Recorded on every frame, even after the press turns into a drag, so the
                        // drag stretch can multiply by it.
                        mCurrentClickPressScaleProgress = value;
                        // 已转为拖动时只记录进度，不再直接写缩放
                        if (mIsClickPressing) {
                            float pivotX = getCurrentPivotX();
                            float pivotY = getCurrentPivotY();
                            // The View branch reads the pivot on each frame.
                            mAnimationTarget.applyScale(value, value, pivotX, pivotY);
                            mAnimationTarget.commitTransform();
                        }
                    })
                    .start();
        } else {
            // Both holders start from the X scale.
            mClickPressHolderScaleX.setValue(currentSx);
            mClickPressHolderScaleY.setValue(currentSx);
            // The window branch captures the pivot once, at press start.
            float pivotX = getCurrentPivotX();
            float pivotY = getCurrentPivotY();
            VAnimation.springAt(mClickPressHolderScaleX).animWithDuration(null, targetScale, dur, bounce)
                    .setStartVelocity(null, vel, mIsPrecise)
                    .setMinimumVisibleChange(null, 0.001f)
                    .addUpdateListener(null, (animation, value, velocityValue) -> {
                        mCurrentClickPressScaleProgress = value;
                        if (mIsClickPressing) {
                            mAnimationTarget.applyScale(value, value, pivotX, pivotY);
                            mAnimationTarget.commitTransform();
                        }
                    })
                    .start();
        }
    }

    /**
     * 播放短按释放回弹动画（手指抬起时，缩放弹回 1.0）
     *
     * @param endAction View 目标回弹全部结束后执行的回调，可为 null
     */
    public void releaseClickPressScaleAnimation(float dur,
            float bounce,
            int vel,
            Runnable endAction) {
        // Zero or negative duration leaves the pressed scale in place.
        if (dur <= 0) {
            LogKit.w(TAG, "releaseClickPressScaleAnimation: duration <= 0, skip animation. duration=" + dur + ", property=" + "SCALE_X");
            return;
        }
        View view = getView();
        if (view == null) {
            LogKit.d(TAG, "releaseClickPressScaleAnimation: view is null");
            return;
        }
        // Cancels running springs on the view so the release springs start from the current scale.
        VAnimation.clean(view);
        LogKit.d(TAG, "releaseClickPressScaleAnimation: currentScaleX=" + view.getScaleX() + ", currentScaleY=" + view.getScaleY()
                + ", duration=" + dur + ", bounce=" + bounce);
        if (isViewTargetType()) {
            // Both scale properties spring back to 1 with the same parameters.
            DynamicAnimationWrapper wrapper = VAnimation.springAt(view).animWithDuration(View.SCALE_X, 1f, dur, bounce).animWithDuration(View.SCALE_Y, 1f, dur, bounce).setStartVelocity(vel, mIsPrecise);

            // Without an end action no listener is attached; handleTouchUpEvent passes null.
            if (endAction != null) {
                wrapper.addEndListener(View.SCALE_Y, (animation, canceled, value, velocityValue) -> {
                    // Runs only when VAnimation.isWholeSpringAnimationEnd is true; scale is then
                    // set to exactly 1 before the action.
                    if (VAnimation.isWholeSpringAnimationEnd()) {
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        LogKit.d(TAG, "releaseClickPressScaleAnimation: end, reset to 1.0");

                        endAction.run();
                    }
                });
            }
            wrapper.start();
        } else {
            // 取最后一次采样速度作为回弹初速度
            float vX = 0f;
            float vY = 0f;
            // The tracker is still live here because handleTouchUpEvent recycles it after this
            // call.
            if (mEnableVelocity && mVelocityTracker != null) {
                mVelocityTracker.computeCurrentVelocity(1000, mParams.mMaxVelocity);
                vX = mRelativeVelocityFactor * (clampMag(mVelocityTracker.getXVelocity(), mParams.mMinVelocity, mParams.mMaxVelocity) / mParams.mMaxVelocity);
                vX = Math.abs(vX);
                vY = mRelativeVelocityFactor * (clampMag(mVelocityTracker.getYVelocity(), mParams.mMinVelocity, mParams.mMaxVelocity) / mParams.mMaxVelocity);
                vY = Math.abs(vY);
            }
            WindowAnimationTarget mWindowTarget = getWindowTarget();
            if (mWindowTarget == null) return;
            // Holders return to 1 before the four rebound springs start.
            resetHolder();
            // 手指离开时的平移/缩放值作为回弹起点
            final float originalWindowTransX = mWindowTarget.getCurrentTranslationX();
            final float originalWindowTransY = mWindowTarget.getCurrentTranslationY();
            final float originalWindowScaleX = mWindowTarget.getCurrentScaleX();
            final float originalWindowScaleY = mWindowTarget.getCurrentScaleY();
            // Window release runs the full four-spring rebound, undoing any drag offset as well as
            // the press scale.
            createTransXSpringAnimation(vX, originalWindowTransX);
            createTransYSpringAnimation(vY, originalWindowTransY);
            createScaleXSpringAnimation(vX, originalWindowScaleX);
            createScaleYSpringAnimation(vY, originalWindowScaleY);
        }
    }

    // ===== 进出场动画链式调用方法 =====

    /**
     * 设置进入动画 缩放 X（单段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   时长（秒）
     * @param bounce     弹跳系数
     * @param velocity   起始速度
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setEntryScaleXSingle(float startValue, float endValue,
            float duration, float bounce, float velocity) {
        // Each call replaces the stored config for this property with a fresh single-segment one.
        mEntryScaleXConfig = VLiquidSpringAnimationConfig.single(
                startValue, endValue, duration, bounce, velocity);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置进入动画 缩放 X（双段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   第一段时长（秒）
     * @param bounce     第一段弹跳系数
     * @param velocity   起始速度
     * @param duration2  第二段时长（秒）
     * @param bounce2    第二段弹跳系数
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setEntryScaleXMultiple(float startValue, float endValue,
            float duration, float bounce, float velocity, float duration2, float bounce2) {
        mEntryScaleXConfig = VLiquidSpringAnimationConfig.multiple(
                startValue, endValue, duration, bounce, velocity, duration2, bounce2);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置进入动画 缩放 Y（单段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   时长（秒）
     * @param bounce     弹跳系数
     * @param velocity   起始速度
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setEntryScaleYSingle(float startValue, float endValue,
            float duration, float bounce, float velocity) {
        mEntryScaleYConfig = VLiquidSpringAnimationConfig.single(
                startValue, endValue, duration, bounce, velocity);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置进入动画 缩放 Y（双段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   第一段时长（秒）
     * @param bounce     第一段弹跳系数
     * @param velocity   起始速度
     * @param duration2  第二段时长（秒）
     * @param bounce2    第二段弹跳系数
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setEntryScaleYMultiple(float startValue, float endValue,
            float duration, float bounce, float velocity, float duration2, float bounce2) {
        mEntryScaleYConfig = VLiquidSpringAnimationConfig.multiple(
                startValue, endValue, duration, bounce, velocity, duration2, bounce2);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置进入动画 位移 X（单段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   时长（秒）
     * @param bounce     弹跳系数
     * @param velocity   起始速度
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setEntryTranslationXSingle(float startValue, float endValue,
            float duration, float bounce, float velocity) {
        mEntryTranslationXConfig = VLiquidSpringAnimationConfig.single(
                startValue, endValue, duration, bounce, velocity);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置进入动画 位移 X（双段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   第一段时长（秒）
     * @param bounce     第一段弹跳系数
     * @param velocity   起始速度
     * @param duration2  第二段时长（秒）
     * @param bounce2    第二段弹跳系数
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setEntryTranslationXMultiple(float startValue, float endValue,
            float duration, float bounce, float velocity, float duration2, float bounce2) {
        mEntryTranslationXConfig = VLiquidSpringAnimationConfig.multiple(
                startValue, endValue, duration, bounce, velocity, duration2, bounce2);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置进入动画 位移 Y（单段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   时长（秒）
     * @param bounce     弹跳系数
     * @param velocity   起始速度
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setEntryTranslationYSingle(float startValue, float endValue,
            float duration, float bounce, float velocity) {
        mEntryTranslationYConfig = VLiquidSpringAnimationConfig.single(
                startValue, endValue, duration, bounce, velocity);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置进入动画 位移 Y（双段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   第一段时长（秒）
     * @param bounce     第一段弹跳系数
     * @param velocity   起始速度
     * @param duration2  第二段时长（秒）
     * @param bounce2    第二段弹跳系数
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setEntryTranslationYMultiple(float startValue, float endValue,
            float duration, float bounce, float velocity, float duration2, float bounce2) {
        mEntryTranslationYConfig = VLiquidSpringAnimationConfig.multiple(
                startValue, endValue, duration, bounce, velocity, duration2, bounce2);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置退场动画 缩放 X（单段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   时长（秒）
     * @param bounce     弹跳系数
     * @param velocity   起始速度
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setExitScaleXSingle(float startValue, float endValue,
            float duration, float bounce, float velocity) {
        // Exit configs are stored the same way as entry configs, one per property.
        mExitScaleXConfig = VLiquidSpringAnimationConfig.single(
                startValue, endValue, duration, bounce, velocity);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置退场动画 缩放 X（双段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   第一段时长（秒）
     * @param bounce     第一段弹跳系数
     * @param velocity   起始速度
     * @param duration2  第二段时长（秒）
     * @param bounce2    第二段弹跳系数
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setExitScaleXMultiple(float startValue, float endValue,
            float duration, float bounce, float velocity, float duration2, float bounce2) {
        mExitScaleXConfig = VLiquidSpringAnimationConfig.multiple(
                startValue, endValue, duration, bounce, velocity, duration2, bounce2);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置退场动画 缩放 Y（单段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   时长（秒）
     * @param bounce     弹跳系数
     * @param velocity   起始速度
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setExitScaleYSingle(float startValue, float endValue,
            float duration, float bounce, float velocity) {
        mExitScaleYConfig = VLiquidSpringAnimationConfig.single(
                startValue, endValue, duration, bounce, velocity);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置退场动画 缩放 Y（双段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   第一段时长（秒）
     * @param bounce     第一段弹跳系数
     * @param velocity   起始速度
     * @param duration2  第二段时长（秒）
     * @param bounce2    第二段弹跳系数
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setExitScaleYMultiple(float startValue, float endValue,
            float duration, float bounce, float velocity, float duration2, float bounce2) {
        mExitScaleYConfig = VLiquidSpringAnimationConfig.multiple(
                startValue, endValue, duration, bounce, velocity, duration2, bounce2);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置退场动画 位移 X（单段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   时长（秒）
     * @param bounce     弹跳系数
     * @param velocity   起始速度
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setExitTranslationXSingle(float startValue, float endValue,
            float duration, float bounce, float velocity) {
        mExitTranslationXConfig = VLiquidSpringAnimationConfig.single(
                startValue, endValue, duration, bounce, velocity);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置退场动画 位移 X（双段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   第一段时长（秒）
     * @param bounce     第一段弹跳系数
     * @param velocity   起始速度
     * @param duration2  第二段时长（秒）
     * @param bounce2    第二段弹跳系数
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setExitTranslationXMultiple(float startValue, float endValue,
            float duration, float bounce, float velocity, float duration2, float bounce2) {
        mExitTranslationXConfig = VLiquidSpringAnimationConfig.multiple(
                startValue, endValue, duration, bounce, velocity, duration2, bounce2);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置退场动画 位移 Y（单段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   时长（秒）
     * @param bounce     弹跳系数
     * @param velocity   起始速度
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setExitTranslationYSingle(float startValue, float endValue,
            float duration, float bounce, float velocity) {
        mExitTranslationYConfig = VLiquidSpringAnimationConfig.single(
                startValue, endValue, duration, bounce, velocity);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置退场动画 位移 Y（双段）
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param duration   第一段时长（秒）
     * @param bounce     第一段弹跳系数
     * @param velocity   起始速度
     * @param duration2  第二段时长（秒）
     * @param bounce2    第二段弹跳系数
     * @return this（链式调用）
     */
    public VLiquidSpringAnimationHelper setExitTranslationYMultiple(float startValue, float endValue,
            float duration, float bounce, float velocity, float duration2, float bounce2) {
        mExitTranslationYConfig = VLiquidSpringAnimationConfig.multiple(
                startValue, endValue, duration, bounce, velocity, duration2, bounce2);
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 强制刷新触摸基准点：以当前手指位置为新起点，并清零对应方向的位移与缩放进度，
     * 使后续拖动的形变从当前位置重新计算。
     */
    public void resetTouchBaseline(MotionEvent event) {
        // Keeps mOriginalVisibleSize and the mode-2 damping start from DOWN; only the last-touch
        // point, travel and stretch restart.
        if (isDragVertical()) {
            mLastTouchY = event.getRawY();
            mValueHolderProgressY.setValue(0f);
            mValueHolderProgressScaleY.setValue(1f);
            mMoveDistanceY = 0f;
            mFingerDragDistanceY = 0f;
            LogKit.d(TAG, "resetTouchBaseline Y: newBaseY=" + mLastTouchY);
        }
        // The horizontal reset runs as well when both axis groups are enabled.
        if (isDragHorizontal()) {
            mLastTouchX = event.getRawX();
            mValueHolderProgressX.setValue(0f);
            mValueHolderProgressScaleX.setValue(1f);
            mMoveDistanceX = 0f;
            mFingerDragDistanceX = 0f;
            LogKit.d(TAG, "resetTouchBaseline X: newBaseX=" + mLastTouchX);
        }
    }

    /**
     * 设置拖动形变的最大缩放幅度，同时修改 {@link #mDragScaleX} / {@link #mDragScaleY}，默认 0.22。
     *
     * @param scale 形变的最大缩放，不大于 0 时忽略
     */
    public VLiquidSpringAnimationHelper setMaxDragScale(float scale) {
        // For example, 0.3 lets full damping in mode 0 stretch an axis to 1.3; zero or negative
        // keeps the previous values.
        if (scale > 0f) {
            mDragScaleX = scale;
            mDragScaleY = scale;
        }
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置拖动时 X 轴的最大缩放幅度，修改 {@link #mDragScaleX}
     *
     * @param scaleX 形变的最大缩放，不大于 0 时忽略
     */
    public VLiquidSpringAnimationHelper setMaxDragScaleX(float scaleX) {
        if (scaleX > 0f) {
            mDragScaleX = scaleX;
        }
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 设置拖动时 Y 轴的最大缩放幅度，修改 {@link #mDragScaleY}
     *
     * @param scaleY 形变的最大缩放，不大于 0 时忽略
     */
    public VLiquidSpringAnimationHelper setMaxDragScaleY(float scaleY) {
        if (scaleY > 0f) {
            mDragScaleY = scaleY;
        }
        return VLiquidSpringAnimationHelper.this;
    }

    /**
     * 弹簧动画的参数配置类
     * 包含弹簧动画的回弹、持续时间、速度等参数
     */
    public class VLiquidSpringAnimationParams {

        /**
         * X轴平移动画持续时间
         */
        public float mTranslationXDuration;

        /**
         * X轴平移动画回弹系数
         */
        public float mTranslationXBounce;

        /**
         * Y轴平移动画持续时间
         */
        public float mTranslationYDuration;

        /**
         * Y轴平移动画回弹系数
         */
        public float mTranslationYBounce;

        /**
         * X轴缩放动画持续时间
         */
        public float mScaleXDuration;

        /**
         * X轴缩放动画回弹系数
         */
        public float mScaleXBounce;

        /**
         * Y轴缩放动画持续时间
         */
        public float mScaleYDuration;

        /**
         * Y轴缩放动画回弹系数
         */
        public float mScaleYBounce;

        /**
         * X轴缩放动画第二阶段持续时间
         */
        public float mScaleXDuration2;

        /**
         * X轴缩放动画第二阶段回弹系数
         */
        public float mScaleXBounce2;

        /**
         * Y轴缩放动画第二阶段持续时间
         */
        public float mScaleYDuration2;

        /**
         * Y轴缩放动画第二阶段回弹系数
         */
        public float mScaleYBounce2;

        /**
         * 是否启用缩放的两段弹簧
         */
        public boolean mScaleTwoSegmentEnabled;

        /**
         * 最大速度限制值
         */
        public float mMaxVelocity;

        /**
         * Release velocities below this magnitude count as 0 through clampMag.
         */
        public float mMinVelocity;

        public float mScaleFactor;


        public float mVelocity;

        public VLiquidSpringAnimationParams() {
            this.mTranslationXDuration = 0.5f;
            this.mTranslationXBounce = 0.8f;
            this.mTranslationYDuration = 0.5f;
            this.mTranslationYBounce = 0.8f;
            this.mScaleXDuration = 0.8f;
            this.mScaleXBounce = 1.2f;
            this.mScaleYDuration = 0.8f;
            this.mScaleYBounce = 1.2f;
            this.mScaleXDuration2 = 0.8f;
            this.mScaleXBounce2 = 1.2f;
            this.mScaleYDuration2 = 0.8f;
            this.mScaleYBounce2 = 1.2f;
            // The default is the single-segment rebound.
            this.mScaleTwoSegmentEnabled = false;
            // Caps tracker readings and divides them, so the release velocity is a fraction up to
            // 1 times mRelativeVelocityFactor.
            this.mMaxVelocity = 20000f;
            this.mMinVelocity = 100f;
            this.mScaleFactor = 0.05f;
            this.mVelocity = 100f;
        }
    }
}
