/*
 * Forwards Settings.System change callbacks, delivered on the given Handler, to
 * SettingsBridge.syncFromSettings(false) unless the bridge is paused.
 */
package com.vivo.fastrenderengine.settings;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * ContentObserver，监听 Settings.System 变化并触发 SettingsBridge 同步
 *
 */
public final class SettingsObserver extends ContentObserver {
    public final SettingsBridge bridge;

    public SettingsObserver(SettingsBridge bridge, Handler handler) {
        super(handler);
        this.bridge = bridge;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // effect 暂停时跳过再分发：
        if (bridge.paused) {
            // Changes made while paused are not replayed here; the next non-forced sync still
            // dispatches them, because they differ from appliedValues.
            return;
        }
        bridge.syncFromSettings(false);
    }
}
