/*
 * A text form field that exposes its inherited JTextField and can switch off editing. The text
 * stays visible and selectable while editing is off.
 */
package com.tibco.plugin.oracleebs.ui;

import com.tibco.ae.designerapi.forms.TextFormField;

import javax.swing.JTextField;

public class OracleEBSTextFormField extends TextFormField {


	public OracleEBSTextFormField(String property){
		super(property);
	}
	
	public OracleEBSTextFormField(String property, String labelText) {
		super(property, labelText);
	}

	public OracleEBSTextFormField(String property, String labelText,
			String unitsLabel) {
		super(property, labelText, unitsLabel);
	}

	public void setInputable(boolean inputable){
		this.field.setEditable(inputable);
	}
	public JTextField getField(){
		return this.field;
	}
}
