package com.tibco.plugin.oracleebs.ui;

import com.tibco.ae.designerapi.forms.TreeFormField;
import com.tibco.plugin.oracleebs.util.OracleEBSImageIconUtil;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Element;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Shows an XML element as a read-only tree of element names, in which leaves and parents get
 * plugin icons.
 */
public class OracleEBSTreeFormField extends TreeFormField {


	public OracleEBSTreeFormField(String property) {
		// No tree model is given here, and reset builds one later from the property value.
		super(property, null);
		
		final DefaultTreeCellRenderer treeCellRenderer = (DefaultTreeCellRenderer) this
		.getTree().getCellRenderer();
		treeCellRenderer.setLeafIcon(OracleEBSImageIconUtil.getLeafImageIcon());
		treeCellRenderer.setOpenIcon(OracleEBSImageIconUtil.getParentImageIcon());
		treeCellRenderer.setClosedIcon(OracleEBSImageIconUtil.getParentImageIcon());
		// The synthetic "EventData" root is hidden, so the element's direct children appear at the
		// top level.
		this.getTree().setRootVisible(false);
		this.setLabelWidth(1);
	}

	public void reset(){
		Object obj = this.getPropertyValue();
		// Only Element values are converted. Other non-null values leave the current tree as it
		// is, and a null value clears it.
		if(null != obj && obj instanceof Element){
			XiNode xiNode = (XiNode) obj;
			DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode("EventData");
			covertXiNodeToTreeNode(xiNode,treeNode);
			this.setTreeModel(new DefaultTreeModel(treeNode));
		}
		
		if(null == obj) {
			this.clear();
		}
	}
	public boolean isStringValue() {
		return false;
	}
	
	/**
	 * Recursively adds one tree node per child element, labelled with its local name and nested in
	 * the same way as the XML.
	 */
	private void covertXiNodeToTreeNode(XiNode xiNode,DefaultMutableTreeNode treeNode){
		if(!xiNode.hasChildNodes()) return;
		
		Iterator iterator = xiNode.getChildren();
        while (iterator.hasNext()) {
        	XiNode tmp = (XiNode) iterator.next();
        	String name = tmp.getName().localName;
        	// Reaching a "#text" child ends the whole loop for this parent, so any siblings after
        	// it are not added.
        	if("#text".equals(name)) return ;
        	
        	DefaultMutableTreeNode tmpTreeNode = new DefaultMutableTreeNode(name);
        	treeNode.add(tmpTreeNode);
        	XiNode tmpXiNode = null;
        	covertXiNodeToTreeNode(tmp,tmpTreeNode);
        	
        }
	}

}
