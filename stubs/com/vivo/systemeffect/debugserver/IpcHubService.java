// Stand-in for outside code: the debug tuning hub service of another app
// (com.vivo.systemeffect/.debugserver.IpcHubService) that DebugIpcClient binds. A plain service
// that speaks the client's Messenger protocol: it answers a client's hello by attaching to that
// process, keeps every JSON message the client sends, and sends commands back to the client.
package com.vivo.systemeffect.debugserver;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class IpcHubService extends Service {
    public final List<String> received = new ArrayList<>();
    public Messenger client;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            String json = msg.getData().getString("json");
            if (json == null) {
                return;
            }
            received.add(json);
            if (json.contains("\"type\":\"hello\"")) {
                client = msg.replyTo;
                int start = json.indexOf("\"processKey\":\"") + 14;
                String processKey = json.substring(start, json.indexOf('"', start));
                sendToClient("{\"cmd\":\"attach\",\"processKey\":\"" + processKey + "\"}");
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /** Sends one JSON command to the attached client; false when none is attached. */
    public boolean sendToClient(String json) {
        if (client == null) {
            return false;
        }
        Message msg = Message.obtain();
        msg.what = 1;
        Bundle b = new Bundle();
        b.putString("json", json);
        msg.setData(b);
        try {
            client.send(msg);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }
}
