/*
 * Shared-resource object factory whose configuration root is the constants' root element name and
 * whose resource type string is returned by getResourceType.
 */
package com.tibco.plugin.java;

import com.tibco.ae.processapi.BasicSharedResourceObjectFactory;

public class JavaSchemaResourceObjectFactory extends BasicSharedResourceObjectFactory {

    public JavaSchemaResourceObjectFactory() {
        super(JavaSchemaResourceConstants.CONFIG_ROOT_ELEMENT_NAME);
    }

    /**
     * The type of the shared resource.
     */
    public String getResourceType() {
        return "ae.shared.JavaSchemaResource";
    }
}
