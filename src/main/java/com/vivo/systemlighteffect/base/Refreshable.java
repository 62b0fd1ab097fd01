/*
 * Contract for objects that can be told to refresh themselves.
 */
package com.vivo.systemlighteffect.base;

public interface Refreshable {
    void refresh();
}
