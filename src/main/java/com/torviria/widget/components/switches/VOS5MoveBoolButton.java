package com.torviria.widget.components.switches;

import android.content.Context;

/**
 * The switch MoveBoolButtonHelper picks on overseas systems older than 6.0; it looks and acts
 * like VMoveBoolButton.
 */
public class VOS5MoveBoolButton extends VMoveBoolButton {

    public VOS5MoveBoolButton(Context context) {
        super(context);
    }
}
