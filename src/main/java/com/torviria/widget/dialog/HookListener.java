package com.torviria.widget.dialog;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/**
 * Carries a button's click listener and its dialog inside a handler Message. The dialog is held
 * weakly, so a queued or pooled message does not keep it alive; release drops the listener once
 * the click has been handled.
 */
final class HookListener {
    private DialogInterface.OnClickListener mListener;
    private final WeakReference<DialogInterface> mDialog;

    private HookListener(DialogInterface dialog, DialogInterface.OnClickListener listener) {
        mDialog = new WeakReference<>(dialog);
        mListener = listener;
    }

    static HookListener build(DialogInterface dialog, DialogInterface.OnClickListener listener) {
        return new HookListener(dialog, listener);
    }

    /**
     * @return the dialog, or null once it has been collected
     */
    DialogInterface get() {
        return mDialog.get();
    }

    DialogInterface.OnClickListener getListener() {
        return mListener;
    }

    void release() {
        mListener = null;
    }
}
