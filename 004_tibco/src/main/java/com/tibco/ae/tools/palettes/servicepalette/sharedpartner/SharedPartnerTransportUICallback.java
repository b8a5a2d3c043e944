package com.tibco.ae.tools.palettes.servicepalette.sharedpartner;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.processapi.BWResource;
import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.xdata.NamespaceMapper;

/**
 * What the shared partner configuration tells a partner's transport. A callback made over
 * another hands each question on to it.
 */
public class SharedPartnerTransportUICallback {

    /** The transport of a partner's endpoint. */
    public enum TransportType {
        HTTP, JMS
    }

    /**
     * Every getter calls through this, so it must not be null unless a subclass overrides all the
     * getters.
     */
    private final SharedPartnerTransportUICallback delegate;

    /**
     * A chain of callbacks must end in a subclass that answers the getters itself; if not, the
     * last delegate is null and the getters fail.
     */
    public SharedPartnerTransportUICallback(SharedPartnerTransportUICallback delegate) {
        this.delegate = delegate;
    }

    public DesignerDocument getDesignerDocument() {
        return delegate.getDesignerDocument();
    }

    /** The partner configuration resource. */
    public BWResource getBWResource() {
        return delegate.getBWResource();
    }

    public WsNamespaceProvider getWsNamespaceProvider() {
        return delegate.getWsNamespaceProvider();
    }

    public SmNamespaceProvider getSmNamespaceProvider() {
        return delegate.getSmNamespaceProvider();
    }

    public NamespaceMapper getWSDLNamespaceMapper() {
        return delegate.getWSDLNamespaceMapper();
    }

    public ImportRegistry getWSDLImportRegistry() {
        return delegate.getWSDLImportRegistry();
    }
}
