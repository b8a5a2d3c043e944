/*
 * Supplies the model object for a new PDF writer activity: createInstance returns a fresh
 * PDFWriter built by the generated EMF factory singleton.
 */
package com.tibco.bw.palette.pdf.design.pdfwriter;

import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfFactory;

import org.eclipse.emf.ecore.EObject;

public class PDFWriterModelHelper extends BWAbstractModelHelper
{
	public EObject createInstance()
	{
		PDFWriter activity = PdfFactory.eINSTANCE.createPDFWriter();
		return activity;
	}
}
