/*
 * Copies the secure setting vivo_textures_effects_state into TouchLightGlobalConfig.materialLevel
 * and notifies listeners on every change callback, whether or not the read succeeds.
 */
package com.vivo.systemlighteffect.touch;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public final class TextureEffectObserver extends ContentObserver {
    public final Context context;

    public TextureEffectObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        try {
            // The value is stored as read, with no range check, and a missing key yields 2.
            TouchLightGlobalConfig.materialLevel = Settings.Secure.getInt(this.context.getContentResolver(), "vivo_textures_effects_state", 2);
            TouchLightGlobalConfig.notifyListeners();
        } catch (Exception e) {
            // A failed read falls back to 2, the same value used for a missing key, so listeners
            // still get notified.
            TouchLightGlobalConfig.materialLevel = 2;
            TouchLightGlobalConfig.notifyListeners();
        }
    }
}
