// Stand-in for the host engine's API: the starter of a process: its class, name, description, place and configuration.
package com.tibco.pe.model;

import com.tibco.xml.datamodel.XiNode;

public class ProcessStarterDefinition extends ActivityDefinition {
    public ProcessStarterDefinition() {
        super(null, null, null, null);
    }

    private String className;
    private String dataModelClassName;
    private String name;
    private String description;
    private String resourceType;
    private int x;
    private int y;
    private XiNode properties;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDataModelClassName() {
        return dataModelClassName;
    }

    public void setDataModelClassName(String className) {
        this.dataModelClassName = className;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public XiNode getProperties() {
        return properties;
    }

    public void setProperites(XiNode properties) {
        this.properties = properties;
    }
}
