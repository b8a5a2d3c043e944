/*
 * Supplies new HDFSOperation model instances for the designer, created through the generated EMF
 * factory.
 */
package com.tibco.bw.palette.webhdfs.design.hdfsoperation;

import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.palette.webhdfs.model.webhdfs.HDFSOperation;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsFactory;
import com.tibco.bw.palette.webhdfs.model.webhdfs.constant.HDFSOperationType;

import org.eclipse.emf.ecore.EObject;

public class HDFSOperationModelHelper extends BWAbstractModelHelper {

	@Override
	public EObject createInstance() {
		HDFSOperation activity = WebhdfsFactory.eINSTANCE.createHDFSOperation();
		// Presetting the operation gives a new activity a type name that the signature can resolve
		// before the user picks one.
		activity.setHDFSOperation(HDFSOperationType.PUT_LOCAL_TO_HDFS.toString());
		return activity;
	}

}
