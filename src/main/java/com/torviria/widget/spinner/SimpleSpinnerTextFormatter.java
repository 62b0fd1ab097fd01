/*
 * Formats any object as spannable text by string concatenation, so a null item becomes the text
 * "null".
 */
package com.torviria.widget.spinner;

import android.text.Spannable;
import android.text.SpannableString;

public class SimpleSpinnerTextFormatter implements SpinnerTextFormatter {

	@Override
	public Spannable format(Object obj) {
		return new SpannableString(obj + "");
	}
}
