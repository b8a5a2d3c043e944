package com.tibco.bw.service.binding.bwhttp.config.factory;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpReplyConfiguration;
import com.tibco.bw.service.binding.bwhttp.impl.HttpMessageUtils;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.model.TypeReference;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.share.attachments.mime.MimeSchemaReader;
import com.tibco.plugin.share.util.SimpleXiNodeUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class defines the utilities used by Http Response Activity
 * 
 * 
 */
public class HttpResponseActivityXiNodeUtilities implements
		HttpResponseActivityConstants {

	/**
	 * Add Send Response configuration type to the given HTTP Schema.
	 */
	public static void addHttpRequestActivityConfigType(MutableSchema mutableSchema) {
		// Builds the response configuration type and its global element; the name still says
		// "Request" but the type produced is httpResponseConfigType.
		MutableType responseConfigType = MutableSupport.createType(mutableSchema, HTTP_RESPONSE_CONFIG_TYPE);
		// Add eventSource, closeConnection and Headers in responseConfigType.
		MutableSupport.addOptionalLocalElement(responseConfigType,
				PARAM_EVENT_SOURCE, XSDL.STRING);
		// Required boolean; isClosingConnection still falls back to false when the element is
		// absent in data.
		MutableSupport.addRequiredLocalElement(responseConfigType,
				PARAM_CLOSE_CONNECTION, XSDL.BOOLEAN);
		MutableSupport.addOptionalLocalElement(responseConfigType,
				PARAM_HEADERS, XSDL.STRING);	
		// The global httpResponseConfig element is what getHttpResponseConfig later looks up by
		// name.
		MutableSupport.createElement(mutableSchema, HTTP_RESPONSE_CONFIG, responseConfigType);
	}

	/**
	 * Returns Send Response Activity input class Type to which the Headers xsd
	 * type will be appended
	 * 
	 * @param compatability20
	 * @return
	 */
	public static MutableType getResponseActivityInputClassType(
			boolean compatability20) {
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		 // System property read on every call, so changing it affects types built afterwards; any
		 // value other than "true" (case-insensitive) leaves it off.
		 boolean exposeHTTPHeaderString =Boolean.valueOf(System.getProperty("bw.plugin.http.server.response.exposeHeaderString", "false"));
		 
		MutableType inputType = MutableSupport.createType(schema,PARAM_RESPONSE_ACTIVITY_INPUT);
		// The raw Header string is exposed in 2.0 compatibility mode or when the property above is
		// set.
		if(compatability20 || exposeHTTPHeaderString)
			MutableSupport.addOptionalLocalElement(inputType,PARAM_HEADER, XSDL.STRING);
			
		MutableSupport.addOptionalLocalElement(inputType,PARAM_BINARY_CONTENT, XSDL.BASE64_BINARY);
		MutableSupport.addOptionalLocalElement(inputType, PARAM_ASCII_CONTENT,XSDL.STRING);
		
		if(compatability20){
			// The charset element exists only in 2.0 compatibility mode; otherwise
			// getCharsetInHttpServiceOutput falls back to the Content-Type header.
			MutableSupport.addOptionalLocalElement(inputType, PARAM_CHARSET,XSDL.STRING);
		}
		// Returned unlocked in a fresh schema so callers can still append Headers, dynamic
		// properties and MIME elements.
		return inputType;
	}

	/**
	 * This method is used by Schema Factory to get Send Response Activity input
	 * type This type of Xmlschema Element will be appeared in Inputs tab on
	 * Generlas page of Palette configuration
	 */
	public static SmElement getResponseActivityInputClassType(
			BwHttpReplyConfiguration replyConfig, RepoAgent ra, ProcessDefinitionContext pdc) {
		try{
			// Each call builds a fresh schema, so no state is shared between activities.
			MutableType inputType = getResponseActivityInputClassType(replyConfig.keepsBW20Compatibility());
			if (replyConfig.hadDefinedOutputHeaders()) {
				XiNode headers = replyConfig.getOutputHeaders();
				TypeReference headersTypeRef = new TypeReference(headers);
				// Resolves the user-defined Headers type reference; when it resolves to null the
				// Headers element is simply left out.
				SmElement schemaElement = (SmElement) headersTypeRef.resolveTerm(ra, pdc.getNamespaceMapper(), pdc.getProcessScopeProvider(), pdc.getProcessScopeWsNsProvider());
				if (schemaElement != null) {
					MutableSupport.addOptionalLocalElement(inputType, PARAM_HEADERS, schemaElement.getType());
				}
			}
			// Dynamic properties are added after Headers, so they follow it in the content model.
			HttpMessageUtils.addDynamicProperties(inputType);
			if (replyConfig.isNewMimeSupportEnabled()) {
				// The MIME element is added last, only when the new MIME support is enabled.
				SmElement mimeElement = MimeSchemaReader.getInstance().getMimeElement(null);
    			MutableSupport.addOptionalElement(inputType, mimeElement);
			}
    		// Locking the schema after the element is created makes the type read-only from here
    		// on.
    		SmElement replyConfigElement = MutableSupport.createElement((MutableSchema)inputType.getSchema(), "ResponseActivityInput", inputType);
    		((MutableSchema)replyConfigElement.getSchema()).lock();
    		return replyConfigElement;
    	}catch(Exception e){
    		// Any failure is printed and null is returned, so callers must handle a null element.
    		e.printStackTrace();
    	}
    	return null;
	}

	/**
	 * This method is used by Schema Fatory to get Send Reponse Activity output
	 * type. This type of Xmlschema Element will be appeared in Output tab on
	 * Generals Page of Palette configuration. Currently output data is not
	 * used.
	 * 
	 */
	public static MutableType getResponseActivityOutputClass(String targetNamespace) {
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		MutableType inputType = MutableSupport.createType(schema,PARAM_RESPONSE_ACTIVITY_OUTPUT);
		return inputType;
	}


	/**
	 * Utility method to get the http schema for response configuration
	 * 
	 * @return the httpResponseConfig schema element
	 */
	public static SmElement getHttpResponseConfig() {
		SmSchema schema = HttpConfigClass.getHttpSchema();
		if (schema == null) { // Should never happen. This clause is here for
								// sainty.
			throw new IllegalStateException("The HTTP schema is not created");
		}
		// Looks up the global element by name; this relies on addHttpRequestActivityConfigType
		// having run against the HTTP schema.
		return (SmElement) schema.getComponent(0, HTTP_RESPONSE_CONFIG);
	}
	
	/**
	 * This method is used to get Event Source Name from Send Response
	 * configuration data
	 * 
	 * @param data
	 *            Send Response configuration data
	 * @return Name of Event Source
	 */
	public static String getEventSourceName(XiNode data) {
		return XiChild.getString(data, QN_PARAM_EVENT_SOURCE);
	}

	/**
	 * This method is used to find if connection should be closed after sending
	 * the response.
	 * 
	 * @param data
	 *            Send Response Input data
	 * @return value of boolean value of QN_PARAM_CLOSE_CONNECTION
	 */
	public static boolean isClosingConnection(XiNode data)
			throws XmlAtomicValueCastException {
		// Absent closeConnection means the connection stays open.
		return XiChild.getBoolean(data, QN_PARAM_CLOSE_CONNECTION, false);
	}

	/**
	 * This method is used to flush respone stream after being sended.
	 * 
	 * @param data
	 *            Send Response Input Data
	 * @return value of boolean value of value of QN_PARAM_FLUSH_RESPONSE
	 */
	public static boolean isFlushingResponse(XiNode data)
			throws XmlAtomicValueCastException {
		return XiChild.getBoolean(data, QN_PARAM_FLUSH_RESPONSE, false);
	}

	/**
	 * This method is used to get Base64 encoded binary content in Send Response
	 * Input data.
	 * 
	 * @param data
	 *            Send Response input data
	 * @return Http body in binary format
	 */
	public static byte[] getBinaryContentInHttpServiceOutput(XiNode data)
			throws XmlAtomicValueCastException {
		byte[] bytes = XiChild.getBytes(data, QN_PARAM_BINARY_CONTENT);
		// An empty binary content is reported as null, as an absent one is, so callers can treat "no body" uniformly.
		if (bytes != null && bytes.length == 0) {
			bytes = null;
		}
		return bytes;
	}

	/**
	 * This method is used to get header name from Send Response input data.
	 * 
	 * @param data
	 *            Send Response Input data
	 * @return Name of Header in Response Message
	 */
	public static String getHeaderInHttpServiceOutput(XiNode data) {
		return XiChild.getString(data, QN_PARAM_HEADER, null);
	}

	public static XiNode getDynamicHeaderInHttpServiceOutput(XiNode data) {
		// Returns the dynamic headers child or null; the name comes from HttpConstants rather than
		// this interface.
		return XiChild.getChild(data, HttpConstants.QN_PARAM_DYNAMIC_HEADERS);
	}
	
	/**
	 * Returns an iterator over the defined output header names.
	 * 
	 * @return An iterator of all header names
	 */
	public static Iterator getHeaderNamesInHttpServiceOutput(XiNode data) {
		SmElement headersElement = null;
		if(data != null){
			// With data present, names come from the element declaration; both branches then share
			// the same map lookup.
			headersElement = (SmElement)data.getDeclaration();
			return getDefinedOutputHeaderNames(headersElement).values().iterator();
		}else{
			// headersElement is null here, so the default header names are returned.
			return getDefinedOutputHeaderNames(headersElement).values().iterator();
		}
	}

	/**
	 * This method is used to get the value of "Header" in Send Response
	 * Configuration data with the given name.
	 * 
	 * @param data
	 *            Send Response Configuration data
	 * @param name
	 *            Name of Http Header
	 * @return Value of given header
	 */
	public static Object getHeaderValueInHttpServiceOutput(XiNode data,
			String name) {
		XiNode headers = getHeadersXiNode(data);
		if (headers == null) {
			return null;
		}
		String __HeadersInData = null;
		// check if there are multiple headers
		String[] __Headers = null;
		ExpandedName n = ExpandedName.makeName(name);
		// One occurrence returns a String, none returns null and several return a String[], so
		// callers must check the result type. Two Set-Cookie children, for example, give a
		// two-element array.
		if (XiChild.getChildCount(headers, n) == 1) {
			__HeadersInData = XiChild.getString(headers,
					ExpandedName.makeName(name), null);
		} else if (XiChild.getChildCount(headers, n) == 0) {
			__HeadersInData = null;
		} else { // multiple headers
			ArrayList values = new ArrayList();
			Iterator iter = XiChild.getIterator(headers, n);
			while (iter.hasNext()) {
				XiNode tmp = (XiNode) iter.next();
				values.add(tmp.getStringValue());
			}
			__Headers = (String[])values.toArray(new String[values.size()]);
		}
		return __Headers != null ? (Object) __Headers : (Object) __HeadersInData;
	}

	/**
	 * This method is used to get the value of Content-Type of Send Response
	 * input data.
	 * 
	 * @param data
	 *            Send Response input Data
	 * @return value of Content-Type
	 */
	public static String getContentTypeInHttpServiceOutput(XiNode data) {
		XiNode headers = getHeadersXiNode(data);
		if (headers == null) {
			return null;
		}
		return XiChild.getString(headers, HttpConstants.QN_HEADER_CONTENT_TYPE);
	}

	/**
	 * This method is used to get character set from Send Response input data.
	 * If there is no value of charset in this data, it will be parsed from
	 * Content-Type header value.
	 * 
	 * @param data
	 *            Send Response input Data
	 * @return charset in this data
	 */
	public static String getCharsetInHttpServiceOutput(XiNode data) {
		// An explicit charset element wins over the Content-Type header.
		String charset = XiChild.getString(data, QN_PARAM_CHARSET, null);
		if (charset == null) {
			String contentType = getContentTypeInHttpServiceOutput(data);
			if (contentType != null) {
				charset = parseCharacterEncoding(contentType);
			}
		}
		return charset;
	}

	/**
	 * This method is used to get Headers XiNode from send response input data.
	 * 
	 * @param data Send Response Input Data
	 * @return Headers XiNode
	 */
	public static XiNode getHeadersXiNode(XiNode data) {
		return XiChild.getChild(data, QN_PARAM_HEADERS);
	}

	public static Map getOutputHeaders(SmElement replyConfig) {
		SmElement headerElement = getHeadersElement(replyConfig);
		return getDefinedOutputHeaderNames(headerElement);
	}

	public static SmElement getHeadersElement(SmElement replyConfig) {
		// Searches the reply config type's content for a local Headers element; it may return
		// null, and then the defaults are used.
		return SmSupport.getElementInContext(replyConfig.getType(),null,PARAM_HEADERS);
	}

	public static Map getDefinedOutputHeaderNames(SmElement headersElement) {
		Map headerNames = null;
		// No declared Headers element means the five default header names.
		if (headersElement == null) { // Get the default values
			headerNames = defaultHeaderNames();
		} else {
			headerNames = collectHeaderNames(headersElement);
		}
		return headerNames;
	}

	/**
	 * Maps the lower-case name of each header declared in the given element
	 * to its declared name.
	 */
	private static Map collectHeaderNames(SmElement headersElement) {
		Map headerNames;
		headerNames = new HashMap();
		// Keys are lower-cased for case-insensitive lookup, so two headers differing only in case
		// collapse to the last one seen. Values keep the declared spelling.
		Iterator iter = headersElement.getType().getContentModel().getParticles();
		while (iter.hasNext()) {
			SmParticle particle = (SmParticle) iter.next();
			String headerName = particle.getTerm().getName();
			
			//At the time of inserting header names in the headerNames 
			//map , converting it to the lower case.
			headerNames.put(headerName.toLowerCase(), headerName);
		}
		return headerNames;
	}

	/**
	 * This method is used to find whether Headers XiNode in reply config input
	 * data is defined or not.
	 * 
	 * @param data Send Response Input Data
	 * @return value of whether Header XiNode is defined
	 */
	public static boolean sendReplyHasDefinedInputHeaders(XiNode data) {
		return (sendReplyDefinedInputHeaders(data) != null) ? true : false;
	}

	/**
	 * This method returns Headers XiNode in reply config input data.
	 * @param data
	 * @return
	 */
	public static XiNode sendReplyDefinedInputHeaders(XiNode data) {
		XiNode headers = XiChild.getChild(data, ExpandedName.makeName(PARAM_HEADERS));
		return headers;
	}

	
	private static Map defaultHeaderNames() {
		Map defHeaderNames = new HashMap();
		String[] defaultHeaders = DEFAULT_HEADERS;
		for (int i = 0; i < defaultHeaders.length; i++) {
			// "Content-Type" maps from the key "content-type", for example.
			defHeaderNames.put(defaultHeaders[i].toLowerCase(), defaultHeaders[i]);
		}
		return defHeaderNames;
	}
		

	/**
	 * Get the compatability20 flag from send reply config data
	 * @param sendReplyConfigData
	 * @return
	 */
	public static boolean getCompatibility20InSendResesponseConfig(XiNode sendReplyConfigData){
		return XiChild.getBoolean(sendReplyConfigData, QN_PARAM_COMPATIBILITY_20, false);
	}


	/**
	 * This method is used to set header name in Send Response Input data.
	 * 
	 * @param data
	 *            Send Response Input data
	 * @param header
	 *            Name of Http Header
	 */
	public static void setHeaderInHttpServiceOutput(XiNode data, String header) {
		SimpleXiNodeUtilities.setStringInData(data, QN_PARAM_HEADER, header);
	}

	/**
	 * This method is used to set binary content to Http body of Send Response
	 * Input data.
	 * 
	 * @param data Send Response Input data
	 * @param value byte array of binary data
	 */
	public static void setBinaryContentInHttpServiceOutput(XiNode data,
			byte[] value) {
		SimpleXiNodeUtilities.setBase64Binary(data, QN_PARAM_BINARY_CONTENT, value);
	}

	/**
	 * This method is used to set character set for Send Response Input data
	 * @param data Send Response Input Data
	 * @param charset Charset for response
	 */
	public static void setCharsetInHttpServiceOutput(XiNode data, String charset) {
		XiChild.setString(data, QN_PARAM_CHARSET, charset);
	}

	/**
	 * This method is used to set value of the "Header" with the given name in
	 * Send Response Configuration data.
	 * 
	 * @param data
	 *            Send Response Configuration data
	 * @param name
	 *            Name of Http Header
	 * @param value
	 *            Value of Http Header
	 */
	public static void setHeaderValueInHttpServiceOutput(XiNode data,
			String name, String value) {
		XiNode headers = getHeadersXiNode(data);
		if (headers == null) {
			// With no Headers child, the value is silently dropped rather than creating the child.
			return;
		}
		XiChild.setString(headers, ExpandedName.makeName(name), value);
	}

	/**
	 * This method is used to set Headers value in Send Reply Configuration
	 * data.
	 * 
	 * @param data
	 *            Send Reply Configuration data
	 * @param headers
	 *            Value of Headers
	 */
	public static void setHeadersInHttpReplyConfiguration(XiNode data,
			String headers) {
		XiChild.setString(data, QN_PARAM_HEADERS, headers);
	}
	
	/**
	 * This method is used to get ascii content from send response
	 * data
	 * 
	 * @param data Send Response Intput Data
	 * @return ASCII text in this data
	 */
	public static String getAsciiContentInHttpServiceOutput(XiNode data) {
		return XiChild.getString(data, QN_PARAM_ASCII_CONTENT, null);
	}
	
	 public static void setAsciiContent(XiNode data, String value)
	 {
		 SimpleXiNodeUtilities.setStringInData(data, QN_PARAM_ASCII_CONTENT, value);
	 }
	/**
	 * This method is used to display warnning message when Headers element is
	 * empty.
	 */
	private static void warnEmptyHeaders() {
		// Written to standard output, not to a logger.
		System.out
				.println("Warning: The headers element inside the input data of the Http Send Response is empty");
	}

	/**
	 * This method is used to parse character encoding from Content-Type in
	 * Send Response Input Data. Example of Content-Type: text/html;
	 * charset=iso-8859-1
	 * 
	 * @param contentType
	 *            Content-Type in Send Response Input Data
	 * @return Character encoding in Content-Type. For Example, When
	 *         parseCharacterEncoding("text/html; charset=iso-8859-1") is
	 *         called, it will return "iso-8859-1".
	 */
	public static String parseCharacterEncoding(String contentType) {
		if (contentType == null) {
			return null;
		}
		// The match is case-sensitive: "Charset=" is not found and gives null.
		int start = contentType.indexOf("charset=");
		if (start < 0) {
			return null;
		}
		// The offset 8 is the length of "charset=".
		String encoding = contentType.substring(start + 8);
		int end = encoding.indexOf(';');
		if (end >= 0) {
			encoding = encoding.substring(0, end);
		}
		encoding = encoding.trim();

		// BUG: if the value is quoted 2 times or more then we may have
		// incorrect result
		if ((encoding.length() > 2) && (encoding.startsWith("\""))
				&& (encoding.endsWith("\""))) {
			encoding = encoding.substring(1, encoding.length() - 1);
		}
		return encoding.trim();
	}
	
	
}
