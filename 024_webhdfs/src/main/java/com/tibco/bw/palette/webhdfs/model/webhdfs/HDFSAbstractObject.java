/*
 * Base EMF model interface holding the connection string shared by subtypes.
 */
package com.tibco.bw.palette.webhdfs.model.webhdfs;

import org.eclipse.emf.ecore.EObject;

public interface HDFSAbstractObject extends EObject {
	String getHDFSConnection();

	void setHDFSConnection(String newValue);

} // HDFSAbstractObject
