/*
 * Mutable holder that pairs a PDFBox form field with a separately assigned name; both stay null
 * until their setters run, and nothing ties the name to the field's own name.
 */
package com.tibco.plugin.pdf.writer.model;

import org.apache.pdfbox.pdmodel.interactive.form.PDField;

public class CustomPDFieldWrapper {

	private PDField pdfield;

	private String assignedName;

	public PDField getPdfield() {
		return pdfield;
	}

	public void setPdfield(PDField pdfield) {
		this.pdfield = pdfield;
	}

	public String getAssignedName() {
		return assignedName;
	}

	public void setAssignedName(String assignedName) {
		this.assignedName = assignedName;
	}

}
