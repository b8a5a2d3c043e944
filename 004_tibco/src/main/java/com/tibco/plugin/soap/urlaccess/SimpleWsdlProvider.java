/*
 * Looks a service up by its normalized URI in the temporary service registry and has the WSDL
 * generator build WSDL for external use. The hostname and port arguments are accepted but not
 * passed on.
 */
package com.tibco.plugin.soap.urlaccess;

import com.tibco.bw.service.BwServiceContext;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.impl.TempServiceRegistry;
import com.tibco.bw.service.serviceAgent.ServiceUriUtils;
import com.tibco.bw.service.tns.wsdl.WsdlGenerator4ServiceResource;
import com.tibco.plugin.share.soap.PluginConstants;

import java.io.FileNotFoundException;

public class SimpleWsdlProvider implements IWsdlProvider, PluginConstants {

  @Override
  public String getWsdlByProcessURL(  String processUrl, String hostname, String port, String jndiCfgName ) throws Exception {
    String serviceUri = ServiceUriUtils.normalizeServiceUri( processUrl );

    Service service = TempServiceRegistry.getServiceByServiceUri(serviceUri) ;
    // An unknown URI ends in a FileNotFoundException that carries the normalized URI, rather than
    // a null result.
    if (service != null) {
      return (WsdlGenerator4ServiceResource.createWsdlForExternalUse( serviceUri, service.getConfiguration(), (BwServiceContext) (Object) service.getContext(), jndiCfgName ));
    } else {
        // no service with that name
        throw new FileNotFoundException( "A service idendified with the following Service URI does not exist: " + serviceUri );
    }
    
  }
}
