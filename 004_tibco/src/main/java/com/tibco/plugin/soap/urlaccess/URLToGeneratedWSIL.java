/*
 * Resolver for paths ending in "wsil". retrieveResource asks its WsilProvider, which is built
 * around this resolver, for WSIL text for the given host and port, and returns that text as bytes.
 */
package com.tibco.plugin.soap.urlaccess;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.spin.utils.Policy;
import com.tibco.xml.wsil.WsiException;

public class URLToGeneratedWSIL extends BaseURLAccessible implements PluginConstants {

  protected WsilProvider wsilProvider;

  public URLToGeneratedWSIL(RepoAgent r, Object o) {
    super(r, o);
    wsilProvider = new WsilProvider(this);
  }

  @Override
  public boolean match(String path, String filter) {
    // The filter plays no part; only the path's ending counts.
    if (path.endsWith("wsil")) {
      return true;
    }
    return false;
  }

  @Override
  public byte[] retrieveResource(String resourcePath,
      String filter,
      String hostname,
      String port,
      String filterUIClass) throws WsiException  {

    String stringRep = null;
    
    if( removePrefixAndFilter(resourcePath, "/bw/inspection/") != null ) {
      // When this policy flag is set, the caller's host and port are dropped and null is passed
      // for both.
      if (Policy.isSet("com.tibco.plugin.soap.RetrieveResources.IgnoreInputHostForWsil")) {
        hostname = null;
        port = null;
      }
      stringRep = wsilProvider.getWsil(hostname, port);
      }

    if (stringRep == null) {
      return (null);
      }

    return (stringRep.getBytes());
  }
}
