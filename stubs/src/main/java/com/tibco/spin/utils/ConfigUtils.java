// Stand-in for the host engine's API: reads the SOAP version of a SOAP configuration.
package com.tibco.spin.utils;

public class ConfigUtils {
    /** The operation has no output message (one-way). */
    /** The binding of a service's operation, by name (null when its binding has none). */
    public static com.tibco.spin.config.IOperationBindingConfig getOperationBindingConfig(com.tibco.spin.config.ISoapServiceConfig config,
            String operationName) {
        return config.getBindingConfig() == null ? null : config.getBindingConfig().getOperationBinding(operationName);
    }

    public static boolean isOneway(com.tibco.spin.config.IOperationConfig operation) {
        return operation != null && operation.getOutputClass() == null
                && (operation.getAbstractOperation() == null || operation.getAbstractOperation().getMessages(com.tibco.xml.ws.wsdl.WsMessageKind.OUTPUT).length == 0);
    }

    /** Whether the operation could run without the DOM model; the stand-in has no streaming model, so never. */
    public static boolean isOneOfTheConditionsForNonDOM(com.tibco.spin.config.ISoapServiceConfig config, String operationName) {
        return false;
    }

    /** The configuration's SOAP version ("SOAP 1.1" or "SOAP 1.2", read through its getSoapVersion) is 1.1; none given: 1.1. */
    public static boolean isSoap11(Object config) {
        try {
            Object version = config.getClass().getMethod("getSoapVersion").invoke(config);
            return version == null || "SOAP 1.1".equals(version);
        } catch (ReflectiveOperationException e) {
            return true;
        }
    }

    /** The value of the property name in a URI's properties ("...?a=1&b=2", separated by separator), or null. */
    public static String getHeaderValueFromURIPropertyMap(String uri, String name, String separator) {
        if (uri == null || uri.indexOf('?') < 0) {
            return null;
        }
        for (String pair : uri.substring(uri.indexOf('?') + 1).split(java.util.regex.Pattern.quote(separator))) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }
}
