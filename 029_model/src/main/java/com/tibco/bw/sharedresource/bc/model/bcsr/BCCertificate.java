package com.tibco.bw.sharedresource.bc.model.bcsr;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

/**
 * A representation of the model object '<em><b>BC Certificate</b></em>'.
 * 
 */
public interface BCCertificate extends SubstitutableObject {
	String getData();

	void setData(String value);
}
