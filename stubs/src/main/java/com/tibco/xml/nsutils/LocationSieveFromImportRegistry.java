// Stand-in for the host engine's API: limits schema lookup to the locations a resource imports.
package com.tibco.xml.nsutils;

public class LocationSieveFromImportRegistry {
    public LocationSieveFromImportRegistry(String rootURI, String resourceURI, ImportRegistry registry) {
    }
}
