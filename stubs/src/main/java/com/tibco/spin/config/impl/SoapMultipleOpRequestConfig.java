// Stand-in for the host engine's API: a SOAP client's configuration over one port of a WSDL document (all its bound operations).
package com.tibco.spin.config.impl;

import com.tibco.spin.config.IBindingConfig;
import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.PartConfig;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.spin.config.address.impl.SoapHttpServiceAddress;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsService;
import com.tibco.xml.ws.wsdl.WsWsdl;

public class SoapMultipleOpRequestConfig implements ISoapServiceConfig {

    /** Gives the configuration the SOAP header parts the WSDL does not describe, by operation and message. */
    public interface ExtensionDetailsProvider {
        PartConfig[] getUndescribedHeaderParts(String operationName, WsMessageKind msgKind);
    }

    private final ExpandedName serviceName;
    private final String portName;
    private final IRepoAgent repoAgent;
    private final WsWsdl wsdl;
    private final ExtensionDetailsProvider extensionDetailsProvider;
    private final WsPort port;
    private String attachmentStyle;
    private SoapEngineConfig soapEngineConfig;

    public SoapMultipleOpRequestConfig(ExpandedName serviceName, String portName, IRepoAgent repoAgent, WsWsdl wsdl,
            ExtensionDetailsProvider extensionDetailsProvider) {
        this.serviceName = serviceName;
        this.portName = portName;
        this.repoAgent = repoAgent;
        this.wsdl = wsdl;
        this.extensionDetailsProvider = extensionDetailsProvider;
        WsPort found = null;
        for (java.util.Iterator it = wsdl == null ? null : wsdl.getServices(); it != null && it.hasNext() && found == null;) {
            WsService s = (WsService) it.next();
            if (serviceName == null || serviceName.equals(s.getName())) {
                found = s.getPort(ExpandedName.makeName(portName));
            }
        }
        this.port = found;
    }

    public ExpandedName getName() {
        return serviceName;
    }

    public String getDescription() {
        return null;
    }

    /** The port's binding: its port type, and HTTP or JMS by the SOAP binding's transport. */
    public IBindingConfig getBindingConfig() {
        final WsPortType portType = port == null || port.getBinding() == null ? null : port.getBinding().getPortType();
        return new IBindingConfig() {
            public WsPortType getPortType() {
                return portType;
            }

            public int getTransportType() {
                return getAddress() instanceof SoapHttpServiceAddress ? TRANSPORT_HTTP : TRANSPORT_JMS;
            }
        };
    }

    /** The port's HTTP address (its soap:address). */
    public IServiceAddress getAddress() {
        return port == null ? null : new SoapHttpServiceAddress(port);
    }

    public String getPortName() {
        return portName;
    }

    public WsWsdl getWsdl() {
        return wsdl;
    }

    public IRepoAgent getRepoAgent() {
        return repoAgent;
    }

    public ExtensionDetailsProvider getExtensionDetailsProvider() {
        return extensionDetailsProvider;
    }

    public String getAttachmentStyle() {
        return attachmentStyle;
    }

    public void setAttachmentStyle(String attachmentStyle) {
        this.attachmentStyle = attachmentStyle;
    }

    public SoapEngineConfig getSoapEngineConfig() {
        return soapEngineConfig;
    }

    public void setSoapEngineConfig(SoapEngineConfig soapEngineConfig) {
        this.soapEngineConfig = soapEngineConfig;
    }
}
