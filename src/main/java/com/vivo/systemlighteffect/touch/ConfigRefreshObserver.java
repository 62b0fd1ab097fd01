/*
 * Content observer that, on any settings change, ignores selfChange and passes its stored context
 * to TouchLightGlobalConfig.refreshRenderEnabled. The callback runs on the thread of the Handler
 * given to the constructor.
 */
package com.vivo.systemlighteffect.touch;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public final class ConfigRefreshObserver extends ContentObserver {
    public final Context context;

    public ConfigRefreshObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        TouchLightGlobalConfig.refreshRenderEnabled(this.context);
    }
}
