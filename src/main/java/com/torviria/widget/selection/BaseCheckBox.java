package com.torviria.widget.selection;

/**
 * Holder of the check box listener type that VCheckBox names as BaseCheckBox.OnCheckedMultiStatusChangeListener.
 */
public abstract class BaseCheckBox {

    /**
     * 状态改变监听
     */
    public interface OnCheckedMultiStatusChangeListener {
    }
}
