/*
 * Text form field that exposes the caret position of its inherited text field, so callers can read
 * it and restore it.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ae.designerapi.forms.TextFormField;

public class EndpointFormField extends TextFormField {
	public EndpointFormField(String name, String value) {
		super(name, value);
	}
	
	public int getCaret() {
		return field.getCaretPosition();
	}
	
	public void setCaret(int caret) {
		field.setCaretPosition(caret);
	}
}
