package com.tibco.plugin.facebook.api;

/**
 * Holds a token, a type and a search term for a Graph API search.
 */
public class GraphApiSearchClient {
	private String access_token;
	private String type;
	private String search_term;

	/**
	 * @param access_token
	 *            the access_token to set
	 */
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	/**
	 * @return the access_token
	 */
	public String getAccess_token() {
		return access_token;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param search_term
	 *            the search_term to set
	 */
	public void setSearch_term(String search_term) {
		this.search_term = search_term;
	}

	/**
	 * @return the search_term
	 */
	public String getSearch_term() {
		return search_term;
	}

	/**
	 * Returns getResultInJSON, which in this class always returns null.
	 */
	public String Search() {

		return getResultInJSON();

	}

	/**
	 * Always returns null here, whatever has been set.
	 */
	public String getResultInJSON() {

		return null;
	}

}
