// Stand-in for the host engine's API: a WSDL provider seen through a location sieve.
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.xml.nsutils.WsLocationSieveFromImportRegistry;

public class WsNamespaceProviderLocationSifted {
    public WsNamespaceProviderLocationSifted(Object provider, WsLocationSieveFromImportRegistry sieve) {
    }
}
