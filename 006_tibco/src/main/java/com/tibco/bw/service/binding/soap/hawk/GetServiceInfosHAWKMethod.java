/*
 * Publishes a Hawk info method, GetServiceInfos, that reports the SOAP services it has been told
 * about. As a service registry listener it receives newService and deleteService callbacks, which
 * add or remove entries in a table keyed by endpoint location. onInvoke later walks that table
 * and, through addServiceInfo, appends nine named values per service in the same order that
 * getReturns declares them. The table is the only state shared between the listener callbacks and
 * invocation.
 */
package com.tibco.bw.service.binding.soap.hawk;

import COM.TIBCO.hawk.ami.AmiConstants;
import COM.TIBCO.hawk.ami.AmiException;
import COM.TIBCO.hawk.ami.AmiMethod;
import COM.TIBCO.hawk.ami.AmiParameter;
import COM.TIBCO.hawk.ami.AmiParameterList;

import com.tibco.spin.config.IBindingConfig;
import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.impl.IServiceRegistryChangeListener;

import java.util.Hashtable;
import java.util.Iterator;

public class GetServiceInfosHAWKMethod extends AmiMethod implements IServiceRegistryChangeListener {
	
	// deployed services keyed by endpoint location
	private Hashtable services = new Hashtable();

	GetServiceInfosHAWKMethod() {
		// Declared with the info method type, and getArguments returns null, so callers pass no
		// arguments.
		super("GetServiceInfos", "Gets the information of all the services deployed.", AmiConstants.METHOD_TYPE_INFO);
	}

	public AmiParameterList getArguments() {
		return null;
	}

	/**
	 * Six of the nine returned columns form the row index; Description, WSDL_Namespace and
	 * WSDL_URL are left out of it.
	 */
	public String[] getIndexName() {
		String[] indexName = {"Name","PortTypeName","PortName","bindingName","TransportType","EndpointURL"};
		return indexName;
	}

	/**
	 * The names and order here must match what addServiceInfo appends for each service;
	 * TransportType is typed by its int default of 0.
	 */
	public AmiParameterList getReturns() {
		AmiParameterList returnList = new AmiParameterList();

		returnList.addElement(new AmiParameter("Name", "Service Name", ""));
		returnList.addElement(new AmiParameter("Description", "Service Description", ""));
		returnList.addElement(new AmiParameter("WSDL_Namespace", "Concrete WSDL Namesapce", ""));
		returnList.addElement(new AmiParameter("PortTypeName", "Port Type", ""));
		returnList.addElement(new AmiParameter("PortName", "Name of the Port", ""));
		returnList.addElement(new AmiParameter("bindingName", "Binding Name"));
		returnList.addElement(new AmiParameter("TransportType", "Transort Type", 0));
		returnList.addElement(new AmiParameter("EndpointURL", "Endpoint URL of the service.", ""));
		returnList.addElement(new AmiParameter("WSDL_URL", "WSDL URL", ""));
		
		
		return returnList;
	}

	/**
	 * Reads the service's qualified name, binding config and address, and appends one row of nine
	 * values to the shared list; onInvoke calls it once per table entry.
	 */
	void addServiceInfo(AmiParameterList amiParameterList,ISoapServiceConfig soapServiceConfig){
		
		String name = soapServiceConfig.getName().getLocalName();
		String description = soapServiceConfig.getDescription();
		IBindingConfig bindingConfig = soapServiceConfig.getBindingConfig();
		String wsdl_Namesapce = soapServiceConfig.getName().getNamespaceURI();
		String portName = soapServiceConfig.getAddress().getName();
		String portTypeName = bindingConfig.getPortType().getLocalName();
		String bindingName = soapServiceConfig.getName().getLocalName();
        int transportType = bindingConfig.getTransportType();
        String endpointUrl = soapServiceConfig.getAddress().getLocation();
        // The WSDL URL is the endpoint location cut at its last slash plus ?wsdl, so a/b/Port
        // becomes a/b?wsdl; a location with no slash makes substring throw, and onInvoke reports
        // that as AmiException 5003.
        String wsdlUrl = (endpointUrl.substring(0, endpointUrl.lastIndexOf("/"))) + "?wsdl";
        
        
		amiParameterList.addElement(new AmiParameter("Name",name));
		amiParameterList.addElement(new AmiParameter("Description",description));
		amiParameterList.addElement(new AmiParameter("WSDL_Namespace",wsdl_Namesapce));
		amiParameterList.addElement(new AmiParameter("PortTypeName",portTypeName));
		amiParameterList.addElement(new AmiParameter("PortName",portName));
		
		amiParameterList.addElement(new AmiParameter("bindingName",bindingName));
		amiParameterList.addElement(new AmiParameter("TransportType",transportType));
		amiParameterList.addElement(new AmiParameter("EndpointURL",endpointUrl));
		
		amiParameterList.addElement(new AmiParameter("WSDL_URL",wsdlUrl));
		
		
	}
	
	/**
	 * Rows come out in Hashtable iteration order, not in the order services were added; an empty
	 * table yields an empty list.
	 */
	public AmiParameterList onInvoke(AmiParameterList args) throws AmiException {
		AmiParameterList amiParameterList = null;

		amiParameterList = new AmiParameterList();
		
		try
		{
			// get the relevant service information
			for (Iterator iterator = services.keySet().iterator(); iterator
					.hasNext();) 
			{
				String key = (String) iterator.next();
				
				ISoapServiceConfig soapServiceConfig = (ISoapServiceConfig)services.get(key);
			
				addServiceInfo(amiParameterList,soapServiceConfig);
				
			}
			
			

		}
		catch (Exception ex)
		{
			// Any failure while reading a service, including a null part of its config, surfaces
			// as AmiException code 5003 with the original message.
			throw new AmiException(5003, ex.getMessage());
		} 
	

		return amiParameterList;
	}
	
	
	/**
	 * Keys by endpoint location, so a service added at a location already in the table replaces
	 * the earlier entry.
	 */
	public void newService(ISoapServiceConfig service){
		
		String name = service.getAddress().getLocation(); 
		services.put(name, service);
		
	}
	
	/**
	 * Removes by location, so it drops whichever service currently holds that location, even if
	 * that is not this same object.
	 */
	public void deleteService(ISoapServiceConfig service){
		
		services.remove(service.getAddress().getLocation());
	}
}
