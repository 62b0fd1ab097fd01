/*
 * Re-reads the render-enable state whenever the observed setting changes, by passing the context
 * given at construction to TouchLightGlobalConfig.refreshRenderEnabled.
 */
package com.vivo.systemlighteffect.touch;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public final class RenderSettingsObserver extends ContentObserver {
    public final Context context;

    public RenderSettingsObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override
    public final void onChange(boolean selfChange) {
        TouchLightGlobalConfig.refreshRenderEnabled(context);
    }
}
