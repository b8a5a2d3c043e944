// Stand-in for the host designer's API: an adapter union of the metadata.
package com.tibco.ae.tools.palettes.metadatapalette;

public class UnionType extends com.tibco.ae.designerapi.AEResource {
    public String getResourceType() {
        return "ae.metadata.union";
    }
}
