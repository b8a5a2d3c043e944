/*
 * Declares get and set pairs for one AE info model object: nine string values, two boolean flags
 * and one BCSchemaInfo reference. BCAEInfoImpl implements it and also exposes each value by
 * feature ID.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

public interface BCAEInfo extends SubstitutableObject {
	String getName();

	void setName(String value);

	String getBaseType();

	void setBaseType(String value);

	String getSubject();

	void setSubject(String value);

	String getMessageIDFld();

	void setMessageIDFld(String value);

	String getOperationIDFld();

	void setOperationIDFld(String value);
	
	String getProtocolIDFld();

	void setProtocolIDFld(String value);

	String getClosureFld();

	void setClosureFld(String value);

	String getPayLoadFld();

	void setPayLoadFld(String value);

	boolean isMiscMsg();

	void setMiscMsg(boolean value);

	String getAeClassName();

	void setAeClassName(String value);

	boolean isFromBC();

	void setFromBC(boolean value);

	/**
	 * In BCAEInfoImpl this reference is held as a contained object, so setting it puts the schema
	 * info under this object.
	 */
	BCSchemaInfo getAeSchemaDetails();

	void setAeSchemaDetails(BCSchemaInfo value);
}
