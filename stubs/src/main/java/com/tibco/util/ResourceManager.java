// Stand-in for the host engine's API: the designer's resource-bundle lookup.
package com.tibco.util;

import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResourceManager extends MultiResourceManager {
    public static final ResourceManager manager = new ResourceManager();

    private final List<ResourceBundle> bundles = new CopyOnWriteArrayList<>();

    /** The designer's own texts come first. */
    public ResourceManager() {
        bundles.add(ResourceBundle.getBundle("com.tibco.ae.designerapi.Resources"));
    }

    /** Adds a bundle to those the designer looks keys up in. */
    public void addResource(ResourceBundle bundle) {
        bundles.add(bundle);
    }

    /** The text of the key in the first bundle that has it; the key itself when none has. */
    public String getString(String key) {
        for (ResourceBundle b : bundles) {
            if (b.containsKey(key)) {
                return b.getString(key);
            }
        }
        return key;
    }

    /** The text of the key in the registered bundles, or null when none has it. */
    /** The same; trim is whether the text is trimmed. */
    public String getStringAllowNull(String key, boolean trim) {
        String s = getStringAllowNull(key);
        return s != null && trim ? s.trim() : s;
    }

    public String getStringAllowNull(String key) {
        for (ResourceBundle b : bundles) {
            if (b.containsKey(key)) {
                return b.getString(key);
            }
        }
        return null;
    }

    public ResourceBundle getResourceByName(String name) {
        return ResourceBundle.getBundle(name);
    }

    /** The designer's image under that key; a blank one here. */
    public java.awt.Image getImage(String key) {
        return new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB);
    }

    /** The designer's icon under that key; a blank one here. */
    public javax.swing.Icon getIcon(String key) {
        return new javax.swing.ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
    }
}
