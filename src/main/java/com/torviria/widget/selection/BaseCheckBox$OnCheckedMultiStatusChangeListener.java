package com.torviria.widget.selection;

/**
 * 状态改变监听
 */
public interface BaseCheckBox$OnCheckedMultiStatusChangeListener {
}
