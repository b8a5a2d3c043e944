package com.tibco.bw.palette.pdf.model.pdf;

import org.eclipse.emf.ecore.EObject;

/**
 * EMF model for the writer activity's configuration; the feature ids in PdfPackage follow this
 * accessor order from 0 to 8.
 */
public interface PDFWriter extends EObject{

	String getInputPDFFile();

	void setInputPDFFile(String value);

	/**
	 * The validator never reads this flag; it works out encryption by opening the file.
	 */
	public boolean isInputPDFEncrypted();
	
	public void setInputPDFEncrypted(boolean value);
	
	String getInputPDFPassword();

	void setInputPDFPassword(String value);

	String getOutputPDFDir();

	void setOutputPDFDir(String value);

	String getOutputPDFNamePrefix();

	void setOutputPDFNamePrefix(String value);

	public boolean isOutputPDFEncrypted();

	public void setOutputPDFEncrypted(boolean value);

	public boolean isRestrictPrinting();

	public void setRestrictPrinting(boolean value);

	
	/*
	 * this is the TTF font used for PDF activity
	 */
	String getTTFFile();

	void setTTFFile(String value);

	/**
	 * True when the template and the output PDF go as process data instead of files.
	 */
	boolean isIsAcceptProcessData();
	
}
