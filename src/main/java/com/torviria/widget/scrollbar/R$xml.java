package com.torviria.widget.scrollbar;

/**
 * XML resource ID declared in this package.
 */
public abstract class R$xml
{

    public static final int resmap_scroller_isolate = 0x7f100006;

}
