/*
 * Pairs a PDFBox form field with a value of a caller-chosen type N. Both are set in the
 * constructor and can be swapped through setters, and the class does no processing of its own.
 */
package com.tibco.bw.palette.pdf.runtime.util;

import org.apache.pdfbox.pdmodel.interactive.form.PDField;

public class PDFElement<N> {

	private PDField pdField;
	private N mutableType;

	public PDFElement(N mutableType, PDField pdField) {
		super();
		this.mutableType = mutableType;
		this.pdField = pdField;
	}

	public PDField getPdField() {
		return pdField;
	}

	public void setPdField(PDField pdField) {
		this.pdField = pdField;
	}

	public N getMutableType() {
		return mutableType;
	}

	public void setMutableType(N mutableType) {
		this.mutableType = mutableType;
	}
}
