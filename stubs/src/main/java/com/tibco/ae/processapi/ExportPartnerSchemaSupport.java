// Stand-in for the host engine's API: finds the schema resources an inline schema refers to.
package com.tibco.ae.processapi;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.xml.datamodel.XiNode;

import java.util.List;

public class ExportPartnerSchemaSupport {
    /** Adds the resources the inline schema imports to partners: an inline element of built-in type imports none. */
    public static void getResourcesForInline(AEResource resource, XiNode inlineSchema, List partners) {
    }
}
