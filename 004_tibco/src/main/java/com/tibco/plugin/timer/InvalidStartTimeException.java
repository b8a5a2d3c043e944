package com.tibco.plugin.timer;

import com.tibco.plugin.PluginException;

/**
 * Exception of the Timer plugin for an invalid start time. Its messages
 * come from the TIMER resource bundle defined by MessageCode.
 */
public class InvalidStartTimeException extends PluginException
{
    /**
     * Registers the TIMER bundle when the class is first loaded, so its messages resolve before
     * any instance is built.
     */
    static
    {
        addResourceBundle("TIMER", com.tibco.plugin.timer.MessageCode.class.getName());
    }

    public InvalidStartTimeException(String errorCode, String message, String detail)
    {
        super(errorCode, message, detail);
    }
}
