/*
 * Gives access to the schema namespace provider, the WSDL resource, the chosen service and
 * operation, and a trigger that refreshes the endpoint URL.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.xml.schema.SmNamespaceProvider;

public interface IWsdlContextHandler {
    public SmNamespaceProvider getSchemaProvider();
    public void updateEndpointURL();
    public Object getWSDLResource();
    public String getSelectedOperation();
    public String getSelectedService();
}
