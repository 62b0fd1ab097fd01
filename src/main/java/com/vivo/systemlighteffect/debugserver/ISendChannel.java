package com.vivo.systemlighteffect.debugserver;

/**
 * Sends one JSON message to the hub.
 */
public interface ISendChannel {
    void send(String json);
}
