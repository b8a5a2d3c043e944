/*
 * Edits a string property in a scrollable text area and tells the owning form, when there is one,
 * about each insert or removal in its text. The constructor loads the stored property value before
 * it registers as document listener. reset reloads that value and applies the enabled and
 * read-only state, and ok writes the text back to the resource. isDirty combines the base class
 * result with a local flag that setTextArea raises and reset clears.
 */
package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceUtils;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *	A config form field that edits a string property in a scrollable
 * JTextArea and reports text changes to its form.
 *
 */
public class MTextAreaFormField extends ConfigFormField implements DocumentListener {

   private JTextArea field;
    /**
     * Raised by setTextArea and cleared by reset, so isDirty reports a change even when the base
     * class sees none.
     */
    private boolean dirty = false;

	public MTextAreaFormField(String propName) {
		this(propName, AEResourceUtils.getDisplayNameForProperty(propName));
	}

	public MTextAreaFormField(String propName, String fieldLabel) {
		this(propName, fieldLabel, 6, 10);
	}
     
	public MTextAreaFormField(String propName, String fieldLabel, int rows, int cols) {
		super(propName, fieldLabel);
		JPanel p = getContentArea();
		p.setLayout(new BorderLayout(3, 0));
		this.field = new javax.swing.JTextArea("", rows, cols);
		// The stored value is cast to String, so a non-String property value throws
		// ClassCastException here.
		this.field.setText((String)(getPropertyValue()));
		JScrollPane scroller = new JScrollPane(field);
		p.add(scroller, BorderLayout.CENTER);
		// Registered after the initial text is set, so loading the stored value sends no change
		// event to the form.
		this.field.getDocument().addDocumentListener(this);
    }
    
    public void setTextArea(String selectedText) {
		// Set before the text changes; setText then fires document events, so the form is also
		// notified through insertUpdate and removeUpdate.
		dirty = true;
		getTextArea().setText( selectedText );
	}

	public void reset() {
		Object obj = getPropertyValue();
		String val = "";
		if ( obj != null )
			val = obj.toString();
		getTextArea().setText( val );
        if(!isEnabled()){
            getTextArea().setEnabled(false);
        } else if(isReadOnly()){
			getTextArea().setEditable(false);
        } else {
            getTextArea().setEnabled(true);
            getTextArea().setEditable(true);			
        }
		// Cleared after reloading, since the text now matches the stored value.
		dirty = false;
    }

	public void ok() throws Exception {
		// A hidden field leaves the resource untouched.
		if (!isVisible())
			return;
        AEResource h = getResource();
        updateResource( h );
    }

	public void updateResource( AEResource resData ) throws Exception {
		String text = (String)(getValue());
		resData.setValue( getPropertyName() , text );
	}

	public Object getValue() {
		return getTextArea().getText();
	}

	 /**
	 *	Get the JTextArea control that this class uses.
	 */
	public JTextArea getTextArea() {
		return this.field;
	}


	public String getSelectedText() {
		return getTextArea().getSelectedText();
	}
    
	public boolean setSelectedText( String value ) {
		getTextArea().replaceSelection( value );
		return true;
	}

	/**
	 * Example: if the base class says dirty but the text is empty and nothing is stored, the
	 * result is false; if the base class says clean but setTextArea was called since the last
	 * reset, the result is true.
	 */
	public boolean isDirty() {
		boolean dirtyVal = super.isDirty();
		if (dirtyVal) {
			Object propsObject = getValue();
			Object resObject = getPropertyValue();
			//an empty text with no stored value does not count as a change
			if ((((String) propsObject).equals("") == true) && (resObject == null))
				dirtyVal = false;		
		} else if (dirty) dirtyVal = true;
		return dirtyVal;
	}
	public void cut() {
		this.getTextArea().cut();
	}


	public void copy() {
		this.getTextArea().copy();
	}
    

	public void paste() {
		this.getTextArea().paste();
	}
     
	public void clear() {
		getTextArea().setText("");
	}

	public void selectAll() {
		this.getTextArea().selectAll();
    }
	public void requestFocus() {
		this.getTextArea().requestFocus();
		// Selecting all text after focusing lets typing replace the whole value.
		this.getTextArea().selectAll();
	}

	public boolean hasFocus() {
		return this.getTextArea().hasFocus();
	}
    
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		getTextArea().setEditable(!readOnly);
	}

    public void setEnabled(boolean en) {
        super.setEnabled(en);
        // Disabled wins over read-only; an enabled read-only area stays enabled but not editable.
        if(!isEnabled()){
            getTextArea().setEnabled(false);
        } else if(isReadOnly()){
            getTextArea().setEnabled(true);
			getTextArea().setEditable(false);
        } else {
            getTextArea().setEnabled(true);
            getTextArea().setEditable(true);
        }
    }
    
    /**
     * The event carries the stored property value as old value and the current text as new value;
     * changedUpdate ignores attribute-only changes.
     */
    public void insertUpdate(DocumentEvent e) {
        ConfigForm parent = getForm();
        if ( parent != null )
            parent.fieldHasChanged( new FieldChangeEvent( this , getPropertyName() , getPropertyValue() , this.field.getText() ) );
    }
    public void removeUpdate(DocumentEvent e) {
        ConfigForm parent = getForm();
        if ( parent != null )
            parent.fieldHasChanged( new FieldChangeEvent( this , getPropertyName() , getPropertyValue() , this.field.getText() ) );
    }
    public void changedUpdate(DocumentEvent e) {
    }
}
