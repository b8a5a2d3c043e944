// Stand-in for the host designer's API: a transformation plug-in resource: its implementation class.
package com.tibco.ae.tools.palettes.pluginresource;

public class PluginResource extends com.tibco.ae.designerapi.AEResource {
    public String getResourceType() {
        return "ae.plugin.resource";
    }

    public String getImplementation() {
        return getValue("implementation");
    }
}
