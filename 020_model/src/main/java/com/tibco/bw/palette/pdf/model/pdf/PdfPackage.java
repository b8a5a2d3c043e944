package com.tibco.bw.palette.pdf.model.pdf;

import com.tibco.bw.palette.pdf.model.pdf.impl.PdfPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> for the model.
 * It contains accessors for the meta objects to represent
 * <ul>
 *   <li>each class,</li>
 *   <li>each feature of each class,</li>
 *   <li>each operation of each class,</li>
 *   <li>each enum,</li>
 *   <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * @see com.tibco.bw.palette.pdf.model.pdf.PdfFactory
 * @model kind="package"
 */
public interface PdfPackage extends EPackage
{
    /**
     * The package name.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     */
    String eNAME = "pdf";

    /**
     * The package namespace URI.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     */
    String eNS_URI = "http://ns.tibco.com/bw/palette/pdf";

    /**
     * The package namespace name.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     */
    String eNS_PREFIX = "pdf";

    /**
     * The singleton instance of the package.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     */
    PdfPackage eINSTANCE = PdfPackageImpl.init();

    /**
     * The meta object id for the '{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFWriterImpl <em>PDF Writer</em>}' class.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see com.tibco.bw.palette.pdf.model.pdf.impl.PDFWriterImpl
     * @see com.tibco.bw.palette.pdf.model.pdf.impl.PdfPackageImpl#getPDFWriter()
     */
    int PDF_WRITER = 0;
    /**
     * The feature id for the '<em><b>Input PDF File</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_WRITER__INPUT_PDF_FILE = 0;

    /**
     * The feature id for the '<em><b>Input PDF Encrypted</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_WRITER__INPUT_PDF_ENCRYPTED = 1;

    /**
     * The feature id for the '<em><b>Input PDF Password</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_WRITER__INPUT_PDF_PASSWORD = 2;

    /**
     * The feature id for the '<em><b>Output PDF Dir</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_WRITER__OUTPUT_PDF_DIR = 3;

    /**
     * The feature id for the '<em><b>Output PDF Name Prefix</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_WRITER__OUTPUT_PDF_NAME_PREFIX = 4;

    /**
     * The feature id for the '<em><b>Output PDF Encrypted</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_WRITER__OUTPUT_PDF_ENCRYPTED = 5;

    /**
     * The feature id for the '<em><b>Restrict Printing</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_WRITER__RESTRICT_PRINTING = 6;

    /**
     * The feature id for the '<em><b>TTF File</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_WRITER__TTF_FILE = 7;

    /**
     * The number of structural features of the '<em>PDF Writer</em>' class.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_WRITER_FEATURE_COUNT = 8;

    /**
     * The meta object id for the '{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFReaderImpl <em>PDF Reader</em>}' class.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see com.tibco.bw.palette.pdf.model.pdf.impl.PDFReaderImpl
     * @see com.tibco.bw.palette.pdf.model.pdf.impl.PdfPackageImpl#getPDFReader()
     */
    int PDF_READER = 1;
    
    /**
     * The feature id for the '<em><b>Input PDF File</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_READER__INPUT_PDF_FILE = 0;

    /**
     * The feature id for the '<em><b>Input PDF Encrypted</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_READER__INPUT_PDF_ENCRYPTED = 1;
    
    /**
     * The feature id for the '<em><b>Input PDF Password</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_READER__INPUT_PDF_PASSWORD = 2;

    /**
     * The number of structural features of the '<em>PDF Reader</em>' class.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @ordered
     */
    int PDF_READER_FEATURE_COUNT = 3;
    
    /**
     * Returns the meta object for class '{@link com.tibco.bw.palette.pdf.model.pdf.PDFWriter <em>PDF Writer</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for class '<em>PDF Writer</em>'.
     * @see com.tibco.bw.palette.pdf.model.pdf.PDFWriter
     */
    EClass getPDFWriter();

    /**
     * Returns the meta object for the attribute '{@link com.tibco.bw.palette.pdf.model.pdf.PDFWriter#getInputPDFFile <em>Input PDF File</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for the attribute '<em>Input PDF File</em>'.
     * @see com.tibco.bw.palette.pdf.model.pdf.PDFWriter#getInputPDFFile()
     * @see #getPDFWriter()
     */
    EAttribute getPDFWriter_InputPDFFile();

    /**
     * Returns the meta object for the attribute '{@link com.tibco.bw.palette.pdf.model.pdf.PDFWriter#isInputPDFEncrypted <em>Input PDF Encrypted</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for the attribute '<em>Input PDF Encrypted</em>'.
     * @see com.tibco.bw.palette.pdf.model.pdf.PDFWriter#isInputPDFEncrypted()
     * @see #getPDFWriter()
     */
    EAttribute getPDFWriter_InputPDFEncrypted();

    /**
     * Returns the meta object for the attribute '{@link com.tibco.bw.palette.pdf.model.pdf.PDFWriter#getInputPDFPassword <em>Input PDF Password</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for the attribute '<em>Input PDF Password</em>'.
     * @see com.tibco.bw.palette.pdf.model.pdf.PDFWriter#getInputPDFPassword()
     * @see #getPDFWriter()
     */
    EAttribute getPDFWriter_InputPDFPassword();

    /**
     * Returns the meta object for the attribute '{@link com.tibco.bw.palette.pdf.model.pdf.PDFWriter#getOutputPDFDir <em>Output PDF Dir</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for the attribute '<em>Output PDF Dir</em>'.
     * @see com.tibco.bw.palette.pdf.model.pdf.PDFWriter#getOutputPDFDir()
     * @see #getPDFWriter()
     */
    EAttribute getPDFWriter_OutputPDFDir();

    /**
     * Returns the meta object for the attribute '{@link com.tibco.bw.palette.pdf.model.pdf.PDFWriter#getOutputPDFNamePrefix <em>Output PDF Name Prefix</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for the attribute '<em>Output PDF Name Prefix</em>'.
     * @see com.tibco.bw.palette.pdf.model.pdf.PDFWriter#getOutputPDFNamePrefix()
     * @see #getPDFWriter()
     */
    EAttribute getPDFWriter_OutputPDFNamePrefix();

    /**
     * Returns the meta object for the attribute '{@link com.tibco.bw.palette.pdf.model.pdf.PDFWriter#isOutputPDFEncrypted <em>Output PDF Encrypted</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for the attribute '<em>Output PDF Encrypted</em>'.
     * @see com.tibco.bw.palette.pdf.model.pdf.PDFWriter#isOutputPDFEncrypted()
     * @see #getPDFWriter()
     */
    EAttribute getPDFWriter_OutputPDFEncrypted();

    /**
     * Returns the meta object for the attribute '{@link com.tibco.bw.palette.pdf.model.pdf.PDFWriter#isRestrictPrinting <em>Restrict Printing</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for the attribute '<em>Restrict Printing</em>'.
     * @see com.tibco.bw.palette.pdf.model.pdf.PDFWriter#isRestrictPrinting()
     * @see #getPDFWriter()
     */
    EAttribute getPDFWriter_RestrictPrinting();

    /**
     * Returns the meta object for the attribute '{@link com.tibco.bw.palette.pdf.model.pdf.PDFWriter#getTTFFile <em>TTF File</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for the attribute '<em>TTF File</em>'.
     * @see com.tibco.bw.palette.pdf.model.pdf.PDFWriter#getTTFFile()
     * @see #getPDFWriter()
     */
    EAttribute getPDFWriter_TTFFile();
    
    
    /**
     * Returns the meta object for class '{@link com.tibco.bw.palette.pdf.model.pdf.PDFReader <em>PDF Reader</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for class '<em>PDF Reader</em>'.
     * @see com.tibco.bw.palette.pdf.model.pdf.PDFReader
     */
    EClass getPDFReader();

    /**
     * Returns the meta object for the attribute '{@link com.tibco.bw.palette.pdf.model.pdf.PDFReader#getInputPDFFile <em>Input PDF File</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for the attribute '<em>Input PDF File</em>'.
     * @see com.tibco.bw.palette.pdf.model.pdf.PDFReader#getInputPDFFile()
     * @see #getPDFReader()
     */
    EAttribute getPDFReader_InputPDFFile();

    /**
     * Returns the meta object for the '<em>Input PDF Encrypted</em>' attribute of the PDF Reader.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for the attribute '<em>Input PDF Encrypted</em>'.
     * @see #getPDFReader()
     */
    EAttribute getPDFReader_InputPDFEncrypted();

    /**
     * Returns the meta object for the attribute '{@link com.tibco.bw.palette.pdf.model.pdf.PDFReader#getInputPDFPassword <em>Input PDF Password</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for the attribute '<em>Input PDF Password</em>'.
     * @see com.tibco.bw.palette.pdf.model.pdf.PDFReader#getInputPDFPassword()
     * @see #getPDFReader()
     */
    EAttribute getPDFReader_InputPDFPassword();
    
    /**
     * Returns the factory that creates the instances of the model.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the factory that creates the instances of the model.
     */
    PdfFactory getPdfFactory();

    /**
     * <!-- begin-user-doc -->
     * Defines literals for the meta objects that represent
     * <ul>
     *   <li>each class,</li>
     *   <li>each feature of each class,</li>
     *   <li>each operation of each class,</li>
     *   <li>each enum,</li>
     *   <li>and each data type</li>
     * </ul>
     * <!-- end-user-doc -->
     */
    interface Literals
    {
        /**
         * The meta object literal for the '{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFWriterImpl <em>PDF Writer</em>}' class.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         * @see com.tibco.bw.palette.pdf.model.pdf.impl.PDFWriterImpl
         * @see com.tibco.bw.palette.pdf.model.pdf.impl.PdfPackageImpl#getPDFWriter()
         */
        EClass PDF_WRITER = eINSTANCE.getPDFWriter();

        /**
         * The meta object literal for the '<em><b>Input PDF File</b></em>' attribute feature.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         */
        EAttribute PDF_WRITER__INPUT_PDF_FILE = eINSTANCE.getPDFWriter_InputPDFFile();
        
        /**
         * The meta object literal for the '<em><b>Input PDF Encrypted</b></em>' attribute feature.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         */
        EAttribute PDF_WRITER__INPUT_PDF_ENCRYPTED = eINSTANCE.getPDFWriter_InputPDFEncrypted();

        /**
         * The meta object literal for the '<em><b>Input PDF Password</b></em>' attribute feature.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         */
        EAttribute PDF_WRITER__INPUT_PDF_PASSWORD = eINSTANCE.getPDFWriter_InputPDFPassword();

        /**
         * The meta object literal for the '<em><b>Output PDF Dir</b></em>' attribute feature.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         */
        EAttribute PDF_WRITER__OUTPUT_PDF_DIR = eINSTANCE.getPDFWriter_OutputPDFDir();

        /**
         * The meta object literal for the '<em><b>Output PDF Name Prefix</b></em>' attribute feature.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         */
        EAttribute PDF_WRITER__OUTPUT_PDF_NAME_PREFIX = eINSTANCE.getPDFWriter_OutputPDFNamePrefix();

        /**
         * The meta object literal for the '<em><b>Output PDF Encrypted</b></em>' attribute feature.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         */
        EAttribute PDF_WRITER__OUTPUT_PDF_ENCRYPTED = eINSTANCE.getPDFWriter_OutputPDFEncrypted();

        /**
         * The meta object literal for the '<em><b>Restrict Printing</b></em>' attribute feature.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         */
        EAttribute PDF_WRITER__RESTRICT_PRINTING = eINSTANCE.getPDFWriter_RestrictPrinting();

        /**
         * The meta object literal for the '<em><b>TTF File</b></em>' attribute feature.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         */
        EAttribute PDF_WRITER__TTF_FILE = eINSTANCE.getPDFWriter_TTFFile();

        /**
         * The meta object literal for the '{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFReaderImpl <em>PDF Reader</em>}' class.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         * @see com.tibco.bw.palette.pdf.model.pdf.impl.PDFReaderImpl
         * @see com.tibco.bw.palette.pdf.model.pdf.impl.PdfPackageImpl#getPDFReader()
         */
        EClass PDF_READER = eINSTANCE.getPDFReader();

        /**
         * The meta object literal for the '<em><b>Input PDF File</b></em>' attribute feature.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         */
        EAttribute PDF_READER__INPUT_PDF_FILE = eINSTANCE.getPDFReader_InputPDFFile();
        
        /**
         * The meta object literal for the '<em><b> Input PDF Encrypted</b></em>' attribute feature.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         */
        EAttribute PDF_READER__INPUT_PDF_ENCRYPTED = eINSTANCE.getPDFReader_InputPDFEncrypted();
        /**
         * The meta object literal for the '<em><b>Input PDF Password</b></em>' attribute feature.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         */
        EAttribute PDF_READER__INPUT_PDF_PASSWORD = eINSTANCE.getPDFReader_InputPDFPassword();

    }

} //PdfPackage
