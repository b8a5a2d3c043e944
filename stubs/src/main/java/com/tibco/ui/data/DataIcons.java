// Stand-in for the host engine's API: the labels the designer's data views give kinds of schema components.
package com.tibco.ui.data;

public class DataIcons {
    public static String getTypeLabel() {
        return "Type";
    }

    public static String getElementLabel() {
        return "Element";
    }

    public static String getAttributeLabel() {
        return "Attribute";
    }

    public static String getModelGroupLabel() {
        return "Model Group";
    }

    public static String getSchemaLabel() {
        return "Schema";
    }
}
