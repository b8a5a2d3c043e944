/*
 * A text field paired with a button that exposes the inherited text field and button. Callers can
 * make the text read-only or disable the button on their own.
 */
package com.tibco.plugin.oracleebs.ui;

import com.tibco.ae.designerapi.forms.TextButtonFormField;

import java.awt.event.ActionListener;

import javax.swing.JTextField;

public class OracleEBSTextButtonFormField extends TextButtonFormField {

	public OracleEBSTextButtonFormField(String property, String buttonLabel,
			String buttonActionCommand) {
		super(property, buttonLabel, buttonActionCommand);
	}

	public OracleEBSTextButtonFormField(String property, String labelName,
			String buttonLabel, String buttonActionCommand) {
		super(property, labelName, buttonLabel, buttonActionCommand);
	}

	public OracleEBSTextButtonFormField(String property, String labelName,
			String buttonLabel, String buttonActionCommand,
			ActionListener listener) {
		super(property, labelName, buttonLabel, buttonActionCommand, listener);
	}

	/**
	 * Only editing is toggled, so the text can still be selected and read.
	 */
	public void setInputable(boolean inputable) {
		this.field.setEditable(inputable);
	}

	public void setSelectable(boolean selectable) {
		// Only the button is disabled, and the text field keeps its own editable state.
		this.button.setEnabled(selectable);
	}

	public JTextField getField() {
		return this.field;
	}
}
