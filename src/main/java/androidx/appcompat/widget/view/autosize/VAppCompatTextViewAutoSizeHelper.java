package androidx.appcompat.widget.view.autosize;

import android.widget.TextView;

import androidx.appcompat.widget.VAutoSizeHelperInternal;

/**
 * Auto-size helper of the font-limited text views: androidx's auto-size, keeping the last preset
 * sizes it was given.
 */
public class VAppCompatTextViewAutoSizeHelper extends VAutoSizeHelperInternal {
    private int[] mAutoPresetSizes = new int[0];

    public VAppCompatTextViewAutoSizeHelper(TextView textView) {
        super(textView);
    }

    @Override
    public void setAutoSizeTextTypeUniformWithPresetSizes(int[] presetSizes, int unit) {
        super.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, unit);
        mAutoPresetSizes = presetSizes;
    }

    /**
     * The preset sizes last passed in, in their own unit (empty until set).
     */
    public int[] getAutoPresetSizes() {
        return mAutoPresetSizes;
    }
}
