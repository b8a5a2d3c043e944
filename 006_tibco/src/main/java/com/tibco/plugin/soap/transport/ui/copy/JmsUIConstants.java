/*
 * Holds resource keys and one icon for a JMS destination browse button, its busy-wait note, its
 * error messages and its results dialog. Keys are built by chaining prefixes, so changing a prefix
 * changes every key derived from it.
 */
package com.tibco.plugin.soap.transport.ui.copy;

import com.tibco.util.ResourceManager;

import javax.swing.Icon;

/**
 * <code>JmsUIConstants</code>
 */
public interface JmsUIConstants
{

    public static final String JMS_BROWSE_BUTTON_LABEL = "BrowseButton";

    public static final String JMS_BROWSE_BUTTON_ACTION_CMD = "Browse";

    public static final String JMS_BROWSE_RESULTS_LABEL = "BrowseResults";
   
    /**
     * Distinct from JMS_BROWSE_BUTTON_ACTION_CMD, so a listener comparing action commands can tell
     * the reply-to, fault-to and plain browse buttons apart.
     */
    public static final String JMS_REPLYTO_BROWSE_BUTTON_ACTION_CMD = "BrowseReplyTo";
    public static final String JMS_FAULTTO_BROWSE_BUTTON_ACTION_CMD = "BrowseFaultTo";

    public static final String BROWSE_PREFIX = JMS_BROWSE_BUTTON_LABEL;

    /**
     * Example: BROWSE_PREFIX is "BrowseButton", so this is "BrowseButton.BusyWait" and
     * BUSYWAIT_TITLE becomes "BrowseButton.BusyWait.title".
     */
    public static final String BROWSE_BUSYWAIT_PREFIX = BROWSE_PREFIX + ".BusyWait";

    public static final String BROWSE_ERROR_PREFIX = BROWSE_PREFIX + ".Error";

    public static final String BROWSE_RESULTS_PREFIX = JMS_BROWSE_RESULTS_LABEL;

    public static final String BUSYWAIT_TITLE = BROWSE_BUSYWAIT_PREFIX + ".title";

    public static final String BUSYWAIT_STATUS = BROWSE_BUSYWAIT_PREFIX + ".StatusNote.text";

    /**
     * Loaded once, when the interface is first initialized, from the shared ResourceManager; every
     * implementing class sees the same Icon instance.
     */
    public static final Icon BROWSE_BUTTON_ICON = ResourceManager.manager.getIcon("ae.resource.reference.form.field.browse.icon"); 

    public static final String UNEXPECTED_ERROR = BROWSE_ERROR_PREFIX + ".Unexpected.text"; 

    public static final String INVALID_CXN_ERROR = BROWSE_ERROR_PREFIX + ".InvalidCxn.text"; 

    public static final String INVALID_URL_ERROR = BROWSE_ERROR_PREFIX + ".InvalidURL.text"; 

    public static final String NOT_IN_CLASSPATH_ERROR = BROWSE_ERROR_PREFIX + ".NotInClasspath.text"; 

    public static final String LOGIN_HINT = BROWSE_ERROR_PREFIX + ".LoginHint.text"; 

    public static final String BROWSE_RESULTS_DIALOG_TITLE = BROWSE_RESULTS_PREFIX + ".title";

    public static final String BROWSE_RESULTS_CHOOSE_LABEL = BROWSE_RESULTS_PREFIX + ".Choose.label";
   
}
