// Stand-in for the host designer's API: helpers of the schema tool.
package com.tibco.ae.tools.designer.schema;

import com.tibco.ae.designerapi.AEResource;

public class SchemaToolUtilities {
    /** The system id the schema tool knows a schema resource by: its URI. */
    public static String getSystemID(AEResource resource) {
        return resource.getURI();
    }
}
