/*
 * Receives the hub's messages on the main looper and unpacks the JSON from the data Bundle. An
 * attach message records which process the hub serves and flags IPC as connected only when that is
 * this process, then pushes the effect schemas. Every other JSON goes to the client's router.
 */
package com.vivo.systemlighteffect.debugserver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.LogUtils;

/**
 * Takes the hub's messages on the main looper. An attach names the process the hub serves;
 * every other message is a command for the router.
 */
public final class IpcMessageHandler extends Handler {
    private static final String TAG = "debugIpcClient";
    public final DebugIpcClient client;

    public IpcMessageHandler(DebugIpcClient client) {
        // Bound to the main looper, so attach handling and router commands run on the UI thread.
        super(Looper.getMainLooper());
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != IpcProtocol.MSG_JSON) {
            return;
        }
        Bundle data = msg.getData();
        String json = data == null ? null : data.getString(IpcProtocol.KEY_JSON);
        if (json == null) {
            return;
        }
        String cmd = DebugProtocol.parseString(json, "cmd");
        if (IpcProtocol.CMD_ATTACH.equals(cmd)) {
            client.hubProcessKey = DebugProtocol.parseString(json, "processKey");
            // A missing processKey leaves hubProcessKey null; equals() then yields false, so the
            // client counts as not attached.
            boolean attached = client.processKey.equals(client.hubProcessKey);
            EngineDebugUtils.setIpcConnected(attached);
            LogUtils.i(TAG, "hub attached processKey=" + client.hubProcessKey + " self=" + attached);
            if (attached) {
                client.router.pushSchemas();
            }
            return;
        }
        client.router.handle(json);
    }
}
