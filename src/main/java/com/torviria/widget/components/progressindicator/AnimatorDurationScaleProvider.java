package com.torviria.widget.components.progressindicator;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Reads the system animator duration scale; 0 means the user turned animations off.
 */
public class AnimatorDurationScaleProvider {

    public float getSystemAnimatorDurationScale(ContentResolver contentResolver) {
        return Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
    }
}
