// Stand-in for the host engine's API: designer helpers on resources.
package com.tibco.ae.designerapi;

import com.tibco.util.ResourceManager;

public class AEResourceUtils {
    /** The display text the designer's resources give the key (the key when they have none). */
    public static String getDisplayNameForProperty(String key) {
        return ResourceManager.manager.getString(key);
    }

    /** The display text of a resource type's property; property starts with its separator (".name"). */
    public static String getDisplayNameForProperty(String resourceType, String property) {
        return getDisplayNameForProperty(resourceType + property);
    }

    /**
     * The list the designer's resources give a resource type's property (property starts with its
     * separator): the text of the key type.property.choices, entries separated by "|"; none when
     * the key has no text.
     */
    public static String[] getStringArrayPropertyFor(String resourceType, String property) {
        String key = resourceType + property + ".choices";
        String text = ResourceManager.manager.getString(key);
        return key.equals(text) ? new String[0] : text.split("\\|");
    }

    /** Refuses a child whose name another child of the folder has (and, when asked, a name that is empty). */
    public static void checkForNameConflicts(AEResource folder, AEResource child, boolean checkEmpty) throws NameConflictException {
        String name = child.getName();
        if (checkEmpty && (name == null || name.length() == 0)) {
            throw new NameConflictException("empty name");
        }
        if (folder instanceof com.tibco.ae.designerapi.xml.BasicXiNodeFolder) {
            for (AEResource other : ((com.tibco.ae.designerapi.xml.BasicXiNodeFolder) folder).getChildren()) {
                if (other != child && name != null && name.equals(other.getName())) {
                    throw new NameConflictException(name + " exists in " + folder.getName());
                }
            }
        }
    }

    /** The name a new resource of that type gets: the type's last part. */
    /** The tooltip text of that key (key.tooltip in the registered bundles), or null. */
    public static String getTooltipForType(String key) {
        return com.tibco.util.ResourceManager.manager.getStringAllowNull(key + ".tooltip");
    }

    public static String getDefaultNameForType(String resourceType) {
        return resourceType.substring(resourceType.lastIndexOf('.') + 1);
    }

    public static DesignerApp getDesignerApp() {
        return new DesignerApp(null);
    }
}
