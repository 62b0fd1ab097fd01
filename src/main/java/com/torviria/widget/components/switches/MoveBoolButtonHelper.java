/*
 * Wraps a VMoveBoolButton and passes each switch call on to it, using the VOS5MoveBoolButton
 * subclass on overseas ROMs with a merged version below 6.0. Most setters quietly skip when
 * initView has not run. isChecked and isEnabled read the button directly, so they need initView to
 * have been called first.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.view.View;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;

public class MoveBoolButtonHelper implements BaseHelper {

    VMoveBoolButton vMoveBoolButton;

    @Override
    public View getView() {
        return vMoveBoolButton;
    }

    @Override
    public void initView(Context context) {
        // For example, an overseas ROM at version 5.5 gets VOS5MoveBoolButton; version 6.0, or any
        // non-overseas ROM, gets the base class.
        if(VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) < 6.0f){
            vMoveBoolButton = new VOS5MoveBoolButton(context);
        }else{
            vMoveBoolButton = new VMoveBoolButton(context);
        }
    }

    @Override
    public void setTouchIntercept(boolean isEnabled) {
        if (vMoveBoolButton != null){
            vMoveBoolButton.setTouchIntercept(isEnabled);
        }
    }

    @Override
    public void enableFollowSystemColor(boolean isEnabled) {
        if (vMoveBoolButton != null){
            vMoveBoolButton.enableFollowSystemColor(isEnabled);
        }
    }


    @Override
    public boolean isChecked() {
        // Needs initView to have run first, since the button is read here without a null check.
        return vMoveBoolButton.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (vMoveBoolButton != null){
            vMoveBoolButton.setEnabled(enabled);
        }
    }

    @Override
    public boolean isEnabled() {
        // Has the same need for initView as isChecked.
        return vMoveBoolButton.isEnabled();
    }


    @Override
    public void setFocusable(boolean focusable) {
        if (vMoveBoolButton != null){
            vMoveBoolButton.setFocusable(focusable);
        }
    }

    /** 设置是否需要设置焦点以进入触摸模式*/
    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        if (vMoveBoolButton != null){
            vMoveBoolButton.setFocusableInTouchMode(focusableInTouchMode);
        }
    }

    /**
     * 设置是否将此 View 呈现给无障碍服务
     */
    @Override
    public void setImportantForAccessibility(int mode) {
        if (vMoveBoolButton != null){
            vMoveBoolButton.setImportantForAccessibility(mode);
        }
    }

    //处理手动触发的点击效果
    @Override
    public boolean performClick() {
        if (vMoveBoolButton != null){
            return vMoveBoolButton.performClick();
        }
        // Reports that no click was handled when initView has not run.
        return false;
    }
}
