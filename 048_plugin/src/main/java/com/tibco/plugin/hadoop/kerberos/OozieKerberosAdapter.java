/*
 * Kerberos adaptor whose JAAS login uses the entry name "OozieClient" for each request.
 */
package com.tibco.plugin.hadoop.kerberos;

public class OozieKerberosAdapter extends KerberosAdaptor {

	public OozieKerberosAdapter(KerberosParameter kerberosParameter) {
		super(kerberosParameter);
	}

	@Override
	public String getKerberosClientName() {
		return "OozieClient";
	}

}
