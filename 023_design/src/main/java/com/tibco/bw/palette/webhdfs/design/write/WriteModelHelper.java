/*
 * Creates new Write model instances with append off and write type "text", the starting values the
 * property section and schema generation read.
 */
package com.tibco.bw.palette.webhdfs.design.write;

import com.tibco.bw.design.api.BWAbstractModelHelper;
import com.tibco.bw.palette.webhdfs.model.webhdfs.WebhdfsFactory;
import com.tibco.bw.palette.webhdfs.model.webhdfs.Write;

import org.eclipse.emf.ecore.EObject;

public class WriteModelHelper extends BWAbstractModelHelper {

	@Override
	public EObject createInstance() {
		Write activity = WebhdfsFactory.eINSTANCE.createWrite();
		activity.setAppend(false);
		activity.setWriteType("text");
		return activity;
	}

}
