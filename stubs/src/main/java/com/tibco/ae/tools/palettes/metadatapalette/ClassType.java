// Stand-in for the host designer's API: an adapter class of the metadata.
package com.tibco.ae.tools.palettes.metadatapalette;

public class ClassType extends com.tibco.ae.designerapi.AEResource {
    public String getResourceType() {
        return "ae.metadata.class";
    }
}
