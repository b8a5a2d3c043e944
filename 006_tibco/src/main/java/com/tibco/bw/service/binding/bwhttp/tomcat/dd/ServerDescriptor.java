package com.tibco.bw.service.binding.bwhttp.tomcat.dd;

/**
 * Java bean object that represents the equivalent of a server.xml file
 * 
 * <Server>
 *   <Service>
 *     <Connector/>
 *   </Service>
 * </Server>
 * 
 */
public class ServerDescriptor
{
	/**
	 * Holds one service only, matching the single Service element in the layout above.
	 */
	ServiceDescr service;

    /**
     * @return the service
     */
    public ServiceDescr getService() {
        return service;
    }

    /**
     * @param service the service to set
     */
    public void setService(ServiceDescr service) {
        this.service = service;
    }
	
	
}
