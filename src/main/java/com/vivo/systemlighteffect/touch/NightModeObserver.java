/*
 * On each change callback, reads the system setting vivo_nightmode_used, stores the result in
 * TouchLightGlobalConfig.nightMode and passes the same flag to dispatchRenderEnabled.
 */
package com.vivo.systemlighteffect.touch;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public final class NightModeObserver extends ContentObserver {
    public final Context context;

    public NightModeObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        try {
            ContentResolver cr = this.context.getContentResolver();
            // Only the exact value 1 counts as on, and a missing key reads as 0, which is off. Any
            // exception skips both the store and the dispatch, so the previous mode stays in
            // place.
            boolean mode = Settings.System.getInt(cr, "vivo_nightmode_used", 0) == 1;
            TouchLightGlobalConfig.nightMode = mode;
            TouchLightGlobalConfig.dispatchRenderEnabled(mode);
        } catch (Exception e) {
        }
    }
}
