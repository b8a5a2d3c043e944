// Stand-in for the host designer's API: an adapter scalar of the metadata.
package com.tibco.ae.tools.palettes.metadatapalette;

public class ScalarType extends com.tibco.ae.designerapi.AEResource {
    public String getResourceType() {
        return "ae.metadata.scalar";
    }
}
