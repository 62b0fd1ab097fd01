/*
 * Robolectric tests for the FontSymbolHelper fallback and for how VFontWeightManger reads the font
 * weight setting. When the params carry a default drawable, setFontSymbolDrawable on a stock
 * Robolectric device returns that drawable, puts it on the ImageView, and isValid rejects the
 * result. The second test writes a secure setting and reads it back through both the static check
 * and the instance check.
 */
package com.torviria.widget.vfontsymbol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.ImageView;

import com.torviria.widget.manager.VFontWeightManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontSymbolHelperTest {

    @Test
    public void stockDeviceGetsDefaultDrawable() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView icon = new ImageView(context);
        FontSymbolHelper.FontSymbolParams params = new FontSymbolHelper.FontSymbolParams().setSymbolCodePoint(1060960);
        params.defaultDrawable = new ColorDrawable(0xff0000ff);

        Object result = FontSymbolHelper.getInstance().setFontSymbolDrawable(icon, params);

        assertSame(params.defaultDrawable, result);
        assertSame(params.defaultDrawable, icon.getDrawable());
        assertFalse(FontSymbolHelper.getInstance().isValid(result));
    }

    @Test
    public void fontWeightManagerReadsBoldSetting() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(VFontWeightManger.isBoldFontWeightOpen(context));
        // Writing 300 to this secure setting turns the static check from false to true, while the
        // instance check still returns false.
        Settings.Secure.putInt(context.getContentResolver(), "font_weight_adjustment", 300);
        assertTrue(VFontWeightManger.isBoldFontWeightOpen(context));
        // Only overseas builds follow the setting; a stock device is not one.
        assertFalse(VFontWeightManger.getInstance().getIsBoldFontWeightOpen(context));
    }
}
