// Stand-in for the host engine's API: an activity of a process definition: its name, class, configuration, place and input bindings.
package com.tibco.pe.model;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.xdata.bind.TemplateBinding;
import com.tibco.xml.xdata.xpath.CoercionSet;

public class ActivityDefinition {
    private final String name;
    private final String className;
    private final XiNode properties;
    private final String description;
    private String resourceType;
    private int x;
    private int y;
    private TemplateBinding inputBinds;
    private CoercionSet inputCoercions;

    public ActivityDefinition(String name, String className, XiNode properties, String description) {
        this.name = name;
        this.className = className;
        this.properties = properties;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    /** The activity's configuration element, or null. */
    public XiNode getProperties() {
        return properties;
    }

    public String getDescription() {
        return description;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public TemplateBinding getInputBinds() {
        return inputBinds;
    }

    public void setInputBinds(TemplateBinding inputBinds) {
        this.inputBinds = inputBinds;
    }

    public CoercionSet getInputCoercions() {
        return inputCoercions;
    }

    public void setInputCoercions(CoercionSet inputCoercions) {
        this.inputCoercions = inputCoercions;
    }
}
