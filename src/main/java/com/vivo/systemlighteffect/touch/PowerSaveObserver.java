/*
 * On each change callback, reads the secure setting power_save_type, stores whether it means power
 * save in TouchLightGlobalConfig.powerSaveMode, and then passes that flag to
 * notifyPowerSaveModeChanged.
 */
package com.vivo.systemlighteffect.touch;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public final class PowerSaveObserver extends ContentObserver {
    public final Context context;

    public PowerSaveObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        try {
            ContentResolver cr = this.context.getContentResolver();
            // Only the value 2 sets power save. A missing key reads as 1 and any other value
            // clears it. An exception skips both the field update and the notification.
            boolean powerSave = Settings.Secure.getInt(cr, "power_save_type", 1) == 2;
            TouchLightGlobalConfig.powerSaveMode = powerSave;
            TouchLightGlobalConfig.notifyPowerSaveModeChanged(powerSave);
        } catch (Exception e) {
        }
    }
}
