/*
 * Resolver picked when the filter is "wsdl" in any case. It turns the request path into a service
 * URI under "/bw/services/" and returns the WSDL text from SimpleWsdlProvider as bytes.
 */
package com.tibco.plugin.soap.urlaccess;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.soap.PluginConstants;

import java.io.FileNotFoundException;

//this takes care of URL to generate wsdl...

public class URLToGeneratedWSDL extends BaseURLAccessible implements PluginConstants  {
  
  protected IWsdlProvider wsdlProvider;

  public URLToGeneratedWSDL(RepoAgent r, Object o) {
    super(r, o);

    wsdlProvider = new SimpleWsdlProvider();
  }

  @Override
  public boolean match(String path, String filter) {
    if (filter != null && filter.toLowerCase().equals("wsdl")) {
      return (true);
    }

    return false;
  }

  @Override
  public byte[] retrieveResource(String resourcePath, String filter, String hostname, String port, String filterUIClass) throws FileNotFoundException, Exception {
    String stringRep = null;
    
    String servicesRoot = "/bw/services/";
    
    // Paths under "/tnt/services/" have that root stripped instead and are then re-rooted under
    // "/bw/services/": "/tnt/services/Proc?wsdl" becomes "/bw/services/Proc". A path under neither
    // root keeps its own text, minus any query string.
    if (resourcePath.startsWith("/tnt/services/")) { 
        servicesRoot = "/tnt/services/";
    }
    
    String resPath = removePrefixAndFilter(resourcePath, servicesRoot);
    if( resPath != null ) {

      if (resourcePath.startsWith("/tnt/services/")
        || resourcePath.startsWith("/bw/services/")
      ) {
        resPath = "/bw/services/" + resPath; 
      }

      stringRep = wsdlProvider.getWsdlByProcessURL(resPath, hostname, port, filterUIClass);
    }
    
    if( stringRep == null ) {
      return (null);
      }

    // Bytes use the platform default charset.
    return( stringRep.getBytes() );
  }

}
