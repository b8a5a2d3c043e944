// Stand-in for the host engine's API: a form field showing a tree (a Swing JTree in a scroll pane).
package com.tibco.ae.designerapi.forms;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import java.awt.BorderLayout;
import java.awt.Dimension;

public class TreeFormField extends ConfigFormField {
    private final JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
    private final javax.swing.JLabel label;

    public TreeFormField(String propertyName, String displayName) {
        super(propertyName, displayName == null ? "" : displayName);
        label = (javax.swing.JLabel) getComponent(0);
        JScrollPane scroller = new JScrollPane(tree);
        scroller.setPreferredSize(new Dimension(300, 200));
        getContentArea().add(scroller, BorderLayout.CENTER);
    }

    public JTree getTree() {
        return tree;
    }

    public void setTreeModel(TreeModel model) {
        tree.setModel(model);
    }

    /** Shows an empty tree. */
    public void clear() {
        tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
    }

    /** The label's width in pixels. */
    public void setLabelWidth(int width) {
        label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
    }

    /** The tree shows the resource's value; the value is the property's node. */
    public Object getValue() {
        return getPropertyValue();
    }
}
