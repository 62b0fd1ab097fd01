/*
 * Wraps a platform toggle widget built from a theme style found by name at run time. The style may
 * not resolve, in which case no button is made, so each method checks for null and the getters
 * report false. Touch interception and focusability calls are accepted but do nothing.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.view.View;
import android.widget.BbkMoveBoolButton;

import com.torviria.core.utils.VReflectionUtils;

public class FuntouchMoveBoolButtonHelper implements BaseHelper {

    BbkMoveBoolButton bbkMoveBoolButton;

    @Override
    public View getView() {
        return bbkMoveBoolButton;
    }

    @Override
    public void initView(Context context) {
        // The full name carries its own package and type, so the other two arguments are only
        // defaults; getIdentifier returns 0 when nothing matches.
        int moveBoolButtonId = context.getResources().getIdentifier("vivo:style/Vigour.MoveBoolButton.Light", "null", context.getPackageName());
        if(moveBoolButtonId != 0){
            // Passes 0 as the default style attribute and the found style as the default style
            // resource.
            bbkMoveBoolButton = new BbkMoveBoolButton(context, null, 0, moveBoolButtonId);
        }
    }

    @Override
    public void setTouchIntercept(boolean isEnabled) {
    }

    @Override
    public void enableFollowSystemColor(boolean isEnabled) {
        if (bbkMoveBoolButton != null){
            // Invoked by name through VReflectionUtils, with one boolean parameter type.
            VReflectionUtils.invokeMethod(bbkMoveBoolButton, "enableFollowSystemColor", new Class[] {boolean.class}, new Object[] {isEnabled});
        }
    }

    @Override
    public boolean isChecked() {
        // Reports unchecked when initView did not create the button.
        return bbkMoveBoolButton != null && bbkMoveBoolButton.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (bbkMoveBoolButton != null){
            bbkMoveBoolButton.setEnabled(enabled);
        }
    }

    @Override
    public boolean isEnabled() {
        return bbkMoveBoolButton != null && bbkMoveBoolButton.isEnabled();
    }

    @Override
    public void setFocusable(boolean focusable) {
    }

    //处理手动触发的点击效果
    @Override
    public boolean performClick() {
        if (bbkMoveBoolButton != null) {
            return bbkMoveBoolButton.performClick();
        }
        // Returns false when no button exists.
        return false;
    }
}
