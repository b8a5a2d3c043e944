// Stand-in for the host engine's API: a folder of the project tree, holding child resources (a folder on disk below the project).
package com.tibco.ae.designerapi;

import java.util.ArrayList;

public class DesignerFolder extends DesignerGroupResource implements AEFolder {
    public DesignerFolder(String name) {
        try {
            setName(name);
        } catch (NameConflictException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getResourceType() {
        return "ae.folder";
    }

    /** Adds the child; a folder is made on disk when the project is a folder. */
    public void addResource(AEResource child) throws NameConflictException, IllegalChildResourceException {
        if (getChild(child.getName()) != null) {
            throw new NameConflictException(child.getName() + " already exists in " + getName());
        }
        super.addResource(child);
        java.io.File dir = directory(child);
        if (dir != null && child instanceof DesignerFolder) {
            dir.mkdirs();
        }
    }

    public void removeResource(AEResource child) {
        children.remove(child);
        child.setParent(null);
    }

    public void removeAllResources() {
        for (AEResource child : new ArrayList<>(children)) {
            removeResource(child);
        }
    }

    /** The resource's folder on disk below the root folder's directory, or null. */
    private java.io.File directory(AEResource resource) {
        String path = resource.getName();
        AEResource root = this;
        while (root.getParent() != null) {
            path = root.getName() + "/" + path;
            root = root.getParent();
        }
        java.io.File base = root instanceof RootFolder ? ((RootFolder) root).getDirectory() : null;
        return base == null ? null : new java.io.File(base, path);
    }
}
