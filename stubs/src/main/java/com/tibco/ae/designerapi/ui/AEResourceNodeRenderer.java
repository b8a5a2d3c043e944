// Stand-in for the host designer's API: draws a project-tree node as its resource's icon and display name.
package com.tibco.ae.designerapi.ui;

import com.tibco.ae.designerapi.AEResource;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class AEResourceNodeRenderer extends DefaultTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof AEResource) {
            AEResource resource = (AEResource) value;
            setText(resource.getDisplayName());
            setIcon(expanded ? resource.getExpandedTreeIcon() : resource.getTreeIcon());
        }
        return this;
    }
}
