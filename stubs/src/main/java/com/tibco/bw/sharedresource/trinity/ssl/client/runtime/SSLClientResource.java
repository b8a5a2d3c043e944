// Stand-in for the host engine's API: the SSL Client shared resource at run time.
package com.tibco.bw.sharedresource.trinity.ssl.client.runtime;

import com.tibco.trinity.runtime.base.provider.identity.IdentityTrust;

public class SSLClientResource {

	private final IdentityTrust identityTrust;

	public SSLClientResource(IdentityTrust identityTrust) {
		this.identityTrust = identityTrust;
	}

	public IdentityTrust getIdentityTrust() {
		return identityTrust;
	}
}
