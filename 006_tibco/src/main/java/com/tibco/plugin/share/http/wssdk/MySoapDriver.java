package com.tibco.plugin.share.http.wssdk;

import com.tibco.bw.service.binding.soap.http.ThinSoapMessage;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.util.Pair;
import com.tibco.xml.soap.api.SoapApplication;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Driver that resolves SOAP applications by URL path and SOAP action, with path fallbacks.
 */
public class MySoapDriver extends MyBaseSoapDriver {

	public SoapApplication getRegisteredApplication(URL url, String soapAction) {
		return findApplication(url.getPath(), soapAction);
	}

	/**
	 * Find soap application or any other for a given URL, preferrably match with soap action
	 * @param path : String, http path part of URL
	 * @return SoapApplication : soap application whose soap action equals with given soap action
	 * @return SoapApplication : any other soap application (with soap action being any)
	 */
	private SoapApplication findApplication(String path, String soapAction) {		
		// Lookup order is the exact path, then a "/tnt/services/" path rewritten to
		// "/bw/services/", then the mangled path. Each step tries the given action first and then
		// ANY_SOAP_ACTION.
		SoapApplication app = getSoapApplication(path, soapAction);
		if (app == null) {
			// 14 is the length of "/tnt/services/", so "/tnt/services/Order" becomes
			// "/bw/services/Order".
			if (path.startsWith("/tnt/services/")) {
				// map the tnt services path onto the bw services path
				path = "/bw/services/" + path.substring(14);
				app = getSoapApplication(path, soapAction);					
			}
			// When the rewrite happened, the mangled lookup uses the rewritten path.
			if (app == null)
				app = getSoapApplication(NameUtils.manglePath(path), soapAction);
		}		
		return app;
	}

	/**
	 * get registered SoapApplication for a given soap message. 
	 * @param msg : SoapMessage
	 * @return SoapApplication : registered SoapApplication
	 */
	protected SoapApplication getSoapApplication(SoapMessage msg) {
		return findApplication(msg.getTransportContext().getTransportUri().getPath(),
				SoapMessageHelper.getTransportSoapAction(msg));
	}
	
	/**
	 * Get a SoapApplication registered to a specific path and soap action
	 * @param path : String, http path part of URL
	 * @param soapAction : null, "" or String specifying SoapAction
	 * @return SoapApplication : matching soap application with given parameters
	 */
	protected SoapApplication getSoapApplication(String path, String soapAction) {
		// The registry is keyed by the (path, action) pair, so an exact action match wins over a
		// wildcard registration.
		Pair nm = new Pair(path,soapAction);
		SoapApplication app = (SoapApplication)m_applicationRegistry.get(nm);
		if (app == null) {
			nm = new Pair(path,ANY_SOAP_ACTION);
			app = (SoapApplication)m_applicationRegistry.get(nm);
		}
		return app;
	}	
	
	protected SoapMessage createSoapMessage(TransportMessage message) throws SAXException, IOException {
		return new ThinSoapMessage(message);
	}
	
	private Document parseDocument(byte[] content) {
		Document doc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Any document with a DOCTYPE declaration fails to parse. Parse errors are printed and
			// null is returned.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder;
			builder = dbf.newDocumentBuilder();
			ByteArrayInputStream bais = new ByteArrayInputStream(content);
            doc = builder.parse(new InputSource(bais));
        } catch (Exception e) {
            e.printStackTrace();
        }			
		return doc;	
	}

}
