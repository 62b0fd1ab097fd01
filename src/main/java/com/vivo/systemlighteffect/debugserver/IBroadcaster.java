package com.vivo.systemlighteffect.debugserver;

import com.vivo.fastrenderengine.debug.DebugBroadcasterHolder;

/**
 * The process-wide channel that debug JSON is pushed through. One is registered per process.
 */
public interface IBroadcaster {
    boolean hasClient();

    void broadcast(String json);

    static IBroadcaster get() {
        return DebugBroadcasterHolder.broadcaster;
    }

    static void register(IBroadcaster broadcaster) {
        DebugBroadcasterHolder.broadcaster = broadcaster;
    }
}
