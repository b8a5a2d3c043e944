// Stand-in for the host engine's API: the designer's tree view of a data type: the type and the elements it holds.
package com.tibco.ui.data;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.bw.store.XmluiAgent;
import com.tibco.xml.xdata.xpath.type.XType;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DataTree extends JTree {
    public DataTree(DesignerDocument document, XmluiAgent agent) {
        super(new DefaultMutableTreeNode());
    }

    public void setRootType(XType type) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(type);
        for (String child : type.getChildNames()) {
            root.add(new DefaultMutableTreeNode(child));
        }
        setModel(new DefaultTreeModel(root));
    }

    /** The tree's state to show it again the same way: its expanded paths. */
    public java.util.List<javax.swing.tree.TreePath> getTreeState() {
        java.util.List<javax.swing.tree.TreePath> expanded = new java.util.ArrayList<>();
        java.util.Enumeration<javax.swing.tree.TreePath> paths = getExpandedDescendants(new javax.swing.tree.TreePath(getModel().getRoot()));
        while (paths != null && paths.hasMoreElements()) {
            expanded.add(paths.nextElement());
        }
        return expanded;
    }
}
