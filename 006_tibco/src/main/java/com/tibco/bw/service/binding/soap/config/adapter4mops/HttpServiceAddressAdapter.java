/*
 * Reports an HTTP SOAP service address by reading host, port, location, security and lookup
 * settings from a BW-HTTP port configuration. Certificate store, identity and cipher settings come
 * from the HTTPS configuration and are read only when the port is secure.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpPortConfiguration;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.spin.config.address.IHttpServiceAddress;
import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.spin.config.impl.DefaultLocalItem;

public class HttpServiceAddressAdapter extends DefaultLocalItem implements IHttpServiceAddress {
	protected BwHttpPortConfiguration transport;

	public String getServiceType() {
		return IServiceAddress.TYPE_SOAP_HTTP;
	}

	public String getLocation() {
		return transport.getEndpointAddress();
	}

	public String getHost() {
		return transport.getServerName();
	}

	public int getPort() {
		return transport.getServerPort();
	}

	public boolean isSecure() {
		return transport.isSecure();
	}

	public boolean isEnableLookups() {
		return transport.isEnableLookups();
	}

	public String getTrustedCertificatesStoreLocation() {
		String location=null;
		// For a non-secure port the HTTPS configuration is not read and null is returned.
		if (isSecure()) {
			try {
				location = transport.getHttpsConfiguration().getTrustedCertificatesStoreLocation();
			} catch (ObjectRepoException e) {
				e.printStackTrace();
			}
		}
		return location;
	}

	public String getIdentityName() {
		String identityName=null;
		if (isSecure()) {
			try {
			identityName = transport.getHttpsConfiguration().getIdentityName();
			} catch (ObjectRepoException e) {
				e.printStackTrace();
			}
		}
		return identityName;
	}

	public boolean requiresClientAuthentication() {
		// Client authentication is reported from the transport's basic-authentication setting.
		return transport.requiresBasicAuthentication();
	}

	public boolean isStrongCipherSuitesOnly() {
		// Defaults to false, which is also the result for a non-secure port or a failed read.
		boolean strong=false;
		if (isSecure()) {
			try {
			strong = transport.getHttpsConfiguration().isStrongCipherSuitesOnly();
			} catch (ObjectRepoException e) {
				e.printStackTrace();
			}
		}
		return strong;
	}

	public HttpServiceAddressAdapter(BwHttpPortConfiguration transport, String port) {
		this.transport=transport;
		// The port argument becomes this item's name.
		setName(port);
	}
	public String[] getAlternativeLocations() {
		return null;
	}

}
