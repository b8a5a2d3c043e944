/*
 * Kerberos adaptor whose JAAS login uses the entry name "HadoopClient" for each request.
 */
package com.tibco.plugin.hadoop.kerberos;

public class HadoopKerberosAdapter extends KerberosAdaptor {

	public HadoopKerberosAdapter(KerberosParameter kerberosParameter) {
		super(kerberosParameter);
	}

	@Override
	public String getKerberosClientName() {
		return "HadoopClient";
	}

}
