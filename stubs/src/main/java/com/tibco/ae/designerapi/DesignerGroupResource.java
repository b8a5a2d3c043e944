// Stand-in for the host designer's API: a resource grouping others in the project tree (a folder).
package com.tibco.ae.designerapi;

import java.util.ArrayList;
import java.util.List;

public abstract class DesignerGroupResource extends AEResource {
    protected final List<AEResource> children = new ArrayList<>();

    /** A group that names no type of its own. */
    public String getResourceType() {
        return "ae.group";
    }

    /** Adds the child at the end. */
    public void addResource(AEResource child) throws NameConflictException, IllegalChildResourceException {
        children.add(child);
        child.setParent(this);
    }

    public void removeAllResources() {
        for (AEResource child : children) {
            child.setParent(null);
        }
        children.clear();
    }

    /** The child of that name, or null. */
    public AEResource getChild(String name) {
        for (AEResource child : children) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    public AEResource[] getChildren() {
        return children.toArray(new AEResource[0]);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public int getChildCount() {
        return children.size();
    }

    /** The child's place among the group's resources; -1 when it is not one. */
    public int getIndexOfChild(AEResource child) {
        return children.indexOf(child);
    }

    public AEResource getChildAt(int index) {
        return children.get(index);
    }
}
