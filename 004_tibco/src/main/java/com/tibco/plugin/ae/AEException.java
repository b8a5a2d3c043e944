/*
 * Plugin exception whose message IDs resolve through a resource bundle registered under the AE
 * plugin ID. Each constructor only forwards the message ID with zero to eight arguments, or an
 * argument array, to PluginException.
 */
package com.tibco.plugin.ae;

import com.tibco.plugin.PluginException;

public class AEException extends PluginException {
    static String pluginId = AEMessageKeys.AE_PLUGIN_MSG;
    static String resourceBundleClass = "com.tibco.plugin.ae.ResourceStr";
    static {
        addResourceBundle(pluginId,resourceBundleClass);
    }
    public AEException(String messageID) {
        super(messageID);
    }

    public AEException(String messageID, Object arg1) {
        super(messageID, arg1);
    }

    public AEException(String messageID, Object arg1, Object arg2) {
        super(messageID, arg1, arg2);
    }

    public AEException(String messageID, Object arg1, Object arg2, Object arg3) {
        super(messageID, arg1, arg2, arg3);
    }

    public AEException(String messageID, Object arg1, Object arg2, Object arg3, Object arg4){
        super(messageID, arg1, arg2, arg3, arg4);
    }

    public AEException(String messageID, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5){
        super(messageID, arg1, arg2, arg3, arg4, arg5);
    }

    public AEException(String messageID, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6){
        super(messageID, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    public AEException(String messageID, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7){
        super(messageID, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }

    public AEException(String messageID, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8){
        super(messageID, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
    }

    public AEException(String msgCode, Object[] args) {
        super(msgCode, args);
    }
}
