/*
 * Creates a new Retrieve model object from the LinkedIn EMF factory each time createInstance is
 * called.
 */
package com.tibco.bw.palette.linkedin.design.retrieve;

import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.palette.linkedin.model.linkedin.LinkedinFactory;
import com.tibco.bw.palette.linkedin.model.linkedin.Retrieve;

import org.eclipse.emf.ecore.EObject;

public class RetrieveModelHelper extends BWAbstractModelHelper {
    @Override
    public EObject createInstance() {
        Retrieve activity = LinkedinFactory.eINSTANCE.createRetrieve();
		return activity;
	}

}
