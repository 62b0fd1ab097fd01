/*
 * Declares Updater, an interface in this package with no members.
 */
package com.vivo.fastrenderengine.canvasrender;

public interface Updater {
}
