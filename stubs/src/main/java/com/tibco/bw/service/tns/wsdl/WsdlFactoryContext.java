// Stand-in for the host engine's API: what a binding's WSDL writer is given.
package com.tibco.bw.service.tns.wsdl;

import com.tibco.xml.tns.parse.TnsFlavorContext;

public interface WsdlFactoryContext {
    TnsFlavorContext getTnsFlavorContext();
}
