package com.vivo.systemlighteffect.debugserver;

/**
 * Messages between this process and the hub: Message.what MSG_JSON with the JSON text in the
 * data Bundle under KEY_JSON. The client says hello with its process key; the hub answers with
 * CMD_ATTACH and the process key it serves, then sends commands under "cmd".
 */
public abstract class IpcProtocol {
    public static final int MSG_JSON = 1;
    public static final String KEY_JSON = "json";

    public static final String TYPE_HELLO = "hello";
    public static final String CMD_ATTACH = "attach";
    public static final String CMD_SET_PARAM = "setParam";
    public static final String CMD_SET_CLASS_PARAM = "setClassParam";
    public static final String CMD_CLEAR_CLASS_PARAM = "clearClassParam";
    public static final String CMD_CLEAR_STICKY = "clearSticky";
    public static final String CMD_GET_SCHEMAS = "getSchemas";
    public static final String CMD_GET_VIEW_HIERARCHY = "getViewHierarchy";

    public static String makeProcessKey(String packageName, int pid) {
        return packageName + ":" + pid;
    }

    public static String buildHello(String processKey) {
        return "{\"type\":\"" + TYPE_HELLO + "\",\"processKey\":\""
                + DebugProtocol.escapeJson(processKey) + "\"}";
    }
}
