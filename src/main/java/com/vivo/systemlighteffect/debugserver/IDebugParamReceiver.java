package com.vivo.systemlighteffect.debugserver;

/**
 * An effect that takes debug parameter changes: typed values through onDebug(op id, value), and
 * a notice of each raw key/value applied.
 */
public interface IDebugParamReceiver {
    void onDebug(int key, Object... value);

    void onDebugParamChanged(String key, String value);
}
