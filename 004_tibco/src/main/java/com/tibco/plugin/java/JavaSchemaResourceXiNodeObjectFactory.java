/*
 * Read-only loader for the schema resource's configuration nodes. It keys on the same root local
 * name as the constants' root element name but reports the designer resource type string instead
 * of the shared-resource one.
 */
package com.tibco.plugin.java;

import com.tibco.pe.load.ReadOnlyXiNodeObjectFactory;
import com.tibco.xml.data.primitive.ExpandedName;

public class JavaSchemaResourceXiNodeObjectFactory extends ReadOnlyXiNodeObjectFactory {

    private static final ExpandedName rootElementName =
        ExpandedName.makeName(JavaSchemaResourceConstants.CONFIG_ROOT_ELEMENT_LOCAL_NAME);

    public JavaSchemaResourceXiNodeObjectFactory() {
        super(rootElementName);
    }

    public String getResourceType() {
        return "ae.designerresource";
    }
}
