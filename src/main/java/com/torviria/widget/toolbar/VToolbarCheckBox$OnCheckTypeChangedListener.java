package com.torviria.widget.toolbar;

/**
 * Declares no methods; setCheckTypeChangedListener only stores the instance.
 */
public interface VToolbarCheckBox$OnCheckTypeChangedListener {
    }
