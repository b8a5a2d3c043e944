/*
 * Model object for a job-submission step: a connection name, a job type, a timeout and a
 * KeyValueProperty list, which has no setter and is changed in place.
 */
package com.tibco.bw.palette.oozie.model.oozie;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface SubmitJob extends EObject {
	String getOozieConnectionSharedResource();

	void setOozieConnectionSharedResource(String value);

	String getJobType();

	void setJobType(String value);

	int getTimeout();

	void setTimeout(int value);

	EList<KeyValueProperty> getProperties();
}
