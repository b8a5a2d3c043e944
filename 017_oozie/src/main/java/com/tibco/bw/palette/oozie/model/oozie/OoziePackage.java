/*
 * Describes the oozie model's metadata: three classes, their numeric IDs, and accessors for each
 * class and feature descriptor. The implementation classes switch on these int constants in eGet,
 * eSet, eUnset and eIsSet and pass them in change notifications, so the constants must stay in
 * step with those switches. The Literals interface holds the same descriptors as constants, read
 * from eINSTANCE.
 */
package com.tibco.bw.palette.oozie.model.oozie;

import com.tibco.bw.palette.oozie.model.oozie.impl.OoziePackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface OoziePackage extends EPackage {
	String eNAME = "oozie";
	String eNS_URI = "http://ns.tibco.com/bw/palette/oozie";
	String eNS_PREFIX = "oozie";
	OoziePackage eINSTANCE = OoziePackageImpl
			.init();
	/**
	 * Classifier IDs are 0, 1 and 2, and OozieFactoryImpl.create switches on them; feature IDs
	 * restart at 0 inside each class, and each FEATURE_COUNT equals the number of features listed
	 * before it, for example 4 for SubmitJob.
	 */
	int SUBMIT_JOB = 0;
	int SUBMIT_JOB__OOZIE_CONNECTION_SHARED_RESOURCE = 0;
	int SUBMIT_JOB__JOB_TYPE = 1;
	int SUBMIT_JOB__TIMEOUT = 2;
	int SUBMIT_JOB__PROPERTIES = 3;
	int SUBMIT_JOB_FEATURE_COUNT = 4;
	int GET_JOB_INFO = 1;
	int GET_JOB_INFO__OOZIE_CONNECTION_SHARED_RESOURCE = 0;
	int GET_JOB_INFO__TIMEOUT = 1;
	int GET_JOB_INFO__INTERVAL = 2;
	int GET_JOB_INFO__WAIT_TILL_COMPLETION_FLAG = 3;
	int GET_JOB_INFO_FEATURE_COUNT = 4;
	int KEY_VALUE_PROPERTY = 2;
	int KEY_VALUE_PROPERTY__PROPERTY_NAME = 0;
	int KEY_VALUE_PROPERTY__PROPERTY_VALUE = 1;
	int KEY_VALUE_PROPERTY_FEATURE_COUNT = 2;

	EClass getSubmitJob();

	EAttribute getSubmitJob_OozieConnectionSharedResource();

	EAttribute getSubmitJob_JobType();

	EAttribute getSubmitJob_Timeout();

	/**
	 * Properties is a reference rather than an attribute because it holds KeyValueProperty
	 * objects, matching SubmitJob.getProperties.
	 */
	EReference getSubmitJob_Properties();

	EClass getGetJobInfo();

	EAttribute getGetJobInfo_OozieConnectionSharedResource();

	EAttribute getGetJobInfo_Timeout();

	EAttribute getGetJobInfo_Interval();

	EAttribute getGetJobInfo_WaitTillCompletionFlag();

	EClass getKeyValueProperty();

	EAttribute getKeyValueProperty_PropertyName();

	EAttribute getKeyValueProperty_PropertyValue();

	OozieFactory getOozieFactory();

	/**
	 * These fields are filled the first time Literals is touched, which forces eINSTANCE and so
	 * the package to initialise first; the implementation classes read them in eStaticClass.
	 */
	public interface Literals {
		EClass SUBMIT_JOB = OoziePackage.eINSTANCE.getSubmitJob();
		EAttribute SUBMIT_JOB__OOZIE_CONNECTION_SHARED_RESOURCE = OoziePackage.eINSTANCE
				.getSubmitJob_OozieConnectionSharedResource();
		EAttribute SUBMIT_JOB__JOB_TYPE = OoziePackage.eINSTANCE
				.getSubmitJob_JobType();
		EAttribute SUBMIT_JOB__TIMEOUT = OoziePackage.eINSTANCE
				.getSubmitJob_Timeout();
		EReference SUBMIT_JOB__PROPERTIES = OoziePackage.eINSTANCE
				.getSubmitJob_Properties();
		EClass GET_JOB_INFO = OoziePackage.eINSTANCE.getGetJobInfo();
		EAttribute GET_JOB_INFO__OOZIE_CONNECTION_SHARED_RESOURCE = OoziePackage.eINSTANCE
				.getGetJobInfo_OozieConnectionSharedResource();
		EAttribute GET_JOB_INFO__TIMEOUT = OoziePackage.eINSTANCE
				.getGetJobInfo_Timeout();
		EAttribute GET_JOB_INFO__INTERVAL = OoziePackage.eINSTANCE
				.getGetJobInfo_Interval();
		EAttribute GET_JOB_INFO__WAIT_TILL_COMPLETION_FLAG = OoziePackage.eINSTANCE
				.getGetJobInfo_WaitTillCompletionFlag();
		EClass KEY_VALUE_PROPERTY = OoziePackage.eINSTANCE
				.getKeyValueProperty();
		EAttribute KEY_VALUE_PROPERTY__PROPERTY_NAME = OoziePackage.eINSTANCE
				.getKeyValueProperty_PropertyName();
		EAttribute KEY_VALUE_PROPERTY__PROPERTY_VALUE = OoziePackage.eINSTANCE
				.getKeyValueProperty_PropertyValue();
	}
}
