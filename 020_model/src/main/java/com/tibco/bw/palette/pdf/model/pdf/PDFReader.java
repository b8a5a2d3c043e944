/*
 * EMF model of the reader activity's settings: the input PDF path and its stored password.
 */
package com.tibco.bw.palette.pdf.model.pdf;

import org.eclipse.emf.ecore.EObject;

public interface PDFReader extends EObject{

	String getInputPDFFile();

	void setInputPDFFile(String value);

	String getInputPDFPassword();

	void setInputPDFPassword(String value);

}
