/*
 * Holds one volatile IBroadcaster reference shared across threads, with no logic.
 */
package com.vivo.fastrenderengine.debug;

import com.vivo.systemlighteffect.debugserver.IBroadcaster;

public abstract class DebugBroadcasterHolder {
    public static volatile IBroadcaster broadcaster;
}
