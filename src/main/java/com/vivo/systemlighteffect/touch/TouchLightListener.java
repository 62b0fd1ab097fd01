/*
 * Empty interface that declares no methods, so implementers have nothing to provide.
 */
package com.vivo.systemlighteffect.touch;

public interface TouchLightListener {
}
