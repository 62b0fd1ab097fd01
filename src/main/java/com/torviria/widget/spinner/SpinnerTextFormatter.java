/*
 * Converts a spinner item object into Spannable text.
 */
package com.torviria.widget.spinner;

import android.text.Spannable;

public interface SpinnerTextFormatter {
	Spannable format(Object obj);
}
