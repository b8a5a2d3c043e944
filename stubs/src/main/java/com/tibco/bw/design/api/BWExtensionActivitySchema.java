// Stand-in for the host engine's API: a schema shipped with a palette, read from its stream.
package com.tibco.bw.design.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;

public abstract class BWExtensionActivitySchema {
    protected abstract InputStream getSchemaAsInputStream();

    /** The fault elements the activity declares; none unless the palette's schema names some. */
    public java.util.List<org.eclipse.xsd.XSDElementDeclaration> getFaultTypes(com.tibco.bw.model.activityconfig.Configuration config) {
        return Collections.emptyList();
    }

    /** Null when there is no stream or it doesn't parse. */
    protected XSDSchema loadSchema() {
        try (InputStream in = getSchemaAsInputStream()) {
            if (in == null) {
                return null;
            }
            ResourceSet set = new ResourceSetImpl();
            set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
            XSDResourceImpl resource = (XSDResourceImpl) set.createResource(URI.createURI(getClass().getName() + ".xsd"));
            resource.load(in, Collections.emptyMap());
            return resource.getSchema();
        } catch (IOException e) {
            return null;
        }
    }
}
