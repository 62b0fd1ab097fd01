/*
 * Copies the system setting vivo_touch_light_debug into the static TouchLightLog.enabled flag each
 * time a change is reported.
 */
package com.vivo.systemlighteffect.touch;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.vivo.fastrenderengine.touchlight.TouchLightLog;

public final class DebugModeObserver extends ContentObserver {
    public final Context context;

    public DebugModeObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        try {
            // Any nonzero value turns logging on, and so does a missing key, which defaults to 1.
            // Only an explicit 0 turns it off. A failed read leaves the flag as it was.
            TouchLightLog.enabled = Settings.System.getInt(this.context.getContentResolver(), "vivo_touch_light_debug", 1) != 0;
        } catch (Exception e) {
        }
    }
}
