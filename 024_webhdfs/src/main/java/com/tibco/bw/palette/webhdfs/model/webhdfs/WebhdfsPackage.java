package com.tibco.bw.palette.webhdfs.model.webhdfs;

import com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl;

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
 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsFactory
 * @model kind="package"
 * @generated
 */
public interface WebhdfsPackage extends EPackage {
	/**
	 * The package name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNAME = "webhdfs";

	/**
	 * The package namespace URI.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_URI = "http://ns.tibco.com/bw/palette/webhdfs";

	/**
	 * The package namespace name.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	String eNS_PREFIX = "webhdfs";

	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	WebhdfsPackage eINSTANCE = WebhdfsPackageImpl.init();

	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.HDFSAbstractObjectImpl <em>HDFS Abstract Object</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.HDFSAbstractObjectImpl
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl#getHDFSAbstractObject()
	 * @generated
	 */
	int HDFS_ABSTRACT_OBJECT = 4;
	
	int HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION = 0;

	int HDFS_ABSTRACT_OBJECT_FEATURE_COUNT = 1;

	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.HDFSOperationImpl <em>HDFS Operation</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.HDFSOperationImpl
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl#getHDFSOperation()
	 * @generated
	 */
	int HDFS_OPERATION = 0;

	int HDFS_OPERATION__HDFS_CONNECTION = HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION;

	/**
	 * The feature id for the '<em><b>HDFS Operation</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int HDFS_OPERATION__HDFS_OPERATION = HDFS_ABSTRACT_OBJECT_FEATURE_COUNT + 0;

	/**
	 * The number of structural features of the '<em>HDFS Operation</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int HDFS_OPERATION_FEATURE_COUNT = HDFS_ABSTRACT_OBJECT_FEATURE_COUNT + 1;

	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WriteImpl <em>Write</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WriteImpl
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl#getWrite()
	 * @generated
	 */
	int WRITE = 1;

	int WRITE__HDFS_CONNECTION = HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION;

	/**
	 * The feature id for the '<em><b>Append</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WRITE__APPEND = HDFS_ABSTRACT_OBJECT_FEATURE_COUNT + 0;

	/**
	 * The feature id for the '<em><b>Write Type</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WRITE__WRITE_TYPE = HDFS_ABSTRACT_OBJECT_FEATURE_COUNT + 1;

	/**
	 * The feature id for the '<em><b>Override</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WRITE__OVERRIDE = HDFS_ABSTRACT_OBJECT_FEATURE_COUNT + 2;

	/**
	 * The number of structural features of the '<em>Write</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int WRITE_FEATURE_COUNT = HDFS_ABSTRACT_OBJECT_FEATURE_COUNT + 3;

	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.ReadImpl <em>Read</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.ReadImpl
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl#getRead()
	 * @generated
	 */
	int READ = 2;

	int READ__HDFS_CONNECTION = HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION;

	/**
	 * The feature id for the '<em><b>Read As</b></em>' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int READ__READ_AS = HDFS_ABSTRACT_OBJECT_FEATURE_COUNT + 0;

	/**
	 * The number of structural features of the '<em>Read</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int READ_FEATURE_COUNT = HDFS_ABSTRACT_OBJECT_FEATURE_COUNT + 1;
	
	/**
	 * The meta object id for the '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.ListFileStatusImpl <em>ListFileStatus</em>}' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.ListFileStatusImpl
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl#getListFileStatus()
	 * @generated
	 */
	int LIST_FILE_STATUS = 3;

	int LIST_FILE_STATUS__HDFS_CONNECTION = HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION;

	/**
	 * The number of structural features of the '<em>List File Status</em>' class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 * @ordered
	 */
	int LIST_FILE_STATUS_FEATURE_COUNT = HDFS_ABSTRACT_OBJECT_FEATURE_COUNT + 0;

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation <em>HDFS Operation</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>HDFS Operation</em>'.
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation
	 * @generated
	 */
	EClass getHDFSOperation();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation#getHDFSOperation <em>HDFS Operation</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>HDFS Operation</em>'.
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation#getHDFSOperation()
	 * @see #getHDFSOperation()
	 * @generated
	 */
	EAttribute getHDFSOperation_HDFSOperation();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.Write <em>Write</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Write</em>'.
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.Write
	 * @generated
	 */
	EClass getWrite();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.Write#isAppend <em>Append</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Append</em>'.
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.Write#isAppend()
	 * @see #getWrite()
	 * @generated
	 */
	EAttribute getWrite_Append();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.Write#getWriteType <em>Write Type</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Write Type</em>'.
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.Write#getWriteType()
	 * @see #getWrite()
	 * @generated
	 */
	EAttribute getWrite_WriteType();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.Write#isOverride <em>Override</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Override</em>'.
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.Write#isOverride()
	 * @see #getWrite()
	 * @generated
	 */
	EAttribute getWrite_Override();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.Read <em>Read</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>Read</em>'.
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.Read
	 * @generated
	 */
	EClass getRead();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.Read#getReadAs <em>Read As</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for the attribute '<em>Read As</em>'.
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.Read#getReadAs()
	 * @see #getRead()
	 * @generated
	 */
	EAttribute getRead_ReadAs();
	
	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.ListFileStatus <em>ListFileStatus</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>List File Status</em>'.
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.ListFileStatus
	 * @generated
	 */
	EClass getListFileStatus();
	
	/**
	 * Returns the meta object for class '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSAbstractObject <em>HDFS Abstract Object</em>}'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the meta object for class '<em>HDFS Abstract Object</em>'.
	 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSAbstractObject
	 * @generated
	 */
	EClass getHDFSAbstractObject();
	
	EAttribute getHDFSAbstractObject_HDFSConnection() ;

	/**
	 * Returns the factory that creates the instances of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the factory that creates the instances of the model.
	 * @generated
	 */
	WebhdfsFactory getWebhdfsFactory();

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
		 * The meta object literal for the '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.HDFSOperationImpl <em>HDFS Operation</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.HDFSOperationImpl
		 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl#getHDFSOperation()
		 * @generated
		 */
		EClass HDFS_OPERATION = eINSTANCE.getHDFSOperation();

		/**
		 * The meta object literal for the '<em><b>HDFS Operation</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute HDFS_OPERATION__HDFS_OPERATION = eINSTANCE.getHDFSOperation_HDFSOperation();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WriteImpl <em>Write</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WriteImpl
		 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl#getWrite()
		 * @generated
		 */
		EClass WRITE = eINSTANCE.getWrite();

		/**
		 * The meta object literal for the '<em><b>Append</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WRITE__APPEND = eINSTANCE.getWrite_Append();

		/**
		 * The meta object literal for the '<em><b>Write Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WRITE__WRITE_TYPE = eINSTANCE.getWrite_WriteType();

		/**
		 * The meta object literal for the '<em><b>Override</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute WRITE__OVERRIDE = eINSTANCE.getWrite_Override();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.ReadImpl <em>Read</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.ReadImpl
		 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl#getRead()
		 * @generated
		 */
		EClass READ = eINSTANCE.getRead();

		/**
		 * The meta object literal for the '<em><b>Read As</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute READ__READ_AS = eINSTANCE.getRead_ReadAs();
		
		/**
		 * The meta object literal for the '{@link com.tibco.bw.palette.webhdfs.model.webhdfs.impl.ListFileStatusImpl <em>ListFileStatus</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.ListFileStatusImpl
		 * @see com.tibco.bw.palette.webhdfs.model.webhdfs.impl.WebhdfsPackageImpl#getListFileStatus()
		 * @generated
		 */
		EClass LIST_FILE_STATUS = eINSTANCE.getListFileStatus();
		EClass HDFS_ABSTRACT_OBJECT = eINSTANCE.getHDFSAbstractObject();
		EAttribute HDFS_ABSTRACT_OBJECT__HDFS_CONNECTION = eINSTANCE.getHDFSAbstractObject_HDFSConnection();
	}

} // WebhdfsPackage
