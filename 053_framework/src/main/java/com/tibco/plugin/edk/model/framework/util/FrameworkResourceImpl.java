/*
 * An XML resource for framework models with no behaviour beyond XMLResourceImpl; its options come
 * from the factory.
 */
package com.tibco.plugin.edk.model.framework.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

public class FrameworkResourceImpl extends XMLResourceImpl {

    public FrameworkResourceImpl(URI uri) {
        super(uri);
    }

}
