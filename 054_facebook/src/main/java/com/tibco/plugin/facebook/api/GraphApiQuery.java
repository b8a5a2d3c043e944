/*
 * Contract for a configurable Graph API request: set id, token, type, query and method, then
 * execute it and read the result.
 */
package com.tibco.plugin.facebook.api;

import com.tibco.pe.plugin.ActivityException;

public interface GraphApiQuery {

	public void setID(String id);

	public void setAccessToken(String token);

	public void setType(String type);

	public void setQuery(String query);

	public void setMethod(String method);

	public String executeMethod() throws ActivityException;

	public String getResultInXML();



}
