/*
 * A read-only form field that shows an XML parameter element as a tree table inside the form's
 * content panel. reset reads the bound property: an Element rebuilds the table through
 * setTreeTableNode, and null empties the panel. setTreeTableNode replaces the panel's contents
 * with one scroll pane wrapping a new JTreeTable, with leaf and parent icons applied to its tree
 * renderer.
 */
package com.tibco.plugin.oracleebs.plsqlapi.ui;

import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.plugin.oracleebs.plsqlapi.model.OracleEBSAPITreeTableModel;
import com.tibco.plugin.oracleebs.util.OracleEBSImageIconUtil;
import com.tibco.ui.treetable.JTreeTable;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.Element;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeCellRenderer;

public class OracleEBSAPITreeTableFormField extends ConfigFormField {

    private JTreeTable treeTable;
    private String property;
    private boolean dirty = false;
    private JPanel contents;

    public OracleEBSAPITreeTableFormField(String propName, String label) {
        this(propName, label, false);
    }

    public OracleEBSAPITreeTableFormField(String propName, String label,
            boolean propagate) {
        super(propName, label, propagate);
        this.property = propName;
        // The content area is cached and given a white background and a BorderLayout, which
        // setTreeTableNode relies on when it adds the scroll pane to CENTER.
        this.contents = getContentArea();
        this.contents.setBackground(Color.white);
        this.contents.setLayout(new BorderLayout(3, 0));
    }

    /**
     * Returns null and is never a string value, so this field contributes no edited value back to
     * the form.
     */
    public Object getValue() {
        return null;
    }

    @Override
    public void reset() {
        Object obj = getPropertyValue();

        // The check is for Element while the cast is to XiNode. A non-null value of any other type
        // leaves the current table untouched.
        if (obj != null && obj instanceof Element) {
            XiNode element = (XiNode) obj;
            setTreeTableNode(element);
        }
        if (obj == null) {
            this.treeTable = null;
            JPanel jpanel = getContentArea();
            jpanel.removeAll();
        }
        this.dirty = false;
    }

    public void setTreeTableNode(XiNode element) {

        this.treeTable = new JTreeTable(new OracleEBSAPITreeTableModel(element));

        // The cast assumes the tree inside JTreeTable uses a DefaultTreeCellRenderer; any other
        // renderer makes it throw ClassCastException.
        DefaultTreeCellRenderer defaultTreeCellRenderer = (DefaultTreeCellRenderer) this.treeTable
                .getTree().getCellRenderer();
        defaultTreeCellRenderer.setLeafIcon(OracleEBSImageIconUtil
                .getLeafImageIcon());
        defaultTreeCellRenderer.setOpenIcon(OracleEBSImageIconUtil
                .getParentImageIcon());
        defaultTreeCellRenderer.setClosedIcon(OracleEBSImageIconUtil
                .getParentImageIcon());


        // Removing earlier children first keeps a single scroll pane in the panel across repeated
        // resets.
        this.contents.removeAll();

        JScrollPane sp = new JScrollPane(this.treeTable);
        sp.getViewport().setBackground(Color.white);

        // The width comes from the panel's current width, which is 0 before the panel has been
        // laid out; the height is fixed at 150 pixels.
        sp.setPreferredSize(new Dimension(this.contents.getWidth(), 150));
        // Names the scroll pane after the property, for example sp_params, so it can be found by
        // name.
        sp.setName("sp_" + this.property); //$NON-NLS-1$
        this.contents.add(sp, BorderLayout.CENTER);

        this.dirty = false;
    }

    public void clear() {
        // Unlike reset, this empties the panel unconditionally and leaves the dirty flag
        // unchanged.
        this.treeTable = null;
        JPanel jpanel = getContentArea();
        jpanel.removeAll();
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean isStringValue() {
        return false;
    }

    @Override
    public void dispose() {
        this.treeTable = null;
        super.dispose();
    }

}
