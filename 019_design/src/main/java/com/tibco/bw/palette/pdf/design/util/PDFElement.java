package com.tibco.bw.palette.pdf.design.util;

import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.eclipse.xsd.XSDModelGroup;

/**
 * Holds a PDF form field together with the model group its schema element goes into.
 */
public class PDFElement {

	private PDField pdField;
	private XSDModelGroup mutableType;
	
	public PDFElement(XSDModelGroup mutableType, PDField pdField) {
		super();
		this.mutableType = mutableType;
		this.pdField = pdField;
	}

	
	/**
	 * @return the pdField
	 */
	public PDField getPdField() {
		return pdField;
	}
	/**
	 * @param pdField the pdField to set
	 */
	public void setPdField(PDField pdField) {
		this.pdField = pdField;
	}
	
	/**
	 * @return the mutableType
	 */
	public XSDModelGroup getMutableType() {
		return mutableType;
	}

	/**
	 * @param mutableType the mutableType to set
	 */
	public void setMutableType(XSDModelGroup mutableType) {
		this.mutableType = mutableType;
	}

}
