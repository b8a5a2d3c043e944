package com.tibco.ae.tools.palettes.servicepalette;

import com.tibco.xml.nsutils.ImportRegistry;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.xdata.NamespaceMapper;

import javax.swing.Icon;

/**
 * What the service definition tells an endpoint's transport: the service, the endpoint and the
 * operations of the interface it implements.
 */
public interface ServiceTransportUICallback {

    /** The service definition the endpoint belongs to. */
    ServiceDefinition getServiceDefinitionCallback();

    /**
     * The epName of the binding whose form is being built.
     */
    String getEndpointName();

    /** The names of the interface's operations. */
    String[] getOperations();

    /**
     * The one-way icon when the operation has no output message, otherwise, unknown names
     * included, the request-response icon.
     */
    Icon getOperationIcon(String operationName);

    /** The port type's operation of that name, or null. */
    WsOperation getAbstractOperation(String operationName);

    WsNamespaceProvider getWsNamespaceProvider();

    NamespaceMapper getWSDLNamespaceMapper();

    ImportRegistry getWSDLImportRegistry();
}
