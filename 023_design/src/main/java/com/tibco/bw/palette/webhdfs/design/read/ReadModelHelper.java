/*
 * Creates a new read activity model object from the generated EMF factory, ready for the designer
 * to configure.
 */
package com.tibco.bw.palette.webhdfs.design.read;

import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Read;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsFactory;

import org.eclipse.emf.ecore.EObject;

/**
 * The Class ReadModelHelper.
 *
 */
public class ReadModelHelper extends BWAbstractModelHelper {

	/* (non-Javadoc)
	 * @see com.tibco.bw.design.api.BWAbstractModelHelper#createInstance()
	 */
	public EObject createInstance() {
		Read activity = WebhdfsFactory.eINSTANCE.createRead();
		// Presets the read mode so that a new activity matches the combo's text choice.
		activity.setReadAs("text");
		return activity;
	}

}
