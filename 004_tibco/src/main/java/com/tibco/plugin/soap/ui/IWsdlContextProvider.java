/*
 * Holds the selected WSDL service and operation, and reports the endpoint URL and SOAP action for
 * that selection.
 */
package com.tibco.plugin.soap.ui;

public interface IWsdlContextProvider {
    public void setSelectedService( String serviceName ); 
    public void setSelectedOperation( String operationName ); 
    public String getSelectedService();
    public String getSelectedOperation();
    public String getSelectedEndpointURL();
    public String getSelectedSOAPAction();
    /**
     * Controls whether having no service selected is accepted.
     */
    void allowNoService(boolean allow);
}
