// Stand-in for the host engine's API: a message code with its parameters, resolved through the registered bundles.
package com.tibco.pe.plugin;

import com.tibco.share.log.MessageBundleManager;

public class TraceMessageBW {
    private final String code;
    private final Object[] params;

    private TraceMessageBW(String code, Object[] params) {
        this.code = code;
        this.params = params;
    }

    /** A plain message: its category, text, code and log role. */
    public TraceMessageBW(String category, String message, String code, String role) {
        this(code, new Object[] {category, message, role});
        this.text = category + ": " + message;
    }

    private String text;

    /** A message already resolved, under its code. */
    public TraceMessageBW(String code, String message) {
        this(code, (Object[]) null);
        this.text = message;
    }

    public static TraceMessageBW build(String code, Object... params) {
        return new TraceMessageBW(code, params);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        if (text != null) {
            return text;
        }
        return MessageBundleManager.getMessage(code, params);
    }

    /** The message's code (as getCode). */
    public String getMsgCode() {
        return code;
    }

    /** The resolved text (as getMessage). */
    public String getMsgText() {
        return getMessage();
    }

    public String toString() {
        return code + ": " + getMessage();
    }
}
