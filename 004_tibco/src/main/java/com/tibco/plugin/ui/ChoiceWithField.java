/*
 * Provides a configuration form field that pairs a combo box of preset string values with a Browse
 * button and an Import button laid out to its right. Picking an item in the combo, or picking a
 * file through Browse (which writes the file's canonical path into the combo), fires
 * itemStateChanged when the selection changes. That handler reports the new text against the
 * stored property value to the owning form and marks the field dirty. reset pulls the stored
 * property back into the combo and reapplies the enabled and read-only state, and getValue returns
 * whatever text the combo currently holds.
 */
package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.ui.FileDialogUtils;
import com.tibco.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ChoiceWithField extends ConfigFormField implements DocumentListener,ActionListener,ItemListener {
    private JComboBox field;
    private JButton check;
    private JButton load;
    /**
     * File type filters passed to FileDialogUtils.askOpenFile on each Browse.
     */
    private String [] allowedTypes;
    /**
     * Start folder for Browse, used only when the combo text is null or empty; when this is null,
     * a null root is passed to the dialog.
     */
    private File startDirectory;
    private boolean saveMode;
    /**
     * Set when a selection change is reported to a form, cleared by reset, and read through
     * isDirty.
     */
    private boolean dirty = false;
    
    /**
     * The label defaults to the display name derived from the property name, and saveMode defaults
     * to true through the four-argument constructor.
     */
    public ChoiceWithField(String propertyName, String [] values, String [] allowedTypes) {
        this(propertyName, AEResourceUtils.getDisplayNameForProperty(propertyName), values, allowedTypes);
    }
    
    public ChoiceWithField(String propertyName, String label, String [] values, String [] allowedTypes) {
        this(propertyName, label, values, allowedTypes, true);
    }

    public ChoiceWithField(String propertyName, String label, String [] values, String [] allowedTypes, boolean saveMode) {
        super(propertyName, label);
        this.allowedTypes = allowedTypes;
        JPanel panel = this.getContentArea();
        panel.setLayout(new BorderLayout(3, 0));

        field = new JComboBox(values);
        // The listener is attached before the initial selection, so that selection already passes
        // through itemStateChanged, which reports only when getForm() is non-null.
        field.addItemListener(this);
        field.setSelectedItem(getPropertyValue());

        panel.add(field, BorderLayout.CENTER);

        // Browse uses the "browse" command matched in actionPerformed; the Import button's "load"
        // command falls to the else branch there, which only moves focus.
        check = new JButton(ResourceManager.manager.getString("fileformfield.browse"));
        check.addActionListener(this);
        check.setActionCommand("browse");
        
        load = new JButton("Import");
        load.setActionCommand("load");
        // Registers this field as the Import button's listener; callers may add more listeners
        // through addLoadActionListener.
        addLoadActionListener(this);
        
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        pnlButtons.add(check);
        pnlButtons.add(load);
        
        panel.add(pnlButtons, BorderLayout.EAST);
    }
    
    public void addLoadActionListener(ActionListener li) {
        load.addActionListener(li);
    }
    
    public void reset() {
        Object propertyValue = getPropertyValue();
        // A null property becomes "" so the combo shows an empty selection rather than a null one.
        String S_propStr = "";
        if (propertyValue != null)
            S_propStr = propertyValue.toString();
        field.setSelectedItem(S_propStr);
        if (!this.isEnabled()) {
            field.setEnabled(false);
        }
        else if (this.isReadOnly()) {
            field.setEditable(false);
        }
        else {
            field.setEnabled(true);
            field.setEditable(true);
        }
        // Cleared last because setSelectedItem above can fire itemStateChanged and set dirty, and
        // a reset must leave the field clean.
        dirty = false;
    }
    
    public Object getValue() {
        return getSelectedText();
    }

    public String getSelectedText() {
        // The cast assumes each item is a String, as the constructor's values array supplies; with
        // no selection this returns null.
        return (String)field.getSelectedItem();
    }

    /**
     * Returns true whether or not value is among the combo's items.
     */
    public boolean setSelectedText(String value) {
         field.setSelectedItem(value);
         return true;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void cut() {
        // do nothing
    }

    public void copy() {
        // do nothing
    }

    public void paste() {
        // do nothing
    }

    public void clear() {
        this.field.setSelectedItem("");
    }

    public void selectAll() {
        // do nothing
    }

    public void requestFocus() {
    	field.requestFocus();
    }
    public boolean hasFocus() {
    	return field.hasFocus();
    }

    
    /**
     * Read-only only stops typing into the combo; a non-editable combo still lets the user open
     * the list and pick an item.
     */
    public void setReadOnly(boolean ro) {
        super.setReadOnly(ro);
        field.setEditable(!ro);
    }

    /**
     * Disabled wins over read-only: a disabled field is greyed out whatever the read-only flag
     * says; otherwise the combo stays enabled and is editable unless read-only.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        if (!this.isEnabled()) {
            field.setEnabled(false);
        }
        else if (this.isReadOnly()) {
            field.setEnabled(true);
            field.setEditable(false);
        }
        else {
            field.setEnabled(true);
            field.setEditable(true);
        }
    }

    /**
     * Each document callback reports the current text against the stored property value to the
     * form without touching dirty.
     */
    public void insertUpdate(DocumentEvent e) {
        ConfigForm form = getForm();
        if (form != null) {
            form.fieldHasChanged(new FieldChangeEvent(this,getPropertyName(),getPropertyValue(),getSelectedText()));
        }
    }

    public JComboBox getComboField() {
    	return this.field;
    }
    
    public void removeUpdate(DocumentEvent e) {
        ConfigForm form = getForm();
        if (form != null) {
            form.fieldHasChanged(new FieldChangeEvent(this,getPropertyName(),getPropertyValue(),getSelectedText()));
        }
    }

    public void changedUpdate(DocumentEvent e) {
        ConfigForm form = getForm();
        if (form != null) {
            form.fieldHasChanged(new FieldChangeEvent(this,getPropertyName(),getPropertyValue(),getSelectedText()));
        }
    }

    public void setDirectory(File root) {
    	startDirectory = root;
    }
    
    public void setSaveMode(boolean saveMode) {
        this.saveMode = saveMode;
    }
    
    public boolean getSaveMode() {
        return this.saveMode;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("browse")) {
            String root = null;
            String filePath = this.getSelectedText();
            // Start folder: with no text, the configured startDirectory; otherwise the parent of
            // the typed path, e.g. "/data/in/orders.xml" gives "/data/in" and a bare "orders.xml"
            // gives null.
            if (filePath == null || filePath.equals("")) {
            	if (startDirectory == null)
            		root = null;
            	else
            		root = startDirectory.getPath();
            	} else {
                File file = null;
            	try {
            		file = new File(filePath);
            		root = file.getParent();
            	} catch (Exception ex) {
            		root = null;
            	}
            }
            File file;
            if (saveMode) {
                file = FileDialogUtils.askOpenFile(
                    this,
                    ResourceManager.manager.getString("fileformfield.select.title"),
                    this.allowedTypes,
                    root);
            }
            else {
                file = FileDialogUtils.askOpenFile(
                    this,
                    ResourceManager.manager.getString("fileformfield.select.title"),
                    this.allowedTypes,
                    root );
            }

            // A cancelled dialog (null file) leaves the combo as is; if the canonical path cannot
            // be computed, the selection is cleared to "".
            if (file != null) {
                String str;
                try {
                    str = file.getCanonicalPath();
                    field.setSelectedItem(str);
                }
                catch (Exception ex) {
                    this.clear();
                }
            }
            // Raises the window holding this field back to the front once the file dialog has
            // closed.
            Window wp = SwingUtilities.getWindowAncestor(this);
            wp.toFront();
        }
        else {
            // Any other command, such as the Import button's "load", just moves focus to the next
            // field.
            focusNext();
        }
    }

    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events count, so the DESELECTED event that comes with each change is not
        // reported a second time.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            ConfigForm form = getForm();
            if (form != null) {
                form.fieldHasChanged(new FieldChangeEvent(this,getPropertyName(),getPropertyValue(),getSelectedText()));
                // dirty is set only when a form actually received the event.
                dirty = true;
            }
        }
    }

}
