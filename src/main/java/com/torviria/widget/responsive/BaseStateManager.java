/*
 * Keeps the current and previous responsive state of a bound IResponsive and reports it back.
 * bindResponsive must run first: it stores the callback, computes the initial state and calls
 * onBindResponsive. afterConfigurationChanged then snapshots the current state into mOldState,
 * recomputes it and calls onResponsiveLayout with a flag telling whether the five compared state
 * properties stayed equal. Every computation prefers the bound Activity and falls back to its
 * context.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 基类响应式状态管理类
 * @hide
 */
public class BaseStateManager {
    /**
     * 记录上次响应式状态数据
     */
    protected final ResponsiveState mOldState = new ResponsiveState();

    /**
     * 响应式状态数据
     */
    protected ResponsiveState mState;
    private IResponsive mIResponsive;

    /**
     * 为响应式适配模块绑定通用响应式状态计算类，根据给定的响应式UI视图范围计算
     * @param iResponsive
     */
    public void bindResponsive(IResponsive iResponsive) {
        mIResponsive = iResponsive;
        Activity subject = getResponsiveSubject();
        // An Activity subject goes through ResponsiveCalculate.getResponsiveState, and only
        // without one is the context window measured; with neither, mState keeps its previous
        // value.
        if (subject != null) {
            mState = ResponsiveCalculate.getResponsiveState(subject);
        }else{
            Context context = getResponsiveSubjectContext();
            if(context != null){
                mState = ResponsiveCalculate.calculateDeviceByContextWindow(context);
            }
        }
        mOldState.setTo(mState);
        if (mIResponsive != null) {
            mIResponsive.onBindResponsive(mState);
        }
    }

    /**
     * 绑定的响应式UI范围视图发生变化去计算
     * @param  newConfig
     */
    public void afterConfigurationChanged(Configuration newConfig) {
        // Snapshot before recomputing, because taking it after the recalculation would make
        // sameState compare the new state with itself.
        mOldState.setTo(mState);
        if (getResponsiveSubject() != null) {
            mState = ResponsiveCalculate.getResponsiveState(getResponsiveSubject());
        } else {
            Context context = getResponsiveSubjectContext();
            if(context != null){
                mState = ResponsiveCalculate.calculateDeviceByContextWindow(context);
            }
        }
        notifyResponseChange(newConfig, mState);

    }

    /**
     * 获取 绑定的响应式UI范围视图
     * @return
     */
    public Activity getResponsiveSubject() {
        if(mIResponsive != null){
            return mIResponsive.getResponsiveSubject();
        }
        return null;
    }

    public Context getResponsiveSubjectContext() {
        if(mIResponsive != null){
            return mIResponsive.getResponsiveContext();
        }
        return null;
    }

    public void notifyResponseChange(Configuration newConfig,ResponsiveState state){
        if(mIResponsive != null){
            // sameState comes from the mState and mOldState fields, not from the state argument,
            // which is only passed through to the callback.
            boolean sameState = isStateEquals(mState, mOldState);
            mIResponsive.onResponsiveLayout(newConfig, state, sameState);
        }
    }


    protected boolean isStateEquals(ResponsiveState rs1, ResponsiveState rs2){
        // A null on either side counts as a change, so the callback receives sameState false.
        if(rs1 == null || rs2 == null){
            return false;
        }
        return ((rs1.getWindowStatus() == rs2.getWindowStatus())
                && (rs1.getDeviceType() == rs2.getDeviceType())
                && (rs1.getRomVersion() == rs2.getRomVersion())
                && (rs1.getBreakPointCategory() == rs2.getBreakPointCategory())
                && (rs1.getCustomModel() == rs2.getCustomModel()));
    }

}
