/*
 * Gives the JDBC plugin its own PluginException subtype, whose message codes are looked up in a
 * resource bundle that is registered once, when the class loads. Every constructor passes its
 * message code, cause, arguments or XML node straight to the matching PluginException constructor
 * and adds no logic of its own. setParam is a separate static helper that writes one named value
 * into an XML node.
 */
package com.tibco.plugin.jdbc;

import com.tibco.plugin.PluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class JDBCPluginException extends PluginException {
    /**
     * Same literals as JDBCPluginConstants.JDBC_PLUGIN_MSG and JDBC_PACKAGE but held as separate
     * fields, so changing one pair does not change the other.
     */
    static String bundleName = "JDBCPLUGIN";

    static String messageCodePackage = "com.tibco.plugin.jdbc.MessageCode";

    static {
    	// Runs during class initialization, before the first constructor call, so the bundle is
    	// registered before any instance exists.
    	addResourceBundle(bundleName, messageCodePackage);
    }

    public JDBCPluginException(final String msgCode) {
	super(msgCode);
    }

    public JDBCPluginException(final Throwable th, final String msgCode,
	    final Object action) {
	super(th, msgCode, action);
    }

    public JDBCPluginException(final String msgCode, final Object action) {
	super(msgCode, action);
    }

    public JDBCPluginException(final Throwable th, final String msgCode,
	    final Object action, final Object docSrc) {
	super(th, msgCode, action, docSrc);
    }

    public JDBCPluginException(final String msgCode, final Object action,
	    final Object docSrc) {
	super(msgCode, action, docSrc);
    }

    public JDBCPluginException(final String msgCode, final Object arg1,
	    final Object arg2, final Object arg3) {
	super(msgCode, arg1, arg2, arg3);
    }

    public JDBCPluginException(final String msgCode, final Object arg1,
	    final Object arg2, final Object arg3, final Object arg4) {
	super(msgCode, arg1, arg2, arg3, arg4);
    }

    public JDBCPluginException(final String msgCode, final Object arg1,
	    final Object arg2, final Object arg3, final Object arg4,
	    final Object arg5) {
	super(msgCode, arg1, arg2, arg3, arg4, arg5);
    }

    public JDBCPluginException(final String msgCode, final Object arg1,
	    final Object arg2, final Object arg3, final Object arg4,
	    final Object arg5, final Object arg6) {
	super(msgCode, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    public JDBCPluginException(final String msgCode, final Object arg1,
	    final Object arg2, final Object arg3, final Object arg4,
	    final Object arg5, final Object arg6, final Object arg7) {
	super(msgCode, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }

    public JDBCPluginException(final String msgCode, final Object actionObj[]) {
	super(msgCode, actionObj);

    }

    /**
     * the constructor will accept a Xi node and constrcut a new exception
     */

    public JDBCPluginException(final XiNode root, final String errorCode) {
	super(root, errorCode);
    }

    public JDBCPluginException(final XiNode root, final String errorCode,
	    final Object action) {
	super(root, errorCode, action);
    }

    public JDBCPluginException(final XiNode root, final String errorCode,
	    final Object action1, final Object action2) {
	super(root, errorCode, action1, action2);
    }

    /**
     * Appends the named element to the node and sets its value, using an
     * empty string for a null value.
     */
    public static void setParam(final XiNode root,
	    final String value, ExpandedName exname) {
    	// Appends the element first and then sets its value through XiChild; for example,
    	// setParam(root, null, name) leaves an element named by exname with empty text under root.
    	root.appendElement(exname);
        XiChild.setChildValue(root, exname, value == null ? "" : value);
    }
}
