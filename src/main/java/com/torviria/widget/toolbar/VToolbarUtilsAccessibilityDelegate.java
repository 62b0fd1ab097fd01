package com.torviria.widget.toolbar;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * This hides click and long-click from accessibility services for the host view.
 */
class VToolbarUtilsAccessibilityDelegate extends View.AccessibilityDelegate {

    /**
     * 禁止辅助功能对该视图进行点击和长按
     * @param host The View hosting the delegate.
     * @param info The instance to initialize.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        // Super must run first, because it fills in the default clickable state and actions that
        // the lines below then clear.
        super.onInitializeAccessibilityNodeInfo(host, info);
        //让辅助无法对item点击
        info.setClickable(false);
        info.setLongClickable(false);
        // Clearing the flags alone can leave the actions in the node's action list, so they are
        // removed as well.
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
    }
}
