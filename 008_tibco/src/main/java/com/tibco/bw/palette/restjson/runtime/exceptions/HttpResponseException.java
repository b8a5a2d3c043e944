/*
 * Turns a JAX-RS Response into the XML payload of an abstract activity fault, and subclasses only
 * choose the element name. The constructor builds the payload at once. createErrorMessage
 * delegates to createErrorMessageElement, which takes the superclass fault element and appends a
 * statusLine built from the response status info. It then appends an httpMessage holding the
 * headers and body, and the result goes to setData. The response entity is read during
 * construction.
 */
package com.tibco.bw.palette.restjson.runtime.exceptions;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.neo.localized.LocalizedMessage;

import java.util.Iterator;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.types.AtomBridge;

public abstract class HttpResponseException extends ActivityFault {


	/**
	 * 
	 * @param <N>
	 * @param ctx
	 * @param message
	 * @param response
	 */
	public <N> HttpResponseException(final ActivityContext<N> ctx, final LocalizedMessage message, final Response response) {

		super(ctx, message);

		setData(createErrorMessage(ctx.getXMLProcessingContext(), response));
	}


	private <N> N createErrorMessageElement(ProcessingContext<N> xmlProcessingContext, Response responseMessage) {

		N exceptionData = super.createFaultMessageElement(xmlProcessingContext);

		// The statusLine is appended before httpMessage, which fixes their order in the payload.
		setStatusLine(xmlProcessingContext, exceptionData, responseMessage.getStatusInfo());

		setExceptionMessage(xmlProcessingContext, exceptionData, responseMessage);

		return exceptionData;
	}

	private <N> N createErrorMessage(ProcessingContext<N> processingContext, Response responseMessage) {

		N exceptionData = createErrorMessageElement(processingContext, responseMessage);

		return exceptionData;
	}

	@SuppressWarnings("rawtypes")
	private static <N> void setStatusLine(ProcessingContext<N> pcx, N fnfe, Response.StatusType statusLine) {
		


		NodeFactory<N> factory = pcx.getMutableContext().getNodeFactory();
		MutableModel<N> model = pcx.getMutableContext().getModel();

		N node = factory.createElement("", "statusLine", "");

		// JAX-RS StatusType exposes no protocol version, so httpVersion is always written with
		// empty text. For example, a 404 "Not Found" gives httpVersion "", statusCode "404" and
		// reasonPhrase "Not Found".
		setStatusLineData(pcx, node, "httpVersion", "");
			
		setStatusLineData(pcx, node, "statusCode", String.valueOf(statusLine.getStatusCode()));

		setStatusLineData(pcx, node, "reasonPhrase", statusLine.getReasonPhrase());
		
		model.appendChild(fnfe, node);
	
	}

	/**
	 * Builds an element holding value as text and appends it under node. The text is attached
	 * first, then the element.
	 */
	private static <N> void setStatusLineData(ProcessingContext<N> pcx, N node, String elementName, String value) {
		
		N name = pcx.getMutableContext().getNodeFactory().createElement("", elementName, "");
		N val = pcx.getMutableContext().getNodeFactory().createText(value);

		pcx.getMutableContext().getModel().appendChild(name, val);
		pcx.getMutableContext().getModel().appendChild(node, name);
	}

	@SuppressWarnings("unchecked")
	private static <N, A> void setExceptionMessage(ProcessingContext<N> pcx, N node, Response response) {
		
		if (response != null) {


			NodeFactory<N>		factory	= pcx.getMutableContext().getNodeFactory();
			MutableModel<N>		model	= pcx.getMutableContext().getModel();

			N message = factory.createElement("", "httpMessage", ""); 
			
			N headersNode = factory.createElement("", "headers", ""); 
			// Each header name becomes an element name directly, and a header with several values
			// gives one sibling element per value. For example, two Set-Cookie values give two
			// Set-Cookie elements under headers.
			MultivaluedMap<String, String> headersMap = response.getStringHeaders();
				  Iterator itHeaderNames = headersMap.keySet().iterator();
				  while (itHeaderNames.hasNext()) {
					  String headerName = (String)itHeaderNames.next();
					  List<String> headerValueObj= headersMap.get(headerName);
					  for(String headerValue	: headerValueObj) {

							N headerN = factory.createElement("", headerName, "");
							N headerV = factory.createText(headerValue);
							model.appendChild(headerN, headerV);
							model.appendChild(headersNode, headerN);
					 }
				  }

			model.appendChild(message, headersNode);
			
			// MediaType.equals compares type, subtype and parameters. So only a bare
			// application/octet-stream takes the binary branch, and a null media type or one with
			// parameters falls through to text.
			if (MediaType.APPLICATION_OCTET_STREAM_TYPE.equals(response.getMediaType())) {

				byte[] binaryContent = new byte[0];
				try {
					// If reading fails, the exception is discarded and the empty array remains,
					// which gives empty binaryContent text.
					binaryContent = response.readEntity(byte[].class);
				}
				catch(Exception e) {}
				N	valueNode	= null;
				A	atom		= null;
						
				TypedContext<N, A> tc = pcx.getTypedContext(null);
				AtomBridge<A> atomBridge = tc.getAtomBridge();
				// The bytes become a base64Binary atom whose canonical form is the Base64 text.
				// For example, bytes 1, 2, 3 give "AQID".
				atom = atomBridge.createBase64Binary(binaryContent);
				valueNode = factory.createText(atomBridge.getC14NForm(atom));
				N nameNode = factory.createElement("", "binaryContent", "");

				model.appendChild(nameNode, valueNode);
				model.appendChild(message, nameNode);
				
			}
			else {
				
				N		valueNode	= null;
				String	asciiContent = null;
				// No catch surrounds this read, so a failure here propagates out of the
				// constructor.
				asciiContent = response.readEntity(String.class);
				valueNode = factory.createText(asciiContent);
				
				N nameNode = factory.createElement("", "asciiContent", "");
				
				model.appendChild(nameNode, valueNode);
				model.appendChild(message, nameNode);

			}

			model.appendChild(node, message);
			
		}
			
	}
	
	@Override
	public QName getFaultElementQName()
	{
		// This base element name is overridden by the client and server subclasses.
		return new QName("http://schemas.tibco.com/bw/plugins/http/5.0/httpExceptions", "HttpResponseException");
	}
}
