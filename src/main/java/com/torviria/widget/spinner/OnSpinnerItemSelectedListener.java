/*
 * Callback that receives the VSpinner, the item view, and the position and id of a selected item.
 */
package com.torviria.widget.spinner;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(VSpinner parent, View view, int position, long id);
}
