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

    /** The icon marking a wildcard: a blank placeholder. */
    public static javax.swing.Icon getWildcardIcon() {
        return new javax.swing.ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
    }

    /** The icons of the move-up and move-down buttons: blank placeholders. */
    public static javax.swing.Icon getMoveUpIcon() {
        return new javax.swing.ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
    }

    public static javax.swing.Icon getMoveDownIcon() {
        return new javax.swing.ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
    }

    public static String getSchemaLabel() {
        return "Schema";
    }

    /** The icon of the button opening the XPath editor: a blank placeholder. */
    public static javax.swing.Icon getXPathEditIcon() {
        return new javax.swing.ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
    }

    /** The icons of the add, edit and delete buttons: blank placeholders. */
    public static javax.swing.Icon getAddIcon() {
        return new javax.swing.ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
    }

    public static javax.swing.Icon getEditIcon() {
        return new javax.swing.ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
    }

    public static javax.swing.Icon getDeleteIcon() {
        return new javax.swing.ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
    }
}
