// Stand-in for the host designer's API: an adapter sequence of the metadata.
package com.tibco.ae.tools.palettes.metadatapalette;

public class SequenceType extends com.tibco.ae.designerapi.AEResource {
    public String getResourceType() {
        return "ae.metadata.sequence";
    }
}
