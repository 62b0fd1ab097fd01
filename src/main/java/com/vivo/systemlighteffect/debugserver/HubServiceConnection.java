/*
 * Binds this process's debug client to the hub. On connect it stores a Messenger for the hub
 * binder in the DebugIpcClient and marks it bound. It then sends a hello JSON that carries the
 * process key, with replies routed to the client's reply Messenger. On disconnect it clears the
 * hub state, reports IPC as down and binds again.
 */
package com.vivo.systemlighteffect.debugserver;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.LogUtils;

/**
 * Connection to the hub service: keeps its Messenger and says hello with this process's key.
 * A lost hub is dropped and bound again.
 */
public final class HubServiceConnection implements ServiceConnection {
    private static final String TAG = "debugIpcClient";
    public final DebugIpcClient client;

    public HubServiceConnection(DebugIpcClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder leaves the client untouched, so it stays unbound and sends nothing.
        if (service == null) {
            LogUtils.w(TAG, "hub connected without a binder: " + name);
            return;
        }
        Messenger hub = new Messenger(service);
        client.hubMessenger = hub;
        client.bound = true;
        Message msg = Message.obtain();
        msg.what = IpcProtocol.MSG_JSON;
        // replyTo is how the hub learns where to send its attach answer and the commands after it.
        msg.replyTo = client.replyMessenger;
        Bundle b = new Bundle();
        // The hello is the only thing sent on connect; the hub's reply arrives later through the
        // reply Messenger, not through this callback.
        b.putString(IpcProtocol.KEY_JSON, IpcProtocol.buildHello(client.processKey));
        msg.setData(b);
        try {
            hub.send(msg);
            LogUtils.i(TAG, "hub connected, hello sent processKey=" + client.processKey);
        } catch (RemoteException e) {
            LogUtils.w(TAG, "hello failed, hub may be dead");
            client.hubMessenger = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils.w(TAG, "hub disconnected, rebinding");
        client.hubMessenger = null;
        client.hubProcessKey = null;
        client.bound = false;
        EngineDebugUtils.setIpcConnected(false);
        client.bindToHub();
    }
}
