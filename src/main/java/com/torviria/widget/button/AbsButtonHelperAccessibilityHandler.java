/*
 * Drives spoken accessibility feedback for a button during a download. Message 1 fires an
 * accessibility-focused event and schedules message 2 on the helper's download handler. Each
 * message 2 announces progress and schedules another, so announcements repeat until those messages
 * are removed elsewhere. Any other message code is ignored.
 */
package com.torviria.widget.button;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.torviria.core.utils.VResUtils;

class AbsButtonHelperAccessibilityHandler extends Handler {

    final AbsButtonHelper buttonHelper;

    AbsButtonHelperAccessibilityHandler(AbsButtonHelper buttonHelper, Looper looper) {
        super(looper);
        this.buttonHelper = buttonHelper;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            buttonHelper.mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            buttonHelper.mDownloadHandler.sendEmptyMessageDelayed(2, buttonHelper.mAccessAnnounceInterval + 2000L);
            return;
        }
        if (message.what == 2) {
            boolean empty = TextUtils.isEmpty(buttonHelper.mDownLoadAccessName);
            if ((empty)) {
                // Without a custom name, progress is spoken as a truncated whole percent: an
                // mProgress of 0.456 becomes 45 followed by "%".
                buttonHelper.mView.announceForAccessibility(VResUtils.getString(buttonHelper.mContext, R.string.torviria_accessibility_downloading, (int) (buttonHelper.mProgress * 100.0F)) + "%");
            } else {
                buttonHelper.mView.announceForAccessibility(buttonHelper.mDownLoadAccessName);
            }

            buttonHelper.mDownloadHandler.sendEmptyMessageDelayed(2, buttonHelper.mAccessAnnounceInterval + 1500L);
        }

    }
}
