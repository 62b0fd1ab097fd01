/*
 * Builds the debug channel's outgoing JSON messages by string concatenation and reads single
 * fields out of incoming flat JSON. Each builder writes a "type" tag first. String arguments pass
 * through escapeJson, while schema, command and view arguments are spliced in raw, so they must
 * already be valid JSON. parseString scans for one key rather than parsing the whole document.
 */
package com.vivo.systemlighteffect.debugserver;

public abstract class DebugProtocol {

    // ==================== JSON message builders ====================

    public static String buildResult(String cmd, boolean success, String msg) {
        // The boolean is written unquoted as true or false. A null cmd or msg becomes an empty
        // string through escapeJson.
        return "{"
                + "\"type\":\"result\","
                + "\"cmd\":\"" + escapeJson(cmd) + "\","
                + "\"success\":" + success + ","
                + "\"msg\":\"" + escapeJson(msg) + "\""
                + "}";
    }

    public static String buildEffectParams(String schemasJson) {
        // The "time" field is System.currentTimeMillis() at build time, in milliseconds since the
        // epoch. schemasJson is inserted as-is, for example the array from buildAllSchemasJson.
        return "{"
                + "\"type\":\"effectParams\","
                + "\"schemas\":" + schemasJson + ","
                + "\"time\":" + System.currentTimeMillis()
                + "}";
    }

    public static String buildParamChanged(String effectId, String key, String value, boolean success) {
        return "{"
                + "\"type\":\"paramChanged\","
                + "\"effectId\":\"" + escapeJson(effectId) + "\","
                + "\"key\":\"" + escapeJson(key) + "\","
                + "\"value\":\"" + escapeJson(value) + "\","
                + "\"success\":" + success + ","
                + "\"time\":" + System.currentTimeMillis()
                + "}";
    }

    public static String buildCanvasCommands(String effectId, int canvasW, int canvasH,
                                              String commandsJson) {
        // Canvas size is written as two bare integers, and commandsJson is spliced in unchanged.
        return "{"
                + "\"type\":\"canvasCommands\","
                + "\"effectId\":\"" + escapeJson(effectId) + "\","
                + "\"canvasW\":" + canvasW + ","
                + "\"canvasH\":" + canvasH + ","
                + "\"commands\":" + commandsJson + ","
                + "\"time\":" + System.currentTimeMillis()
                + "}";
    }

    public static String buildEffectParamsByClass(String schemasByClassJson) {
        // Carries the per-class array produced by buildSchemasByClassJson.
        return "{"
                + "\"type\":\"effectParamsByClass\","
                + "\"schemas\":" + schemasByClassJson + ","
                + "\"time\":" + System.currentTimeMillis()
                + "}";
    }

    public static String buildClassParamChanged(String className, String key, String value, boolean success) {
        return "{"
                + "\"type\":\"classParamChanged\","
                + "\"className\":\"" + escapeJson(className) + "\","
                + "\"key\":\"" + escapeJson(key) + "\","
                + "\"value\":\"" + escapeJson(value) + "\","
                + "\"success\":" + success + ","
                + "\"time\":" + System.currentTimeMillis()
                + "}";
    }

    public static String buildViewHierarchy(String targetId, String viewsJson) {
        return "{"
                + "\"type\":\"viewHierarchy\","
                + "\"targetId\":\"" + escapeJson(targetId) + "\","
                + "\"views\":" + viewsJson + ","
                + "\"time\":" + System.currentTimeMillis()
                + "}";
    }

    public static String buildError(String msg) {
        return "{"
                + "\"type\":\"error\","
                + "\"msg\":\"" + escapeJson(msg) + "\""
                + "}";
    }

    // ==================== Minimal flat-JSON string field parser ====================

    public static String parseString(String json, String key) {
        // Returns the unescaped text of a string value, the trimmed raw text of any other value,
        // or null when the key, colon, value or closing quote cannot be found.
        if (json == null || key == null) return null;

        String needle = "\"" + key + "\"";
        // Takes the first place the quoted key appears anywhere in the text. Nesting is not
        // considered.
        int idx = json.indexOf(needle);
        if (idx < 0) return null;

        int colon = json.indexOf(':', idx + needle.length());
        if (colon < 0) return null;

        int valStart = colon + 1;
        // Only space characters are skipped before the value.
        while (valStart < json.length() && json.charAt(valStart) == ' ') {
            valStart++;
        }
        if (valStart >= json.length()) return null;

        if (json.charAt(valStart) == '"') {
            int valEnd = valStart + 1;
            StringBuilder sb = new StringBuilder();
            while (valEnd < json.length()) {
                char c = json.charAt(valEnd);
                if (c == '\\' && valEnd + 1 < json.length()) {
                    char next = json.charAt(valEnd + 1);
                    switch (next) {
                        case '"': sb.append('"'); break;
                        case '\\': sb.append('\\'); break;
                        case 'n': sb.append('\n'); break;
                        case 'r': sb.append('\r'); break;
                        case 't': sb.append('\t'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case '/': sb.append('/'); break;
                        case 'u':
                            if (valEnd + 5 < json.length()) {
                                try {
                                    sb.append((char) Integer.parseInt(
                                            json.substring(valEnd + 2, valEnd + 6), 16));
                                    valEnd += 4;
                                } catch (NumberFormatException e) {
                                    sb.append(next);
                                }
                            } else {
                                sb.append(next);
                            }
                            break;
                        default: sb.append(next); break;
                    }
                    // Every escape consumes the backslash and the character after it.
                    valEnd += 2;
                } else if (c == '"') {
                    return sb.toString();
                } else {
                    sb.append(c);
                    valEnd++;
                }
            }
            // A string with no closing quote yields null.
            return null;
        }

        // An unquoted value runs to the next comma or closing brace. For example {"w": 320} gives
        // "320".
        int valEnd = valStart;
        while (valEnd < json.length()
                && json.charAt(valEnd) != ','
                && json.charAt(valEnd) != '}') {
            valEnd++;
        }
        return json.substring(valStart, valEnd).trim();
    }

    // ==================== JSON escape ====================

    public static String escapeJson(String s) {
        // Backslashes are doubled first, so the backslashes added for quotes are not doubled
        // again: a"b becomes a\"b. Only backslash, quote, newline, carriage return and tab are
        // rewritten.
        if (s == null) return "";
        return s.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }
}
