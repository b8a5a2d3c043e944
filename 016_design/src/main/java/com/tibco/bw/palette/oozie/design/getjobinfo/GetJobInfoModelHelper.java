package com.tibco.bw.palette.oozie.design.getjobinfo;

import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.palette.oozie.model.oozie.GetJobInfo;
import com.tibco.bw.palette.oozie.model.oozie.OozieFactory;

import org.eclipse.emf.ecore.EObject;

public class GetJobInfoModelHelper extends BWAbstractModelHelper {

	/**
	 * The constructor.
	 */
	public GetJobInfoModelHelper() {
	}

	/**
	 * Creates a new instance of this activity model.
	 */
	@Override
	public EObject createInstance() {
		// New activities start with interval 10 and timeout 180; the wait flag keeps the model's
		// own default.
		GetJobInfo activity = OozieFactory.eINSTANCE.createGetJobInfo();
		// Default values: interval 10, timeout 180
		activity.setInterval(10);
		activity.setTimeout(180);
		return activity;
	}

}
