/*
 * Handles a tap on a dropdown row. It stores the position as the spinner's selection in both the
 * spinner and its adapter, shows the text the spinner derives for that position, notifies the
 * listeners that are set, then closes the dropdown.
 */
package com.torviria.widget.spinner;

import android.view.View;
import android.widget.AdapterView;

class VSpinnerItemClickListener implements AdapterView.OnItemClickListener {
    private VSpinner spinner;
    VSpinnerItemClickListener(VSpinner spinner){
        this.spinner = spinner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        spinner.mAdapter.getItem(position);
        // Update the text on the spinner
        spinner.selectedIndex = position;
        spinner.mAdapter.setSelectedIndex(position);
        spinner.setTextInternal(spinner.getTextInternal(position));

        // Notify a listener
        if (spinner.onSpinnerItemSelectedListener != null) {
            spinner.onSpinnerItemSelectedListener.onItemSelected(spinner, view, position, id);
        }

        // Listeners run in a fixed order: the spinner-specific listener, then the standard click
        // listener, then the standard selected listener. Each one is skipped when null.
        if (spinner.onItemClickListener != null) {
            spinner.onItemClickListener.onItemClick(parent, view, position, id);
        }

        if (spinner.onItemSelectedListener != null) {
            spinner.onItemSelectedListener.onItemSelected(parent, view, position, id);
        }

        // Dismissal comes after every listener, so the listeners run while the dropdown is still
        // showing.
        spinner.dismissDropDown();
    }
}
