package com.torviria.widget.spinner;

/**
 * Public interface that declares no methods at all.
 */
public interface VSpinnerPopupStateChangeListener {
}
