package com.tibco.plugin.share.soap.errors;

import com.tibco.xml.soap.api.SoapFault;

/**
 * An exception class that gets throws when an exception is encountered
 * at a soap pipeline.
 */

public class SoapPipelineFault extends SoapPluginException{
	/**
	 * The fault that caused the exception; it is held as given and may be null.
	 */
	private SoapFault m_fault;
	 /**
	  * 
	  * @param fault SoapFault
	  */
	public SoapPipelineFault(SoapFault fault) {
		// Always uses the fixed message key "SOAPPLUGIN-100007", which resolves through the
		// "SOAPPLUGIN" bundle that ServiceErrorDataBuilder registers.
		super("SOAPPLUGIN-100007");
		m_fault = fault;
	}
	/**
	 * 
	 * @return SoapFault
	 */
	public SoapFault getFault() {
		return m_fault;
	}
}
