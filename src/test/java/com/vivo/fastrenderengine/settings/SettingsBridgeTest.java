/*
 * Tests how SettingsBridge feeds system settings named se_tl_* into the touch light's config. The
 * bridge's observer reads the values on the main looper. Parameter values wait until
 * se_tl_debug_enable is 1, and from then on each write is applied. The tests cover float, int,
 * boolean and enum-coded values.
 */
package com.vivo.fastrenderengine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.fastrenderengine.touchlight.TouchLightEffect;
import com.vivo.fastrenderengine.touchlight.TouchLightEventHandlerImpl;
import com.vivo.systemlighteffect.touch.model.TouchLightConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsBridgeTest {

    @Test
    public void settingsValueReachesTheTouchLightParameter() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        TouchLightEffect effect = new TouchLightEventHandlerImpl(context).touchLightEffect;
        SettingsBridge bridge = effect.settingsBridge;
        // The observer exists right after construction, so writes to the settings are watched from
        // the start.
        assertNotNull(bridge.observer);
        // The config's current value serves as the baseline for checking that nothing was applied
        // yet.
        float dayAlpha = effect.config.getPeakAlphaDay();

        // debugging off: the value waits
        Settings.System.putString(resolver, "se_tl_peakAlphaDay", "0.25");
        shadowOf(Looper.getMainLooper()).idle();
        // With debugging off, the written value is stored but not applied, so the config keeps its
        // earlier value.
        assertEquals(dayAlpha, effect.config.getPeakAlphaDay(), 0f);

        // debugging on: the observer applies it through onDebug(25001)
        Settings.System.putString(resolver, "se_tl_debug_enable", "1");
        shadowOf(Looper.getMainLooper()).idle();
        // Turning debugging on applies the value written earlier. appliedValues keeps the raw
        // string it came from.
        assertEquals(0.25f, effect.config.getPeakAlphaDay(), 0f);
        assertEquals("0.25", bridge.appliedValues.get("se_tl_peakAlphaDay"));

        Settings.System.putString(resolver, "se_tl_durFadeOut", "321");
        shadowOf(Looper.getMainLooper()).idle();
        // Once debugging is on, each later write is applied at once, and "321" is parsed into an
        // int duration.
        assertEquals(321, effect.config.getDurationFadeOut());
    }

    @Test
    public void boolAndIntDebugParametersReachTheEffect() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        TouchLightEffect effect = new TouchLightEventHandlerImpl(RuntimeEnvironment.getApplication()).touchLightEffect;
        Settings.System.putString(resolver, "se_tl_debug_enable", "1");
        Settings.System.putString(resolver, "se_tl_fadeOutOnAsyncUp", "0");
        Settings.System.putString(resolver, "se_tl_radiusStrategy", "2");
        // All three writes are applied together after one idle: "0" turns the flag off, and "2"
        // selects CIRCLE_FILL.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(effect.config.isFadeOutOnAsyncUp());
        assertEquals(TouchLightConfig.RadiusStrategy.CIRCLE_FILL, effect.config.getRadiusStrategy());
    }
}
