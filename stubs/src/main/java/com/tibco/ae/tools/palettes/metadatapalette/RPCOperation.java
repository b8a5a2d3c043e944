// Stand-in for the host designer's API: an operation of an adapter operation class: whether it is one-way, and its parameters.
package com.tibco.ae.tools.palettes.metadatapalette;

public class RPCOperation extends com.tibco.ae.designerapi.AEResource {
    public String getResourceType() {
        return "ae.metadata.operation";
    }

    public boolean isOneWay() {
        return "true".equals(getValue("oneWay"));
    }

    /** The folder of the operation's parameters (the operation holds them itself here). */
    public com.tibco.ae.designerapi.AEResource getParametersFolder() {
        return this;
    }
}
