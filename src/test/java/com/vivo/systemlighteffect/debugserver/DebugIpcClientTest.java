/*
 * Checks the debug IPC path end to end inside one Robolectric process. The debug and debug-server
 * switches are turned on, and the hub service's binder is handed to any bindService call for its
 * intent. A receiver is registered with its parameter schema, and adding the first effect to a
 * view starts the client. The hub must first get a hello message and then a schema message naming
 * the receiver's effect and key. A setParam command sent back from the hub must reach the receiver
 * as a typed value and a string change, and be answered with a successful paramChanged.
 */
package com.vivo.systemlighteffect.debugserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vivo.fastrenderengine.ambient.DiffuseLightEffect;
import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.debug.DebugBroadcaster;
import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.systemeffect.debugserver.IpcHubService;
import com.vivo.systemlighteffect.touch.debug.TouchLightEffectParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

// EngineDebugUtils reads its switches once, when it is loaded: a sandbox of its own (through
// instrumentedPackages) loads it after this test has set them.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.vivo.systemlighteffect.debugserver"})
public class DebugIpcClientTest {

    // Records what the client delivers: applied holds the key and then the first value of each
    // onDebug call, flattened into one list, and changed holds each change as "key=value".
    static final class Receiver implements IDebugParamReceiver {
        final List<Object> applied = new ArrayList<>();
        final List<String> changed = new ArrayList<>();

        @Override
        public void onDebug(int key, Object... value) {
            applied.add(key);
            // Only the first value is kept; the setParam sent below carries a single value.
            applied.add(value[0]);
        }

        @Override
        public void onDebugParamChanged(String key, String value) {
            changed.add(key + "=" + value);
        }
    }

    @Test
    public void clientSendsSchemaToHubAndAppliesParamFromHub() {
        ShadowSystemProperties.override("persist.debug.systemeffect.enable", "true");
        ShadowSystemProperties.override("persist.debug.systemeffect.debugserver", "true");
        // Fails early if the switches were read before the overrides took effect.
        assertTrue(EngineDebugUtils.isDebugServerEnabled());

        Application app = RuntimeEnvironment.getApplication();
        // The intent names the hub by package and class. The shadow binding below returns the
        // hub's own onBind binder to a bindService call with this intent, so no second process is
        // involved.
        Intent intent = new Intent().setClassName("com.vivo.systemeffect",
                "com.vivo.systemeffect.debugserver.IpcHubService");
        // setupService creates the service and runs its onCreate before onBind is called below.
        IpcHubService hub = Robolectric.setupService(IpcHubService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.vivo.systemeffect", "com.vivo.systemeffect.debugserver.IpcHubService"),
                hub.onBind(intent));

        Receiver receiver = new Receiver();
        // Registered before the client starts; the schema message read below lists this effect id
        // and its keys.
        DebugParamRegistry.getInstance().register("Receiver#1", receiver, new TouchLightEffectParams());
        // The client starts when the first effect is added to a view.
        DebugBroadcaster.registerDebugListener();
        EffectUtils.addEffect(new View(app), new DiffuseLightEffect(app), EffectUtils.DRAW_ORDER_FOREGROUND);
        // Runs the binding callbacks and the client's queued sends so that the hub's received list
        // is filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IBroadcaster.get() instanceof DebugIpcClient);

        assertTrue(EngineDebugUtils.isIpcConnected());
        // received keeps messages in arrival order: index 0 is the hello and index 1 the schema
        // message.
        assertTrue(hub.received.get(0).contains("\"type\":\"hello\""));
        String schemas = hub.received.get(1);
        assertTrue(schemas.contains("\"type\":\"effectParams\""));
        assertTrue(schemas.contains("\"effectId\":\"Receiver#1\""));
        assertTrue(schemas.contains("\"key\":\"peakAlphaDay\""));

        // The value travels as the string "0.5"; the receiver gets a Float 0.5 through onDebug, so
        // it is converted on the client side before delivery.
        hub.sendToClient("{\"cmd\":\"setParam\",\"effectId\":\"Receiver#1\",\"key\":\"peakAlphaDay\",\"value\":\"0.5\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // 25001 is the int key onDebug receives for peakAlphaDay; the name-based callback still
        // gets the key as a string.
        assertEquals(25001, receiver.applied.get(0));
        assertEquals(0.5f, (Float) receiver.applied.get(1), 0f);
        assertEquals("peakAlphaDay=0.5", receiver.changed.get(0));
        // The reply is the newest message, sent after the hello and the schema message.
        String answer = hub.received.get(hub.received.size() - 1);
        assertTrue(answer.contains("\"type\":\"paramChanged\""));
        assertTrue(answer.contains("\"success\":true"));
    }
}
