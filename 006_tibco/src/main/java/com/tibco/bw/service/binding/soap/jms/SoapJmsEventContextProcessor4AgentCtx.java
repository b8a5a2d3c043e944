/*
 * Each hook returns its body argument as is, without reading the JMS message, receiver or
 * contexts, so neither processing step alters the data handed to the process.
 * SoapJmsEventContextFactory.createProcessor builds one instance per message when its agentContext
 * flag is true.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.jms.EventContextProcessor;
import com.tibco.plugin.share.jms.impl.JMSReceiver;
import com.tibco.xml.datamodel.XiNode;

import javax.jms.Message;

/**
 * Event context processor used in agent context; passes the input body through unchanged.
 */
public class SoapJmsEventContextProcessor4AgentCtx implements EventContextProcessor {

    public SoapJmsEventContextProcessor4AgentCtx() {
    }

    public XiNode postProcess(XiNode aInputBody, Message m, JMSReceiver receiver,
            EventContext ctx) throws ActivityException {
        return aInputBody;
    }

    public XiNode postPostProcessing(XiNode inputBody, ProcessContext processContext,
            JMSReceiver receiver, EventContext eventCtx) throws ActivityException {
        return inputBody;
    }

}
