package com.tibco.bw.palette.hadoop.model.hadoop.impl;

import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;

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
 * An implementation of the model object '<em><b>Map Reduce</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#isIsStreaming
 * <em>Is Streaming</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getJarName
 * <em>Jar Name</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getClassName
 * <em>Class Name</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getLibJars
 * <em>Lib Jars</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getFiles
 * <em>Files</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getInput
 * <em>Input</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getOutput
 * <em>Output</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getMapper
 * <em>Mapper</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getReducer
 * <em>Reducer</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getStreamingFile
 * <em>Streaming File</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getStatusDir
 * <em>Status Dir</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getArguments
 * <em>Arguments</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getDefine
 * <em>Define</em>}</li>
 * <li>{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl#getCmdEnv
 * <em>Cmd Env</em>}</li>
 * </ul>
 * </p>
 */
public class MapReduceImpl extends HadoopAbstractObjectImpl implements
		MapReduce {
	/**
	 * The default value of the '{@link #isIsStreaming()
	 * <em>Is Streaming</em>}' attribute.
	 *
	 * @see #isIsStreaming()
	 */
	protected static final boolean IS_STREAMING_EDEFAULT = false;

	/**
	 * The cached value of the '{@link #isIsStreaming() <em>Is Streaming</em>}'
	 * attribute.
	 *
	 * @see #isIsStreaming()
	 */
	protected boolean isStreaming = IS_STREAMING_EDEFAULT;

	/**
	 * The default value of the '{@link #getJarName() <em>Jar Name</em>}'
	 * attribute.
	 *
	 * @see #getJarName()
	 */
	protected static final String JAR_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getJarName() <em>Jar Name</em>}'
	 * attribute.
	 *
	 * @see #getJarName()
	 */
	protected String jarName = JAR_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getClassName() <em>Class Name</em>}'
	 * attribute.
	 *
	 * @see #getClassName()
	 */
	protected static final String CLASS_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getClassName() <em>Class Name</em>}'
	 * attribute.
	 *
	 * @see #getClassName()
	 */
	protected String className = CLASS_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getLibJars() <em>Lib Jars</em>}'
	 * attribute.
	 *
	 * @see #getLibJars()
	 */
	protected static final String LIB_JARS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLibJars() <em>Lib Jars</em>}'
	 * attribute.
	 *
	 * @see #getLibJars()
	 */
	protected String libJars = LIB_JARS_EDEFAULT;

	/**
	 * The default value of the '{@link #getFiles() <em>Files</em>}' attribute.
	 *
	 * @see #getFiles()
	 */
	protected static final String FILES_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFiles() <em>Files</em>}' attribute.
	 *
	 * @see #getFiles()
	 */
	protected String files = FILES_EDEFAULT;

	/**
	 * The default value of the '{@link #getInput() <em>Input</em>}' attribute.
	 *
	 * @see #getInput()
	 */
	protected static final String INPUT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getInput() <em>Input</em>}' attribute.
	 *
	 * @see #getInput()
	 */
	protected String input = INPUT_EDEFAULT;

	/**
	 * The default value of the '{@link #getOutput() <em>Output</em>}' attribute.
	 *
	 * @see #getOutput()
	 */
	protected static final String OUTPUT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getOutput() <em>Output</em>}' attribute.
	 *
	 * @see #getOutput()
	 */
	protected String output = OUTPUT_EDEFAULT;

	/**
	 * The default value of the '{@link #getMapper() <em>Mapper</em>}' attribute.
	 *
	 * @see #getMapper()
	 */
	protected static final String MAPPER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMapper() <em>Mapper</em>}' attribute.
	 *
	 * @see #getMapper()
	 */
	protected String mapper = MAPPER_EDEFAULT;

	/**
	 * The default value of the '{@link #getReducer() <em>Reducer</em>}'
	 * attribute.
	 *
	 * @see #getReducer()
	 */
	protected static final String REDUCER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getReducer() <em>Reducer</em>}'
	 * attribute.
	 *
	 * @see #getReducer()
	 */
	protected String reducer = REDUCER_EDEFAULT;

	/**
	 * The default value of the '{@link #getStreamingFile() <em>Streaming File</em>}'
	 * attribute.
	 *
	 * @see #getStreamingFile()
	 */
	protected static final String STREAMING_FILE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getStreamingFile() <em>Streaming File</em>}'
	 * attribute.
	 *
	 * @see #getStreamingFile()
	 */
	protected String streamingFile = STREAMING_FILE_EDEFAULT;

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
	 * The cached value of the '{@link #getArguments() <em>Arguments</em>}' containment reference list.
	 * @see #getArguments()
	 */
	protected EList<KeyProperty> arguments;

	/**
	 * The cached value of the '{@link #getDefine() <em>Define</em>}' containment reference list.
	 * @see #getDefine()
	 */
	protected EList<KeyValueProperty> define;

	/**
	 * The cached value of the '{@link #getCmdEnv() <em>Cmd Env</em>}' containment reference list.
	 * @see #getCmdEnv()
	 */
	protected EList<KeyValueProperty> cmdEnv;

	/**
	 * Instances are created through the package's factory rather than directly; the constructor
	 * only runs the superclass setup, so every attribute starts at its EDEFAULT and every list
	 * starts null.
	 */
	protected MapReduceImpl() {
		super();
	}

	/**
	 * Ties this object to the MAP_REDUCE class literal, which the reflective eGet, eSet, eUnset
	 * and eIsSet paths depend on to resolve feature IDs.
	 */
	@Override
	protected EClass eStaticClass() {
		return HadoopPackage.Literals.MAP_REDUCE;
	}

	public boolean isIsStreaming() {
		return isStreaming;
	}

	/**
	 * Each setter stores first and notifies afterwards, so a listener that reads the attribute
	 * sees the new value. Notification is skipped when no adapter is attached, which keeps plain
	 * loading cheap.
	 */
	public void setIsStreaming(boolean newIsStreaming) {
		boolean oldIsStreaming = isStreaming;
		isStreaming = newIsStreaming;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldIsStreaming, isStreaming));
	}

	public String getJarName() {
		return jarName;
	}

	/**
	 * A SET notification is sent even when the new value equals the old one, including null to
	 * null, because no equality check is made.
	 */
	public void setJarName(String newJarName) {
		String oldJarName = jarName;
		jarName = newJarName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldJarName, jarName));
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String newClassName) {
		String oldClassName = className;
		className = newClassName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldClassName, className));
	}

	public String getLibJars() {
		return libJars;
	}

	public void setLibJars(String newLibJars) {
		String oldLibJars = libJars;
		libJars = newLibJars;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldLibJars, libJars));
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String newFiles) {
		String oldFiles = files;
		files = newFiles;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldFiles, files));
	}

	public String getInput() {
		return input;
	}

	public void setInput(String newInput) {
		String oldInput = input;
		input = newInput;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldInput, input));
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String newOutput) {
		String oldOutput = output;
		output = newOutput;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldOutput, output));
	}

	public String getMapper() {
		return mapper;
	}

	public void setMapper(String newMapper) {
		String oldMapper = mapper;
		mapper = newMapper;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldMapper, mapper));
	}

	public String getReducer() {
		return reducer;
	}

	public void setReducer(String newReducer) {
		String oldReducer = reducer;
		reducer = newReducer;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldReducer, reducer));
	}

	public String getStreamingFile() {
		return streamingFile;
	}

	public void setStreamingFile(String newStreamingFile) {
		String oldStreamingFile = streamingFile;
		streamingFile = newStreamingFile;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldStreamingFile, streamingFile));
	}

	public String getStatusDir() {
		return statusDir;
	}

	public void setStatusDir(String newStatusDir) {
		String oldStatusDir = statusDir;
		statusDir = newStatusDir;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldStatusDir, statusDir));
	}

	/**
	 * The list is created on first access, so this getter never returns null. The owner is this
	 * object and the feature ID is 12, so adding a KeyProperty here makes this object its
	 * container and removes it from any earlier container.
	 */
	public EList<KeyProperty> getArguments() {
		if (arguments == null) {
			arguments = new EObjectContainmentEList<KeyProperty>(KeyProperty.class, this, 12);
		}
		return arguments;
	}

	/**
	 * Same lazy creation as the arguments list, under feature ID 13. Define and cmdEnv hold the
	 * same element type but are separate containment lists, and one element can sit in only one of
	 * them at a time.
	 */
	public EList<KeyValueProperty> getDefine() {
		if (define == null) {
			define = new EObjectContainmentEList<KeyValueProperty>(KeyValueProperty.class, this, 13);
		}
		return define;
	}

	/**
	 * Feature ID 14; created on first use, like the other two lists.
	 */
	public EList<KeyValueProperty> getCmdEnv() {
		if (cmdEnv == null) {
			cmdEnv = new EObjectContainmentEList<KeyValueProperty>(KeyValueProperty.class, this, 14);
		}
		return cmdEnv;
	}

	/**
	 * Called when a contained element is moved elsewhere or its container is changed. basicRemove
	 * takes it out of the matching list without sending the inverse call back again, so the two
	 * sides stay consistent without a loop.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// Only the three containment lists need inverse handling; any other ID goes to the
		// superclass, which owns the IDs below 1.
		switch (featureID) {
			case 12:
				return ((InternalEList<?>)getArguments()).basicRemove(otherEnd, msgs);
			case 13:
				return ((InternalEList<?>)getDefine()).basicRemove(otherEnd, msgs);
			case 14:
				return ((InternalEList<?>)getCmdEnv()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Reflective read used by serialization and editors. IDs not listed here belong to the
	 * superclass, so that fallback must stay.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 1:
				// The primitive boolean is autoboxed to Boolean here.
				return isIsStreaming();
			case 2:
				return getJarName();
			case 3:
				return getClassName();
			case 4:
				return getLibJars();
			case 5:
				return getFiles();
			case 6:
				return getInput();
			case 7:
				return getOutput();
			case 8:
				return getMapper();
			case 9:
				return getReducer();
			case 10:
				return getStreamingFile();
			case 11:
				return getStatusDir();
			case 12:
				return getArguments();
			case 13:
				return getDefine();
			case 14:
				return getCmdEnv();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * The unchecked casts rely on the caller passing the type the feature declares. A wrong type
	 * fails with ClassCastException, and a null for case 1 fails when it is unboxed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 1:
				setIsStreaming((Boolean)newValue);
				return;
			case 2:
				setJarName((String)newValue);
				return;
			case 3:
				setClassName((String)newValue);
				return;
			case 4:
				setLibJars((String)newValue);
				return;
			case 5:
				setFiles((String)newValue);
				return;
			case 6:
				setInput((String)newValue);
				return;
			case 7:
				setOutput((String)newValue);
				return;
			case 8:
				setMapper((String)newValue);
				return;
			case 9:
				setReducer((String)newValue);
				return;
			case 10:
				setStreamingFile((String)newValue);
				return;
			case 11:
				setStatusDir((String)newValue);
				return;
			// Replacing a list clears it and then adds the new elements, so elements already
			// present are first detached and then contained again. A null collection fails in
			// addAll after the list has already been emptied.
			case 12:
				getArguments().clear();
				getArguments().addAll((Collection<? extends KeyProperty>)newValue);
				return;
			case 13:
				getDefine().clear();
				getDefine().addAll((Collection<? extends KeyValueProperty>)newValue);
				return;
			case 14:
				getCmdEnv().clear();
				getCmdEnv().addAll((Collection<? extends KeyValueProperty>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting writes the default back through the setter, so listeners receive a SET
	 * notification instead of an UNSET one.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 1:
				setIsStreaming(IS_STREAMING_EDEFAULT);
				return;
			case 2:
				setJarName(JAR_NAME_EDEFAULT);
				return;
			case 3:
				setClassName(CLASS_NAME_EDEFAULT);
				return;
			case 4:
				setLibJars(LIB_JARS_EDEFAULT);
				return;
			case 5:
				setFiles(FILES_EDEFAULT);
				return;
			case 6:
				setInput(INPUT_EDEFAULT);
				return;
			case 7:
				setOutput(OUTPUT_EDEFAULT);
				return;
			case 8:
				setMapper(MAPPER_EDEFAULT);
				return;
			case 9:
				setReducer(REDUCER_EDEFAULT);
				return;
			case 10:
				setStreamingFile(STREAMING_FILE_EDEFAULT);
				return;
			case 11:
				setStatusDir(STATUS_DIR_EDEFAULT);
				return;
			// Clearing calls the getter and therefore creates the list if it did not exist; eIsSet
			// still reports false because the list is empty.
			case 12:
				getArguments().clear();
				return;
			case 13:
				getDefine().clear();
				return;
			case 14:
				getCmdEnv().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A feature counts as set only when it differs from its default. A string attribute explicitly
	 * set to null therefore reads as unset, and the same holds for isStreaming set to false.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 1:
				return isStreaming != IS_STREAMING_EDEFAULT;
			case 2:
				// Because the default is null, this reduces to jarName != null; the equals branch
				// would only run if the default were changed to a non-null value.
				return JAR_NAME_EDEFAULT == null ? jarName != null : !JAR_NAME_EDEFAULT.equals(jarName);
			case 3:
				return CLASS_NAME_EDEFAULT == null ? className != null : !CLASS_NAME_EDEFAULT.equals(className);
			case 4:
				return LIB_JARS_EDEFAULT == null ? libJars != null : !LIB_JARS_EDEFAULT.equals(libJars);
			case 5:
				return FILES_EDEFAULT == null ? files != null : !FILES_EDEFAULT.equals(files);
			case 6:
				return INPUT_EDEFAULT == null ? input != null : !INPUT_EDEFAULT.equals(input);
			case 7:
				return OUTPUT_EDEFAULT == null ? output != null : !OUTPUT_EDEFAULT.equals(output);
			case 8:
				return MAPPER_EDEFAULT == null ? mapper != null : !MAPPER_EDEFAULT.equals(mapper);
			case 9:
				return REDUCER_EDEFAULT == null ? reducer != null : !REDUCER_EDEFAULT.equals(reducer);
			case 10:
				return STREAMING_FILE_EDEFAULT == null ? streamingFile != null : !STREAMING_FILE_EDEFAULT.equals(streamingFile);
			case 11:
				return STATUS_DIR_EDEFAULT == null ? statusDir != null : !STATUS_DIR_EDEFAULT.equals(statusDir);
			// A list that was never created and an empty list are both reported as unset, so an
			// empty list is not written out when the model is saved.
			case 12:
				return arguments != null && !arguments.isEmpty();
			case 13:
				return define != null && !define.isEmpty();
			case 14:
				return cmdEnv != null && !cmdEnv.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy has not been resolved, so its fields are still at their defaults and are not
	 * printed. The containment lists are never included in the text.
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (IsStreaming: ");
		result.append(isStreaming);
		result.append(", JarName: ");
		result.append(jarName);
		result.append(", ClassName: ");
		result.append(className);
		result.append(", LibJars: ");
		result.append(libJars);
		result.append(", Files: ");
		result.append(files);
		result.append(", Input: ");
		result.append(input);
		result.append(", Output: ");
		result.append(output);
		result.append(", Mapper: ");
		result.append(mapper);
		result.append(", Reducer: ");
		result.append(reducer);
		result.append(", StreamingFile: ");
		result.append(streamingFile);
		result.append(", StatusDir: ");
		result.append(statusDir);
		result.append(')');
		return result.toString();
	}

} // MapReduceImpl
