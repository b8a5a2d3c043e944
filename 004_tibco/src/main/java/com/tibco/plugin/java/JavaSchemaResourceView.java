/*
 * Swing designer view that shows a schema resource's text in a scrolling text pane. When editable,
 * Save and Reset buttons sit in a right-aligned bottom bar, start disabled and are toggled through
 * enableSave and enableReset. openResource loads the text through openSchema while a BusyWait
 * dialog is shown, and reloadSchema reloads it directly. Many of the designer interface methods
 * return fixed values or only store and return a reference, as with the document, model and config
 * form group.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeListener;
import com.tibco.ae.designerapi.forms.GroupableView;
import com.tibco.ae.designerapi.ui.AEPrintable;
import com.tibco.ae.designerapi.ui.BasicNamedView;
import com.tibco.ui.BusyWait;
import com.tibco.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Edit box and view to edit the source text of a schema.
 */
public class JavaSchemaResourceView extends BasicNamedView implements GroupableView {
    private DesignerDocument doc;
    private AEResource model;
    /**
     * The buttons are created only when the constructor receives true. Turning this on later with
     * setEditable for a view built read-only would make enableSave and enableReset reach null
     * buttons.
     */
    private boolean m_isEditable;
    /**
     * Supplies the schema text for openSchema and reloadSchema, and the designer frame that
     * parents the wait dialog.
     */
    private JavaSchemaResource mResource;

    private JButton saveButton;
    private JButton resetButton;
    private JTextPane textPane;
    private ConfigFormGroup m_grp;

    public JavaSchemaResourceView(JavaSchemaResource resource, String viewName,
                                  String resourceText, boolean isEditable) {
        super(viewName);
        mResource = resource;
        // Stored before the buttons are built, so isEditable matches the construction flag from
        // the start.
        setEditable(isEditable);
        setLayout(new BorderLayout());
        if (isEditable) {
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            saveButton = new JButton(ResourceManager.manager.getString("Save"));
            // The action command string identifies the button when actionPerformed is called.
            saveButton.setActionCommand("save");
            saveButton.addActionListener(this);
            // Both buttons stay disabled until enableSave(true) or enableReset(true) is called.
            saveButton.setEnabled(false);
            buttonPanel.add(saveButton);
            resetButton = new JButton(ResourceManager.manager.getString("Reset"));
            resetButton.setActionCommand("reset");
            resetButton.addActionListener(this);
            resetButton.setEnabled(false);
            buttonPanel.add(resetButton);
            add(buttonPanel, BorderLayout.SOUTH);
        }
        textPane = new JTextPane();
        add(new JScrollPane(textPane), BorderLayout.CENTER);
        // The constructor text is shown until openSchema or reloadSchema replaces it with the
        // resource's schema text.
        textPane.setText(resourceText);
        textPane.setEditable(isEditable);
    }

    public void openResource() throws Exception {
        // BusyWait invokes the named method on this view while the wait dialog is shown.
        BusyWait wait = new BusyWait(mResource.getDesignerDocument().getFrame(), "Hello World!", "Opening greeting, please wait...");
        // The method name is passed as a string, so renaming openSchema breaks this call only at
        // run time. If execute throws, the exception propagates and dispose is not reached.
        wait.execute(this, "openSchema");
        wait.dispose();
    }

    public void willClose() {
    }

    public boolean supportsImageCreation() {
        return false;
    }


    /**
     * Keep this exact name, because openResource refers to it by string.
     */
    public void openSchema() {
        setText(mResource.getSchemaText());
    }

    public void reloadSchema() {
        setText(mResource.getSchemaText());
    }

    public JComponent[] getToolBarComponents() {
        return null;
    }

    public JMenu[] getSelectionMenus() {
        return null;
    }

    /**
     * The editable check keeps read-only views, which have no buttons, from dereferencing a null
     * field.
     */
    public void enableSave(boolean enable) {
        if (isEditable()) {
            saveButton.setEnabled(enable);
        }
    }

    public void enableReset(boolean enable) {
        if (isEditable()) {
            resetButton.setEnabled(enable);
        }
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    public String getText() {
        return textPane.getText();
    }

    /**
     * Replaces the whole pane content; both load paths go through here.
     */
    public void setText(String text) {
        textPane.setText(text);
    }

    public JComponent[] getMenu() {
        // nothing yet
        return null;
    }

    @Override
    public JComponent getComponent() {
        // The view is itself the Swing component the designer embeds.
        return this;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        e.getActionCommand();
    }

    public void updateView() {
    }

    public AEPrintable getPrintableComponent() {
        return null;
    }

    public DesignerDocument getDesignerDocument() {
        return doc;
    }

    public void setDesignerDocument(DesignerDocument doc) {
        this.doc = doc;
    }

    public void setModel(AEResource model) {
        this.model = model;
        updateView();
    }

    public AEResource getModel() {
        return model;
    }

    public boolean isViewEditable() {
        return isEditable();
    }

    public void setSelectedResources(AEResource[] newSelection) {
    }

    public AEResource[] getSelectedResources() {
        return new AEResource[0];
    }

    public JMenu getViewMenu() {
        return null;
    }

    public void setHideMessageOnAdd(boolean a) {
    }

    public boolean getHideMessageOnAdd() {
        return false;
    }

    public void setMessage(String msg) {
        repaint();
    }

    public String getSelectedText() {
        return null;
    }

    public boolean setSelectedText(String s) {
        return false;
    }

    public void cut() {
    }

    public void copy() {
    }

    public void paste() {
    }

    public void delete() {
    }

    public void clear() {
    }

    /**
     * Selects the entire text pane content.
     */
    public void selectAll() {
        textPane.selectAll();
    }

    public void addFieldChangeListener(FieldChangeListener listener) {
    }

    public void removeFieldChangeListener(FieldChangeListener listener) {
    }

    public void setConfigFormGroup(ConfigFormGroup grp) {
        m_grp = grp;
    }

    public ConfigFormGroup getConfigFormGroup() {
        return m_grp;
    }

    public void setShowButtonBorder(boolean b) {
    }

    public JButton getButton(String text) {
        return null;
    }

    public boolean ok() {
        return true;
    }

    public void reset() {
    }

    public boolean isEditable() {
        return m_isEditable;
    }

	public void setEditable(boolean isEditable) {
        this.m_isEditable = isEditable;
	}

}
