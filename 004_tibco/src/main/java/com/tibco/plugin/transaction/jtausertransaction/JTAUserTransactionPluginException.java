/*
 * Plugin exception that carries a message code, up to four parameters and, optionally, a cause and
 * an XiNode of error data, and hands every constructor straight to PluginException. The static
 * block registers two message bundles when the class is initialized, one under the plugin's
 * message code and one under COMMON. These keys match the middle segment of codes thrown elsewhere
 * in this document, such as BW-JTATM-100018 and BW-COMMON-101005.
 */
package com.tibco.plugin.transaction.jtausertransaction;

import com.tibco.pe.errors.CommonCode;
import com.tibco.plugin.PluginException;
import com.tibco.xml.datamodel.XiNode;

/**
 * 
 * Custom JTAUserTransaction PluginException
 * 
 */
public class JTAUserTransactionPluginException extends PluginException {

    static {
        addResourceBundle(JTAUserTransactionPluginConstants.JTAPLUGIN_MSG_CODE, JTAUserTransactionPluginConstants.JTAPLUGIN_MSG_PACKAGE);
        // The COMMON bundle is needed because the utility class also throws this type with
        // BW-COMMON codes, for example when a global variable cannot be read or an engine
        // thread-local call fails.
        addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
    }

    public JTAUserTransactionPluginException(String code) {
        super(code);
    }

    public JTAUserTransactionPluginException(Throwable t, String code) {
        super(t, code);
    }

    public JTAUserTransactionPluginException(XiNode errorData, String code) {
        super(errorData, code);
    }

    /**
     * setJndiSecurityContext calls this form with the node from createMatchingExceptionNode.
     * Because that variable is declared XiNode, a null node still selects this overload rather
     * than the (String, Object, Object) one.
     */
    public JTAUserTransactionPluginException(XiNode errorData, String code, String param1) {
        super(errorData, code, param1);
    }

    public JTAUserTransactionPluginException(XiNode errorData, String code, String param1, String param2) {
        super(errorData, code, param1, param2);
    }

    public JTAUserTransactionPluginException(XiNode errorData, String code, String param1, String param2, String param3) {
        super(errorData, code, param1, param2, param3);
    }

    public JTAUserTransactionPluginException(Throwable t, XiNode errorData, String code) {
        super(t, errorData, code);
    }

    public JTAUserTransactionPluginException(Throwable t, XiNode errorData, String code, String param1) {
        super(t, errorData, code, param1);
    }

    public JTAUserTransactionPluginException(Throwable t, XiNode errorData, String code, String param1, String param2) {
        super(t, errorData, code, param1, param2);
    }

    public JTAUserTransactionPluginException(Throwable t, XiNode errorData, String code, String param1, String param2, String param3) {
        super(t, errorData, code, param1, param2, param3);
    }

    public JTAUserTransactionPluginException(Throwable t, String code, Object param1) {
        super(t, code, param1);
    }

    /**
     * resolveGlobalVar passes the variable name and the cause's message here, and
     * setJndiSecurityContext passes the failing class name and its text.
     */
    public JTAUserTransactionPluginException(Throwable t, String code, Object param1, Object param2) {
        super(t, code, param1, param2);
    }

    public JTAUserTransactionPluginException(Throwable t, String code, Object param1, Object param2, Object param3) {
        super(t, code, param1, param2, param3);
    }

    /**
     * Used for failures with no cause and one detail, such as a null global variable value or a
     * NamingException raised when no ProcessContext is available.
     */
    public JTAUserTransactionPluginException(String code, Object param1) {
        super(code, param1);
    }

    public JTAUserTransactionPluginException(String code, Object param1, Object param2) {
        super(code, param1, param2);
    }

    public JTAUserTransactionPluginException(String code, Object param1, Object param2, Object param3) {
        super(code, param1, param2, param3);
    }

    public JTAUserTransactionPluginException(String code, Object param1, Object param2, Object param3, Object param4) {
        super(code, param1, param2, param3, param4);
    }
}
