package com.tibco.bw.palette.pdf.model.pdf.impl;

import com.tibco.bw.palette.pdf.model.pdf.PDFReader;
import com.tibco.bw.palette.pdf.model.pdf.PdfPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>PDF Reader</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFReaderImpl#getInputPDFFile
 * <em>Input PDF File</em>}</li>
 * <li>{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFReaderImpl#isInputPDFEncrypted
 * <em>Input PDF Encrypted</em>}</li>
 * <li>{@link com.tibco.bw.palette.pdf.model.pdf.impl.PDFReaderImpl#getInputPDFPassword
 * <em>Input PDF Password</em>}</li>
 * </ul>
 * </p>
 */
public class PDFReaderImpl extends EObjectImpl implements PDFReader {
	/**
	 * The default value of the '{@link #getInputPDFFile() <em>Input PDF File</em>}' attribute.
	 * @see #getInputPDFFile()
	 */
	protected static final String INPUT_PDF_FILE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getInputPDFFile() <em>Input PDF File</em>}' attribute.
	 * @see #getInputPDFFile()
	 */
	protected String inputPDFFile = INPUT_PDF_FILE_EDEFAULT;

	/**
	 * The default value of the '{@link #isInputPDFEncrypted() <em>Input PDF Encrypted</em>}' attribute.
	 * @see #isInputPDFEncrypted()
	 */
	protected static final boolean INPUT_PDF_ENCRYPTED_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isInputPDFEncrypted() <em>Input PDF Encrypted</em>}' attribute.
	 * @see #isInputPDFEncrypted()
	 */
	protected boolean inputPDFEncrypted = INPUT_PDF_ENCRYPTED_EDEFAULT;

	/**
	 * The default value of the '{@link #getInputPDFPassword() <em>Input PDF Password</em>}' attribute.
	 * @see #getInputPDFPassword()
	 */
	protected static final String INPUT_PDF_PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getInputPDFPassword() <em>Input PDF Password</em>}' attribute.
	 * @see #getInputPDFPassword()
	 */
	protected String inputPDFPassword = INPUT_PDF_PASSWORD_EDEFAULT;

	/**
	 * Protected so that instances are made through the package factory, which calls this
	 * constructor from createPDFReader.
	 */
	protected PDFReaderImpl() {
		super();
	}

	/**
	 * Ties this object to the PDF_READER metaclass, so reflective lookups resolve feature IDs
	 * against that class's attribute list.
	 */
	@Override
	protected EClass eStaticClass() {
		return PdfPackage.Literals.PDF_READER;
	}

	public String getInputPDFFile() {
		return inputPDFFile;
	}

	/**
	 * Every setter stores first and then notifies, so listeners see the new value in the field;
	 * the notification fires even when the old and new values are equal.
	 */
	public void setInputPDFFile(final String newInputPDFFile) {
		final String oldInputPDFFile = inputPDFFile;
		inputPDFFile = newInputPDFFile;
		// Skips building the notification object when no adapters are attached, keeping plain sets
		// cheap.
		if (eNotificationRequired()) {
			// Feature ID 0 must match the position of Input PDF File in the PDF_READER metaclass,
			// or listeners and reflective access disagree.
			eNotify(new ENotificationImpl(this, Notification.SET, PdfPackage.PDF_READER__INPUT_PDF_FILE,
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
			// Old and new booleans are passed as primitives so the notification reports them as
			// boolean values, not objects.
			eNotify(new ENotificationImpl(this, Notification.SET, PdfPackage.PDF_READER__INPUT_PDF_ENCRYPTED,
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
			eNotify(new ENotificationImpl(this, Notification.SET, PdfPackage.PDF_READER__INPUT_PDF_PASSWORD,
					oldInputPDFPassword, inputPDFPassword));
		}
	}

	// Feature IDs: 0 input file, 1 input encrypted, 2 input password
	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType) {
		// IDs 0 to 2 must stay in step with eSet, eUnset, eIsSet and the setter notifications; any
		// other ID falls through to the inherited handling.
		switch (featureID) {
			case PdfPackage.PDF_READER__INPUT_PDF_FILE:
				return getInputPDFFile();
			case PdfPackage.PDF_READER__INPUT_PDF_ENCRYPTED:
				// The primitive boolean is boxed here, so reflective callers always get a Boolean,
				// never null.
				return isInputPDFEncrypted();
			case PdfPackage.PDF_READER__INPUT_PDF_PASSWORD:
				return getInputPDFPassword();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(final int featureID, final Object newValue) {
		switch (featureID) {
			case PdfPackage.PDF_READER__INPUT_PDF_FILE:
				setInputPDFFile((String)newValue);
				return;
			case PdfPackage.PDF_READER__INPUT_PDF_ENCRYPTED:
				// A null value for this feature throws NullPointerException when unboxed, and a
				// value of the wrong type throws ClassCastException.
				setInputPDFEncrypted(((Boolean)newValue).booleanValue());
				return;
			case PdfPackage.PDF_READER__INPUT_PDF_PASSWORD:
				setInputPDFPassword((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(final int featureID) {
		// Unsetting only writes the default back through the setter, so it notifies like any other
		// set.
		switch (featureID) {
			case PdfPackage.PDF_READER__INPUT_PDF_FILE:
				setInputPDFFile(INPUT_PDF_FILE_EDEFAULT);
				return;
			case PdfPackage.PDF_READER__INPUT_PDF_ENCRYPTED:
				setInputPDFEncrypted(INPUT_PDF_ENCRYPTED_EDEFAULT);
				return;
			case PdfPackage.PDF_READER__INPUT_PDF_PASSWORD:
				setInputPDFPassword(INPUT_PDF_PASSWORD_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(final int featureID) {
		switch (featureID) {
			case PdfPackage.PDF_READER__INPUT_PDF_FILE:
				// With a null default, a field counts as set whenever it is non-null, even when it
				// holds an empty string.
				return INPUT_PDF_FILE_EDEFAULT == null? inputPDFFile != null: !INPUT_PDF_FILE_EDEFAULT.equals(inputPDFFile);
			case PdfPackage.PDF_READER__INPUT_PDF_ENCRYPTED:
				// A boolean field set explicitly to false cannot be told apart from one never set.
				return inputPDFEncrypted != INPUT_PDF_ENCRYPTED_EDEFAULT;
			case PdfPackage.PDF_READER__INPUT_PDF_PASSWORD:
				return INPUT_PDF_PASSWORD_EDEFAULT == null? inputPDFPassword != null: !INPUT_PDF_PASSWORD_EDEFAULT.equals(inputPDFPassword);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy is shown without attribute values, because its fields are not loaded.
		if (eIsProxy()) return super.toString();

		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (inputPDFFile: ");
		result.append(inputPDFFile);
		result.append(", inputPDFEncrypted: ");
		result.append(inputPDFEncrypted);
		result.append(", inputPDFPassword: ");
		// The stored password appears in plain text in this string, so toString output carries it
		// wherever it is logged.
		result.append(inputPDFPassword);
		result.append(')');
		return result.toString();
	}

} //PDFReaderImpl
