/*
 * Supplies a URL, and WSIL text built for a given host and port.
 */
package com.tibco.plugin.soap.urlaccess;

import com.tibco.xml.wsil.WsiException;

public interface IWsilProvider {
  public String getURL();
  public String getWsil(String hostname, String port ) throws WsiException;
}
