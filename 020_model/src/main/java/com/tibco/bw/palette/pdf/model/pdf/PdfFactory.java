package com.tibco.bw.palette.pdf.model.pdf;

import com.tibco.bw.palette.pdf.model.pdf.impl.PdfFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see com.tibco.bw.palette.pdf.model.pdf.PdfPackage
 */
public interface PdfFactory extends EFactory{
    /**
     * The singleton instance of the factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     */
    PdfFactory eINSTANCE = PdfFactoryImpl.init();
    /**
     * Returns a new object of class '<em>PDF Writer</em>'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return a new object of class '<em>PDF Writer</em>'.
     */
    PDFWriter createPDFWriter();

    /**
     * Returns a new object of class '<em>PDF Reader</em>'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return a new object of class '<em>PDF Reader</em>'.
     */
    PDFReader createPDFReader();
    
    
    /**
     * Returns the package supported by this factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the package supported by this factory.
     */
    PdfPackage getPdfPackage();

} //PdfFactory
