package com.tibco.bw.palette.hadoop.model.hadoop.impl;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.Pig;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Pig</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl#isIsFileBase <em>Is File Base</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl#getPigEditor <em>Pig Editor</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl#getPigFile <em>Pig File</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl#getArguments <em>Arguments</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl#getStatusDir <em>Status Dir</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl#getFiles <em>Files</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl#getUDFDirectory <em>UDF Directory</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl#getUDFLists <em>UDF Lists</em>}</li>
 *   <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl#getUploadUDF <em>Upload UDF</em>}</li>
 * </ul>
 */
public class PigImpl extends HadoopAbstractObjectImpl implements Pig {
	/**
	 * The default value of the '{@link #isIsFileBase() <em>Is File Base</em>}' attribute.
	 * @see #isIsFileBase()
	 */
	protected static final boolean IS_FILE_BASE_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isIsFileBase() <em>Is File Base</em>}' attribute.
	 * @see #isIsFileBase()
	 */
	protected boolean isFileBase = IS_FILE_BASE_EDEFAULT;

	/**
	 * The default value of the '{@link #getPigEditor() <em>Pig Editor</em>}' attribute.
	 * @see #getPigEditor()
	 */
	protected static final String PIG_EDITOR_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPigEditor() <em>Pig Editor</em>}' attribute.
	 * @see #getPigEditor()
	 */
	protected String pigEditor = PIG_EDITOR_EDEFAULT;

	/**
	 * The default value of the '{@link #getPigFile() <em>Pig File</em>}' attribute.
	 * @see #getPigFile()
	 */
	protected static final String PIG_FILE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPigFile() <em>Pig File</em>}' attribute.
	 * @see #getPigFile()
	 */
	protected String pigFile = PIG_FILE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getArguments() <em>Arguments</em>}' containment reference list.
	 * @see #getArguments()
	 */
	protected EList<KeyProperty> arguments;

	/**
	 * The default value of the '{@link #getStatusDir() <em>Status Dir</em>}' attribute.
	 * @see #getStatusDir()
	 */
	protected static final String STATUS_DIR_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getStatusDir() <em>Status Dir</em>}' attribute.
	 * @see #getStatusDir()
	 */
	protected String statusDir = STATUS_DIR_EDEFAULT;

	/**
	 * The default value of the '{@link #getFiles() <em>Files</em>}' attribute.
	 * @see #getFiles()
	 */
	protected static final String FILES_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFiles() <em>Files</em>}' attribute.
	 * @see #getFiles()
	 */
	protected String files = FILES_EDEFAULT;

	/**
	 * The default value of the '{@link #getUDFDirectory() <em>UDF Directory</em>}' attribute.
	 * @see #getUDFDirectory()
	 */
	protected static final String UDF_DIRECTORY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUDFDirectory() <em>UDF Directory</em>}' attribute.
	 * @see #getUDFDirectory()
	 */
	protected String udfDirectory = UDF_DIRECTORY_EDEFAULT;

	/**
	 * The cached value of the '{@link #getUDFLists() <em>UDF Lists</em>}' containment reference list.
	 * @see #getUDFLists()
	 */
	protected EList<KeyProperty> udfLists;

	/**
	 * The default value of the '{@link #getUploadUDF() <em>Upload UDF</em>}' attribute.
	 * @see #getUploadUDF()
	 */
	protected static final String UPLOAD_UDF_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getUploadUDF() <em>Upload UDF</em>}' attribute.
	 * @see #getUploadUDF()
	 */
	protected String uploadUDF = UPLOAD_UDF_EDEFAULT;

	/**
	 * Created through the package's factory; all attributes start at their EDEFAULT and both lists
	 * start null until first accessed.
	 */
	protected PigImpl() {
		super();
	}

	/**
	 * Ties this object to the PIG class literal used for the reflective feature lookups below.
	 */
	@Override
	protected EClass eStaticClass() {
		return HadoopPackage.Literals.PIG;
	}

	public boolean isIsFileBase() {
		return isFileBase;
	}

	/**
	 * The new value is stored before listeners are notified. IDs 1 through 9 are numbered in this
	 * class and must stay the same in every reflective switch.
	 */
	public void setIsFileBase(boolean newIsFileBase) {
		boolean oldIsFileBase = isFileBase;
		isFileBase = newIsFileBase;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.PIG__IS_FILE_BASE, oldIsFileBase, isFileBase));
	}

	public String getPigEditor() {
		return pigEditor;
	}

	public void setPigEditor(String newPigEditor) {
		String oldPigEditor = pigEditor;
		pigEditor = newPigEditor;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.PIG__PIG_EDITOR, oldPigEditor, pigEditor));
	}

	public String getPigFile() {
		return pigFile;
	}

	public void setPigFile(String newPigFile) {
		String oldPigFile = pigFile;
		pigFile = newPigFile;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.PIG__PIG_FILE, oldPigFile, pigFile));
	}

	/**
	 * The list is created lazily under feature ID 4, so it never returns null; an added
	 * KeyProperty becomes contained by this object.
	 */
	public EList<KeyProperty> getArguments() {
		if (arguments == null) {
			arguments = new EObjectContainmentEList<KeyProperty>(KeyProperty.class, this, HadoopPackage.PIG__ARGUMENTS);
		}
		return arguments;
	}

	public String getStatusDir() {
		return statusDir;
	}

	/**
	 * In this class statusDir uses ID 5, which differs from the number it has in MapReduceImpl;
	 * IDs are numbered per class, so they cannot be shared between the two.
	 */
	public void setStatusDir(String newStatusDir) {
		String oldStatusDir = statusDir;
		statusDir = newStatusDir;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.PIG__STATUS_DIR, oldStatusDir, statusDir));
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String newFiles) {
		String oldFiles = files;
		files = newFiles;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.PIG__FILES, oldFiles, files));
	}

	public String getUDFDirectory() {
		return udfDirectory;
	}

	public void setUDFDirectory(String newUDFDirectory) {
		String oldUDFDirectory = udfDirectory;
		udfDirectory = newUDFDirectory;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.PIG__UDF_DIRECTORY, oldUDFDirectory, udfDirectory));
	}

	/**
	 * Feature ID 8; a separate containment list from arguments even though both hold KeyProperty,
	 * and one element can belong to only one of them.
	 */
	public EList<KeyProperty> getUDFLists() {
		if (udfLists == null) {
			udfLists = new EObjectContainmentEList<KeyProperty>(KeyProperty.class, this, HadoopPackage.PIG__UDF_LISTS);
		}
		return udfLists;
	}

	public String getUploadUDF() {
		return uploadUDF;
	}

	public void setUploadUDF(String newUploadUDF) {
		String oldUploadUDF = uploadUDF;
		uploadUDF = newUploadUDF;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.PIG__UPLOAD_UDF, oldUploadUDF, uploadUDF));
	}

	/**
	 * Only the two containment lists, IDs 4 and 8, need inverse removal; every other ID goes to
	 * the superclass.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case HadoopPackage.PIG__ARGUMENTS:
				return ((InternalEList<?>)getArguments()).basicRemove(otherEnd, msgs);
			case HadoopPackage.PIG__UDF_LISTS:
				return ((InternalEList<?>)getUDFLists()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case HadoopPackage.PIG__IS_FILE_BASE:
				return isIsFileBase();
			case HadoopPackage.PIG__PIG_EDITOR:
				return getPigEditor();
			case HadoopPackage.PIG__PIG_FILE:
				return getPigFile();
			case HadoopPackage.PIG__ARGUMENTS:
				return getArguments();
			case HadoopPackage.PIG__STATUS_DIR:
				return getStatusDir();
			case HadoopPackage.PIG__FILES:
				return getFiles();
			case HadoopPackage.PIG__UDF_DIRECTORY:
				return getUDFDirectory();
			case HadoopPackage.PIG__UDF_LISTS:
				return getUDFLists();
			case HadoopPackage.PIG__UPLOAD_UDF:
				return getUploadUDF();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * The casts assume the declared feature type. A null passed for case 1 fails when it is
	 * unboxed, and a null collection for 4 or 8 fails after the list has already been cleared.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case HadoopPackage.PIG__IS_FILE_BASE:
				setIsFileBase((Boolean)newValue);
				return;
			case HadoopPackage.PIG__PIG_EDITOR:
				setPigEditor((String)newValue);
				return;
			case HadoopPackage.PIG__PIG_FILE:
				setPigFile((String)newValue);
				return;
			// The arguments list sits between attributes in ID order, so it is replaced by clear
			// and addAll here rather than through a setter.
			case HadoopPackage.PIG__ARGUMENTS:
				getArguments().clear();
				getArguments().addAll((Collection<? extends KeyProperty>)newValue);
				return;
			case HadoopPackage.PIG__STATUS_DIR:
				setStatusDir((String)newValue);
				return;
			case HadoopPackage.PIG__FILES:
				setFiles((String)newValue);
				return;
			case HadoopPackage.PIG__UDF_DIRECTORY:
				setUDFDirectory((String)newValue);
				return;
			case HadoopPackage.PIG__UDF_LISTS:
				getUDFLists().clear();
				getUDFLists().addAll((Collection<? extends KeyProperty>)newValue);
				return;
			case HadoopPackage.PIG__UPLOAD_UDF:
				setUploadUDF((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Resets each attribute through its setter, which fires a SET notification. Lists are only
	 * emptied, and clearing one creates it first if it did not exist.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case HadoopPackage.PIG__IS_FILE_BASE:
				setIsFileBase(IS_FILE_BASE_EDEFAULT);
				return;
			case HadoopPackage.PIG__PIG_EDITOR:
				setPigEditor(PIG_EDITOR_EDEFAULT);
				return;
			case HadoopPackage.PIG__PIG_FILE:
				setPigFile(PIG_FILE_EDEFAULT);
				return;
			case HadoopPackage.PIG__ARGUMENTS:
				getArguments().clear();
				return;
			case HadoopPackage.PIG__STATUS_DIR:
				setStatusDir(STATUS_DIR_EDEFAULT);
				return;
			case HadoopPackage.PIG__FILES:
				setFiles(FILES_EDEFAULT);
				return;
			case HadoopPackage.PIG__UDF_DIRECTORY:
				setUDFDirectory(UDF_DIRECTORY_EDEFAULT);
				return;
			case HadoopPackage.PIG__UDF_LISTS:
				getUDFLists().clear();
				return;
			case HadoopPackage.PIG__UPLOAD_UDF:
				setUploadUDF(UPLOAD_UDF_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Attributes whose default is null count as set only when they are non-null; isFileBase counts
	 * only when it is true. A list that is missing or empty counts as unset.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case HadoopPackage.PIG__IS_FILE_BASE:
				return isFileBase != IS_FILE_BASE_EDEFAULT;
			case HadoopPackage.PIG__PIG_EDITOR:
				return PIG_EDITOR_EDEFAULT == null ? pigEditor != null : !PIG_EDITOR_EDEFAULT.equals(pigEditor);
			case HadoopPackage.PIG__PIG_FILE:
				return PIG_FILE_EDEFAULT == null ? pigFile != null : !PIG_FILE_EDEFAULT.equals(pigFile);
			case HadoopPackage.PIG__ARGUMENTS:
				return arguments != null && !arguments.isEmpty();
			case HadoopPackage.PIG__STATUS_DIR:
				return STATUS_DIR_EDEFAULT == null ? statusDir != null : !STATUS_DIR_EDEFAULT.equals(statusDir);
			case HadoopPackage.PIG__FILES:
				return FILES_EDEFAULT == null ? files != null : !FILES_EDEFAULT.equals(files);
			case HadoopPackage.PIG__UDF_DIRECTORY:
				return UDF_DIRECTORY_EDEFAULT == null ? udfDirectory != null : !UDF_DIRECTORY_EDEFAULT.equals(udfDirectory);
			case HadoopPackage.PIG__UDF_LISTS:
				return udfLists != null && !udfLists.isEmpty();
			case HadoopPackage.PIG__UPLOAD_UDF:
				return UPLOAD_UDF_EDEFAULT == null ? uploadUDF != null : !UPLOAD_UDF_EDEFAULT.equals(uploadUDF);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Both containment lists are left out of the text, and a proxy falls back to the superclass
	 * output.
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (IsFileBase: ");
		result.append(isFileBase);
		result.append(", PigEditor: ");
		result.append(pigEditor);
		result.append(", PigFile: ");
		result.append(pigFile);
		result.append(", StatusDir: ");
		result.append(statusDir);
		result.append(", Files: ");
		result.append(files);
		result.append(", UDFDirectory: ");
		result.append(udfDirectory);
		result.append(", UploadUDF: ");
		result.append(uploadUDF);
		result.append(')');
		return result.toString();
	}

} //PigImpl
