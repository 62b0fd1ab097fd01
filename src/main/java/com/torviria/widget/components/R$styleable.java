package com.torviria.widget.components;

/**
 * Each int index is a position in the matching int[] below, used with the TypedArray from
 * obtainStyledAttributes.
 */
public abstract class R$styleable {
    /**
     * Index 0 is android.R.attr.indeterminate, the first array element, because platform attribute
     * IDs sort ahead of 0x7f ones.
     */
    public static final int VBaseProgressIndicator_android_indeterminate = 0x00000000;
    public static final int VBaseProgressIndicator_isAdapterFontSize = 0x00000001;
    public static final int VBaseProgressIndicator_isLazyLoadingDrawable = 0x00000002;
    public static final int VBaseProgressIndicator_vhideAnimationBehavior = 0x00000003;
    public static final int VBaseProgressIndicator_vindicatorColor = 0x00000004;
    public static final int VBaseProgressIndicator_vindicatorDirectionCircular = 0x00000005;
    public static final int VBaseProgressIndicator_vindicatorDirectionLinear = 0x00000006;
    public static final int VBaseProgressIndicator_vindicatorInset = 0x00000007;
    public static final int VBaseProgressIndicator_vindicatorSize = 0x00000008;
    public static final int VBaseProgressIndicator_vindicatorType = 0x00000009;
    public static final int VBaseProgressIndicator_vminHideDelay = 0x0000000a;
    public static final int VBaseProgressIndicator_vshowAnimationBehavior = 0x0000000b;
    public static final int VBaseProgressIndicator_vshowDelay = 0x0000000c;
    public static final int VBaseProgressIndicator_vtrackColor = 0x0000000d;
    public static final int VBaseProgressIndicator_vtrackCornerRadius = 0x0000000e;
    /**
     * The highest index, 0x0f or 15, is the last of the 16 array entries.
     */
    public static final int VBaseProgressIndicator_vtrackThickness = 0x0000000f;
    public static final int VLoadingMoveBoolButton_vTouchIntercept = 0x00000000;
    /**
     * Element order must match the index constants. Moving an entry without renumbering its
     * constant reads the wrong attribute.
     */
    public static final int[] VBaseProgressIndicator = {
        android.R.attr.indeterminate, 0x7f030142, 0x7f030148, 0x7f0302ce, 0x7f0302dc, 0x7f0302dd, 0x7f0302de, 0x7f0302df, 0x7f0302e0, 0x7f0302e1, 0x7f0302e7, 0x7f0302ec, 0x7f0302ef, 0x7f030315, 0x7f030316, 0x7f030317
    };
    public static final int[] VLoadingMoveBoolButton = {
        0x7f030289
    };
    /**
     * Has two entries, so the only valid indices are 0 and 1.
     */
    public static final int[] VProgressBar_SvgColor = {
        0x7f030006, 0x7f030007
    };
}
