// Stand-in for the host engine's API: the context of one message exchange: where the reply goes, the context documents.
package com.tibco.bw.service;

import java.util.Map;

import com.tibco.xml.datamodel.XiNode;

public interface ExchangeContext {
    ReplyHandler getReplyHandler();

    XiNode getInputContextDocument();

    void setInputContextDocument(XiNode document);

    XiNode getOutputContextDocument();

    void setOutputContextDocument(XiNode document);

    XiNode getFaultContextDocument();

    void setFaultContextDocument(XiNode document);

    void setContextObject(Object name, Object object);

    void removeContextObject(Object name);

    Map getContextMap();

    Object getContextObject(Object name);

    ServiceContext getServiceContext();
}
