/*
 * Builds the PDF model objects through EMF. init first looks for a factory registered in the
 * global package registry under the package namespace URI, and makes a new one when none is found
 * or the lookup fails. create reads the classifier ID of the given EClass and calls the matching
 * writer or reader constructor, which is protected but reachable from this package.
 */
package com.tibco.bw.palette.pdf.model.pdf.impl;

import com.tibco.bw.palette.pdf.model.pdf.PDFReader;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfFactory;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class PdfFactoryImpl extends EFactoryImpl implements PdfFactory {
	/**
	 * Creates the default factory implementation.
	 */
	public static PdfFactory init() {
		try {
			// If the registered factory is not a PdfFactory, the cast throws, the exception is
			// logged below, and a fresh factory is returned.
			final PdfFactory thePdfFactory = (PdfFactory)EPackage.Registry.INSTANCE
					.getEFactory("http://ns.tibco.com/bw/palette/pdf");
			if (thePdfFactory != null) {
				return thePdfFactory;
			}
		} catch (final Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new PdfFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 */
	public PdfFactoryImpl() {
		super();
	}

	// Classifier IDs: 0 PDF writer, 1 PDF reader
	@Override
	public EObject create(final EClass eClass) {
		switch (eClass.getClassifierID()) {
			case PdfPackage.PDF_WRITER:
				return createPDFWriter();
			case PdfPackage.PDF_READER:
				return createPDFReader();
		}
		// Any classifier other than the writer or reader ends here, including classes from other
		// packages that share an ID number.
		throw new IllegalArgumentException(
				"The class '" + eClass.getName() + "' is not a valid classifier");
	}

	public PDFWriter createPDFWriter() {
		PDFWriterImpl pdfWriter = new PDFWriterImpl();
		return pdfWriter;
	}

	public PDFReader createPDFReader() {
		PDFReaderImpl pdfReader = new PDFReaderImpl();
		return pdfReader;
	}

	public PdfPackage getPdfPackage() {
		return (PdfPackage)getEPackage();
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static PdfPackage getPackage() {
		return PdfPackage.eINSTANCE;
	}

} //PdfFactoryImpl
