// Stand-in for the host designer's API: an adapter instance resource: its transformation plug-in.
package com.tibco.ae.tools.palettes.adapteradministrator;

public class AEAdapterInstance extends com.tibco.ae.designerapi.AEResource {
    public String getResourceType() {
        return "ae.adapter.instance";
    }

    public String getTransformationPlugin() {
        return getValue("transformationPlugin");
    }
}
