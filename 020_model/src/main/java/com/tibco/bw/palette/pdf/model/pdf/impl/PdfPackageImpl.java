/*
 * Builds and registers the Ecore metadata for the pdf model. It defines two classes: PDFWriter
 * with nine optional, single-valued attributes and PDFReader with three. It also adds annotations
 * that carry activity and UI control settings. init is the entry point: it gets one package
 * instance, runs createPackageContents and then initializePackageContents, freezes the package and
 * stores it in the global EPackage registry under the namespace URI. The feature getters return
 * features by list position, so they work only after createPackageContents has filled those lists.
 */
package com.tibco.bw.palette.pdf.model.pdf.impl;

import com.tibco.bw.palette.pdf.model.pdf.PDFReader;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfFactory;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class PdfPackageImpl extends EPackageImpl implements PdfPackage {

	/**
	 * Both EClass fields stay null until createPackageContents runs, and every feature getter
	 * dereferences them, so calling a getter earlier throws a NullPointerException.
	 */
	private EClass pdfWriterEClass = null;
	private EClass pdfReaderEClass = null;

	/**
	 * Private, so instances come only through init; it passes the namespace URI and the factory
	 * singleton up to EPackageImpl.
	 */
	private PdfPackageImpl() {
		super("http://ns.tibco.com/bw/palette/pdf", PdfFactory.eINSTANCE);
	}

	/**
	 * Static, so it holds for the whole class: after the first init, every later call just returns
	 * whatever the registry holds for the URI.
	 */
	private static boolean isInited = false;

	public static PdfPackage init() {
		if (isInited)
			return (PdfPackage) EPackage.Registry.INSTANCE.getEPackage("http://ns.tibco.com/bw/palette/pdf");

		// Reuse an instance already in the registry, otherwise create a new one
		PdfPackageImpl thePdfPackage = (PdfPackageImpl) (EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/palette/pdf") instanceof PdfPackageImpl
				? EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/palette/pdf")
				: new PdfPackageImpl());

		// Set before the build steps, so a call to init made while they run takes the early return
		// and does not build a second time.
		isInited = true;

		thePdfPackage.createPackageContents();

		thePdfPackage.initializePackageContents();

		// Freezing marks the finished metadata as not expected to change, so it comes after both
		// build steps.
		thePdfPackage.freeze();

		// Stored under the same URI that the early return looks up.
		EPackage.Registry.INSTANCE.put("http://ns.tibco.com/bw/palette/pdf", thePdfPackage);
		return thePdfPackage;
	}

	@Override
	public EClass getPDFWriter() {
		return pdfWriterEClass;
	}

	@Override
	public EAttribute getPDFWriter_InputPDFFile() {
		// Each accessor reads by position, so the index has to match the order of the
		// createEAttribute calls: 0 to 8 for PDFWriter and 0 to 2 for PDFReader.
		return (EAttribute) pdfWriterEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getPDFWriter_InputPDFEncrypted() {
		return (EAttribute) pdfWriterEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getPDFWriter_InputPDFPassword() {
		return (EAttribute) pdfWriterEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getPDFWriter_OutputPDFDir() {
		return (EAttribute) pdfWriterEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EAttribute getPDFWriter_OutputPDFNamePrefix() {
		return (EAttribute) pdfWriterEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EAttribute getPDFWriter_OutputPDFEncrypted() {
		return (EAttribute) pdfWriterEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EAttribute getPDFWriter_RestrictPrinting() {
		return (EAttribute) pdfWriterEClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EAttribute getPDFWriter_TTFFile() {
		return (EAttribute) pdfWriterEClass.getEStructuralFeatures().get(7);
	}

	@Override
	public EClass getPDFReader() {
		return pdfReaderEClass;
	}

	@Override
	public EAttribute getPDFReader_InputPDFFile() {
		return (EAttribute) pdfReaderEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getPDFReader_InputPDFEncrypted() {
		return (EAttribute) pdfReaderEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getPDFReader_InputPDFPassword() {
		return (EAttribute) pdfReaderEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * The cast depends on the constructor having passed PdfFactory.eINSTANCE as the factory
	 * instance.
	 */
	@Override
	public PdfFactory getPdfFactory() {
		return (PdfFactory) getEFactoryInstance();
	}

	/**
	 * Guards createPackageContents, so a second call returns at once and does not append duplicate
	 * features.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the EClasses with ids 0 and 1 and their attributes with ids 0 to 8 and 0 to 2; the
	 * call order fixes each feature's list position.
	 */
	public void createPackageContents() {
		if (isCreated)
			return;
		isCreated = true;

		pdfWriterEClass = createEClass(0);
		createEAttribute(pdfWriterEClass, 0);
		createEAttribute(pdfWriterEClass, 1);
		createEAttribute(pdfWriterEClass, 2);
		createEAttribute(pdfWriterEClass, 3);
		createEAttribute(pdfWriterEClass, 4);
		createEAttribute(pdfWriterEClass, 5);
		createEAttribute(pdfWriterEClass, 6);
		createEAttribute(pdfWriterEClass, 7);
		// The writer gets nine attributes but only eight named getters; the ninth, at index 8, is
		// read directly in initializePackageContents.
		createEAttribute(pdfWriterEClass, 8);

		pdfReaderEClass = createEClass(1);
		createEAttribute(pdfReaderEClass, 0);
		createEAttribute(pdfReaderEClass, 1);
		createEAttribute(pdfReaderEClass, 2);
	}

	private boolean isInitialized = false;

	/**
	 * Gives names, types and bounds to the features already created; it must follow
	 * createPackageContents, because each getter used here indexes the feature lists.
	 */
	public void initializePackageContents() {
		if (isInitialized)
			return;
		isInitialized = true;

		// Name, prefix and URI all use the same namespace that init registers the package under.
		setName("pdf");
		setNsPrefix("pdf");
		setNsURI("http://ns.tibco.com/bw/palette/pdf");

		initEClass(pdfWriterEClass, PDFWriter.class, "PDFWriter", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Each attribute here has a null default, lower bound 0 and upper bound 1, so every one is
		// optional and single-valued; only the Ecore type differs: String for paths, names and
		// passwords, Boolean for flags.
		initEAttribute(getPDFWriter_InputPDFFile(), ecorePackage.getEString(), "inputPDFFile", null, 0, 1, PDFWriter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPDFWriter_InputPDFEncrypted(), ecorePackage.getEBoolean(), "inputPDFEncrypted", null, 0, 1, PDFWriter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPDFWriter_InputPDFPassword(), ecorePackage.getEString(), "inputPDFPassword", null, 0, 1, PDFWriter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPDFWriter_OutputPDFDir(), ecorePackage.getEString(), "outputPDFDir", null, 0, 1, PDFWriter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPDFWriter_OutputPDFNamePrefix(), ecorePackage.getEString(), "outputPDFNamePrefix", null, 0, 1, PDFWriter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPDFWriter_OutputPDFEncrypted(), ecorePackage.getEBoolean(), "outputPDFEncrypted", null, 0, 1, PDFWriter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPDFWriter_RestrictPrinting(), ecorePackage.getEBoolean(), "restrictPrinting", null, 0, 1, PDFWriter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPDFWriter_TTFFile(), ecorePackage.getEString(), "TTFFile", null, 0, 1, PDFWriter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// No getter exists for index 8, so isAcceptProcessData is fetched straight from the list;
		// moving its createEAttribute call would make this line name a different feature.
		initEAttribute((EAttribute) pdfWriterEClass.getEStructuralFeatures().get(8), ecorePackage.getEBoolean(), "isAcceptProcessData", null, 0, 1, PDFWriter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(pdfReaderEClass, PDFReader.class, "PDFReader", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPDFReader_InputPDFFile(), ecorePackage.getEString(), "inputPDFFile", null, 0, 1, PDFReader.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPDFReader_InputPDFEncrypted(), ecorePackage.getEBoolean(), "inputPDFEncrypted", null, 0, 1, PDFReader.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getPDFReader_InputPDFPassword(), ecorePackage.getEString(), "inputPDFPassword", null, 0, 1, PDFReader.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Attaches the package to a new resource identified by its namespace URI.
		createResource("http://ns.tibco.com/bw/palette/pdf");

		// The three annotation passes find features through the getters, so they need the features
		// initialized above; isAcceptProcessData receives none of these annotations.
		createDkactivityconfigAnnotations();
		createDkcontrolconfigAnnotations();
		createPasswordAnnotations();
	}

	/**
	 * Each details array is read as alternating key/value pairs; both classes get the same
	 * settings: Asynchronous activity type, isCustomIO false, and empty schema file and element
	 * names.
	 */
	protected void createDkactivityconfigAnnotations() {
		String source = "dkactivityconfig";
		addAnnotation(pdfWriterEClass, source, new String[] { "activitytype", "Asynchronous", "isCustomIO", "false",
				"schemaFile", "", "inputelementname", "", "outputelementname", "", "faultelementname", "" });
		addAnnotation(pdfReaderEClass, source, new String[] { "activitytype", "Asynchronous", "isCustomIO", "false",
				"schemaFile", "", "inputelementname", "", "outputelementname", "", "faultelementname", "" });
	}

	/**
	 * One entry per feature gives its section, required flag, label, model-property flag, control
	 * type and an empty default. Only inputPDFFile is required, in both classes; RestrictPrinting
	 * and TTFFile go in the Advanced section and the rest in General.
	 */
	protected void createDkcontrolconfigAnnotations() {
		String source = "dkcontrolconfig";
		addAnnotation(getPDFWriter_InputPDFFile(), source,
				new String[] { "sectionName", "General", "isRequired", "true", "label", "Input PDF File", "isModelProperty",
						"true", "control", "FilePickerField", "defaultValue", "" });
		addAnnotation(getPDFWriter_InputPDFEncrypted(), source,
				new String[] { "sectionName", "General", "isRequired", "false", "label", "Is Input PDF Encrypted?:",
						"isModelProperty", "false", "control", "CheckBox", "defaultValue", "" });
		addAnnotation(getPDFWriter_InputPDFPassword(), source,
				new String[] { "sectionName", "General", "isRequired", "false", "label", "Input PDF Password:",
						"isModelProperty", "true", "control", "PasswordField", "defaultValue", "" });
		addAnnotation(getPDFWriter_OutputPDFDir(), source, new String[] { "sectionName", "General", "isRequired",
				"false", "label", "Output PDF Directory:", "isModelProperty", "true", "control", "FilePickerField",
				"defaultValue", "" });
		addAnnotation(getPDFWriter_OutputPDFNamePrefix(), source, new String[] { "sectionName", "General", "isRequired",
				"false", "label", "Output File Name Prefix:", "isModelProperty", "false", "control", "TextBox",
				"defaultValue", "" });
		addAnnotation(getPDFWriter_OutputPDFEncrypted(), source, new String[] { "sectionName", "General", "isRequired",
				"false", "label", "Is Output PDF Encrypted?:", "isModelProperty", "false", "control", "CheckBox",
				"defaultValue", "" });
		addAnnotation(getPDFWriter_RestrictPrinting(), source, new String[] { "sectionName", "Advanced", "isRequired",
				"false", "label", "Restrict Printing?:", "isModelProperty", "false", "control", "CheckBox",
				"defaultValue", "" });
		addAnnotation(getPDFWriter_TTFFile(), source, new String[] { "sectionName", "Advanced", "isRequired", "false",
				"label", "TTF File For Watermark:", "isModelProperty", "false", "control", "FilePickerField",
				"defaultValue", "" });
		addAnnotation(getPDFReader_InputPDFFile(), source,
				new String[] { "sectionName", "General", "isRequired", "true", "label", "Input PDF File:", "isModelProperty",
						"true", "control", "FilePickerField", "defaultValue", "" });
		addAnnotation(getPDFReader_InputPDFEncrypted(), source, new String[] { "sectionName", "General", "isRequired",
				"false", "label", "Is Input PDF Encrypted?:", "isModelProperty", "false", "control", "CheckBox",
				"defaultValue", "" });
		addAnnotation(getPDFReader_InputPDFPassword(), source,
				new String[] { "sectionName", "General", "isRequired", "false", "label", "Input PDF Password:",
						"isModelProperty", "true", "control", "PasswordField", "defaultValue", "" });
	}

	/**
	 * Tags the two password attributes with an annotation that has no details, only its source
	 * URI.
	 */
	protected void createPasswordAnnotations() {
		String source = "http://tns.tibco.com/bw/annotations/semantictype/password";
		addAnnotation(getPDFWriter_InputPDFPassword(), source, new String[] {});
		addAnnotation(getPDFReader_InputPDFPassword(), source, new String[] {});
	}

} //PdfPackageImpl
