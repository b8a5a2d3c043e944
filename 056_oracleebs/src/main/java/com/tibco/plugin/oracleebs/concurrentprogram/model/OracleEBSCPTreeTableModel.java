/*
 * Adapts an XML Element tree to a two-column tree table, wrapping the root and each child in a
 * ParamaterNode and showing each node's name and type attributes; column names and classes come
 * from two parallel static arrays indexed by column number.
 */
package com.tibco.plugin.oracleebs.concurrentprogram.model;

import com.tibco.ui.treetable.AbstractTreeTableModel;
import com.tibco.ui.treetable.TreeTableModel;
import com.tibco.xml.datamodel.nodes.Element;

public class OracleEBSCPTreeTableModel extends AbstractTreeTableModel
		implements TreeTableModel {

	protected static String[] cNames = { "Name", "Type" };

	/**
	 * The first entry marks column 0 as the tree column; this array must keep the same length and
	 * order as cNames.
	 */
	protected static Class[] cTypes = { TreeTableModel.class, String.class };

	public OracleEBSCPTreeTableModel(Object obj) {
		super(new ParamaterNode((Element) obj));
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

	public Object getValueAt(Object node, int column) {
		ParamaterNode parameterNode = (ParamaterNode) node;
		
		String name = parameterNode.getAttributeString("name");
		String type = parameterNode.getAttributeString("type");

		switch (column) {
		case 0:
			return name;
		case 1:
			return type;
		default:
			return null;
		}
	}

	/**
	 * getChildren builds fresh wrappers on each call, so a child fetched here is a new object
	 * every time.
	 */
	public Object getChild(Object parent, int index) {
		ParamaterNode parameterNode = (ParamaterNode) parent;
		return parameterNode.getChildren().get(index);
	}

	public int getChildCount(Object parent) {
		ParamaterNode parameterNode = (ParamaterNode) parent;
		return parameterNode.getChildren().size();
	}

	public boolean isLeaf(Object node) {
		ParamaterNode parameterNode = (ParamaterNode) node;
		return parameterNode.getChildren().size() == 0;
	}
	
}
