/*
 * Creates the SubmitJob model object for a newly added activity, preset to job type "workflow" and
 * a timeout of 180.
 */
package com.tibco.bw.palette.oozie.design.submitjob;

import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.palette.oozie.model.oozie.OozieFactory;
import com.tibco.bw.palette.oozie.model.oozie.SubmitJob;

import org.eclipse.emf.ecore.EObject;

public class SubmitJobModelHelper extends BWAbstractModelHelper{

	@Override
	public EObject createInstance()
	{
		SubmitJob activity = OozieFactory.eINSTANCE.createSubmitJob();
		activity.setJobType("workflow");
		activity.setTimeout(180);
		return activity;
	}
}
