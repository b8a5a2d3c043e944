/*
 * Contract for a query set up with text, token and id.
 */
package com.tibco.plugin.facebook.api;

public interface FQLQuery {
	public void setQuery(String query);
	
	public void setAccessToken(String accessToken);

	public void setID(String id);
	
	public String getXMLResult();
	
	
}
