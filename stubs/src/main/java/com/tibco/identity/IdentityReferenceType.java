// Stand-in for the host designer's API: a reference to an identity resource (e.g. an SSL Client) by its name.
package com.tibco.identity;

public class IdentityReferenceType {

	private String uri;

	public IdentityReferenceType(String uri) {
		this.uri = uri;
	}

	/** The referred resource's name. */
	public String getURI() {
		return uri;
	}

	public void setURI(String uri) {
		this.uri = uri;
	}
}
