/*
 * A text form field that keeps its value in an InternalServiceURL holding two forms: a real value
 * shown in the Swing text field and an internal value returned to callers. setValue and reset load
 * a string through setRealValue, which puts the real form into the text field, while getValue
 * returns the internal form. Key/value pairs from addPairValues go to the same object. find,
 * setSelectedText and paste act directly on the text field.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.plugin.soap.urlaccess.InternalServiceURL;
import com.tibco.plugin.soap.urlaccess.InternalServiceURLUtils;

import java.awt.event.ActionListener;

import javax.swing.event.DocumentListener;

public class SubstTextFormField extends TextFormField implements ActionListener, DocumentListener {
    
    protected InternalServiceURL internalServiceURL;
    
    public SubstTextFormField(String name, String displayName) {
        super(name, displayName);
        // An instance that already exists at this point is kept; otherwise an empty
        // InternalServiceURL is created.
        if (internalServiceURL == null) {
            internalServiceURL = new InternalServiceURL();
        }        
    }
    
    public SubstTextFormField(String name, String key, String value) {
        // The display name is derived from the property name.
        this(name, AEResourceUtils.getDisplayNameForProperty(name), key, value);
    }
    
    public SubstTextFormField(String name, String displayName, String key, String value) {
        this(name, displayName);
        // The pair is added after the field and its InternalServiceURL exist.
        addPairValues(key, value);
    }
    
    public void addPairValues(String key, String value) {
        internalServiceURL.addPairValues(key, value);
    }

    public void reset() {
        // A null property value is shown as an empty string.
        Object propValue = getPropertyValue();
        
        String displayedValue = "";
        if(propValue != null)
            displayedValue = propValue.toString();
        setRealValue(displayedValue);
        
        // A disabled field is neither enabled nor editable, and an enabled one is editable unless
        // it is read-only.
        boolean enabled = isEnabled();
        field.setEnabled(enabled);
        field.setEditable(enabled);
        if (enabled)
            field.setEditable(!isReadOnly());
    }
    
    protected String getRealValue() {
        return internalServiceURL.getRealValue();
    }
    
    protected String getRepoValue() {
        return internalServiceURL.getInternalValue();
    }
    
    /**
     * The first load parses the string into a new object; later loads reload the existing one. The
     * text field then shows the object's real form, not necessarily the string passed in.
     */
    protected void setRealValue(String newValue) {
        if (internalServiceURL == null) {
            internalServiceURL = InternalServiceURLUtils.parse(newValue);
        } else {
            internalServiceURL.reload(newValue);
        }       
        
        field.setText(internalServiceURL.getRealValue());
    }
    
    /**
     * Returns the internal form rather than the text shown in the field.
     */
    public Object getValue() {
        return getRepoValue();
    }
    
    public void setValue(Object value) {
        // value must not be null, since toString is called on it.
        setRealValue(value.toString());
    }    
    
    public boolean find(final String findText, final boolean restart) {
        boolean ret = false;
        int i = -1;
        int j = -1;
        String text = field.getText();

        if (text == null || text.length() == 0)
            return ret; // false

        // A fresh search starts at 0; otherwise it starts one past the selection start, so
        // repeated calls move to the next match. For example, in "a.b.a" with the selection at 0,
        // searching "a" starts at 1 and selects 4 to 5.
        int k = restart ? 0 : field.getSelectionStart() + 1;

        i = text.indexOf(findText, k);
        if (i >= 0)
            j = i + findText.length();
        // j is the match end, i + findText.length(). It stays -1 when nothing is found, so a
        // positive j marks a hit.
        if (j > 0) {
            ret = true;
            field.select(i, j);
        }
        return ret;
    }
    
    public boolean setSelectedText(final String text) {
        field.replaceSelection(text);
        return true;
    }
    
    public void paste() {
        field.paste();
    }
    
    /**
     * An empty value counts as not dirty when the stored property is null. For example, a value of
     * "" against a null property is clean.
     */
    public boolean isDirty() {
        boolean value = super.isDirty();
        if (value) {
            Object value1 = getValue();
            Object oldValue1 = getPropertyValue();
            if ((value1 != null) && value1.equals("") && (oldValue1 == null))
                value = false;
        }
        return value;
    }
    
    public void notifyValueChanged() {
        getPropertyValue();
        // The old value sent with the event is the internal form, or "" when it is null. The event
        // is sent only while the field belongs to a form.
        String oldRepoValue = getRepoValue();
        if (oldRepoValue == null) {
            oldRepoValue = "";
        }
        
        ConfigForm form = getForm();
        if (form != null) {
            FieldChangeEvent evt = new FieldChangeEvent(this, getPropertyName(), getPropertyValue(), oldRepoValue);
            form.fieldHasChanged(evt);        
        }
    }
}
