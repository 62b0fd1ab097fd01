package androidx.appcompat.widget.view.autosize;

import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.VAutoSizeHelperInternal;

/**
 * Auto-size helper of the font-limited text views: hands on to androidx's auto-size and keeps the
 * last preset sizes it was given.
 */
public class VAppCompatTextViewAutoSizeHelper {
    private final VAutoSizeHelperInternal mHelper;
    private int[] mAutoPresetSizes = new int[0];

    public VAppCompatTextViewAutoSizeHelper(TextView textView) {
        mHelper = new VAutoSizeHelperInternal(textView);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        mHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    public boolean isAutoSizeEnabled() {
        return mHelper.isAutoSizeEnabled();
    }

    public void setTextSizeInternal(int unit, float size) {
        mHelper.setTextSizeInternal(unit, size);
    }

    public void autoSizeText() {
        mHelper.autoSizeText();
    }

    public int getAutoSizeMinTextSize() {
        return mHelper.getAutoSizeMinTextSize();
    }

    public int getAutoSizeMaxTextSize() {
        return mHelper.getAutoSizeMaxTextSize();
    }

    public int getAutoSizeStepGranularity() {
        return mHelper.getAutoSizeStepGranularity();
    }

    public int getAutoSizeTextType() {
        return mHelper.getAutoSizeTextType();
    }

    public void setAutoSizeTextTypeWithDefaults(int autoSizeTextType) {
        mHelper.setAutoSizeTextTypeWithDefaults(autoSizeTextType);
    }

    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize,
                                                            int autoSizeStepGranularity, int unit) {
        mHelper.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize,
                autoSizeStepGranularity, unit);
    }

    public void setAutoSizeTextTypeUniformWithPresetSizes(int[] presetSizes, int unit) {
        mHelper.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, unit);
        mAutoPresetSizes = presetSizes;
    }

    /**
     * The preset sizes last passed in, in their own unit (empty until set).
     */
    public int[] getAutoPresetSizes() {
        return mAutoPresetSizes;
    }

    public int[] getAutoSizeTextAvailableSizes() {
        return mHelper.getAutoSizeTextAvailableSizes();
    }
}
