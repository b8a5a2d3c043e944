/*
 * Base for Jersey request adaptors that attach a SPNEGO Authorization header; subclasses only
 * supply the JAAS entry name used for login.
 */
package com.tibco.plugin.hadoop.kerberos;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.tibco.plugin.hadoop.hdfs.RESTReqeustAdaptor;

public abstract class KerberosAdaptor extends RESTReqeustAdaptor {

	private KerberosParameter kerberosParameter;

	public KerberosAdaptor(KerberosParameter kerberosParameter) {
		this.kerberosParameter = kerberosParameter;
	}

	@Override
	protected boolean needAdapt(ClientRequest request) {
		return true;
	}

	@Override
	protected void doAdapt(ClientRequest request) throws ClientHandlerException {
		try {
			HadoopKerberros kerberos = new HadoopKerberros(kerberosParameter);
			// Builds "Negotiate " plus a freshly generated token; putSingle replaces any
			// Authorization value already on the request.
			request.getHeaders().putSingle(
					HadoopKerberros.AUTHORIZATION,
					new StringBuilder().append(HadoopKerberros.NEGOTIATE)
							.append(" ")
							.append(kerberos.getSpnegoSequenceToken(kerberosParameter.getUrl(), getKerberosClientName()))
							.toString());
		} catch (Exception e) {
			// Login, GSS and any other failures are wrapped in Jersey's unchecked
			// ClientHandlerException, the only type doAdapt declares.
			throw new ClientHandlerException(e);
		}
	}

	abstract public String getKerberosClientName();
}
