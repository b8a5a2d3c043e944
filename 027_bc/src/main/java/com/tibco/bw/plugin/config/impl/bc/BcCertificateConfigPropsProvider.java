/*
 * Holds one base64-encoded certificate string and exposes it through the generic byte-keyed
 * property interface. Only code 11 answers, and only as a string; every other code and every other
 * value type throws IllegalArgumentException. The connection provider creates one instance for
 * each certificate it loads.
 */
package com.tibco.bw.plugin.config.impl.bc;

import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.plugin.config.Param;
import com.tibco.bw.plugin.config.bc.BcCertificateConfigProps;
import com.tibco.bw.plugin.config.impl.CommonConstants;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BcCertificateConfigPropsProvider implements ConfigProps, BcCertificateConfigProps, CommonConstants {

	/**
	 * Stored as given, with no decoding or validation here, so a null or malformed value comes
	 * back unchanged from code 11.
	 */
	private String	encodedCertificate;

	/**
	 * Constructor that takes a base64 encoded X509 certificate
	 * value.
	 * 
	 * @param encodedCertificate - X509 certificate specified as base64 encoded string value
	 */
	public BcCertificateConfigPropsProvider(String encodedCertificate) {
		this.encodedCertificate = encodedCertificate;
	}
	

	/**
	 * Code 11 is the only string property; any other byte, such as 12, reaches the default branch
	 * and throws.
	 */
	public String getPropertyValueAsString(byte property) {
		switch (property) {
		case 11:
			return encodedCertificate;
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type String");		
		}
	}

	public boolean getPropertyValueAsBoolean(byte property) {
		switch (property) {
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type boolean");		
		}
	}

	public ConfigProps getPropertyValueAsConfigProps(byte property) {
		switch (property) {
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type ConfigProps");		
		}
	}

	public List<ConfigProps> getPropertyValueAsConfigPropsList(byte property) {
		switch (property) {
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type List<ConfigProps>");		
		}
	}

	public List<Param> getPropertyValueAsParamList(byte property) {
		switch (property) {
		default:
			throw new IllegalArgumentException("The property[" + property + "] is not defined for type List<Param>");		
		}
	}

	/**
	 * Lists exactly the one code that getPropertyValueAsString accepts, so callers that iterate
	 * the keys never reach a throwing branch.
	 */
	public Iterator<Byte> iterator() {
		return Arrays.asList(new Byte[] {(byte) 11}).iterator();
	}

}
