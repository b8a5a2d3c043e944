/*
 * Static wrappers over AbstractDebugSupport.trace that default the code to the common info, error
 * or debug code; the debug variants check isDebug before tracing anything.
 */
package com.tibco.plugin.sharepoint;

public class LogUtil extends AbstractDebugSupport {

    public static void infoTrace(String param) {
        trace(COMMON_INFO_CODE, param);
    }

    public static void infoTrace(String code, String param) {
        trace(code, param);
    }

    public static void errorTrace(String param) {
        trace(COMMON_ERROR_CODE, param);
    }

    public static void errorTrace(String code, String param) {
        trace(code, param);
    }

    public static void debugTrace(String param) {
        if (isDebug()) {
            trace(COMMON_DEBUG_CODE, param);
        }
    }

    /**
     * The isDebug check here suppresses the message even when the code's bundle role is not the
     * debug role.
     */
    public static void debugTrace(String code, String param) {
        if (isDebug()) {
            trace(code, param);
        }
    }
}
