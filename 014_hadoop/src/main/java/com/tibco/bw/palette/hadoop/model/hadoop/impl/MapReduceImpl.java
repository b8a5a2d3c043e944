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
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.MAP_REDUCE__IS_STREAMING, oldIsStreaming, isStreaming));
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
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.MAP_REDUCE__JAR_NAME, oldJarName, jarName));
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String newClassName) {
		String oldClassName = className;
		className = newClassName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.MAP_REDUCE__CLASS_NAME, oldClassName, className));
	}

	public String getLibJars() {
		return libJars;
	}

	public void setLibJars(String newLibJars) {
		String oldLibJars = libJars;
		libJars = newLibJars;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.MAP_REDUCE__LIB_JARS, oldLibJars, libJars));
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String newFiles) {
		String oldFiles = files;
		files = newFiles;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.MAP_REDUCE__FILES, oldFiles, files));
	}

	public String getInput() {
		return input;
	}

	public void setInput(String newInput) {
		String oldInput = input;
		input = newInput;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.MAP_REDUCE__INPUT, oldInput, input));
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String newOutput) {
		String oldOutput = output;
		output = newOutput;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.MAP_REDUCE__OUTPUT, oldOutput, output));
	}

	public String getMapper() {
		return mapper;
	}

	public void setMapper(String newMapper) {
		String oldMapper = mapper;
		mapper = newMapper;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.MAP_REDUCE__MAPPER, oldMapper, mapper));
	}

	public String getReducer() {
		return reducer;
	}

	public void setReducer(String newReducer) {
		String oldReducer = reducer;
		reducer = newReducer;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.MAP_REDUCE__REDUCER, oldReducer, reducer));
	}

	public String getStreamingFile() {
		return streamingFile;
	}

	public void setStreamingFile(String newStreamingFile) {
		String oldStreamingFile = streamingFile;
		streamingFile = newStreamingFile;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.MAP_REDUCE__STREAMING_FILE, oldStreamingFile, streamingFile));
	}

	public String getStatusDir() {
		return statusDir;
	}

	public void setStatusDir(String newStatusDir) {
		String oldStatusDir = statusDir;
		statusDir = newStatusDir;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, HadoopPackage.MAP_REDUCE__STATUS_DIR, oldStatusDir, statusDir));
	}

	/**
	 * The list is created on first access, so this getter never returns null. The owner is this
	 * object and the feature ID is 12, so adding a KeyProperty here makes this object its
	 * container and removes it from any earlier container.
	 */
	public EList<KeyProperty> getArguments() {
		if (arguments == null) {
			arguments = new EObjectContainmentEList<KeyProperty>(KeyProperty.class, this, HadoopPackage.MAP_REDUCE__ARGUMENTS);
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
			define = new EObjectContainmentEList<KeyValueProperty>(KeyValueProperty.class, this, HadoopPackage.MAP_REDUCE__DEFINE);
		}
		return define;
	}

	/**
	 * Feature ID 14; created on first use, like the other two lists.
	 */
	public EList<KeyValueProperty> getCmdEnv() {
		if (cmdEnv == null) {
			cmdEnv = new EObjectContainmentEList<KeyValueProperty>(KeyValueProperty.class, this, HadoopPackage.MAP_REDUCE__CMD_ENV);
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
			case HadoopPackage.MAP_REDUCE__ARGUMENTS:
				return ((InternalEList<?>)getArguments()).basicRemove(otherEnd, msgs);
			case HadoopPackage.MAP_REDUCE__DEFINE:
				return ((InternalEList<?>)getDefine()).basicRemove(otherEnd, msgs);
			case HadoopPackage.MAP_REDUCE__CMD_ENV:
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
			case HadoopPackage.MAP_REDUCE__IS_STREAMING:
				// The primitive boolean is autoboxed to Boolean here.
				return isIsStreaming();
			case HadoopPackage.MAP_REDUCE__JAR_NAME:
				return getJarName();
			case HadoopPackage.MAP_REDUCE__CLASS_NAME:
				return getClassName();
			case HadoopPackage.MAP_REDUCE__LIB_JARS:
				return getLibJars();
			case HadoopPackage.MAP_REDUCE__FILES:
				return getFiles();
			case HadoopPackage.MAP_REDUCE__INPUT:
				return getInput();
			case HadoopPackage.MAP_REDUCE__OUTPUT:
				return getOutput();
			case HadoopPackage.MAP_REDUCE__MAPPER:
				return getMapper();
			case HadoopPackage.MAP_REDUCE__REDUCER:
				return getReducer();
			case HadoopPackage.MAP_REDUCE__STREAMING_FILE:
				return getStreamingFile();
			case HadoopPackage.MAP_REDUCE__STATUS_DIR:
				return getStatusDir();
			case HadoopPackage.MAP_REDUCE__ARGUMENTS:
				return getArguments();
			case HadoopPackage.MAP_REDUCE__DEFINE:
				return getDefine();
			case HadoopPackage.MAP_REDUCE__CMD_ENV:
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
			case HadoopPackage.MAP_REDUCE__IS_STREAMING:
				setIsStreaming((Boolean)newValue);
				return;
			case HadoopPackage.MAP_REDUCE__JAR_NAME:
				setJarName((String)newValue);
				return;
			case HadoopPackage.MAP_REDUCE__CLASS_NAME:
				setClassName((String)newValue);
				return;
			case HadoopPackage.MAP_REDUCE__LIB_JARS:
				setLibJars((String)newValue);
				return;
			case HadoopPackage.MAP_REDUCE__FILES:
				setFiles((String)newValue);
				return;
			case HadoopPackage.MAP_REDUCE__INPUT:
				setInput((String)newValue);
				return;
			case HadoopPackage.MAP_REDUCE__OUTPUT:
				setOutput((String)newValue);
				return;
			case HadoopPackage.MAP_REDUCE__MAPPER:
				setMapper((String)newValue);
				return;
			case HadoopPackage.MAP_REDUCE__REDUCER:
				setReducer((String)newValue);
				return;
			case HadoopPackage.MAP_REDUCE__STREAMING_FILE:
				setStreamingFile((String)newValue);
				return;
			case HadoopPackage.MAP_REDUCE__STATUS_DIR:
				setStatusDir((String)newValue);
				return;
			// Replacing a list clears it and then adds the new elements, so elements already
			// present are first detached and then contained again. A null collection fails in
			// addAll after the list has already been emptied.
			case HadoopPackage.MAP_REDUCE__ARGUMENTS:
				getArguments().clear();
				getArguments().addAll((Collection<? extends KeyProperty>)newValue);
				return;
			case HadoopPackage.MAP_REDUCE__DEFINE:
				getDefine().clear();
				getDefine().addAll((Collection<? extends KeyValueProperty>)newValue);
				return;
			case HadoopPackage.MAP_REDUCE__CMD_ENV:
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
			case HadoopPackage.MAP_REDUCE__IS_STREAMING:
				setIsStreaming(IS_STREAMING_EDEFAULT);
				return;
			case HadoopPackage.MAP_REDUCE__JAR_NAME:
				setJarName(JAR_NAME_EDEFAULT);
				return;
			case HadoopPackage.MAP_REDUCE__CLASS_NAME:
				setClassName(CLASS_NAME_EDEFAULT);
				return;
			case HadoopPackage.MAP_REDUCE__LIB_JARS:
				setLibJars(LIB_JARS_EDEFAULT);
				return;
			case HadoopPackage.MAP_REDUCE__FILES:
				setFiles(FILES_EDEFAULT);
				return;
			case HadoopPackage.MAP_REDUCE__INPUT:
				setInput(INPUT_EDEFAULT);
				return;
			case HadoopPackage.MAP_REDUCE__OUTPUT:
				setOutput(OUTPUT_EDEFAULT);
				return;
			case HadoopPackage.MAP_REDUCE__MAPPER:
				setMapper(MAPPER_EDEFAULT);
				return;
			case HadoopPackage.MAP_REDUCE__REDUCER:
				setReducer(REDUCER_EDEFAULT);
				return;
			case HadoopPackage.MAP_REDUCE__STREAMING_FILE:
				setStreamingFile(STREAMING_FILE_EDEFAULT);
				return;
			case HadoopPackage.MAP_REDUCE__STATUS_DIR:
				setStatusDir(STATUS_DIR_EDEFAULT);
				return;
			// Clearing calls the getter and therefore creates the list if it did not exist; eIsSet
			// still reports false because the list is empty.
			case HadoopPackage.MAP_REDUCE__ARGUMENTS:
				getArguments().clear();
				return;
			case HadoopPackage.MAP_REDUCE__DEFINE:
				getDefine().clear();
				return;
			case HadoopPackage.MAP_REDUCE__CMD_ENV:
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
			case HadoopPackage.MAP_REDUCE__IS_STREAMING:
				return isStreaming != IS_STREAMING_EDEFAULT;
			case HadoopPackage.MAP_REDUCE__JAR_NAME:
				// Because the default is null, this reduces to jarName != null; the equals branch
				// would only run if the default were changed to a non-null value.
				return JAR_NAME_EDEFAULT == null ? jarName != null : !JAR_NAME_EDEFAULT.equals(jarName);
			case HadoopPackage.MAP_REDUCE__CLASS_NAME:
				return CLASS_NAME_EDEFAULT == null ? className != null : !CLASS_NAME_EDEFAULT.equals(className);
			case HadoopPackage.MAP_REDUCE__LIB_JARS:
				return LIB_JARS_EDEFAULT == null ? libJars != null : !LIB_JARS_EDEFAULT.equals(libJars);
			case HadoopPackage.MAP_REDUCE__FILES:
				return FILES_EDEFAULT == null ? files != null : !FILES_EDEFAULT.equals(files);
			case HadoopPackage.MAP_REDUCE__INPUT:
				return INPUT_EDEFAULT == null ? input != null : !INPUT_EDEFAULT.equals(input);
			case HadoopPackage.MAP_REDUCE__OUTPUT:
				return OUTPUT_EDEFAULT == null ? output != null : !OUTPUT_EDEFAULT.equals(output);
			case HadoopPackage.MAP_REDUCE__MAPPER:
				return MAPPER_EDEFAULT == null ? mapper != null : !MAPPER_EDEFAULT.equals(mapper);
			case HadoopPackage.MAP_REDUCE__REDUCER:
				return REDUCER_EDEFAULT == null ? reducer != null : !REDUCER_EDEFAULT.equals(reducer);
			case HadoopPackage.MAP_REDUCE__STREAMING_FILE:
				return STREAMING_FILE_EDEFAULT == null ? streamingFile != null : !STREAMING_FILE_EDEFAULT.equals(streamingFile);
			case HadoopPackage.MAP_REDUCE__STATUS_DIR:
				return STATUS_DIR_EDEFAULT == null ? statusDir != null : !STATUS_DIR_EDEFAULT.equals(statusDir);
			// A list that was never created and an empty list are both reported as unset, so an
			// empty list is not written out when the model is saved.
			case HadoopPackage.MAP_REDUCE__ARGUMENTS:
				return arguments != null && !arguments.isEmpty();
			case HadoopPackage.MAP_REDUCE__DEFINE:
				return define != null && !define.isEmpty();
			case HadoopPackage.MAP_REDUCE__CMD_ENV:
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
