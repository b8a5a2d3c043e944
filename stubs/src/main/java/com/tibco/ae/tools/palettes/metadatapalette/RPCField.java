// Stand-in for the host designer's API: a parameter of an adapter operation.
package com.tibco.ae.tools.palettes.metadatapalette;

public class RPCField extends com.tibco.ae.designerapi.AEResource {
    public String getResourceType() {
        return "ae.metadata.field";
    }

    public String getParameterTypeReference() {
        return getValue("parameterType");
    }
}
