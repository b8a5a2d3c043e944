// Stand-in for the host's deployment migration API: a deployed component and its machine bindings.
package com.tibco.pof.upgrade.data;

import java.util.ArrayList;
import java.util.List;

public class Component implements XmlPart.XmlWritable {
    private final String name;
    private String description, type, version, urlPath;
    private boolean java;
    private final List bindings = new ArrayList();

    public Component(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public void setJava(boolean java) {
        this.java = java;
    }

    public void addBinding(MachineBinding binding) {
        bindings.add(binding);
    }

    public String toXML() {
        return "<component" + XmlPart.attr("name", name) + XmlPart.attr("type", type) + XmlPart.attr("description", description)
                + XmlPart.attr("version", version) + XmlPart.attr("url", urlPath) + XmlPart.attr("java", java) + ">"
                + XmlPart.list("bindings", bindings) + "</component>\n";
    }
}
