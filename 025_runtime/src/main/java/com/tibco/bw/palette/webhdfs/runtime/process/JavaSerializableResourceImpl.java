/*
 * Serializable activity resource with nothing to clean up: release does nothing, whatever abort
 * is.
 */
package com.tibco.bw.palette.webhdfs.runtime.process;

import com.tibco.bw.runtime.ActivityResourceFault;
import com.tibco.bw.runtime.SerializableActivityResource;

public class JavaSerializableResourceImpl extends SerializableActivityResource {

	
	 private static final long serialVersionUID = 1L;

	 public void release(boolean abort) throws ActivityResourceFault {
	 }

}
