/*
 * Derives SOAP body attributes, namely encoding style, whether the body is encoded, and namespace,
 * from a SOAP message configuration.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.soap.config.SoapMessageConfiguration;
import com.tibco.spin.config.IBodyAttributes;

import java.util.HashMap;

public class BodyAttributesAdapter extends HashMap implements IBodyAttributes {
	
	SoapMessageConfiguration config;
	
	public String getEncodingStyle() {
		String encStyle;
		// Only the exact string "SOAP 1.2" selects the SOAP 1.2 encoding URI; any other value,
		// null included, gives the SOAP 1.1 one.
		if ("SOAP 1.2".equals(config.getSoapVersion())) {
			encStyle="http://www.w3.org/2003/05/soap-encoding";
		} else {
			encStyle="http://schemas.xmlsoap.org/soap/encoding/";
		}
		return encStyle;
	}

	public boolean isEncoded() {
		String encStyle = config.getEncoding();
		// A null encoding counts as not encoded; otherwise only the exact, case-sensitive
		// "encoded" does.
		return (encStyle==null)?false:encStyle.equals("encoded");
	}

	public String getNamespace() {
		return config.getNamespace();
	}

	public BodyAttributesAdapter(SoapMessageConfiguration config) {
		this.config=config;
	}

}
