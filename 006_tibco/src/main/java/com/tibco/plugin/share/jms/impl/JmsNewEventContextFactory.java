/*
 * Static factory that returns a new StaffwareJMSEventContextFactory, typed as the
 * JmsEventContextFactory interface, on each call, and holds no state.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.plugin.share.jms.JmsEventContextFactory;

public class JmsNewEventContextFactory
{

    /**
     * Factory method to create a StaffwareJMSEventContextFactory
     */

    public static JmsEventContextFactory createNewJmsNewEventContextFactory()
    {
        return new StaffwareJMSEventContextFactory();
    }
}
