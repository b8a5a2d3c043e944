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

    public static TraceMessageBW build(String code, Object... params) {
        return new TraceMessageBW(code, params);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return MessageBundleManager.getMessage(code, params);
    }

    public String toString() {
        return code + ": " + getMessage();
    }
}
