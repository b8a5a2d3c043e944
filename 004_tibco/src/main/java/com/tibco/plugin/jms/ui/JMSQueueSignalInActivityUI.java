/*
 * Designer UI for a JMS queue signal-in activity: initResourceType marks it as a queue type that
 * is not a process starter, the constructors attach a JMSQueueEventSource or a given source, and
 * initModel fills model defaults.
 */
package com.tibco.plugin.jms.ui;

import com.tibco.pe.plugin.EventSource;
import com.tibco.plugin.jms.JMSQueueEventSource;

public class JMSQueueSignalInActivityUI extends JMSBaseEventSourceUI {

	@Override
	void initResourceType() {
	    queue = true;
	    processStarter = false;
	    RESOURCE_TYPE = "ae.activities.JMSQueueSignalInActivity";
	}

    public JMSQueueSignalInActivityUI()
    {
        super();
        setEventSource(new JMSQueueEventSource());
    }
    
    public JMSQueueSignalInActivityUI(boolean forForm)
    {
        super(forForm);
        setEventSource(new JMSQueueEventSource());
    }

    public JMSQueueSignalInActivityUI(EventSource source)
    {
        setEventSource(source);
    }      
    
    /**
     * The 60000 timeout is set only when the value is absent, but maxSessions is rewritten to -1
     * on every call while queue is true.
     */
    public void initModel()
        throws Exception  
    {
        super.initModel();
        if(getValue("_eventTimeout") == null)
        {
            setValue("_eventTimeout","60000");
        }
        if (queue) setValue("SessionAttributes/maxSessions", "-1");
    }

}
