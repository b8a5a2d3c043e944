// Stand-in for the host engine's API: the context of one message exchange, holding what its parts set.
package com.tibco.bw.service.impl;

import java.util.HashMap;
import java.util.Map;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.ServiceContext;
import com.tibco.xml.datamodel.XiNode;

public class DefaultExchangeContext implements ExchangeContext {
    protected ReplyHandler replyHandler;
    protected ServiceContext serviceContext;
    protected XiNode inputContextDocument;
    protected XiNode outputContextDocument;
    protected XiNode faultContextDocument;
    protected final Map contextObjects = new HashMap();

    public void setReplyMessageHandler(ReplyHandler handler) {
        replyHandler = handler;
    }

    public ReplyHandler getReplyHandler() {
        return replyHandler;
    }

    public void setServiceContext(ServiceContext context) {
        serviceContext = context;
    }

    public ServiceContext getServiceContext() {
        return serviceContext;
    }

    public XiNode getInputContextDocument() {
        return inputContextDocument;
    }

    public void setInputContextDocument(XiNode document) {
        inputContextDocument = document;
    }

    public XiNode getOutputContextDocument() {
        return outputContextDocument;
    }

    public void setOutputContextDocument(XiNode document) {
        outputContextDocument = document;
    }

    public XiNode getFaultContextDocument() {
        return faultContextDocument;
    }

    public void setFaultContextDocument(XiNode document) {
        faultContextDocument = document;
    }

    public void setContextObject(Object name, Object object) {
        contextObjects.put(name, object);
    }

    public void removeContextObject(Object name) {
        contextObjects.remove(name);
    }

    public Map getContextMap() {
        return contextObjects;
    }

    public Object getContextObject(Object name) {
        return contextObjects.get(name);
    }
}
