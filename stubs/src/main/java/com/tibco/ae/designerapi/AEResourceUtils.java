// Stand-in for the host engine's API: designer helpers on resources.
package com.tibco.ae.designerapi;

import com.tibco.util.ResourceManager;

public class AEResourceUtils {
    /** The display text the designer's resources give the key (the key when they have none). */
    public static String getDisplayNameForProperty(String key) {
        return ResourceManager.manager.getString(key);
    }
}
