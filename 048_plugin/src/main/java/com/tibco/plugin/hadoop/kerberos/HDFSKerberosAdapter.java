/*
 * Kerberos adaptor whose JAAS login uses the entry name "HDFSClient" for each request.
 */
package com.tibco.plugin.hadoop.kerberos;

public class HDFSKerberosAdapter extends KerberosAdaptor {

	public HDFSKerberosAdapter(KerberosParameter kerberosParameter) {
		super(kerberosParameter);
	}

	@Override
	public String getKerberosClientName() {
		return "HDFSClient";
	}

}
