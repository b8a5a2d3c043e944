/*
 * Gives the designer a fresh Update model object for a new Update activity, created through the
 * shared LinkedinFactory instance.
 */
package com.tibco.bw.palette.linkedin.design.update;

import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinFactory;
import com.tibco.bw.palette.linkedin.model.linkedin.Update;

import org.eclipse.emf.ecore.EObject;

public class UpdateModelHelper extends BWAbstractModelHelper {


	public UpdateModelHelper(){
	}

	public EObject createInstance() {
		Update activity = LinkedinFactory.eINSTANCE.createUpdate();
		
		return activity;
	}



}
