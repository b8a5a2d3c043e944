/*
 * SOAP driver that wraps incoming transport messages as ThinSoapMessage and turns outgoing SOAP
 * messages into a transport entity with a body and a content type. writeEnvelope picks the body in
 * order of preference. It takes a HeldSoapMessage's raw bytes if they are non-empty, otherwise the
 * serialized DOM for SoapMessage4DOM, otherwise the output of SoapMessageHelper, all in UTF-8. The
 * content type follows the envelope version and whether the incoming request used XOP.
 */
package com.tibco.plugin.share.http.wssdk;

import com.tibco.bw.service.binding.soap.http.ThinSoapMessage;
import com.tibco.spin.soap.domModels.DOMUtils;
import com.tibco.spin.soap.domModels.SoapMessage4DOM;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapDriver;
import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xml.sax.SAXException;

public class MyBaseSoapDriver extends DefaultSoapDriver {

	/**
	 * Lowercase key used for an exact-match lookup in the transport field map.
	 */
	private static final String CONTENT_TYPE = "content-type";

	private static final String XOP_CONTENT_TYPE = "application/xop+xml";
	private static final String XOP_SOAP_CONTENT_TYPE = "application/xop+xml; type=\"application/soap+xml\"";
	
	protected SoapMessage createSoapMessage(TransportMessage message) throws SAXException, IOException {
		return new ThinSoapMessage(message);
	}
	
	public TransportEntity writeSoapEnvelope(SoapMessage msg) {
		return writeEnvelope(msg);
	}
	
	public static TransportEntity writeEnvelope(SoapMessage msg) {
		try {
			TransportEntity te = new DefaultTransportEntity();
			byte[] bodyContent = null;
			if(msg instanceof HeldSoapMessage) {
				HeldSoapMessage heldMsg = (HeldSoapMessage)msg;
				// An empty held array counts as no content, so the message is serialized instead.
				if(heldMsg.getContent() != null && heldMsg.getContent().length > 0) {
					bodyContent = heldMsg.getContent();
				}
			}
			if(bodyContent == null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (msg instanceof SoapMessage4DOM) {
					// Encoded as UTF-8 to match the charset declared in the content type below.
					bodyContent = DOMUtils.getStringFromDOM(((SoapMessage4DOM)msg).getDOMNode()).getBytes("UTF-8");
				} else {
					SoapMessageHelper.writeMessageBody(msg, baos, "UTF-8");
					bodyContent = baos.toByteArray();
				}
			}
			te.setContent(bodyContent);
			String contentType = "text/xml";
			
			// SOAP 1.1 envelopes keep text/xml; other versions use the SOAP 1.2 media types
			if(!msg.getVersion().equals("http://schemas.xmlsoap.org/soap/envelope/"))
			{
				boolean isXOP = false;
				// Non-1.1 messages need a transport context whose field map is present. The header
				// is read only under the exact key "content-type".
				Object contentTypeObj = msg.getTransportContext().getFieldMap().get(CONTENT_TYPE);
				String origContentType =  contentTypeObj != null ? (String)contentTypeObj : null;
				// For example, "multipart/related; type=\"application/xop+xml\"" contains the XOP
				// type, so the reply is labelled as XOP.
				if(origContentType != null && origContentType.contains(XOP_CONTENT_TYPE))
				{
					isXOP = true;
				}
				if(isXOP)
				{
					contentType = XOP_SOAP_CONTENT_TYPE;
				}
				else
				{
					contentType = "application/soap+xml";
				}
			}
			// For a SOAP 1.1 message this gives "text/xml; charset=utf-8". For a SOAP 1.2 XOP
			// request it gives "application/xop+xml; type=\"application/soap+xml\";
			// charset=utf-8".
			te.setContentType(contentType +"; charset=utf-8");   
			return te;
		} catch (IOException ex) {
			// Checked I/O failures are rethrown unchecked, because writeEnvelope declares no
			// exceptions.
			throw new RuntimeWrapException(ex);
		}
	}
	
}
