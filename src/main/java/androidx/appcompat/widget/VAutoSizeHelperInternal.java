/*
 * Forwards each auto-size call from a text view to one AppCompatTextViewAutoSizeHelper built for
 * that view, and adds no state or logic of its own. Every method passes its arguments through
 * unchanged and returns the helper's result, so the sizes, the units and what happens on invalid
 * values are all decided by that helper.
 */
package androidx.appcompat.widget;

import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Public door to androidx's package-private AppCompatTextViewAutoSizeHelper, for the view
 * library's VAppCompatTextViewAutoSizeHelper.
 */
public class VAutoSizeHelperInternal {
    /**
     * Made once in the constructor and bound to that single TextView, so the wrapper can never be
     * moved to another view.
     */
    private final AppCompatTextViewAutoSizeHelper mHelper;

    public VAutoSizeHelperInternal(TextView textView) {
        mHelper = new AppCompatTextViewAutoSizeHelper(textView);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        mHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    public void setAutoSizeTextTypeWithDefaults(int autoSizeTextType) {
        mHelper.setAutoSizeTextTypeWithDefaults(autoSizeTextType);
    }

    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize,
                                                            int autoSizeStepGranularity, int unit) {
        mHelper.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize,
                autoSizeStepGranularity, unit);
    }

    /**
     * The view library's subclass overrides this to keep the array it receives, so any override
     * must still call through here for the sizes to take effect.
     */
    public void setAutoSizeTextTypeUniformWithPresetSizes(int[] presetSizes, int unit) {
        mHelper.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, unit);
    }

    public int getAutoSizeTextType() {
        return mHelper.getAutoSizeTextType();
    }

    public int getAutoSizeStepGranularity() {
        return mHelper.getAutoSizeStepGranularity();
    }

    public int getAutoSizeMinTextSize() {
        return mHelper.getAutoSizeMinTextSize();
    }

    public int getAutoSizeMaxTextSize() {
        return mHelper.getAutoSizeMaxTextSize();
    }

    public int[] getAutoSizeTextAvailableSizes() {
        return mHelper.getAutoSizeTextAvailableSizes();
    }

    public void autoSizeText() {
        mHelper.autoSizeText();
    }

    public void setTextSizeInternal(int unit, float size) {
        mHelper.setTextSizeInternal(unit, size);
    }

    public boolean isAutoSizeEnabled() {
        return mHelper.isAutoSizeEnabled();
    }
}
