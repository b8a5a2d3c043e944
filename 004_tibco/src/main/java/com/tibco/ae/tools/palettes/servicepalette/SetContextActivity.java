package com.tibco.ae.tools.palettes.servicepalette;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.ServiceContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.xml.datamodel.XiNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the exchange context that a job registers for itself when no starter gave it one, so that
 * the context documents set by one activity (Invoke Partner, JMS request reply) are found by the
 * next.
 */
public class SetContextActivity {

  /**
   * An event context of the job itself: it answers no one (no reply handler, no service) and
   * keeps the input, output and fault context documents and the context objects set on it.
   */
  public static class InternalEventExchangeContext extends EventContext implements ExchangeContext {

    /**
     * Each document is null until set and is held as given; the next set replaces it.
     */
    private XiNode inputContextDocument;

    private XiNode outputContextDocument;

    private XiNode faultContextDocument;

    /**
     * Keyed by name; setting a name again replaces its object, and an unknown name reads as null.
     */
    private final Map contextObjects = new HashMap();

    public ReplyHandler getReplyHandler() {
      // Null because the job answers no one, so nothing replies through this context.
      return null;
    }

    public ServiceContext getServiceContext() {
      return null;
    }

    public XiNode getInputContextDocument() {
      return inputContextDocument;
    }

    public void setInputContextDocument(XiNode doc) {
      inputContextDocument = doc;
    }

    public XiNode getOutputContextDocument() {
      return outputContextDocument;
    }

    public void setOutputContextDocument(XiNode doc) {
      outputContextDocument = doc;
    }

    public XiNode getFaultContextDocument() {
      return faultContextDocument;
    }

    public void setFaultContextDocument(XiNode doc) {
      faultContextDocument = doc;
    }

    public void setContextObject(Object name, Object object) {
      contextObjects.put(name, object);
    }

    public void removeContextObject(Object name) {
      contextObjects.remove(name);
    }

    /**
     * The live map, not a copy, so changes to it act on this context.
     */
    public Map getContextMap() {
      return contextObjects;
    }

    public Object getContextObject(Object name) {
      return contextObjects.get(name);
    }
  }
}
