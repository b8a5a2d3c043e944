/*
 * Serves as the common base for the plugin's exceptions. It registers the plugin's message bundle
 * once, when the class is initialized. Every constructor is forwarded unchanged to
 * PluginException, which takes an error code with up to eight substitution arguments, an argument
 * array, or an XiNode with a format string. Subclasses build their structured error data from XML
 * children added with setParam.
 */
package com.tibco.plugin.oracleebs.exception;

import com.tibco.plugin.PluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class OracleEBSPluginException extends PluginException {

    private static final long  serialVersionUID = 1L;
	
    /**
     * Registers the resource bundle holding this plugin's error messages under the given title.
     */
    static {
        addResourceBundle("ORACLEEBSPLUGIN", "com.tibco.plugin.oracleebs.MessageCode");
    }
    
    /**
     * Each overload hands its arguments straight to the matching PluginException constructor. A
     * subclass that needs a new combination of cause and argument count needs a matching overload
     * here, or it will not compile.
     */
    public OracleEBSPluginException(String errorCode) {
        super(errorCode);
    }

    public OracleEBSPluginException(Throwable cause, String errorCode, Object arg1) {
        super(cause, errorCode, arg1);
    }

    public OracleEBSPluginException(String errorCode, Object arg1) {
        super(errorCode, arg1);
    }

    /**
     * Cause-first overloads exist only for one, two and three arguments. The AQ exception uses the
     * three-argument form, and the SQL, timeout and connection-not-found exceptions use the
     * two-argument form.
     */
    public OracleEBSPluginException(Throwable cause, String errorCode, Object arg1, Object arg2) {
        super(cause, errorCode, arg1, arg2);
    }

    public OracleEBSPluginException(Throwable cause, String errorCode, Object arg1, Object arg2, Object arg3) {
        super(cause, errorCode, arg1, arg2, arg3);
    }

    public OracleEBSPluginException(String errorCode, Object arg1, Object arg2) {
        super(errorCode, arg1, arg2);
    }

    public OracleEBSPluginException(String errorCode, Object arg1, Object arg2, Object arg3) {
        super(errorCode, arg1, arg2, arg3);
    }

    public OracleEBSPluginException(String errorCode, Object arg1, Object arg2, Object arg3, Object arg4) {
        super(errorCode, arg1, arg2, arg3, arg4);
    }

    public OracleEBSPluginException(String errorCode, Object arg1, Object arg2, Object arg3, Object arg4,
            Object arg5) {
        super(errorCode, arg1, arg2, arg3, arg4, arg5);
    }

    public OracleEBSPluginException(String errorCode, Object arg1, Object arg2, Object arg3, Object arg4,
            Object arg5, Object arg6) {
        super(errorCode, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    public OracleEBSPluginException(String errorCode, Object arg1, Object arg2, Object arg3, Object arg4,
            Object arg5, Object arg6, Object arg7) {
        super(errorCode, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }

    public OracleEBSPluginException(String errorCode, Object arg1, Object arg2, Object arg3, Object arg4,
            Object arg5, Object arg6, Object arg7, Object arg8) {
        super(errorCode, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
    }

    public OracleEBSPluginException(String errorCode, Object[] subs) {
        super(errorCode, subs);
    }

    /**
     * These take prebuilt XML data and a format string instead of an error code. The subclasses
     * shown use the error-code forms and call setData afterwards.
     */
    public OracleEBSPluginException(XiNode data, String fmt) {
        super(data, fmt);
    }

    public OracleEBSPluginException(XiNode data, String fmt, Object arg1) {
        super(data, fmt, arg1);
    }

    public OracleEBSPluginException(XiNode data, String fmt, Object arg1, Object arg2) {
        super(data, fmt, arg1, arg2);
    }

	
    /**
     * Appends a child named target to fnfe and sets its text. A null paramVal is stored as an
     * empty string, so setParam(node, null, name) still yields a present but empty child.
     */
    public static void setParam(XiNode fnfe, String paramVal, ExpandedName target) {
        fnfe.appendElement(target);
        XiChild.setChildValue(fnfe, target, paramVal==null?"":paramVal);
    }
    
}
