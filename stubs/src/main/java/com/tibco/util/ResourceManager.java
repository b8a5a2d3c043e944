// Stand-in for the host engine's API: the designer's resource-bundle lookup.
package com.tibco.util;

import java.util.ResourceBundle;

public class ResourceManager {
    public static final ResourceManager manager = new ResourceManager();

    public ResourceBundle getResourceByName(String name) {
        return ResourceBundle.getBundle(name);
    }
}
