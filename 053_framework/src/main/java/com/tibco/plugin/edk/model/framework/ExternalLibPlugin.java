package com.tibco.plugin.edk.model.framework;

import org.eclipse.emf.common.util.EList;

/**
 * A plug-in wrapping library jars.
 */
public interface ExternalLibPlugin extends Plugin {
    /**
     * A raw list: element types are not checked at compile time, so callers cast.
     */
    EList getExternalLibs();
}
