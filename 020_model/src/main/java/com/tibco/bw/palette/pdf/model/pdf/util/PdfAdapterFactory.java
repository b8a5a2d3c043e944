/*
 * Creates adapters for pdf model objects by passing each target through a switch on its class to a
 * per-class creation method. All three creation methods return null, so createAdapter yields null
 * for any target. isFactoryForType accepts the package itself and any EObject whose class belongs
 * to that package.
 */
package com.tibco.bw.palette.pdf.model.pdf.util;

import com.tibco.bw.palette.pdf.model.pdf.PDFReader;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

public class PdfAdapterFactory extends AdapterFactoryImpl {

	/**
	 * Shared by all instances and set on the first construction; isFactoryForType compares against
	 * it by identity.
	 */
	protected static PdfPackage modelPackage;

	public PdfAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = PdfPackage.eINSTANCE;
		}
	}

	/**
	 * A non-EObject other than the package returns false, and so does an EObject from another
	 * package.
	 */
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			if (((EObject) object).eClass().getEPackage() == modelPackage) {
				return true;
			} 
			return false;
		}
		return false;
	}

	protected PdfSwitch<Adapter> modelSwitch = new PdfSwitch<Adapter>() {
		@Override
		public Adapter casePDFWriter(PDFWriter object) {
			return createPDFWriterAdapter();
		}
		@Override
		public Adapter casePDFReader(PDFReader object) {
			return createPDFReaderAdapter();
		}
		@Override
		public Adapter defaultCase(EObject object) {
			return createEObjectAdapter();
		}
	};

	/**
	 * Casts without a check, so a target that is not an EObject throws ClassCastException.
	 */
	public Adapter createAdapter(Notifier target) {
		return modelSwitch.doSwitch((EObject) target);
	}

	public Adapter createPDFWriterAdapter() {
		return null;
	}

	public Adapter createPDFReaderAdapter() {
		return null;
	}

	public Adapter createEObjectAdapter() {
		return null;
	}

} //PdfAdapterFactory
