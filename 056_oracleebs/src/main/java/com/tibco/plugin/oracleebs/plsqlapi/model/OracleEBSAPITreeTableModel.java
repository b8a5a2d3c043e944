/*
 * Shows a tree of XML parameter elements as a three-column tree table. The constructor wraps the
 * root Element in a ParamaterNode, and each navigation call casts its argument back to
 * ParamaterNode and asks it for child wrappers built from the element's children. Cell values come
 * from that node's attributes: name, type and direction.
 */
package com.tibco.plugin.oracleebs.plsqlapi.model;

import com.tibco.ui.treetable.AbstractTreeTableModel;
import com.tibco.ui.treetable.TreeTableModel;
import com.tibco.xml.datamodel.nodes.Element;

public class OracleEBSAPITreeTableModel extends AbstractTreeTableModel implements
        TreeTableModel {
    /**
     * getColumnCount returns this array's length, so the table reports three columns even though
     * cTypes and getValueAt cover a fourth index.
     */
    protected static String[] cNames = { "Parameter Name", "Parameter Type", "Parameter Direction"}; //$NON-NLS-1$
    protected static Class[] cTypes = {TreeTableModel.class, String.class,
            String.class, String.class };

    public OracleEBSAPITreeTableModel(Object root) {

        // The root must be an Element; anything else makes this cast throw ClassCastException.
        super(new ParamaterNode((Element) root));
    }

    public int getColumnCount() {
        return cNames.length;
    }

    public String getColumnName(int column) {
        return cNames[column];
    }

    public Class getColumnClass(int column) {
        return cTypes[column];
    }

    /**
     * All four values are read before the switch. Columns 0 to 2 map to the name, typeName and
     * IN_OUT attributes, with the fallbacks in ParamaterNode. Index 3 maps to the filtered
     * DATA_TYPE, and any other index returns null.
     */
    public Object getValueAt(Object node, int column) {
        ParamaterNode parameterNode = (ParamaterNode) node;
        String paramName = parameterNode.getAttributeString("name"); //$NON-NLS-1$
        String paramType = parameterNode.getAttributeString("typeName"); //$NON-NLS-1$
        String inout = parameterNode.getAttributeString("IN_OUT"); //$NON-NLS-1$
        String datatype = parameterNode.getAdvancedString();
        switch (column) {
        case 0:
            return paramName;
        case 1:
            return paramType;
        case 2:
            return inout;
        case 3:
            return datatype;
        default:
            return null;
        }
    }

    /**
     * Returns the child of <code>parent</code> at index <code>index</code> in
     * the parent's child array.
     */
    public Object getChild(Object parent, int index) {
        ParamaterNode parameterNode = (ParamaterNode) parent;
        // getChildren builds a new list of new wrappers on every call, so a child is never the
        // same instance twice, and an out-of-range index throws from the list.
        return parameterNode.getChildren().get(index);
    }

    /**
     * Returns the number of children of <code>parent</code>.
     */
    public int getChildCount(Object parent) {
        ParamaterNode parameterNode = (ParamaterNode) parent;
        return parameterNode.getChildren().size();
    }

    /**
     * Returns true if <code>node</code> has no children.
     */
    public boolean isLeaf(Object node) {
        ParamaterNode parameterNode = (ParamaterNode) node;
        // A node counts as a leaf exactly when its element has no child elements.
        return parameterNode.getChildren().size() == 0 ? true : false;

    }
}
