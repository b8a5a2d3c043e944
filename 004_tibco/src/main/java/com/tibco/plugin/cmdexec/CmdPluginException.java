/*
 * Defines the command plugin's exception. Its constructors pass a message code, up to three
 * parameters and optional XML data straight to PluginException. When the class loads, it registers
 * the message bundles that these codes resolve against. Two static helpers look up message text by
 * code.
 */
package com.tibco.plugin.cmdexec;

import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.PluginException;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.xml.datamodel.XiNode;

/**
 * Exception for errors raised by the command exec plugin.
 */
public class CmdPluginException extends PluginException {

public CmdPluginException(String msgCode) {
    super(msgCode);
}

public CmdPluginException(String msgCode, Object param1) {
    super(msgCode, param1);
}

public CmdPluginException(String msgCode, Object param1, Object param2) {
    super(msgCode, param1, param2);
}

public CmdPluginException(String msgCode, Object param1, Object param2, Object param3) {
    super(msgCode, param1, param2, param3);
}

public CmdPluginException(XiNode data, String messageCode, Object parameter1) {
    super(data, messageCode, parameter1);
}

public CmdPluginException(XiNode data, String messageCode, Object parameter1, Object parameter2) {
    super(data, messageCode, parameter1, parameter2);
}

/**
 * The arguments reach the superclass in the opposite order: the node first, then the code.
 */
public CmdPluginException(String messageCode, XiNode position) {
    super(position, messageCode);
}

/**
 * The static block below reads these two fields by simple name, so they must stay declared above
 * it; a forward reference there would not compile.
 */
static String errorCodePrefix = "BW-CMD";
static String messageBundleName = "com.tibco.plugin.cmdexec.MessageCode";

static{
     // Registers the BW-CMD prefix, which every code in MessageCode starts with, and a second
     // bundle under the COMMON prefix.
     ConfigErrorsHelperBW.addResourceBundle(errorCodePrefix, messageBundleName);
     ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
};

public static String getMessage(String messageCode, Object[] orgParams) {
    return MessageBundleManager.getMessage(messageCode, orgParams);
}

/**
 * Passes an empty parameter array rather than null.
 */
public static String getMessage(String messageCode) {
    return MessageBundleManager.getMessage(messageCode, new Object[0]);
}

}
