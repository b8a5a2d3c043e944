/*
 * Model object for a job-info step: a connection shared-resource name, a timeout, an interval and
 * a wait-till-completion flag, each read and written through paired accessors.
 */
package com.tibco.bw.palette.oozie.model.oozie;

import org.eclipse.emf.ecore.EObject;

public interface GetJobInfo extends EObject {
	String getOozieConnectionSharedResource();

	void setOozieConnectionSharedResource(String value);

	int getTimeout();

	void setTimeout(int value);

	int getInterval();

	void setInterval(int value);

	boolean isWaitTillCompletionFlag();

	void setWaitTillCompletionFlag(boolean value);
}
