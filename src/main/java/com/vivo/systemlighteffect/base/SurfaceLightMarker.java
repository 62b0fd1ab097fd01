/*
 * Marker type implemented by surface light effects; it declares nothing.
 */
package com.vivo.systemlighteffect.base;

public interface SurfaceLightMarker {
}
