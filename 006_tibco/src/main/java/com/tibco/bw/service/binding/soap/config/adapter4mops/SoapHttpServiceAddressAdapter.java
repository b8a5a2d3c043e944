/*
 * Exposes an HTTP port configuration as an IHttpServiceAddress, reporting the SOAP-over-HTTP
 * service type and forwarding location, host, port and security flags to the transport. The
 * HTTPS-only values (trust store location, identity name and strong-cipher flag) are read from the
 * HTTPS configuration only when isSecure is true. Otherwise they come back as null or false.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpPortConfiguration;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.spin.config.address.IHttpServiceAddress;
import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.spin.config.impl.DefaultLocalItem;

public class SoapHttpServiceAddressAdapter extends DefaultLocalItem implements
		IHttpServiceAddress {

	protected BwHttpPortConfiguration transport;
	
	/**
	 * @param transport
	 */
	public SoapHttpServiceAddressAdapter(BwHttpPortConfiguration transport) {
		super();
		this.transport = transport;
		// The transport's local name becomes this item's name at construction.
		setName(transport.getLocalName());
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IServiceAddress#getServiceType()
	 */
	@Override
	public String getServiceType() {
		return IServiceAddress.TYPE_SOAP_HTTP;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IServiceAddress#getLocation()
	 */
	@Override
	public String getLocation() {
		return transport.getEndpointAddress();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IHttpServiceAddress#getHost()
	 */
	@Override
	public String getHost() {
		return transport.getServerName();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IHttpServiceAddress#getPort()
	 */
	@Override
	public int getPort() {
		return transport.getServerPort();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IHttpServiceAddress#isSecure()
	 */
	@Override
	public boolean isSecure() {
		return transport.isSecure();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IHttpServiceAddress#isEnableLookups()
	 */
	@Override
	public boolean isEnableLookups() {
		return transport.isEnableLookups();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IHttpServiceAddress#getTrustedCertificatesStoreLocation()
	 */
	@Override
	public String getTrustedCertificatesStoreLocation() {
		String result = null;
		// A port that is not secure skips the HTTPS configuration entirely and returns null.
		if (isSecure()) {
			try {
				result = transport.getHttpsConfiguration().getTrustedCertificatesStoreLocation();
			} catch (ObjectRepoException e) {
				// An ObjectRepoException is printed and the method returns null, the same result
				// as for a port that is not secure.
				e.printStackTrace();
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IHttpServiceAddress#getIdentityName()
	 */
	@Override
	public String getIdentityName() {
		String result = null;
		if (isSecure()) {
			try {
				result = transport.getHttpsConfiguration().getIdentityName();
			} catch (ObjectRepoException e) {
				e.printStackTrace();
			}
		}
		return result;		
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IHttpServiceAddress#requiresClientAuthentication()
	 */
	@Override
	public boolean requiresClientAuthentication() {
		// Client authentication is reported from the port's basic-authentication requirement.
		return transport.requiresBasicAuthentication();
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.address.IHttpServiceAddress#isStrongCipherSuitesOnly()
	 */
	@Override
	public boolean isStrongCipherSuitesOnly() {
		// Starts as false, so a port that is not secure, or a failed HTTPS lookup, reports false.
		boolean result = false;
		if (isSecure()) {
			try {
				result = transport.getHttpsConfiguration().isStrongCipherSuitesOnly();
			} catch (ObjectRepoException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public String[] getAlternativeLocations() {
		// Always null; this adapter offers no alternative locations.
		return null;
	}

}
