/*
 * Registers the BW-HTTP binding type, version 1.0. Of the factory classes it reports, only the
 * binding-type factory is supplied, as DefaultBwHttpChannelFactory; every other factory getter
 * returns null.
 */
package com.tibco.bw.service.binding.bwhttp;

import com.tibco.bw.service.binding.bwhttp.impl.DefaultBwHttpChannelFactory;
import com.tibco.bw.service.plugin.BindingTypePlugin;

public class BwHttpBindingTypePlugin implements BindingTypePlugin {

	@Override
	public String getBindingTypeName() {
		return "BW-HTTP";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public Class getBindingTypeConfigFactoryClass() {
		return null;
	}

	@Override
	public Class getBindingTypeFactoryClass() {
		return DefaultBwHttpChannelFactory.class;
	}

	@Override
	public Class getWsBindingFactoryClass() {
		return null;
	}

	@Override
	public Class getServicePartnerConfigFactoryClass() {
		return null;
	}

	@Override
	public Class getServicePartnerFactoryClass() {
		return null;
	}

	@Override
	public Class getErrorReporterContextFactoryClass() {
		return null;
	}

}
