/*
 * Debug IPC client that, when the debug server is enabled, binds to a hub service in another
 * package and forwards JSON strings to it through a Messenger. startIfEnabled creates at most one
 * instance per process by checking and registering it as the global IBroadcaster, then starts
 * binding. Binding is retried every five seconds on the main looper when bindService fails or
 * throws. The connection and reply handler share the volatile hub messenger and hub process key
 * with send, which drops messages until a hub is attached for this process's key.
 */
package com.vivo.systemlighteffect.debugserver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.LogUtils;

public class DebugIpcClient implements IBroadcaster {
    private static final String TAG = "debugIpcClient";
    public final Context context;
    public volatile Messenger hubMessenger;
    public final Messenger replyMessenger;
    public volatile boolean bound = false;
    /**
     * Posts the bind retries to the main looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final String packageName;
    public final int pid;
    /**
     * Combines the package name and pid, and is compared with hubProcessKey so that only messages
     * for this process are sent.
     */
    public final String processKey;
    public volatile String hubProcessKey = null;
    public final EffectDebugRouter router;
    public final ISendChannel sendChannel = this::send;
    public final HubServiceConnection serviceConnection = new HubServiceConnection(this);

    public static void startIfEnabled(Context context) {
        // Does nothing when debugging is off or a broadcaster is already registered, so repeated
        // calls create no second client.
        if (!EngineDebugUtils.isDebugServerEnabled() || IBroadcaster.get() != null) {
            return;
        }
        DebugIpcClient client = new DebugIpcClient(context);
        IBroadcaster.register(client);
        client.start(context);
        LogUtils.i(TAG, "IPC debug client started for package=" + context.getPackageName());
    }

    public DebugIpcClient(Context context) {
        // The application context is kept so the binding does not hold on to an activity or
        // service context.
        this.context = context.getApplicationContext();
        this.router = new EffectDebugRouter(this);
        this.replyMessenger = new Messenger(new IpcMessageHandler(this));
        this.packageName = this.context.getPackageName();
        this.pid = android.os.Process.myPid();
        this.processKey = IpcProtocol.makeProcessKey(this.packageName, this.pid);
    }

    public void start(Context context) {
        // Skips when already connected or binding, so start is safe to call repeatedly.
        if (this.bound || this.hubMessenger != null) {
            return;
        }
        this.bound = false;
        bindToHub();
    }

    public void bindToHub() {
        if (this.bound) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.vivo.systemeffect", "com.vivo.systemeffect.debugserver.IpcHubService");
        LogUtils.i(TAG, "binding to IpcHubService: com.vivo.systemeffect/com.vivo.systemeffect.debugserver.IpcHubService processKey=" + this.processKey);
        try {
            boolean ok = this.context.bindService(intent, this.serviceConnection, 1);
            if (!ok) {
                LogUtils.w(TAG, "bindService returned false, IpcHubService may not be installed");
                // The retry re-enters bindToHub, which again returns at once if binding has since
                // succeeded.
                this.mainHandler.postDelayed(() -> bindToHub(), 5000L);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "bindService exception: " + e.getMessage());
            this.mainHandler.postDelayed(() -> bindToHub(), 5000L);
        }
    }

    @Override
    public boolean hasClient() {
        return this.hubMessenger != null;
    }

    public void send(String json) {
        // Reads the volatile field once, so a concurrent disconnect cannot null it between the
        // check and the send.
        Messenger r = this.hubMessenger;
        if (r == null) {
            return;
        }
        // Only send while the hub is attached to this process.
        if (!this.processKey.equals(this.hubProcessKey)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 1;
        // replyTo gives the hub a Messenger to answer this client through.
        msg.replyTo = this.replyMessenger;
        Bundle b = new Bundle();
        b.putString("json", json);
        msg.setData(b);
        try {
            r.send(msg);
        } catch (RemoteException e) {
            LogUtils.w(TAG, "send failed, hub may be dead");
            // Clearing the messenger makes hasClient report false and turns later sends into
            // no-ops until the hub reconnects.
            this.hubMessenger = null;
        }
    }

    @Override
    public void broadcast(String json) {
        send(json);
    }
}
