/*
 * Passes the ae.shared.HTTPSCertChain resource type to the base matcher constructor.
 */
package com.tibco.objectrepo.mapper;

public class TrustedCASharedResourceRepoMatcher extends BWBasicRepoMatcher {
	public TrustedCASharedResourceRepoMatcher() {
		super("ae.shared.HTTPSCertChain");
	}
}
