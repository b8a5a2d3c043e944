/*
 * Maps an object of the pdf model to a per-class result through EMF's Switch. The base class
 * climbs first supertypes until isSwitchFor accepts a class's package, then calls doSwitch with
 * the classifier ID. Every case here returns null, so subclasses override those they need.
 */
package com.tibco.bw.palette.pdf.model.pdf.util;

import com.tibco.bw.palette.pdf.model.pdf.PDFReader;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * Calls the case method for the class of an object in the pdf model. A case returning null
 * passes the object on to defaultCase.
 */
public class PdfSwitch<T> extends Switch<T> {

	protected static PdfPackage modelPackage;

	public PdfSwitch() {
		if (modelPackage == null) {
			modelPackage = PdfPackage.eINSTANCE;
		}
	}

	/**
	 * Compared by identity with the package set by the first constructor call; classes from any
	 * other package are routed through their supertypes.
	 */
	@Override
	protected boolean isSwitchFor(EPackage ePackage) {
		return ePackage == modelPackage;
	}

	@Override
	protected T doSwitch(int classifierID, EObject theEObject) {
		switch (classifierID) {
			case PdfPackage.PDF_WRITER: {
				T result = casePDFWriter((PDFWriter) theEObject);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			case PdfPackage.PDF_READER: {
				T result = casePDFReader((PDFReader) theEObject);
				if (result == null) result = defaultCase(theEObject);
				return result;
			}
			default: return defaultCase(theEObject);
		}
	}

	public T casePDFWriter(PDFWriter object) {
		return null;
	}

	public T casePDFReader(PDFReader object) {
		return null;
	}

	@Override
	public T defaultCase(EObject object) {
		return null;
	}

} //PdfSwitch
