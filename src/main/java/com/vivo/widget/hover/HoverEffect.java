/*
 * Routes mouse and stylus motion from a window's decor view, or from a given parent group, into a
 * HoverEventHelper, and passes target and appearance settings through to the same helper.
 * Decor-style instances get their helper later through setHoverEventHelper, and until then every
 * forwarding call does nothing. Target registration calls run only in decor style, while the
 * setters run for any instance with a helper. The effect switch and pointer style are static, so
 * all instances share them, and they are re-read from secure settings whenever updateEffectState
 * runs with a context and a helper. A hover exit is held back for 16 ms through CheckHoverExit, so
 * a hover enter or a press that follows quickly cancels it.
 */
package com.vivo.widget.hover;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.base.TargetEventHelper;
import com.vivo.widget.hover.utils.DBUtils;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;

import java.util.List;

public class HoverEffect {

    public static final int STYLE_CIRCLE_DARK = 1;

    public static final int STYLE_CIRCLE_LIGHT = 2;

    public static final int STYLE_ARROW_DARK = 3;

    public static final int STYLE_ARROW_LIGHT = 4;

    /**
     * Shared by every instance and read by shouldDispatch. When false, no touch or hover event
     * reaches any helper. Set from the "cursor_adsorption_effect" secure setting or by
     * updateEffectEnableStateByUser.
     */
    private static boolean mEffectEnable;

    /**
     * Static and refreshed from the "cursor_effect" secure setting. Its default of 1 matches
     * STYLE_CIRCLE_DARK. The code here only stores and logs it.
     */
    public static int mCurrentPointerStyle = STYLE_CIRCLE_DARK;

    /**
     * Both flags are set true in the static block, so the dispatch methods take the first branch
     * of each version test.
     */
    private static final boolean OVER_14_VERSION;

    private static final boolean OVER_R_VERSION;

    private boolean isDecorStyle;

    /**
     * Null after the decor and no-argument constructors until setHoverEventHelper supplies it.
     */
    HoverEventHelper mHoverEventHelper;

    /**
     * Down time of the latest ACTION_DOWN, or -1 when none has been seen. A hover enter carrying
     * the same down time belongs to that gesture.
     */
    private long lastDownTime = -1;

    /**
     * Event time of the latest up or cancel. It is reset to -1 on each down, so the ignore rule
     * for hover enter cannot match a gesture that is still pressed.
     */
    private long lastUpTime = -1;

    private long lastEventTime;

    private ViewGroup mParent;

    /**
     * Last coordinates seen by either dispatch method. Touch and hover share them, so the move
     * deltas and the exit position of CheckHoverExit reflect whichever stream ran last.
     */
    float mLastX;
    float mLastY;

    private boolean mEnableTypeStylus = true;
    private Context mContext;
    private ViewGroup mDecor;
    private CheckHoverExit mCheckHoverExit;
    /**
     * Private copy of the newest dispatched hover event, kept for enterPoint. This instance owns
     * it and recycles it when a newer event replaces it.
     */
    private MotionEvent mMotionEvent;

    /**
     * Leaves context, decor, parent and helper null. Without a context, updateEffectState later
     * reads no settings, so the shared static values stay as other instances or the user left
     * them.
     */
    public HoverEffect() {
    }

    /**
     * updateEffectState returns at once here because no helper exists yet, so settings are first
     * read in setHoverEventHelper. The decor is tagged with this instance under a resource-id key,
     * and destroyEffect clears the same key.
     */
    public HoverEffect(ViewGroup decorView) {
        mDecor = decorView;
        isDecorStyle = true;
        mContext = decorView.getContext();
        updateEffectState();
        if (mDecor != null) {
            mDecor.setTag(R.color.vigour_shadow_light_background, this);
        }
    }

    public HoverEffect(ViewGroup parent, final HoverEventHelper hoverEventHelper) {
        this(parent, hoverEventHelper, true);
    }

    /**
     * Keeps the application context when there is one and falls back to the parent view's own
     * context otherwise. That context is used only to read the secure settings.
     */
    public HoverEffect(ViewGroup parent, final HoverEventHelper hoverEventHelper, boolean enableTypeStylus) {
        isDecorStyle = false;
        mParent = parent;
        mHoverEventHelper = hoverEventHelper;
        mContext = mParent.getContext().getApplicationContext();
        if (mContext == null) mContext = mParent.getContext();
        mEnableTypeStylus = enableTypeStylus;
        updateEffectState();
    }

    static {
        OVER_14_VERSION = true;
        OVER_R_VERSION = true;
    }

    public static void enableDebug(boolean debug) {
        LogUtils.init(debug);
    }

    /**
     * 供用户手动配置更新当前光标效果跟随与否
     */
    public static void updateEffectEnableStateByUser(int enable) {
        // Any value other than 1 disables the effect for all instances. The next updateEffectState
        // on an instance that has a context and a helper overwrites it from settings.
        mEffectEnable = enable == 1;
    }

    /**
     * 供用户手动配置更新当前光标效果样式
    */
    public static void updateEffectStyleByUser(int style) {
        // Stored unchecked. Like the enable flag, it is replaced by the settings value on the next
        // updateEffectState.
        mCurrentPointerStyle = style;
    }

    /**
     * Hands the decor, which is null for parent-style instances, to the helper. Then it refreshes
     * the shared settings now that a helper exists, which is the first such read for decor-style
     * instances.
     */
    public void setHoverEventHelper(HoverEventHelper helper) {
        mHoverEventHelper = helper;
        if (helper != null) {
            helper.setDecor(mDecor);
        }
        updateEffectState();
    }

    /**
     * 添加BbkActionBar视图
     */
    public void addBbkTitleView(ViewGroup viewGroup) {
        if (checkStyle()) {
            mHoverEventHelper.addBbkTitleView(viewGroup);
        }
    }

    /**
     * 移除BbkActionBar视图
     */
    public void removeBbkTitleView(ViewGroup viewGroup) {
        if (checkStyle()) {
            mHoverEventHelper.removeBbkTitleView(viewGroup);
        }
    }

    /**
     * 添加VTitleView视图
     */
    public void addVivoTitleView(ViewGroup viewGroup) {
        if (checkStyle()) {
            mHoverEventHelper.addVivoTitleView(viewGroup);
        }
    }

    /**
     * 用户手动调用添加VTitleView视图
     */
    public void addVivoTitleViewByUser(ViewGroup viewGroup) {
        if (checkStyle()) {
            // Only when the helper reports that it accepted the view is this effect attached to
            // that view through ReflectionUtils.
            if (mHoverEventHelper.addVivoTitleViewByUser(viewGroup)) {
                ReflectionUtils.setHoverEffect(viewGroup,this);
            }
        }
    }

    /**
     * 添加底部Toolbar视图
     */
    public void addVToolbar(ViewGroup viewGroup){
        if (checkStyle()) {
            mHoverEventHelper.addVToolbar(viewGroup);
        }
    }

    /**
     * 移除底部Toolbar视图
     */
    public void removeVToolBar(ViewGroup viewGroup) {
        if (checkStyle()) {
            mHoverEventHelper.removeVToolBar(viewGroup);
        }
    }

    /**
     * 删除目标元素的某个父视图
     */
    public void removeParentGroup(ViewGroup parentGroup) {
        if (checkStyle()) {
            mHoverEventHelper.removeParentGroup(parentGroup);
        }
    }

    /**
     * 设置漫游类型标题栏
     */
    public void addNavigationTitle(ViewGroup viewGroup) {
        if (checkStyle()) {
            mHoverEventHelper.addNavigationTitle(viewGroup);
        }
    }

    /**
     * 添加目标元素
     *
     * @param tagetList     目标元素集合
     * @param positionView  吸力位置view
     * @param customScene   自定义场景
     * @param hoverBgRadius 目标元素悬停时背景圆角大小
     * @param hoverBgColor  目标元素悬停时背景填充颜色
     */
    public void addHoverTargets(List<?> tagetList, View positionView, Scene customScene, int hoverBgRadius, int hoverBgColor,int style) {
        if (checkStyle()) {
            mHoverEventHelper.addTargetsByList(tagetList,positionView,customScene,hoverBgRadius,hoverBgColor,style);
        }
    }

    /**
     * 添加目标元素视图List列表
     *
     * @param tagetList     目标元素集合
     * @param positionView  吸力位置view
     * @param customScene   自定义场景
     * @param hoverBgRadius 目标元素悬停时背景圆角大小
     * @param hoverBgColor  目标元素悬停时背景填充颜色
     */
    public void addHoverTargets(List<?> tagetList, View positionView, Scene customScene,List<Integer> hoverBgRadius,List<Integer> hoverBgColor,int style) {
        if (checkStyle()) {
            mHoverEventHelper.addTargetsByList(tagetList,positionView,customScene,hoverBgRadius,hoverBgColor,style);
        }
    }

    /**
     * 添加视图下的全部目标元素
     *
     * @param group         目标元素所在视图
     * @param customScene   自定义场景
     * @param hoverBgRadius 目标元素悬停时背景圆角大小
     * @param hoverBgColor  目标元素悬停时背景填充颜色
     * @param style         效果样式
     */
    public void addHoverTargets(ViewGroup group, Scene customScene, int hoverBgRadius, int hoverBgColor,int style) {
        if (checkStyle()) {
            mHoverEventHelper.addTargetsByGroup(group,customScene,hoverBgRadius,hoverBgColor,style);
        }
    }

    /**
     * 添加视图下的全部目标元素
     *
     * @param group         目标元素所在视图
     * @param customScene   自定义场景
     * @param hoverBgRadius 目标元素悬停时背景圆角大小
     * @param hoverBgColor  目标元素悬停时背景填充颜色
     */
    public void addHoverTargets(ViewGroup group, Scene customScene,List<Integer> hoverBgRadius,List<Integer> hoverBgColor,int style) {
        if (checkStyle()) {
            mHoverEventHelper.addTargetsByGroup(group,customScene,hoverBgRadius,hoverBgColor,style);
        }
    }

    /**
     * 添加目标元素
     *
     * @param tagetView     目标元素
     * @param customScene   自定义场景
     * @param hoverBgRadius 目标元素悬停时背景圆角大小
     * @param hoverBgColor  目标元素悬停时背景填充颜色
     * @param style         效果样式
     */
    public void addHoverTarget(View tagetView, Scene customScene, int hoverBgRadius, int hoverBgColor, int style) {
        if (checkStyle()) {
            mHoverEventHelper.addTarget(tagetView,customScene,hoverBgRadius,hoverBgColor,style);
        }
    }

    /**
     * 添加目标元素
     *
     * @param tagetView     目标元素
     * @param customScene   自定义场景
     * @param hoverBgRadius 目标元素悬停时背景圆角大小
     * @param hoverBgColor  目标元素悬停时背景填充颜色
     * @param style         效果样式
     * @param scale         目标元素放大系数
     */
    public void addHoverTarget(View tagetView, Scene customScene, int hoverBgRadius, int hoverBgColor, int style, float scale) {
        if (checkStyle()) {
            mHoverEventHelper.addTarget(tagetView,customScene,hoverBgRadius,hoverBgColor,style,scale);
        }
    }

    /**
     * 清除positionView的目标元素
     *
     * @param positionView 目标元素所在父视图
     */
    public void clearTargetsByParent(View positionView) {
        // Clears the title view, toolbar and action bar targets as well.
        clearTargetsByParent(positionView,true,true,true);
    }

    /**
     * 清除positionView的目标元素
     *
     * @param positionView 目标元素所在父视图
     * @param clearVivoTitleView   是否清除TitleView
     * @param clearToolBar   是否清除ToolBar
     * @param clearActionBarView   是否清除actionBar
     */
    public void clearTargetsByParent(View positionView,boolean clearVivoTitleView,boolean clearToolBar, boolean clearActionBarView) {
        if (checkStyle()) {
            mHoverEventHelper.clearTargetsByParent(positionView,clearVivoTitleView,clearToolBar,clearActionBarView);
        }
    }

    /**
     * 更新目标元素列表
     */
    public void updateHoverTargets(ViewGroup group, Scene customScene, int hoverBgRadius, int hoverBgColor, int animType) {
        if (checkStyle()) {
            mHoverEventHelper.updateTargetsByGroup(group,customScene,hoverBgRadius,hoverBgColor,animType);
        }
    }

    public void updateHoverTargets(ViewGroup group, Scene customScene,List<Integer> hoverBgRadius,List<Integer> hoverBgColor,int animType) {
        if (checkStyle()) {
            mHoverEventHelper.updateTargetsByGroup(group,customScene,hoverBgRadius,hoverBgColor,animType);
        }
    }

    public void updateTargetsPosition(View positionView) {
        if (checkStyle()) {
            mHoverEventHelper.updateTargetsPosition(positionView);
        }
    }

    /**
     * Update one target's origin translation
     */
    public void updateTargetOriginTranslation(View target) {
        if (checkStyle()) {
            mHoverEventHelper.updateTargetOriginTranslation(target);
        }
    }

    /**
     * Forbid or allow auto update of target positions
     */
    public void forbidTargetAnim(View positionView,boolean isForbid) {
        if (checkStyle()) {
            mHoverEventHelper.forbidTargetAnim(positionView,isForbid);
        }
    }

    /**
     * 更新指定目标元素的位置
     */
    public void updateTargetsPosition(View positionView,boolean hasAnim) {
        if (checkStyle()) {
            mHoverEventHelper.updateTargetsPosition(positionView,hasAnim);
        }
    }

    /**
     * 手动更新所有已注册目标元素的位置
      */
    public void updateAllTargetsPosition() {
        if (checkStyle()) {
            mHoverEventHelper.updateAllTargetsPosition();
        } else if (mHoverEventHelper != null){
            mHoverEventHelper.updateAllTargetsPositionDefault();
        }
    }

    /**
     * 更新VIVO TitleView
     */
    public void updateVivoTitleView(ViewGroup viewGroup) {
        if (checkStyle()) {
            mHoverEventHelper.updateVivoTitleView(viewGroup);
        }
    }

    /**
     * 更新底部Toolbar视图
     */
    public void updateVToolbar(ViewGroup viewGroup) {
        if (checkStyle()) {
            mHoverEventHelper.updateVToolbar(viewGroup);
        }
    }

    /**
     * 更新漫游类型标题栏
     */
    public void updateNavigationTitle(ViewGroup viewGroup) {
        if (checkStyle()) {
            mHoverEventHelper.updateNavigationTitle(viewGroup);
        }
    }

    /**
     * 更新效果开关状态
     */
    public void updateEffectState() {
        // Both readers below also need mContext. Returning early without a helper defers the first
        // read to setHoverEventHelper.
        if (mHoverEventHelper == null) return;
        updateEffectEnableState();
        updateHoverStyle();
        LogUtils.i("updateEffectState mEffectEnable : " + mEffectEnable + " , mCurrentPointerStyle : " + mCurrentPointerStyle + "hovereffect_6.0.0.4");
    }

    /**
     * 重置指针状态
     */
    public void resetPointer(boolean resetPressedState) {
        if (checkStyle()) {
            mHoverEventHelper.resetPointer(resetPressedState);
        }
    }

    /**
     * 根据最近一次悬停事件的位置重新处理悬停移动
     */
    public void enterPoint(){
        // Replays the stored hover event as a hover move. After dispatchHoverEvent, mLastX and
        // mLastY equal that event's own coordinates, so the delta is zero unless a touch event
        // moved them since then. For example, hover at (100,50), then a touch move to (120,50),
        // gives a replayed delta of (-20,0). mLastX and mLastY are not updated here.
        LogUtils.i("enterPoint mMotionEvent : " + mMotionEvent + " , mLastX : " + mLastX + " , mLastY : " + mLastY);
        if (mMotionEvent != null){
            float x = mMotionEvent.getX();
            float y = mMotionEvent.getY();
            float distanceX = x - mLastX;
            float distanceY = y - mLastY;
            mHoverEventHelper.handleHoverMove(x, y, distanceX, distanceY);
        }
    }

    /**
     * 设置move事件响应间隔
     */
    public void setMoveDuration(long duration) {
        // The setters from here down check only for a helper, not for decor style, so they take
        // effect in both modes.
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setMoveDuration(duration);
    }

    /**
     * 获取光晕效果（吸力全局开关）状态更新
     */
    private void updateEffectEnableState() {
        if (mContext != null) {
            // A missing setting falls back to 1, which leaves the effect enabled.
            mEffectEnable = DBUtils.getValueFromSettingSecure(
                    mContext, "cursor_adsorption_effect", 1) == 1;
        }
    }

    /**
     * 获取光标样式状态更新
     */
    private void updateHoverStyle() {
        if (mContext != null) {
            // A missing setting falls back to 1, the same value as STYLE_CIRCLE_DARK.
            mCurrentPointerStyle = DBUtils.getValueFromSettingSecure(
                    mContext, "cursor_effect", 1);
        }
    }

    public void setTargetsDimension(View targetPositonView, int targetsPaddingFixed, int targetsPaddingRatio) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setTargetsDimension(targetPositonView,targetsPaddingFixed,targetsPaddingRatio);
    }

    public void setTargetsDimension(View targetPositonView, List<Integer> targetsPaddingFixedList, List<Float> targetsPaddingRatioList) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setTargetsDimension(targetPositonView,targetsPaddingFixedList,targetsPaddingRatioList);
    }

    /**
     * 设置光晕背景四周padding
     */
    public void setEffectPadding(int targetsPaddingFixed) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setEffectPadding(targetsPaddingFixed);
    }

    /**
     * 设置光晕背景padding
     */
    public void setEffectPadding(int targetsPaddingLeft, int targetsPaddingTop, int targetsPaddingRight, int targetsPaddingBottom) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setEffectPadding(targetsPaddingLeft,targetsPaddingTop,targetsPaddingRight,targetsPaddingBottom);
    }

    /**
     * 设置光晕背景圆角尺寸
     */
    public void setEffectRadius(int targetsRadius) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setEffectRadius(targetsRadius);
    }

    /**
     * 设置光晕尺寸
     */
    public void setEffectDimension(int targetPositonView, int targetsDimension) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setEffectDimension(targetPositonView,targetsDimension);
    }

    public void setShadowDimension(int targetPositonView, int targetsDimension) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setShadowDimension(targetPositonView,targetsDimension);
    }

    public void setEffectTargets(List<?> resources) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setEffectTargets(resources);
    }

    public void setEffectTargets(ViewGroup group) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setEffectTargets(group);
    }

    public void setTargetView(TargetEventHelper targetEventHelper) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setTargetView(targetEventHelper);
    }

    public void setTargetMoveCoefficient(float coefficient) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setTargetMoveCoefficient(coefficient);
    }

    public void setTargetMoveCoefficientX(float coefficient) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setTargetMoveCoefficientX(coefficient);
    }

    public void setTargetMoveCoefficientY(float coefficient) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setTargetMoveCoefficientY(coefficient);
    }

    public void setTargetMoveCoefficient(float[] range) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setTargetMoveCoefficient(range);
    }

    public void setTargetScaleCoefficient(float coefficient) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setTargetScaleCoefficient(coefficient);
    }

    public void setTargetScaleCoefficient(float[] range) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setTargetScaleCoefficient(range);
    }

    public void setMoveCoefficient(float coefficientXc, float coefficientXm, float coefficientYc, float coefficientYm) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setMoveCoefficient(coefficientXc, coefficientXm, coefficientYc, coefficientYm);
    }

    public void setHoverViewAlpha(float hoverBg, float hoverLight, float hoverDarkAnim, float hoverLightAnim) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setHoverViewAlpha(hoverBg, hoverLight, hoverDarkAnim, hoverLightAnim);
    }

    public void setHoverViewAlpha(View view, float hoverBg, float hoverLight, float hoverDarkAnim, float hoverLightAnim) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setHoverViewAlpha(view, hoverBg, hoverLight, hoverDarkAnim, hoverLightAnim);
    }

    public void setUseDarkMode(boolean darkMode) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setUseDarkMode(darkMode);
    }

    public void setUseLightMode(boolean lightMode) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setUseLightMode(lightMode);
    }

    public void setBackgroundColor(int color) {
        if (mHoverEventHelper == null) return;
        mHoverEventHelper.setBackgroundColor(color);
    }

    /**
     * Tears down the helper and removes the decor tag set by the decor constructor, so this
     * instance can no longer be found through that key.
     */
    public void destroyEffect() {
        if (mHoverEventHelper != null) {
            mHoverEventHelper.destroy();
        }
        if (mDecor != null) {
            mDecor.setTag(R.color.vigour_shadow_light_background, null);
        }
    }

    /**
     * Handles only events accepted by shouldDispatch. Plain finger touches, and all events while
     * the effect is off, are dropped before any state changes.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        if (!shouldDispatch(ev)) return;
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d("dispatchHoverEvent : " + action + " , event:" + ev);
                // Records the gesture's down time and clears the up time. Any pending exit check
                // is cancelled, so a delayed exit cannot fire while the pointer is pressed.
                lastDownTime = ev.getDownTime();
                lastUpTime = -1;
                removeHoverExitCheck();
                mHoverEventHelper.handleActionDown(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the last event of either stream. The early return skips
                // the shared update at the end, so mLastX and mLastY are set here instead.
                float distanceX = x - mLastX;
                float distanceY = y - mLastY;
                mHoverEventHelper.handleActionMove(x, y, distanceX, distanceY);
                mLastX = x;
                mLastY = y;
                return;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtils.d("dispatchHoverEvent : " + action + " , event:" + ev);
                // Taken because OVER_14_VERSION is true. It records the up time that
                // dispatchHoverEvent compares against to drop the hover enter that follows the
                // release.
                if (OVER_14_VERSION) {
                    lastUpTime = ev.getEventTime();
                    mHoverEventHelper.handleActionUp(ev.getX(), ev.getY());
                } else if (OVER_R_VERSION) {
                    mHoverEventHelper.handleActionUp(ev.getX(), ev.getY());
                } else {
                    lastEventTime = ev.getEventTime();
                    postHoverExitCheck();
                }
                break;
            default:
                break;
        }
        // Keeps the last position current for the next delta and for a delayed exit check.
        mLastX = x;
        mLastY = y;
    }

    /**
     * Uses the same shouldDispatch gate as touch, so only accepted events replace the stored copy.
     */
    public void dispatchHoverEvent(MotionEvent ev) {
        if (!shouldDispatch(ev)) return;
        if (mMotionEvent != null) mMotionEvent.recycle();
        // MotionEvent.obtain copies the event, because the framework may recycle the one passed in
        // after dispatch. The previous copy was recycled just above so it is not leaked.
        mMotionEvent = MotionEvent.obtain(ev);
        final int action = ev.getAction();
        final long thisEventTime = ev.getEventTime();
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                LogUtils.d("dispatchHoverEvent : " + action + " , event : " + ev);
                if (mHoverEventHelper != null) {
                    if (OVER_14_VERSION) {
                        // 抬起后紧接着的同一手势的悬停进入不处理
                        if(ev.getDownTime()==lastDownTime && lastUpTime!=-1 && Math.abs(ev.getEventTime()-lastUpTime)<=16){
                            LogUtils.d("dispatchHoverEvent ignore up enter ! , lastDownTime : " + lastDownTime + " , lastUpTime : " + lastUpTime);
                        }else{
                            // Cancelling the pending exit before the enter means an exit quickly
                            // followed by an enter reaches the helper as a single continued hover.
                            removeHoverExitCheck();
                            mHoverEventHelper.handleHoverEnter(x, y);
                        }
                    } else if (OVER_R_VERSION) {
                        mHoverEventHelper.handleHoverEnter(x, y);
                    } else {
                        removeHoverExitCheck();
                        if (isDecorStyle) {
                            if (lastEventTime != thisEventTime) {
                                mHoverEventHelper.handleHoverEnter(x, y);
                            } else {
                                mHoverEventHelper.handleActionUp(x, y);
                            }
                        } else {
                            if (lastEventTime != thisEventTime) {
                                if(lastDownTime != -1 && lastDownTime == ev.getDownTime()){
                                    mHoverEventHelper.handleActionUp(x, y);
                                }else{
                                    mHoverEventHelper.handleHoverEnter(x, y);
                                }
                            } else {
                                mHoverEventHelper.handleActionUp(x, y);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                // The delta is measured against the last event of either stream, so a hover move
                // right after a touch move uses the touch position as its origin.
                float distanceX = x - mLastX;
                float distanceY = y - mLastY;
                if (mHoverEventHelper != null) {
                    mHoverEventHelper.handleHoverMove(x, y, distanceX, distanceY);
                }
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                LogUtils.d("dispatchHoverEvent : " + action + " , event : " + ev);
                if (mHoverEventHelper != null) {
                    if (OVER_14_VERSION) {
                        // 延迟一帧判断悬停离开
                        postHoverExitCheck();
                    } else if (OVER_R_VERSION) {
                        mHoverEventHelper.handleHoverExit(x, y);
                    } else if (thisEventTime == ev.getDownTime()) {
                        postHoverExitCheck();
                    } else {
                        mHoverEventHelper.handleHoverExit(x, y);
                        lastDownTime = -1;
                    }
                }
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
    }

    /**
     * Requires the shared enable flag and a helper. It also requires a mouse source, or a stylus
     * tool while stylus handling is enabled. Finger input always fails this test.
     */
    public boolean shouldDispatch(MotionEvent ev) {
        return mEffectEnable && mHoverEventHelper != null
                && (ev.isFromSource(InputDevice.SOURCE_MOUSE)
                || (isTypeStylus(ev) && isEnableTypeStylus()));
    }

    public boolean isTypeStylus(final MotionEvent event) {
        // Reads the tool type of the pointer at the action index, which is pointer 0 for
        // single-pointer events.
        return event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS;
    }

    /**
     * 返回是否打开手写笔触摸流程
     */
    public boolean isEnableTypeStylus() {
        return this.mEnableTypeStylus;
    }

    public void setEnableTypeStylus(boolean enableTypeStylus) {
        this.mEnableTypeStylus = enableTypeStylus;
    }

    /**
     * 判断是否为decorView风格且已设置helper
     */
    private boolean checkStyle() {
        // Gates the target registration and update calls. The plain setters use only a null check
        // on the helper.
        return mHoverEventHelper != null && isDecorStyle;
    }

    /**
     * 延迟16ms检查悬停离开
     * */
    private void postHoverExitCheck(){
        // Created once and reused. removeCallbacks matches by identity, so a new Runnable on each
        // post could not be cancelled.
        if(mCheckHoverExit==null){
            mCheckHoverExit = new CheckHoverExit();
        }
        LogUtils.d("postHoverExitCheck");
        if(isDecorStyle){
            // Removing the callback before posting keeps at most one check pending, and each new
            // exit restarts the 16 ms delay. Decor-style instances post on mDecor; the others post
            // on mParent, or run the check at once when they have none.
            mDecor.removeCallbacks(mCheckHoverExit);
            mDecor.postDelayed(mCheckHoverExit,16);
        }else if(mParent != null){
            mParent.removeCallbacks(mCheckHoverExit);
            mParent.postDelayed(mCheckHoverExit,16);
        }else{
            mCheckHoverExit.run();
        }
    }

    /**
     * 取消尚未执行的悬停离开检查
     * */
    private void removeHoverExitCheck() {
        // If no check was ever posted, there is nothing to cancel. A parent-style instance with no
        // parent ran its check at once, so there is nothing pending to remove either.
        LogUtils.d("removeHoverExitCheck");
        if(mCheckHoverExit!=null){
            if(isDecorStyle){
                mDecor.removeCallbacks(mCheckHoverExit);
            }else if (mParent != null) {
                mParent.removeCallbacks(mCheckHoverExit);
            }
        }
    }

    /**
     * Posted by postHoverExitCheck and cancelled by removeHoverExitCheck. It is shared by decor
     * and parent modes.
     */
    final class CheckHoverExit implements Runnable {
        @Override
        public void run() {
            LogUtils.d("CheckHoverExit");
            // Reads mLastX and mLastY when it runs, not when it was posted. Any event handled in
            // the 16 ms gap therefore changes the reported exit position.
            mHoverEventHelper.handleHoverExit(mLastX, mLastY);
        }
    }
}
