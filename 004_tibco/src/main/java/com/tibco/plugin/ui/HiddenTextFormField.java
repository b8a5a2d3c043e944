/*
 * Keeps a string value for a configuration property in a field that is never shown, so a form can
 * carry a value the user does not edit directly. reset loads S_value from the stored property,
 * setValue replaces it and tells the form, and ok writes it back to the resource through
 * updateResource. forceDirty can pin the form's OK button enabled through its "always_enabled"
 * client property. ok removes that property again only when this field was the one that set it.
 */
package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.ConfigFormGroup;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class HiddenTextFormField extends ConfigFormField implements ActionListener, DocumentListener {

	/**
	 * When false, actionPerformed calls notifyChanged before moving focus; it is set through
	 * setWantsFieldChangeEvents.
	 */
	transient private boolean wantsFieldChangeEvents = true;
	/**
	 * Current value; reset and setValue keep it non-null by turning a null property or argument
	 * into "".
	 */
	String S_value;
	boolean dirty = false;
	/**
     * If true the ok button on this config form is always enabled. This is useful for cases where we want to allow
     * a user to OK in order to clear a value (even if they have no changed any of the other values of this form).
     */
    boolean forceDirty = false;

	public HiddenTextFormField(String propertyName) {
        this(propertyName, AEResourceUtils.getDisplayNameForProperty(propertyName));
    }

    public HiddenTextFormField(String propertyName, String label) {
        super(propertyName, label);
        this.setVisible(false);
        reset();
    }

    /**
     * Ensure the ok button on this dialog is always enabled, even if nothing is changed on this dialog.
     * @param dirty
     */
    public void forceDirty( boolean dirty ) {
        JButton ok =getForm().getConfigFormGroup().getButton("ok");
        if ( ok != null ) {
            // The property is claimed only if nothing has set it yet, and forceDirty records that
            // this field owns it, so ok later removes only what this field added.
            if(ok.getClientProperty("always_enabled") == null ) {
                ok.putClientProperty("always_enabled", Boolean.TRUE );
                forceDirty = true;
            }
        }
        // The dirty argument is stored whether or not the OK button was found.
        this.dirty = dirty;
    }

    public void setReadOnly(boolean ro) {
        super.setReadOnly(ro);
    }

    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
    }

    public void ok() throws Exception {
        updateResource(getResource());
        // Null out the old ok button overriding if both there and on
        final ConfigFormGroup cfg = (getForm()).getConfigFormGroup();
        JButton ok = null;
        if ( cfg != null )
            ok = cfg.getButton("ok");
        // The property is removed only when forceDirty is true; otherwise the button's setting is
        // left as it is.
        if ( ok != null )
            if ( forceDirty )
                ok.putClientProperty("always_enabled", null );
        dirty = false;
    }

    public void updateResource(AEResource resource) throws Exception {
        Object o = getValue();
        // A null value writes nothing; otherwise the string is stored under this field's property
        // name.
        if ( o == null )
            return;
        resource.setValue(getPropertyName(), (String)o );
    }

    public void actionPerformed(ActionEvent e) {
        // notifyChanged has an empty body, so in effect this handler only moves focus on.
        if (!wantsFieldChangeEvents)
            notifyChanged();
        focusNext();
    }

    public void reset() {
    	// Raising updating makes the document callbacks ignore events while the value is reloaded.
    	updating = true;
        String oldValue = S_value;
        Object o = getPropertyValue();
        String s = "";

        if (o!=null) {
            s = o.toString();
        }
        S_value = s;
        dirty = false;
        forceDirty = false;

        ConfigForm form = getForm();
        if (form!=null) {
        	// Both the old and the new value in this event are the freshly loaded string.
        	form.fieldHasChanged(new FieldChangeEvent(this,
                                                  getPropertyName(),
                                                  S_value, s));
        }
        updating = false;
    }

    public Object getValue() {
    	return S_value;
    }
    
    public void setValue(Object value) { 
    	if(value != null)
    		S_value = value.toString();
    	else
    		S_value = "";
        FieldChangeEvent m_FieldChangeEvent = new FieldChangeEvent(this,
                    getPropertyName(),
                    getPropertyValue(),
                    getValue());
        // Requires the field to sit on a form, since getForm() is used without a null check; the
        // event carries the stored property value as old and the new string as new.
        ConfigForm m_ConfigForm = getForm();
        m_ConfigForm.fieldHasChanged(m_FieldChangeEvent);
        dirty = true;
    }

    public void cut() {
    }

    public void copy() {
    }

    public void paste() {
    }

    public void clear() {
    }

    public void selectAll() {
    }

    public void requestFocus() {
        // no visible field to focus
    }

    public boolean hasFocus() {
    	return false;
    }

    public boolean isDirty() {
        // forceDirty keeps the form dirty so OK stays available; otherwise the answer comes from
        // the superclass, not from this class's dirty flag.
        if (forceDirty) {
            return forceDirty;
        } else {
            return super.isDirty();
        }
    }

    public void setWantsFieldChangeEvents( boolean flag ) {
        wantsFieldChangeEvents = flag;
    }

    public void insertUpdate(DocumentEvent e) {
        ConfigForm form = getForm();
        if (!updating && form!=null) {
            onDocumentChanged();
        }
    }


    public void removeUpdate(DocumentEvent e) {
        ConfigForm form = getForm();
        if (!updating && form!=null) {
            onDocumentChanged();
        }
        // removeUpdate clears dirty after handling the event, while insertUpdate leaves it
        // unchanged.
        dirty = false;
    }

    public void changedUpdate(DocumentEvent e) {}
    
	/**
	 * Raised only for the duration of reset.
	 */
	private transient boolean updating = false;
    
    
    public void fieldChanged()
    {
    	notifyChanged();
    }
    
    private void onDocumentChanged() {
        notifyChanged();
    }

    private void notifyChanged() {
        // hidden field: nothing to notify
    }
}
