/*
 * Makes resources for framework model files. Each one is a FrameworkResourceImpl preset with XML
 * load and save options.
 */
package com.tibco.plugin.edk.model.framework.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;

public class FrameworkResourceFactoryImpl extends ResourceFactoryImpl {

    public Resource createResource(URI uri) {
        XMLResource result = new FrameworkResourceImpl(uri);
        // Extended metadata on both load and save lets the package's XML mapping annotations
        // control element and attribute names. Save also writes schema locations, and both
        // directions use the encoded attribute style for references. Load enables the lexical
        // handler.
        result.getDefaultSaveOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
        result.getDefaultLoadOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
        result.getDefaultSaveOptions().put(XMLResource.OPTION_SCHEMA_LOCATION, Boolean.TRUE);
        result.getDefaultLoadOptions().put(XMLResource.OPTION_USE_ENCODED_ATTRIBUTE_STYLE, Boolean.TRUE);
        result.getDefaultSaveOptions().put(XMLResource.OPTION_USE_ENCODED_ATTRIBUTE_STYLE, Boolean.TRUE);
        result.getDefaultLoadOptions().put(XMLResource.OPTION_USE_LEXICAL_HANDLER, Boolean.TRUE);
        return result;
    }

}
