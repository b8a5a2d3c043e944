// Stand-in for the installer host's API: one feature of the product and whether the user selected it.
package com.tibco.installer.util;

public class TIBCOInstallFeatureObject {
    private final String name;
    private final String parentID;
    private final boolean selected;

    public TIBCOInstallFeatureObject(String name, String parentID, boolean selected) {
        this.name = name;
        this.parentID = parentID;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getParentID() {
        return parentID;
    }

    public boolean getIsSelected() {
        return selected;
    }
}
