/*
 * Holds an access token, an id and an FQL query, and sends that query or one of three built-in
 * ones as a GET request through GraphApiCustomQuery. Failures are logged and give a null result.
 */
package com.tibco.plugin.facebook.api;

import com.tibco.plugin.facebook.LogUtil;

public class FQLCustomQuery implements FQLQuery {
	 private String access_token;
	 private String id;
	 private String query;


	@Override
	public void setAccessToken(String access_token) {
		this.access_token = access_token;

	}

	public String getAccessToken() {
		return access_token;

	}

	@Override
	public void setID(String id) {
		this.id = id;

	}

	public String getID() {
		return id;

	}
	@Override
	public void setQuery(String query) {
		this.query=query;

	}

	public String getQuery() {
		return query;

	}

	@Override
	public String getXMLResult() {
		return executeQuery(query, access_token);
	}

	public String getNameOfId() {
		// The id is appended as-is to a query whose spaces and commas are already percent-encoded;
		// e.g. id 42 ends the string with "uid=42".
		String getName = "SELECT%20uid%2C%20name%20FROM%20user%20WHERE%20uid=" + id;

		return executeQuery(getName, access_token);
	}

	public String isFriend() {
		String getIsFriend = "SELECT%20uid%2C%20name%20FROM%20user%20WHERE%20uid=" + id + "%20AND%20uid%20IN(select%20uid2%20FROM%20friend%20WHERE%20uid1=me())";

		return executeQuery(getIsFriend, access_token);

	}

	public String getPublicInfo() {
		String getPublicInfo = "SELECT%20post_id%2C%20actor_id%2C%20target_id%2C%20message%20FROM%20stream%20WHERE%20source_id=" + id;

		return executeQuery(getPublicInfo, access_token);
	}

	/**
	 * Wraps the FQL text as the path "fql.query?query=..." with id "method"; any exception is
	 * logged under code BW-FB-300001 and null is returned.
	 */
	public String executeQuery(String fqlQuery, String accessToken) {

		GraphApiCustomQuery gcq = new GraphApiCustomQuery();
		gcq.setQuery("fql.query?query=" + fqlQuery);
		gcq.setID("method");
		gcq.setAccessToken(accessToken);
		gcq.setMethod("GET");
		String resultString = null;
		try {
			resultString = gcq.executeMethod_UTF("https://api.facebook.com/v2.0/");
		} catch (Exception ex) {
			LogUtil.error("BW-FB-300001", ex.getMessage());
		}
		return resultString;
	}
	 

	public String executeGetPublicInfo(String fqlQuery, String accessToken) {

		return null;
	}
}
