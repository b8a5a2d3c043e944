/*
 * Implements endpoint configuration for a SOAP port on top of a port endpoint description. The
 * channel address and the in-channel address come from that description and are joined into the
 * endpoint address. Operation configurations are added by name into a map, while operation names
 * are read from the WSDL port type found through the WS namespace provider. Subclasses add
 * transport-specific getters over the same description.
 */
package com.tibco.bw.service.binding.soap.config.adapter;

import com.tibco.bw.service.config.ec.ChannelType;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.soap.conf.PortEndpointDesc;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * base port configuration for soap.
 *
 */
public class BasePortConfiguration4Soap implements EndpointConfiguration {

    /**
     * The port name; getLocalName returns null when it is null.
     */
    protected ExpandedName name;

    protected RepoAgent repoAgent;

    protected PortEndpointDesc ptTransport;

    protected ChannelType type;

    /**
     * Qualified name of the port type whose operations getOperationNames lists.
     */
    protected ExpandedName ptName;

    /**
     * Filled only through addOperationConfiguration and keyed by operation local name. It is
     * independent of the port type, so its keys need not match getOperationNames.
     */
    protected Map operationConfigurations;
    
    protected SmNamespaceProvider smNsProvider;
    protected WsNamespaceProvider wsNsProvider;

    public BasePortConfiguration4Soap(ExpandedName name, RepoAgent repoAgent, PortEndpointDesc ptTransport, ChannelType type, ExpandedName ptName,
            SmNamespaceProvider smNsProvider, WsNamespaceProvider wsNsProvider) {
        super();
        this.name = name;
        this.repoAgent = repoAgent;
        this.ptTransport = ptTransport;
        this.type = type;
        this.ptName = ptName;
        this.smNsProvider = smNsProvider;
        this.wsNsProvider = wsNsProvider;
        operationConfigurations = new HashMap();
    }

    public boolean isEnabled() {
        return true;
    }

    public String getChannelAddress() {
        return ptTransport.getTransportConfiguration().getAddress();
    }

    public ChannelType getType() {
        return type;
    }

    /**
     * A second call with the same name replaces the earlier configuration.
     */
    public void addOperationConfiguration(String opLocalName, OperationConfiguration opconf) {
        operationConfigurations.put(opLocalName, opconf);
    }

    /**
     * Joins the channel address and the in-channel address, adding one slash when the in-channel
     * part lacks a leading one. Example: channel "base" with "svc" gives "base/svc", and "/svc"
     * gives the same. An empty in-channel address gives "base/", and a null one leaves just
     * "base".
     */
    public String getEndpointAddress() {
        StringBuffer endpointAddress = new StringBuffer();
        endpointAddress.append(getChannelAddress());
        String addr = getAddressInChannel();
        if (addr != null) {
            if (!addr.startsWith("/")) {
                endpointAddress.append("/");
            }
            endpointAddress.append(addr);
        } 
        return endpointAddress.toString();
    }

    public String getAddressInChannel() {
    	return ptTransport.getAddress();
    }

    public ExpandedName getName() {
    	return this.name;
    }

    public String getLocalName() {
        return name != null ? name.getLocalName() : null;
    }

    public String getOutputAttachmentStyle() {
        return null;
    }

    public Iterator getOperationConfigurations() {
        return operationConfigurations.values().iterator();
    }

    /**
     * Returns an empty iterator when the port type or its operation iterator is null. Otherwise it
     * lists local names in the order the port type iterates them.
     */
    public Iterator getOperationNames() {
        WsPortType portType = findPortType(ptName);
        List operationNames = new ArrayList();
        if (portType != null) {
            Iterator operations = portType.getOperations();
            WsOperation wsOperation = null;
            if (operations != null) {
                while (operations.hasNext()) {
                    wsOperation = (WsOperation) operations.next();
                    operationNames.add(wsOperation.getName().getLocalName());
                }
            }
        }
        return operationNames.iterator();
    }

    /**
     * @param portTypeName
     *            ExpandedName
     * @return WsPortType
     * 
     */
    private WsPortType findPortType(ExpandedName portTypeName) {

        return (wsNsProvider.getNamespace(portTypeName.getNamespaceURI())).getPortType(portTypeName.getLocalName());
        
    }

    public OperationConfiguration getOperationConfiguration(String opLocalName) {
        return (OperationConfiguration) operationConfigurations.get(opLocalName);
    }

    public RepoAgent getRepoAgent() {
        return repoAgent;
    }

	
}
