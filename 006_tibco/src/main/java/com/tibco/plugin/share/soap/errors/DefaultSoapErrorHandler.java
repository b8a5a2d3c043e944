/*
 * Logs an error built from a code, text and details, then turns a numeric exception type into a
 * SoapPluginException subclass and throws it. The two shorter overloads delegate to the
 * five-argument one: text defaults to t.toString() and details to an empty string. Every path
 * therefore ends in the same throw, and none returns normally.
 */
package com.tibco.plugin.share.soap.errors;

import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.soap.util.CommonConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultSoapErrorHandler implements SoapErrorHandler, CommonConstants {

	/**
	 * Logger is keyed on the interface class, not on this implementation.
	 */
	static Log log = LogFactory.getLog(SoapErrorHandler.class);

	@Override
	public void throwEngineException(int exceptionType, String msgCode, Throwable t) throws SoapPluginException {
		// t must be non-null here, because toString is called before anything is logged.
		throwEngineException(exceptionType, msgCode, t.toString(), t);
	}

	@Override
	public void throwEngineException(int exceptionType, String msgCode, String msgText, Throwable t)
	throws SoapPluginException {
		throwEngineException(exceptionType, msgCode, msgText, "", t);
	}

	@Override
	public void throwEngineException(
			int exceptionType, String msgCode, String msgText, String details, Throwable t)
	throws SoapPluginException {

		SoapPluginException spe = null;
		// Exceptions take their text from tmb.getMsgText(), not directly from msgText.
		TraceMessageBW tmb = TraceMessageBW.build(msgCode, msgText, details);
		if (log.isErrorEnabled()) {
			if (t == null) {
				log.error(tmb);
			} else {
				log.error(tmb, t);
			}
		}
		// Map the numeric exception type to the matching exception class
		switch (exceptionType) {

		// Types 1, 3, 4 and 8 all yield InternalException, and types 5 and 10 yield
		// SoapProcessingException; type 2 drops msgCode because InvalidEnvelopeException supplies
		// its own code.
		case 1:
			spe = new InternalException(msgCode, tmb.getMsgText());
			break;
		case 2:
			spe = new InvalidEnvelopeException(tmb.getMsgText());
			break;
		case 3:
			spe = new InternalException(msgCode, tmb.getMsgText());
			break;
		case 4:
			spe = new InternalException(msgCode, tmb.getMsgText());
			break;
		case 5:
			spe = new SoapProcessingException(msgCode, tmb.getMsgText());
			break;
		case 6:
			spe = new SerializationException(msgCode, tmb.getMsgText());
			break;
		case 7:
			spe = new DeserializationException(msgCode, tmb.getMsgText());
			break;
		case 8:
			spe = new InternalException(msgCode, tmb.getMsgText());
			break;
		case 9:
			spe = new ConfigurationException(msgCode, tmb.getMsgText());
			break;
		case 10:
			spe = new SoapProcessingException(msgCode, tmb.getMsgText());
			break;
		default:
			break;
		}

		// Any type outside 1 to 10, for example 0 or 11, leaves spe null and becomes
		// InternalException here, so the throw never sees null.
		if (spe == null) {
			spe = new InternalException(msgCode, tmb.getMsgText());
		}
		throw spe;
	}

}
