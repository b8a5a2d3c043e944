/*
 * Mutable holder pairing a PDF form field with a schema type; both are set at construction and can
 * be replaced through setters without checks.
 */
package com.tibco.plugin.pdf.utils;

import com.tibco.xml.schema.build.MutableType;

import org.apache.pdfbox.pdmodel.interactive.form.PDField;

public class PDFElement {

	private PDField pdField;
	private MutableType mutableType;
	
	/**
	 * Argument order is the type first, then the field.
	 */
	public PDFElement(MutableType mutableType, PDField pdField){
		this.mutableType = mutableType;
		this.pdField = pdField;
	}
	
	public PDField getPDField() {
		return pdField;
	}
	public void setPDField(PDField pdField) {
		this.pdField = pdField;
	}
	public MutableType getMutableType() {
		return mutableType;
	}
	public void setMutableType(MutableType mutableType) {
		this.mutableType = mutableType;
	}
	
	
}
