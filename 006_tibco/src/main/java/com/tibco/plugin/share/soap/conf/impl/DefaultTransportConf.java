/*
 * Base for transport configurations over a SoapServiceConfig; getAddress is redeclared abstract,
 * so every concrete transport must build its own address string.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.plugin.share.soap.conf.TransportConf;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;

public abstract class DefaultTransportConf extends DefaultConfigDesc implements TransportConf {

	public DefaultTransportConf(SoapServiceConfig config) throws ObjectRepoException {
		super(config);
	}

	@Override
	public abstract String getAddress();

}
