package com.tibco.plugin.soap.support.url;

/**
 * Description of a service url
 */
public interface IServiceURL
    extends IGatewayURL {
    /**
     * @return the path of this service, i.e. /contact/Contacts
     */
    String getService();
}
