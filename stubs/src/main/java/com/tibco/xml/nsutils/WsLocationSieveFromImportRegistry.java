// Stand-in for the host engine's API: limits WSDL lookup to the locations a resource imports.
package com.tibco.xml.nsutils;

public class WsLocationSieveFromImportRegistry {
    public WsLocationSieveFromImportRegistry(String rootURI, String resourceURI, ImportRegistry registry) {
    }
}
