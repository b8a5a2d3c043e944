// Stand-in for the host designer's API: the project tree as a picker shows it, with only the resources its filters allow (and the folders, when asked).
package com.tibco.ae.designerapi.models;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerGroupResource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class FilteredTreeModel implements TreeModel {
    private final Object root;
    private final TreeFilter[] filters;
    private final boolean showFolders;

    public FilteredTreeModel(Object root, TreeFilter[] filters, boolean showFolders) {
        this.root = root;
        this.filters = filters;
        this.showFolders = showFolders;
    }

    public Object getRoot() {
        return root;
    }

    /** The node's children the tree shows: folders when folders are shown, others when a filter allows them (all, with no filters). */
    private List<AEResource> children(Object parent) {
        List<AEResource> shown = new ArrayList<>();
        if (parent instanceof AEResource) {
            for (AEResource child : ((AEResource) parent).getChildren()) {
                if (child instanceof DesignerGroupResource ? showFolders : allowed(child)) {
                    shown.add(child);
                }
            }
        }
        return shown;
    }

    private boolean allowed(AEResource resource) {
        if (filters == null || filters.length == 0) {
            return true;
        }
        for (TreeFilter filter : filters) {
            if (filter.allowNode(resource)) {
                return true;
            }
        }
        return false;
    }

    public Object getChild(Object parent, int index) {
        return children(parent).get(index);
    }

    public int getChildCount(Object parent) {
        return children(parent).size();
    }

    public boolean isLeaf(Object node) {
        return !(node instanceof DesignerGroupResource);
    }

    public int getIndexOfChild(Object parent, Object child) {
        return children(parent).indexOf(child);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener listener) {
    }

    public void removeTreeModelListener(TreeModelListener listener) {
    }
}
