/*
 * Produces WSDL text for a process URL, host, port and filter class.
 */
package com.tibco.plugin.soap.urlaccess;

public interface IWsdlProvider {
  String getWsdlByProcessURL( String processUrl, String hostname, String port, String filterUIClass ) throws Exception;
}
