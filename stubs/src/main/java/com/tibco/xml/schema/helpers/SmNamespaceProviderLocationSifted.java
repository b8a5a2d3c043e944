// Stand-in for the host engine's API: a schema provider seen through a location sieve.
package com.tibco.xml.schema.helpers;

import com.tibco.xml.nsutils.LocationSieveFromImportRegistry;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;

public class SmNamespaceProviderLocationSifted implements SmNamespaceProvider {
    private final SmNamespaceProvider provider;

    public SmNamespaceProviderLocationSifted(SmNamespaceProvider provider, LocationSieveFromImportRegistry sieve) {
        this.provider = provider;
    }

    public com.tibco.xml.schema.SmNamespace getNamespace(String namespace) {
        return provider == null ? null : provider.getNamespace(namespace);
    }
}
