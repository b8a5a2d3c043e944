/*
 * Form field that shows a JTreeTable inside a scroll pane in its content area, with custom leaf
 * and folder icons and a hidden root. The four-argument constructor lays out a given tree table,
 * setTreeTable later replaces it with a new one built from a model, and clear empties the area.
 * The value it reports is the field's property value, not anything read from the tree.
 */
package com.tibco.plugin.oracleebs.concurrentprogram.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.plugin.oracleebs.util.OracleEBSImageIconUtil;
import com.tibco.ui.treetable.AbstractTreeTableModel;
import com.tibco.ui.treetable.JTreeTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeCellRenderer;

@SuppressWarnings("serial")
public class OracleEBSCPTreeTableFormField extends ConfigFormField {
	
	private JTreeTable treeTable;
	private String property;

	/**
	 * Sets neither treeTable nor property, so the content area stays empty until setTreeTable is
	 * called.
	 */
	public OracleEBSCPTreeTableFormField(String property, String labelName) {
		super(property, labelName);
	}
	

	public OracleEBSCPTreeTableFormField(String property, String labelName, JTreeTable treeTable,boolean showColon) {
		// The labelName argument is not used; the label comes from the display name registered for
		// the property.
		super(property, AEResourceUtils.getDisplayNameForProperty(property),
                showColon);
		this.property = property;
		final JPanel contents = this.getContentArea();
		contents.setLayout(new BorderLayout(3, 0));

		this.treeTable = treeTable;
		// The cast assumes the tree's renderer is a DefaultTreeCellRenderer; any other renderer
		// type throws ClassCastException.
		DefaultTreeCellRenderer defaultTreeCellRenderer = (DefaultTreeCellRenderer) this.treeTable
				.getTree().getCellRenderer();
		defaultTreeCellRenderer
				.setLeafIcon(OracleEBSImageIconUtil.getLeafImageIcon());
		defaultTreeCellRenderer
				.setOpenIcon(OracleEBSImageIconUtil.getParentImageIcon());
		defaultTreeCellRenderer
				.setClosedIcon(OracleEBSImageIconUtil.getParentImageIcon());
		this.treeTable.setBackground(Color.white);

		final JScrollPane sp = new JScrollPane(this.treeTable);
		sp.setPreferredSize(new Dimension(contents.getWidth(), 300));
		sp.setName("sp_" +property);
		treeTable.getTree().setRootVisible(false);
        contents.add(sp, BorderLayout.CENTER);
        
	}
	
	public void setTreeTable(AbstractTreeTableModel model) {
		treeTable = null;
		treeTable = new JTreeTable(model);
		JPanel contents = this.getContentArea();
		// Old content is removed first so the new scroll pane is the only component; the preferred
		// height here is 250 rather than the constructor's 300.
		contents.removeAll();
		contents.setLayout(new BorderLayout(3, 0));
		DefaultTreeCellRenderer defaultTreeCellRenderer = (DefaultTreeCellRenderer) treeTable
				.getTree().getCellRenderer();
		defaultTreeCellRenderer
				.setLeafIcon(OracleEBSImageIconUtil.getLeafImageIcon());
		defaultTreeCellRenderer
				.setOpenIcon(OracleEBSImageIconUtil.getParentImageIcon());
		defaultTreeCellRenderer
				.setClosedIcon(OracleEBSImageIconUtil.getParentImageIcon());
		treeTable.setBackground(Color.white);
		JScrollPane sp = new JScrollPane(treeTable);
		sp.setPreferredSize(new Dimension(contents.getWidth(), 250));
		sp.setName("sp_" +property);
		treeTable.getTree().setRootVisible(false);
		contents.add(sp,BorderLayout.CENTER);
	}
	

	public void clear(){
		treeTable = null;
		JPanel jpanel =  this.getContentArea();
		jpanel.removeAll();
	}

	public Object getValue() {
		return this.getPropertyValue();
	}
}
