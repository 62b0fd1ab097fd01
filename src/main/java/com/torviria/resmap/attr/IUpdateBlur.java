package com.torviria.resmap.attr;

/**
 * A view whose blur is redrawn after its background is re-applied.
 */
public interface IUpdateBlur {
    void updateBlur();
}
