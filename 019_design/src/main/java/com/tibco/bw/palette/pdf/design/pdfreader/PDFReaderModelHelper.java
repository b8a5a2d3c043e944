/*
 * Supplies the model object for a new PDF reader activity: createInstance returns a fresh
 * PDFReader built by the generated EMF factory singleton.
 */
package com.tibco.bw.palette.pdf.design.pdfreader;

import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.palette.pdf.model.pdf.PDFReader;
import com.tibco.bw.palette.pdf.model.pdf.PdfFactory;

import org.eclipse.emf.ecore.EObject;

public class PDFReaderModelHelper extends BWAbstractModelHelper
{
	public EObject createInstance()
	{
		PDFReader activity = PdfFactory.eINSTANCE.createPDFReader();
		return activity;
	}
}
