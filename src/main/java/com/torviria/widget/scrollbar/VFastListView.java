package com.torviria.widget.scrollbar;

import android.widget.ListView;

/**
 * ListView subtype that the list helper requires. The builder casts to it.
 */
public abstract class VFastListView extends ListView
{

    protected VFastListView()
    {
        super(null);
    }
}
