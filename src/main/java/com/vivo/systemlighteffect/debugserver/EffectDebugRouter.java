/*
 * Reads a command name from a JSON string, applies it to the shared DebugParamRegistry and replies
 * on the client's send channel. Parameter commands reply with a change message that carries the
 * parsed fields and whether the set worked. Clear commands reply with a plain result, and schema
 * and view-hierarchy requests reply with data instead of a result.
 */
package com.vivo.systemlighteffect.debugserver;

import com.vivo.fastrenderengine.debug.DebugBroadcaster;
import com.vivo.fastrenderengine.utils.LogUtils;

/**
 * Carries out the hub's commands on DebugParamRegistry and answers each through the client's
 * send channel.
 */
public final class EffectDebugRouter {
    private static final String TAG = "debugIpcClient";
    public final DebugIpcClient client;

    public EffectDebugRouter(DebugIpcClient client) {
        this.client = client;
    }

    public void handle(String json) {
        String cmd = DebugProtocol.parseString(json, "cmd");
        // A switch on a null String throws NullPointerException, so a missing cmd is answered with
        // an error before the switch.
        if (cmd == null) {
            client.sendChannel.send(DebugProtocol.buildError("missing cmd"));
            return;
        }
        DebugParamRegistry registry = DebugParamRegistry.getInstance();
        switch (cmd) {
            case IpcProtocol.CMD_SET_PARAM: {
                String effectId = DebugProtocol.parseString(json, "effectId");
                String key = DebugProtocol.parseString(json, "key");
                String value = DebugProtocol.parseString(json, "value");
                // Without a key or a value the registry is not called, and the reply reports ok as
                // false while still echoing the null fields.
                boolean ok = key != null && value != null && registry.setParam(effectId, key, value);
                client.sendChannel.send(DebugProtocol.buildParamChanged(effectId, key, value, ok));
                break;
            }
            case IpcProtocol.CMD_SET_CLASS_PARAM: {
                String className = DebugProtocol.parseString(json, "className");
                String key = DebugProtocol.parseString(json, "key");
                String value = DebugProtocol.parseString(json, "value");
                // Only value is checked here; a null className or key goes to setClassParam as it
                // is.
                boolean ok = value != null && registry.setClassParam(className, key, value);
                client.sendChannel.send(DebugProtocol.buildClassParamChanged(className, key, value, ok));
                break;
            }
            case IpcProtocol.CMD_CLEAR_CLASS_PARAM:
                registry.clearClassParam(DebugProtocol.parseString(json, "className"),
                        DebugProtocol.parseString(json, "key"));
                // Clears always reply with success, since the registry calls return nothing to
                // check.
                client.sendChannel.send(DebugProtocol.buildResult(cmd, true, ""));
                break;
            case IpcProtocol.CMD_CLEAR_STICKY:
                registry.clearAllSticky();
                client.sendChannel.send(DebugProtocol.buildResult(cmd, true, ""));
                break;
            case IpcProtocol.CMD_GET_SCHEMAS:
                pushSchemas();
                break;
            case IpcProtocol.CMD_GET_VIEW_HIERARCHY:
                // No reply goes out on the client's channel for this command.
                DebugBroadcaster.broadcastAllViews();
                break;
            default:
                LogUtils.w(TAG, "unknown cmd=" + cmd);
                client.sendChannel.send(DebugProtocol.buildResult(cmd, false, "unknown cmd"));
                break;
        }
    }

    public void pushSchemas() {
        DebugParamRegistry registry = DebugParamRegistry.getInstance();
        // Two messages go out in this order: the schemas of all effects, then the schemas grouped
        // by class.
        client.sendChannel.send(DebugProtocol.buildEffectParams(registry.buildAllSchemasJson()));
        client.sendChannel.send(DebugProtocol.buildEffectParamsByClass(registry.buildSchemasByClassJson()));
    }
}
