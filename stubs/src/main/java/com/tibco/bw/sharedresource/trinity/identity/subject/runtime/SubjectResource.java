// Stand-in for the host engine's API: the identity shared resource (user name and password).
package com.tibco.bw.sharedresource.trinity.identity.subject.runtime;

public class SubjectResource {

	private final String userName;
	private final String userPassword;

	public SubjectResource(String userName, String userPassword) {
		this.userName = userName;
		this.userPassword = userPassword;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}
}
