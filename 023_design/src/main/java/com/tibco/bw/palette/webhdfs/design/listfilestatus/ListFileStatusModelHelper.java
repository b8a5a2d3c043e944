/*
 * Model helper that supplies a fresh list-file-status activity object from the generated EMF
 * factory when the activity is created.
 */
package com.tibco.bw.palette.webhdfs.design.listfilestatus;

import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.palette.webhdfs.model.webhdfs.ListFileStatus;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsFactory;

import org.eclipse.emf.ecore.EObject;

/**
 * The Class ListFileStatusModelHelper.
 *
 */
public class ListFileStatusModelHelper extends BWAbstractModelHelper {

	/* (non-Javadoc)
	 * @see com.tibco.bw.design.api.BWAbstractModelHelper#createInstance()
	 */
	public EObject createInstance() {
		// Unlike the read helper, no attributes are preset here.
		ListFileStatus activity = WebhdfsFactory.eINSTANCE
				.createListFileStatus();
		return activity;
	}

}
