// Stand-in for the host engine's API: the address of a SOAP service's port: the port's name and its location (endpoint URL).
package com.tibco.spin.config.address;

public interface IServiceAddress {
    String TYPE_SOAP_HTTP = "soap/http";
    String TYPE_SOAP_JMS = "soap/jms";

    String getName();

    String getLocation();
}
