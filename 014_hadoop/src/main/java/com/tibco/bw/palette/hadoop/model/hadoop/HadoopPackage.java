package com.tibco.bw.palette.hadoop.model.hadoop;

import com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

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
 * @see com.tibco.bw.palette.hadoop.model.hadoop.HadoopFactory
 * @model kind="package"
 * @generated
 */
public interface HadoopPackage extends EPackage {
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "hadoop";

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "http://ns.tibco.com/bw/palette/hadoop";

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "hadoop";

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	HadoopPackage eINSTANCE = HadoopPackageImpl
			.init();

	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.HiveImpl <em>Hive</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HiveImpl
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getHive()
	 * @generated
	 */
	int HIVE = 0;

	/**
	 * The feature id for the '<em><b>HCatalog Connection</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int HIVE__HCATALOG_CONNECTION = 0;

	/**
	 * The feature id for the '<em><b>Is File Base</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int HIVE__IS_FILE_BASE = 1;

	/**
	 * The feature id for the '<em><b>Hive Editor</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int HIVE__HIVE_EDITOR = 2;

	/**
	 * The feature id for the '<em><b>Hive File</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int HIVE__HIVE_FILE = 3;

	/**
	 * The feature id for the '<em><b>Define</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int HIVE__DEFINE = 4;

	/**
	 * The feature id for the '<em><b>Status Dir</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int HIVE__STATUS_DIR = 5;

	/**
	 * The feature id for the '<em><b>Wait For Result</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int HIVE__WAIT_FOR_RESULT = 6;

	/**
	 * The number of structural features of the '<em>Hive</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int HIVE_FEATURE_COUNT = 7;

	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl <em>Pig</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getPig()
	 * @generated
	 */
	int PIG = 1;

	/**
	 * The feature id for the '<em><b>HCatalog Connection</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PIG__HCATALOG_CONNECTION = 0;

	/**
	 * The feature id for the '<em><b>Is File Base</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PIG__IS_FILE_BASE = 1;

	/**
	 * The feature id for the '<em><b>Pig Editor</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PIG__PIG_EDITOR = 2;

	/**
	 * The feature id for the '<em><b>Pig File</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PIG__PIG_FILE = 3;

	/**
	 * The feature id for the '<em><b>Arguments</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PIG__ARGUMENTS = 4;

	/**
	 * The feature id for the '<em><b>Status Dir</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PIG__STATUS_DIR = 5;

	/**
	 * The feature id for the '<em><b>Files</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PIG__FILES = 6;

	/**
	 * The feature id for the '<em><b>UDF Directory</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PIG__UDF_DIRECTORY = 7;

	/**
	 * The feature id for the '<em><b>UDF Lists</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PIG__UDF_LISTS = 8;

	/**
	 * The feature id for the '<em><b>Upload UDF</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PIG__UPLOAD_UDF = 9;

	/**
	 * The number of structural features of the '<em>Pig</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int PIG_FEATURE_COUNT = 10;

	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl <em>Map Reduce</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getMapReduce()
	 * @generated
	 */
	int MAP_REDUCE = 2;

	/**
	 * The feature id for the '<em><b>HCatalog Connection</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__HCATALOG_CONNECTION = 0;

	/**
	 * The feature id for the '<em><b>Is Streaming</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__IS_STREAMING = 1;

	/**
	 * The feature id for the '<em><b>Jar Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__JAR_NAME = 2;

	/**
	 * The feature id for the '<em><b>Class Name</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__CLASS_NAME = 3;

	/**
	 * The feature id for the '<em><b>Lib Jars</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__LIB_JARS = 4;

	/**
	 * The feature id for the '<em><b>Files</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__FILES = 5;

	/**
	 * The feature id for the '<em><b>Input</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__INPUT = 6;

	/**
	 * The feature id for the '<em><b>Output</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__OUTPUT = 7;

	/**
	 * The feature id for the '<em><b>Mapper</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__MAPPER = 8;

	/**
	 * The feature id for the '<em><b>Reducer</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__REDUCER = 9;

	/**
	 * The feature id for the '<em><b>Streaming File</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__STREAMING_FILE = 10;

	/**
	 * The feature id for the '<em><b>Status Dir</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__STATUS_DIR = 11;

	/**
	 * The feature id for the '<em><b>Arguments</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__ARGUMENTS = 12;

	/**
	 * The feature id for the '<em><b>Define</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__DEFINE = 13;

	/**
	 * The feature id for the '<em><b>Cmd Env</b></em>' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE__CMD_ENV = 14;

	/**
	 * The number of structural features of the '<em>Map Reduce</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int MAP_REDUCE_FEATURE_COUNT = 15;

	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.WaitForJobCompletionImpl <em>Wait For Job Completion</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.WaitForJobCompletionImpl
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getWaitForJobCompletion()
	 * @generated
	 */
	int WAIT_FOR_JOB_COMPLETION = 3;

	/**
	 * The feature id for the '<em><b>HCatalog Connection</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WAIT_FOR_JOB_COMPLETION__HCATALOG_CONNECTION = 0;

	/**
	 * The feature id for the '<em><b>Timeout</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WAIT_FOR_JOB_COMPLETION__TIMEOUT = 1;

	/**
	 * The feature id for the '<em><b>Interval</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WAIT_FOR_JOB_COMPLETION__INTERVAL = 2;

	/**
	 * The number of structural features of the '<em>Wait For Job Completion</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WAIT_FOR_JOB_COMPLETION_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopAbstractObjectImpl <em>Hadoop Abstract Object</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopAbstractObjectImpl
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getHadoopAbstractObject()
	 * @generated
	 */
	int HADOOP_ABSTRACT_OBJECT = 4;

	/**
	 * The feature id for the '<em><b>HCatalog Connection</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int HADOOP_ABSTRACT_OBJECT__HCATALOG_CONNECTION = 0;

	/**
	 * The number of structural features of the '<em>Hadoop Abstract Object</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int HADOOP_ABSTRACT_OBJECT_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.KeyValuePropertyImpl <em>Key Value Property</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.KeyValuePropertyImpl
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getKeyValueProperty()
	 * @generated
	 */
	int KEY_VALUE_PROPERTY = 5;

	/**
	 * The feature id for the '<em><b>Key</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int KEY_VALUE_PROPERTY__KEY = 0;

	/**
	 * The feature id for the '<em><b>Value</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int KEY_VALUE_PROPERTY__VALUE = 1;

	/**
	 * The number of structural features of the '<em>Key Value Property</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int KEY_VALUE_PROPERTY_FEATURE_COUNT = 2;

	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.KeyPropertyImpl <em>Key Property</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.KeyPropertyImpl
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getKeyProperty()
	 * @generated
	 */
	int KEY_PROPERTY = 6;

	/**
	 * The feature id for the '<em><b>Key</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int KEY_PROPERTY__KEY = 0;

	/**
	 * The number of structural features of the '<em>Key Property</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int KEY_PROPERTY_FEATURE_COUNT = 1;

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.hadoop.model.hadoop.Hive <em>Hive</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Hive</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Hive
	 * @generated
	 */
	EClass getHive();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.Hive#isIsFileBase <em>Is File Base</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Is File Base</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Hive#isIsFileBase()
	 * @see #getHive()
	 * @generated
	 */
	EAttribute getHive_IsFileBase();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.Hive#getHiveEditor <em>Hive Editor</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Hive Editor</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Hive#getHiveEditor()
	 * @see #getHive()
	 * @generated
	 */
	EAttribute getHive_HiveEditor();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.Hive#getHiveFile <em>Hive File</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Hive File</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Hive#getHiveFile()
	 * @see #getHive()
	 * @generated
	 */
	EAttribute getHive_HiveFile();

	/**
	 * Returns the meta object for the containment reference list '{@link com.tibco.bw.palette.hadoop.model.hadoop.Hive#getDefine <em>Define</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Define</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Hive#getDefine()
	 * @see #getHive()
	 * @generated
	 */
	EReference getHive_Define();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.Hive#getStatusDir <em>Status Dir</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Status Dir</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Hive#getStatusDir()
	 * @see #getHive()
	 * @generated
	 */
	EAttribute getHive_StatusDir();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.Hive#isWaitForResult <em>Wait For Result</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Wait For Result</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Hive#isWaitForResult()
	 * @see #getHive()
	 * @generated
	 */
	EAttribute getHive_WaitForResult();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.hadoop.model.hadoop.Pig <em>Pig</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Pig</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Pig
	 * @generated
	 */
	EClass getPig();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.Pig#isIsFileBase <em>Is File Base</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Is File Base</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Pig#isIsFileBase()
	 * @see #getPig()
	 * @generated
	 */
	EAttribute getPig_IsFileBase();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.Pig#getPigEditor <em>Pig Editor</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Pig Editor</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Pig#getPigEditor()
	 * @see #getPig()
	 * @generated
	 */
	EAttribute getPig_PigEditor();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.Pig#getPigFile <em>Pig File</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Pig File</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Pig#getPigFile()
	 * @see #getPig()
	 * @generated
	 */
	EAttribute getPig_PigFile();

	/**
	 * Returns the meta object for the containment reference list '{@link com.tibco.bw.palette.hadoop.model.hadoop.Pig#getArguments <em>Arguments</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Arguments</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Pig#getArguments()
	 * @see #getPig()
	 * @generated
	 */
	EReference getPig_Arguments();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.Pig#getStatusDir <em>Status Dir</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Status Dir</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Pig#getStatusDir()
	 * @see #getPig()
	 * @generated
	 */
	EAttribute getPig_StatusDir();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.Pig#getFiles <em>Files</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Files</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Pig#getFiles()
	 * @see #getPig()
	 * @generated
	 */
	EAttribute getPig_Files();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.Pig#getUDFDirectory <em>UDF Directory</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>UDF Directory</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Pig#getUDFDirectory()
	 * @see #getPig()
	 * @generated
	 */
	EAttribute getPig_UDFDirectory();

	/**
	 * Returns the meta object for the containment reference list '{@link com.tibco.bw.palette.hadoop.model.hadoop.Pig#getUDFLists <em>UDF Lists</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>UDF Lists</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Pig#getUDFLists()
	 * @see #getPig()
	 * @generated
	 */
	EReference getPig_UDFLists();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.Pig#getUploadUDF <em>Upload UDF</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Upload UDF</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.Pig#getUploadUDF()
	 * @see #getPig()
	 * @generated
	 */
	EAttribute getPig_UploadUDF();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce <em>Map Reduce</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Map Reduce</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce
	 * @generated
	 */
	EClass getMapReduce();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#isIsStreaming <em>Is Streaming</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Is Streaming</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#isIsStreaming()
	 * @see #getMapReduce()
	 * @generated
	 */
	EAttribute getMapReduce_IsStreaming();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getJarName <em>Jar Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Jar Name</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getJarName()
	 * @see #getMapReduce()
	 * @generated
	 */
	EAttribute getMapReduce_JarName();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getClassName <em>Class Name</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Class Name</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getClassName()
	 * @see #getMapReduce()
	 * @generated
	 */
	EAttribute getMapReduce_ClassName();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getLibJars <em>Lib Jars</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Lib Jars</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getLibJars()
	 * @see #getMapReduce()
	 * @generated
	 */
	EAttribute getMapReduce_LibJars();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getFiles <em>Files</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Files</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getFiles()
	 * @see #getMapReduce()
	 * @generated
	 */
	EAttribute getMapReduce_Files();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getInput <em>Input</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Input</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getInput()
	 * @see #getMapReduce()
	 * @generated
	 */
	EAttribute getMapReduce_Input();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getOutput <em>Output</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Output</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getOutput()
	 * @see #getMapReduce()
	 * @generated
	 */
	EAttribute getMapReduce_Output();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getMapper <em>Mapper</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Mapper</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getMapper()
	 * @see #getMapReduce()
	 * @generated
	 */
	EAttribute getMapReduce_Mapper();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getReducer <em>Reducer</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Reducer</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getReducer()
	 * @see #getMapReduce()
	 * @generated
	 */
	EAttribute getMapReduce_Reducer();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getStreamingFile <em>Streaming File</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Streaming File</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getStreamingFile()
	 * @see #getMapReduce()
	 * @generated
	 */
	EAttribute getMapReduce_StreamingFile();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getStatusDir <em>Status Dir</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Status Dir</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getStatusDir()
	 * @see #getMapReduce()
	 * @generated
	 */
	EAttribute getMapReduce_StatusDir();

	/**
	 * Returns the meta object for the containment reference list '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getArguments <em>Arguments</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Arguments</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getArguments()
	 * @see #getMapReduce()
	 * @generated
	 */
	EReference getMapReduce_Arguments();

	/**
	 * Returns the meta object for the containment reference list '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getDefine <em>Define</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Define</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getDefine()
	 * @see #getMapReduce()
	 * @generated
	 */
	EReference getMapReduce_Define();

	/**
	 * Returns the meta object for the containment reference list '{@link com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getCmdEnv <em>Cmd Env</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the containment reference list '<em>Cmd Env</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.MapReduce#getCmdEnv()
	 * @see #getMapReduce()
	 * @generated
	 */
	EReference getMapReduce_CmdEnv();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion <em>Wait For Job Completion</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Wait For Job Completion</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion
	 * @generated
	 */
	EClass getWaitForJobCompletion();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion#getTimeout <em>Timeout</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Timeout</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion#getTimeout()
	 * @see #getWaitForJobCompletion()
	 * @generated
	 */
	EAttribute getWaitForJobCompletion_Timeout();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion#getInterval <em>Interval</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Interval</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.WaitForJobCompletion#getInterval()
	 * @see #getWaitForJobCompletion()
	 * @generated
	 */
	EAttribute getWaitForJobCompletion_Interval();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject <em>Hadoop Abstract Object</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Hadoop Abstract Object</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject
	 * @generated
	 */
	EClass getHadoopAbstractObject();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject#getHCatalogConnection <em>HCatalog Connection</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>HCatalog Connection</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject#getHCatalogConnection()
	 * @see #getHadoopAbstractObject()
	 * @generated
	 */
	EAttribute getHadoopAbstractObject_HCatalogConnection();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty <em>Key Value Property</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Key Value Property</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty
	 * @generated
	 */
	EClass getKeyValueProperty();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty#getKey <em>Key</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Key</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty#getKey()
	 * @see #getKeyValueProperty()
	 * @generated
	 */
	EAttribute getKeyValueProperty_Key();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty#getValue <em>Value</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Value</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.KeyValueProperty#getValue()
	 * @see #getKeyValueProperty()
	 * @generated
	 */
	EAttribute getKeyValueProperty_Value();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty <em>Key Property</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Key Property</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty
	 * @generated
	 */
	EClass getKeyProperty();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty#getKey <em>Key</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Key</em>'.
	 * @see com.tibco.bw.palette.hadoop.model.hadoop.KeyProperty#getKey()
	 * @see #getKeyProperty()
	 * @generated
	 */
	EAttribute getKeyProperty_Key();

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	HadoopFactory getHadoopFactory();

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
	 * @generated
	 */
	interface Literals {
		/**
		 * The meta object literal for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.HiveImpl <em>Hive</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HiveImpl
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getHive()
		 * @generated
		 */
		EClass HIVE = eINSTANCE.getHive();

		/**
		 * The meta object literal for the '<em><b>Is File Base</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute HIVE__IS_FILE_BASE = eINSTANCE.getHive_IsFileBase();

		/**
		 * The meta object literal for the '<em><b>Hive Editor</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute HIVE__HIVE_EDITOR = eINSTANCE.getHive_HiveEditor();

		/**
		 * The meta object literal for the '<em><b>Hive File</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute HIVE__HIVE_FILE = eINSTANCE.getHive_HiveFile();

		/**
		 * The meta object literal for the '<em><b>Define</b></em>' containment reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference HIVE__DEFINE = eINSTANCE.getHive_Define();

		/**
		 * The meta object literal for the '<em><b>Status Dir</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute HIVE__STATUS_DIR = eINSTANCE.getHive_StatusDir();

		/**
		 * The meta object literal for the '<em><b>Wait For Result</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute HIVE__WAIT_FOR_RESULT = eINSTANCE.getHive_WaitForResult();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl <em>Pig</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.PigImpl
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getPig()
		 * @generated
		 */
		EClass PIG = eINSTANCE.getPig();

		/**
		 * The meta object literal for the '<em><b>Is File Base</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PIG__IS_FILE_BASE = eINSTANCE.getPig_IsFileBase();

		/**
		 * The meta object literal for the '<em><b>Pig Editor</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PIG__PIG_EDITOR = eINSTANCE.getPig_PigEditor();

		/**
		 * The meta object literal for the '<em><b>Pig File</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PIG__PIG_FILE = eINSTANCE.getPig_PigFile();

		/**
		 * The meta object literal for the '<em><b>Arguments</b></em>' containment reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PIG__ARGUMENTS = eINSTANCE.getPig_Arguments();

		/**
		 * The meta object literal for the '<em><b>Status Dir</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PIG__STATUS_DIR = eINSTANCE.getPig_StatusDir();

		/**
		 * The meta object literal for the '<em><b>Files</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PIG__FILES = eINSTANCE.getPig_Files();

		/**
		 * The meta object literal for the '<em><b>UDF Directory</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PIG__UDF_DIRECTORY = eINSTANCE.getPig_UDFDirectory();

		/**
		 * The meta object literal for the '<em><b>UDF Lists</b></em>' containment reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PIG__UDF_LISTS = eINSTANCE.getPig_UDFLists();

		/**
		 * The meta object literal for the '<em><b>Upload UDF</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PIG__UPLOAD_UDF = eINSTANCE.getPig_UploadUDF();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl <em>Map Reduce</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.MapReduceImpl
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getMapReduce()
		 * @generated
		 */
		EClass MAP_REDUCE = eINSTANCE.getMapReduce();

		/**
		 * The meta object literal for the '<em><b>Is Streaming</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute MAP_REDUCE__IS_STREAMING = eINSTANCE.getMapReduce_IsStreaming();

		/**
		 * The meta object literal for the '<em><b>Jar Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute MAP_REDUCE__JAR_NAME = eINSTANCE.getMapReduce_JarName();

		/**
		 * The meta object literal for the '<em><b>Class Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute MAP_REDUCE__CLASS_NAME = eINSTANCE.getMapReduce_ClassName();

		/**
		 * The meta object literal for the '<em><b>Lib Jars</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute MAP_REDUCE__LIB_JARS = eINSTANCE.getMapReduce_LibJars();

		/**
		 * The meta object literal for the '<em><b>Files</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute MAP_REDUCE__FILES = eINSTANCE.getMapReduce_Files();

		/**
		 * The meta object literal for the '<em><b>Input</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute MAP_REDUCE__INPUT = eINSTANCE.getMapReduce_Input();

		/**
		 * The meta object literal for the '<em><b>Output</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute MAP_REDUCE__OUTPUT = eINSTANCE.getMapReduce_Output();

		/**
		 * The meta object literal for the '<em><b>Mapper</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute MAP_REDUCE__MAPPER = eINSTANCE.getMapReduce_Mapper();

		/**
		 * The meta object literal for the '<em><b>Reducer</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute MAP_REDUCE__REDUCER = eINSTANCE.getMapReduce_Reducer();

		/**
		 * The meta object literal for the '<em><b>Streaming File</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute MAP_REDUCE__STREAMING_FILE = eINSTANCE.getMapReduce_StreamingFile();

		/**
		 * The meta object literal for the '<em><b>Status Dir</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute MAP_REDUCE__STATUS_DIR = eINSTANCE.getMapReduce_StatusDir();

		/**
		 * The meta object literal for the '<em><b>Arguments</b></em>' containment reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference MAP_REDUCE__ARGUMENTS = eINSTANCE.getMapReduce_Arguments();

		/**
		 * The meta object literal for the '<em><b>Define</b></em>' containment reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference MAP_REDUCE__DEFINE = eINSTANCE.getMapReduce_Define();

		/**
		 * The meta object literal for the '<em><b>Cmd Env</b></em>' containment reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference MAP_REDUCE__CMD_ENV = eINSTANCE.getMapReduce_CmdEnv();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.WaitForJobCompletionImpl <em>Wait For Job Completion</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.WaitForJobCompletionImpl
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getWaitForJobCompletion()
		 * @generated
		 */
		EClass WAIT_FOR_JOB_COMPLETION = eINSTANCE.getWaitForJobCompletion();

		/**
		 * The meta object literal for the '<em><b>Timeout</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WAIT_FOR_JOB_COMPLETION__TIMEOUT = eINSTANCE
				.getWaitForJobCompletion_Timeout();

		/**
		 * The meta object literal for the '<em><b>Interval</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WAIT_FOR_JOB_COMPLETION__INTERVAL = eINSTANCE
				.getWaitForJobCompletion_Interval();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopAbstractObjectImpl <em>Hadoop Abstract Object</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopAbstractObjectImpl
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getHadoopAbstractObject()
		 * @generated
		 */
		EClass HADOOP_ABSTRACT_OBJECT = eINSTANCE.getHadoopAbstractObject();

		/**
		 * The meta object literal for the '<em><b>HCatalog Connection</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute HADOOP_ABSTRACT_OBJECT__HCATALOG_CONNECTION = eINSTANCE
				.getHadoopAbstractObject_HCatalogConnection();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.KeyValuePropertyImpl <em>Key Value Property</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.KeyValuePropertyImpl
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getKeyValueProperty()
		 * @generated
		 */
		EClass KEY_VALUE_PROPERTY = eINSTANCE.getKeyValueProperty();

		/**
		 * The meta object literal for the '<em><b>Key</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute KEY_VALUE_PROPERTY__KEY = eINSTANCE.getKeyValueProperty_Key();

		/**
		 * The meta object literal for the '<em><b>Value</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute KEY_VALUE_PROPERTY__VALUE = eINSTANCE
				.getKeyValueProperty_Value();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.palette.hadoop.model.hadoop.impl.KeyPropertyImpl <em>Key Property</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.KeyPropertyImpl
		 * @see com.tibco.bw.palette.hadoop.model.hadoop.impl.HadoopPackageImpl#getKeyProperty()
		 * @generated
		 */
		EClass KEY_PROPERTY = eINSTANCE.getKeyProperty();

		/**
		 * The meta object literal for the '<em><b>Key</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute KEY_PROPERTY__KEY = eINSTANCE.getKeyProperty_Key();

	}

} //HadoopPackage
