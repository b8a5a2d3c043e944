package com.tibco.bw.palette.pdf.model.pdf.impl;

import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>PDF Writer</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFWriterImpl#getInputPDFFile
 * <em>Input PDF File</em>}</li>
 * <li>{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFWriterImpl#isInputPDFEncrypted
 * <em>Input PDF Encrypted</em>}</li>
 * <li>{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFWriterImpl#getInputPDFPassword
 * <em>Input PDF Password</em>}</li>
 * <li>{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFWriterImpl#getOutputPDFDir
 * <em>Output PDF Dir</em>}</li>
 * <li>{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFWriterImpl#getOutputPDFNamePrefix
 * <em>Output PDF Name Prefix</em>}</li>
 * <li>{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFWriterImpl#isOutputPDFEncrypted
 * <em>Output PDF Encrypted</em>}</li>
 * <li>{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFWriterImpl#isRestrictPrinting
 * <em>Restrict Printing</em>}</li>
 * <li>{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFWriterImpl#getTTFFile <em>TTF File</em>}</li>
 * </ul>
 * </p>
 */
public class PDFWriterImpl extends EObjectImpl implements PDFWriter {
	/**
	 * The default value of the '{@link #getInputPDFFile() <em>Input PDF File</em>}' attribute.
	 * @see #getInputPDFFile()
	 */
	protected static final String INPUT_PDF_FILE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getInputPDFFile() <em>Input PDF File</em>}' attribute.
	 * @see #getInputPDFFile()
	 */
	protected String		inputPDFFile			= INPUT_PDF_FILE_EDEFAULT;

	/**
	 * The default value of the '{@link #isInputPDFEncrypted() <em>Input PDF Encrypted</em>}' attribute.
	 * @see #isInputPDFEncrypted()
	 */
	protected static final boolean	INPUT_PDF_ENCRYPTED_EDEFAULT	= false;

	/**
	 * The cached value of the '{@link #isInputPDFEncrypted() <em>Input PDF Encrypted</em>}' attribute.
	 * @see #isInputPDFEncrypted()
	 */
	protected boolean		inputPDFEncrypted		= INPUT_PDF_ENCRYPTED_EDEFAULT;

	/**
	 * The default value of the '{@link #getInputPDFPassword() <em>Input PDF Password</em>}' attribute.
	 * @see #getInputPDFPassword()
	 */
	protected static final String INPUT_PDF_PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getInputPDFPassword() <em>Input PDF Password</em>}' attribute.
	 * @see #getInputPDFPassword()
	 */
	protected String		inputPDFPassword		= INPUT_PDF_PASSWORD_EDEFAULT;

	/**
	 * The default value of the '{@link #getOutputPDFDir() <em>Output PDF Dir</em>}' attribute.
	 * @see #getOutputPDFDir()
	 */
	protected static final String OUTPUT_PDF_DIR_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getOutputPDFDir() <em>Output PDF Dir</em>}' attribute.
	 * @see #getOutputPDFDir()
	 */
	protected String		outputPDFDir			= OUTPUT_PDF_DIR_EDEFAULT;

	/**
	 * The default value of the '{@link #getOutputPDFNamePrefix() <em>Output PDF Name Prefix</em>}' attribute.
	 * @see #getOutputPDFNamePrefix()
	 */
	protected static final String OUTPUT_PDF_NAME_PREFIX_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getOutputPDFNamePrefix() <em>Output PDF Name Prefix</em>}' attribute.
	 * @see #getOutputPDFNamePrefix()
	 */
	protected String		outputPDFNamePrefix	= OUTPUT_PDF_NAME_PREFIX_EDEFAULT;

	/**
	 * The default value of the '{@link #isOutputPDFEncrypted() <em>Output PDF Encrypted</em>}' attribute.
	 * @see #isOutputPDFEncrypted()
	 */
	protected static final boolean	OUTPUT_PDF_ENCRYPTED_EDEFAULT	= false;

	/**
	 * The cached value of the '{@link #isOutputPDFEncrypted() <em>Output PDF Encrypted</em>}' attribute.
	 * @see #isOutputPDFEncrypted()
	 */
	protected boolean		outputPDFEncrypted		= OUTPUT_PDF_ENCRYPTED_EDEFAULT;

	/**
	 * The default value of the '{@link #isRestrictPrinting() <em>Restrict Printing</em>}' attribute.
	 * @see #isRestrictPrinting()
	 */
	protected static final boolean	RESTRICT_PRINTING_EDEFAULT	= false;

	/**
	 * The cached value of the '{@link #isRestrictPrinting() <em>Restrict Printing</em>}' attribute.
	 * @see #isRestrictPrinting()
	 */
	protected boolean		restrictPrinting		= RESTRICT_PRINTING_EDEFAULT;

	/**
	 * The default value of the '{@link #getTTFFile() <em>TTF File</em>}' attribute.
	 * @see #getTTFFile()
	 */
	protected static final String	TTF_FILE_EDEFAULT	= null;

	/**
	 * The cached value of the '{@link #getTTFFile() <em>TTF File</em>}' attribute.
	 * @see #getTTFFile()
	 */
	protected String ttfFile = TTF_FILE_EDEFAULT;

	protected static final boolean	IS_ACCEPT_PROCESS_DATA_EDEFAULT	= false;

	protected boolean isAcceptProcessData = IS_ACCEPT_PROCESS_DATA_EDEFAULT;

	/**
	 * Protected so that instances come from the package factory through createPDFWriter.
	 */
	protected PDFWriterImpl() {
		super();
	}

	/**
	 * Binds this object to the PDF_WRITER metaclass; feature IDs 0 to 8 below are positions in
	 * that class's attribute list.
	 */
	@Override
	protected EClass eStaticClass() {
		return PdfPackage.Literals.PDF_WRITER;
	}

	public String getInputPDFFile() {
		return inputPDFFile;
	}

	/**
	 * Each setter assigns first and notifies afterwards, and notifies even when the value does not
	 * change.
	 */
	public void setInputPDFFile(final String newInputPDFFile) {
		final String oldInputPDFFile = inputPDFFile;
		inputPDFFile = newInputPDFFile;
		// No notification object is built unless an adapter is listening.
		if (eNotificationRequired()) {
			// The literal IDs 0 to 7 in the setters must match the switch cases in eGet, eSet,
			// eUnset and eIsSet; renumbering one place without the others routes changes to the
			// wrong attribute.
			eNotify(new ENotificationImpl(this, Notification.SET, 0,
					oldInputPDFFile, inputPDFFile));
		}
	}

	public boolean isInputPDFEncrypted() {
		return inputPDFEncrypted;
	}

	public void setInputPDFEncrypted(final boolean newInputPDFEncrypted) {
		final boolean oldInputPDFEncrypted = inputPDFEncrypted;
		inputPDFEncrypted = newInputPDFEncrypted;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, 1,
					oldInputPDFEncrypted, inputPDFEncrypted));
		}
	}

	public String getInputPDFPassword() {
		return inputPDFPassword;
	}

	public void setInputPDFPassword(final String newInputPDFPassword) {
		final String oldInputPDFPassword = inputPDFPassword;
		inputPDFPassword = newInputPDFPassword;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, 2,
					oldInputPDFPassword, inputPDFPassword));
		}
	}

	public String getOutputPDFDir() {
		return outputPDFDir;
	}

	public void setOutputPDFDir(final String newOutputPDFDir) {
		final String oldOutputPDFDir = outputPDFDir;
		outputPDFDir = newOutputPDFDir;
		if (eNotificationRequired()) {
			// Output attributes start at ID 3, after the three input attributes, which share the
			// same IDs and order as in the reader.
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldOutputPDFDir,
					outputPDFDir));
		}
	}

	public String getOutputPDFNamePrefix() {
		return outputPDFNamePrefix;
	}

	public void setOutputPDFNamePrefix(final String newOutputPDFNamePrefix) {
		final String oldOutputPDFNamePrefix = outputPDFNamePrefix;
		outputPDFNamePrefix = newOutputPDFNamePrefix;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, 4,
					oldOutputPDFNamePrefix, outputPDFNamePrefix));
		}
	}

	public boolean isOutputPDFEncrypted() {
		return outputPDFEncrypted;
	}

	public void setOutputPDFEncrypted(final boolean newOutputPDFEncrypted) {
		final boolean oldOutputPDFEncrypted = outputPDFEncrypted;
		outputPDFEncrypted = newOutputPDFEncrypted;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, 5,
					oldOutputPDFEncrypted, outputPDFEncrypted));
		}
	}

	public boolean isRestrictPrinting() {
		return restrictPrinting;
	}

	public void setRestrictPrinting(final boolean newRestrictPrinting) {
		final boolean oldRestrictPrinting = restrictPrinting;
		restrictPrinting = newRestrictPrinting;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, 6,
					oldRestrictPrinting, restrictPrinting));
		}
	}
	
	public String getTTFFile() {
		return ttfFile;
	}

	public void setTTFFile(final String newTTFFile) {
		final String oldTTFFile = ttfFile;
		ttfFile = newTTFFile;
		if (eNotificationRequired()) {
			eNotify(new ENotificationImpl(this, Notification.SET, 7,
					oldTTFFile, ttfFile));
		}
	}

	public boolean isIsAcceptProcessData() {
		return isAcceptProcessData;
	}

	// Feature IDs: 0 input file, 1 input encrypted, 2 input password, 3 output dir,
	// 4 output name prefix, 5 output encrypted, 6 restrict printing, 7 TTF file, 8 accept process data
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType) {
		// Cases 1, 5 and 6 box their primitives, so they never return null; IDs outside 0 to 8 go
		// to the superclass.
		switch (featureID) {
			case 0:
				return getInputPDFFile();
			case 1:
				return isInputPDFEncrypted();
			case 2:
				return getInputPDFPassword();
			case 3:
				return getOutputPDFDir();
			case 4:
				return getOutputPDFNamePrefix();
			case 5:
				return isOutputPDFEncrypted();
			case 6:
				return isRestrictPrinting();
			case 7:
				return getTTFFile();
			case 8:
				return isIsAcceptProcessData();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(final int featureID, final Object newValue) {
		// The boolean cases 1, 5 and 6 unbox the argument, so passing null throws
		// NullPointerException; string cases accept null.
		switch (featureID) {
			case 0:
				setInputPDFFile((String)newValue);
				return;
			case 1:
				setInputPDFEncrypted(((Boolean)newValue).booleanValue());
				return;
			case 2:
				setInputPDFPassword((String)newValue);
				return;
			case 3:
				setOutputPDFDir((String)newValue);
				return;
			case 4:
				setOutputPDFNamePrefix((String)newValue);
				return;
			case 5:
				setOutputPDFEncrypted(((Boolean)newValue).booleanValue());
				return;
			case 6:
				setRestrictPrinting(((Boolean)newValue).booleanValue());
				return;
			case 7:
				setTTFFile((String)newValue);
				return;
			case 8:
				isAcceptProcessData = ((Boolean)newValue).booleanValue();
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(final int featureID) {
		// Unset restores the default through the setter, so listeners are notified the same way as
		// an ordinary set.
		switch (featureID) {
			case 0:
				setInputPDFFile(INPUT_PDF_FILE_EDEFAULT);
				return;
			case 1:
				setInputPDFEncrypted(INPUT_PDF_ENCRYPTED_EDEFAULT);
				return;
			case 2:
				setInputPDFPassword(INPUT_PDF_PASSWORD_EDEFAULT);
				return;
			case 3:
				setOutputPDFDir(OUTPUT_PDF_DIR_EDEFAULT);
				return;
			case 4:
				setOutputPDFNamePrefix(OUTPUT_PDF_NAME_PREFIX_EDEFAULT);
				return;
			case 5:
				setOutputPDFEncrypted(OUTPUT_PDF_ENCRYPTED_EDEFAULT);
				return;
			case 6:
				setRestrictPrinting(RESTRICT_PRINTING_EDEFAULT);
				return;
			case 7:
				setTTFFile(TTF_FILE_EDEFAULT);
				return;
			case 8:
				isAcceptProcessData = IS_ACCEPT_PROCESS_DATA_EDEFAULT;
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(final int featureID) {
		// A null string default means non-null counts as set, even an empty string; boolean
		// features count as set only when true, because false is their default.
		switch (featureID) {
			case 0:
				return INPUT_PDF_FILE_EDEFAULT == null? inputPDFFile != null: !INPUT_PDF_FILE_EDEFAULT.equals(inputPDFFile);
			case 1:
				return inputPDFEncrypted != INPUT_PDF_ENCRYPTED_EDEFAULT;
			case 2:
				return INPUT_PDF_PASSWORD_EDEFAULT == null? inputPDFPassword != null:
					!INPUT_PDF_PASSWORD_EDEFAULT.equals(inputPDFPassword);
			case 3:
				return OUTPUT_PDF_DIR_EDEFAULT == null? outputPDFDir != null: !OUTPUT_PDF_DIR_EDEFAULT.equals(outputPDFDir);
			case 4:
				return OUTPUT_PDF_NAME_PREFIX_EDEFAULT == null? outputPDFNamePrefix != null:
					!OUTPUT_PDF_NAME_PREFIX_EDEFAULT.equals(outputPDFNamePrefix);
			case 5:
				return outputPDFEncrypted != OUTPUT_PDF_ENCRYPTED_EDEFAULT;
			case 6:
				return restrictPrinting != RESTRICT_PRINTING_EDEFAULT;
			case 7:
				return TTF_FILE_EDEFAULT == null? ttfFile != null: !TTF_FILE_EDEFAULT.equals(ttfFile);
			case 8:
				return isAcceptProcessData != IS_ACCEPT_PROCESS_DATA_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		// The input and output passwords, if any, are written out verbatim along with every other
		// attribute.
		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (inputPDFFile: ");
		result.append(inputPDFFile);
		result.append(", inputPDFEncrypted: ");
		result.append(inputPDFEncrypted);
		result.append(", inputPDFPassword: ");
		result.append(inputPDFPassword);
		result.append(", outputPDFDir: ");
		result.append(outputPDFDir);
		result.append(", outputPDFNamePrefix: ");
		result.append(outputPDFNamePrefix);
		result.append(", outputPDFEncrypted: ");
		result.append(outputPDFEncrypted);
		result.append(", restrictPrinting: ");
		result.append(restrictPrinting);
		result.append(", TTFFile: ");
		result.append(ttfFile);
		result.append(')');
		return result.toString();
	}

} //PDFWriterImpl
