package com.tibco.plugin.hadoop.kerberos;

import java.net.URI;
import java.util.Locale;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/**
 * GSS names used to build a SPNEGO token for an HTTP service.
 */
public class KerberosUtils {

	/**
	 * Oid for "NT_GSS_KRB5_PRINCIPAL" (a Kerberos principal name), "GSS_KRB5_MECH_OID" (the
	 * Kerberos mechanism) or "GSS_SPNEGO_MECH_OID" (the SPNEGO mechanism).
	 */
	public static Oid getOidInstance(String oidName) throws GSSException {
		if ("NT_GSS_KRB5_PRINCIPAL".equals(oidName)) {
			return new Oid("1.2.840.113554.1.2.2.1");
		}
		if ("GSS_KRB5_MECH_OID".equals(oidName)) {
			return new Oid("1.2.840.113554.1.2.2");
		}
		if ("GSS_SPNEGO_MECH_OID".equals(oidName)) {
			return new Oid("1.3.6.1.5.5.2");
		}
		// Any other name, null included, throws BAD_MECH instead of returning null.
		throw new GSSException(GSSException.BAD_MECH);
	}

	/**
	 * "service/host" for the host of url, in lower case; the realm is left to the Kerberos
	 * configuration.
	 */
	public static String getServicePrincipal(String service, String url) throws Exception {
		// Trimmed so stray blanks around a configured URL don't make URI parsing fail; scheme,
		// port and path are dropped.
		String host = new URI(url.trim()).getHost();
		return service + "/" + host.toLowerCase(Locale.ENGLISH);
	}

}
