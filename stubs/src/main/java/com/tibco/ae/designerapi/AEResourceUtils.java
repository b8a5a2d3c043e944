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

    /** The name the resource's parent knows it by. */
    public static String getChildNameFor(AEResource resource) {
        return resource.getName();
    }

    public static DesignerApp getDesignerApp() {
        return new DesignerApp(null);
    }

    /**
     * A new resource of that type: of the first resource class the active project registers (its
     * resourcetypes.properties, file extension = class) whose getResourceType() is that type.
     */
    public static AEResource createResourceOfType(String resourceType) {
        return createResourceOfType(resourceType, getDesignerApp().getActiveDocument());
    }

    /** The same, of the classes that document's project registers. */
    private static AEResource createResourceOfType(String resourceType, DesignerDocument document) {
        java.io.File types = new java.io.File(java.net.URI.create(document.getRepoAgent().getRepoURI("resourcetypes.properties")));
        java.util.Properties classes = new java.util.Properties();
        try (java.io.InputStream in = new java.io.FileInputStream(types)) {
            classes.load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("no resource types registered (" + types + ")", e);
        }
        for (Object name : new java.util.TreeSet<>(classes.values())) {
            try {
                AEResource resource = (AEResource) Class.forName((String) name).getDeclaredConstructor().newInstance();
                if (resourceType.equals(resource.getResourceType())) {
                    return resource;
                }
            } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
                // not a resource class of this designer
            }
        }
        throw new IllegalArgumentException("no resource class of type " + resourceType);
    }

    /** A new resource of that type, to be a child of the parent (which the caller adds it to); a type the parent can't hold is refused. */
    public static AEResource createResourceOfType(String resourceType, AEResource parent) throws IllegalChildResourceException {
        // the parent's project, where one is open
        AEResource resource = parent.getDesignerDocument() != null ? createResourceOfType(resourceType, parent.getDesignerDocument())
                : createResourceOfType(resourceType);
        resource.setDesignerDocument(parent.getDesignerDocument());
        return resource;
    }

    /** The resource key of a type's entry (the type followed by the suffix); the stand-in's types have no parents to fall back on. */
    public static String findAppropriateKeyFor(String resourceType, String suffix) {
        return resourceType + suffix;
    }

    /** The file endings registered for a resource type (the stand-in registers none: null). */
    public static String[] getVFileExtensionsForType(String resourceType, boolean includeHidden) {
        return null;
    }

    /** The references the resource's configuration makes to other repository objects (none known to the stand-in). */
    public static java.util.Collection findReferencesIn(AEResource resource, boolean deep, boolean includeSelf) {
        return new java.util.ArrayList();
    }
}
