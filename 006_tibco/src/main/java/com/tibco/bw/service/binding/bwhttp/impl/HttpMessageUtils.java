/*
 * Translates between servlet-level HTTP exchanges and the engine's request and response message
 * objects. Inbound, createTransportMessageFromServlerRequest wraps a servlet request in an
 * HttpTransportMessage whose ServletContext carries a header field map and the raw header text.
 * createHttpRequestMessage then reads the method, decoded URI and query, body (kept in memory or
 * written to a file under the receive configuration), headers, form parameters and MIME
 * attachments into a BwHttpRequestMessage. Outbound, createResponseTransportMessage clears that
 * same field map and refills it with response headers, status code, body and attachments, while
 * the createNNNMessage helpers do the same for fixed error statuses. addHeader is the shared
 * writer that applies the repeating and non-repeating header rules to the field map.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.Operation;
import com.tibco.bw.service.binding.bwhttp.BwHttpRequest;
import com.tibco.bw.service.binding.bwhttp.BwHttpRequestMessage;
import com.tibco.bw.service.binding.bwhttp.BwHttpResponse;
import com.tibco.bw.service.binding.bwhttp.BwHttpResponseMessage;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpReceiveConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpConstants;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpResponseActivityConstants;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpOperationConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpReplyConfiguration;
import com.tibco.bw.service.binding.bwhttp.tomcat.TomcatResponse;
import com.tibco.bw.service.config.ec.MessageConfiguration;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.plugin.share.attachments.mime.MimeSchemaReader;
import com.tibco.plugin.share.http.HttpInputValidationException;
import com.tibco.plugin.share.http.HttpTransportMessage;
import com.tibco.plugin.share.http.InlineParametersUtilities;
import com.tibco.plugin.share.http.wssdk.ServletContext;
import com.tibco.plugin.share.soap.spin.SpinFilePolicyReader;
import com.tibco.spin.utils.FileNameGenerator;
import com.tibco.spin.utils.MimeAttachmentException;
import com.tibco.spin.utils.MimeXiNodeConversionUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.HttpHelper;
import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HeaderElement;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * Implements the two constants interfaces so their constants, such as QN_PARAM_HEADER_ELEMENT_NAME
 * in copyHeaders, can be used unqualified.
 */
public class HttpMessageUtils implements HttpConstants,
		HttpResponseActivityConstants {

	/**
	 * Used only for the debug traces of charset and content type in
	 * createTransportMessageFromServlerRequest.
	 */
	private static Log log = LogFactory.getLog ("com.tibco.service.binding.http");

	/**
	 * Chunk size for every copy loop, and the upper bound on the starting capacity of body
	 * buffers, so a large declared Content-Length never preallocates a buffer of that size.
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Builds the reply in a fixed order: clear the field map, copy headers, store the status code,
	 * set the body, then add attachments. The transport context must be a ServletContext, because
	 * the cast below fails otherwise. repeatingHeaderQueue serves two roles: it is the content
	 * type of a non-empty body, and it is the type part of the multipart content type when
	 * attachments exist.
	 */
	public static TransportMessage createResponseTransportMessage(
			TransportContext transportContext, BwHttpResponseMessage response,
			Operation operation,
			OperationConfiguration operationConfig,
			String repeatingHeaderQueue
            ) throws UnsupportedEncodingException, XmlAtomicValueCastException, IOException
	{

		TransportMessage transportMessage = new DefaultTransportMessage();

		ServletContext servletContext = (ServletContext) transportContext;

		Map fieldMap = servletContext.getFieldMap();

		//Clear any old header/values
		fieldMap.clear();

		// The context is attached before any header work because copyOutputHeaders and
		// addAttachments reach the field map only through transportMessage.getTransportContext().
		transportMessage.setTransportContext(servletContext);

		// Returns the configured or response status line; a StatusLine entry supplied through
		// dynamic headers replaces it.
		String statusCode = copyOutputHeaders(response, transportMessage,
				operation, operationConfig);

		// When the status is null or empty, no http:statuscode entry is written at all.
		putStatusCode(statusCode, fieldMap);

		setBody(response, transportMessage, repeatingHeaderQueue);

		// This runs after setBody and overwrites the content-type field with a multipart value
		// whenever the payload carries attachments.
		addAttachments(response, transportMessage, repeatingHeaderQueue);

		return transportMessage;
	}

	/**
	 * Stores the status under the http:statuscode key, for example "HTTP/1.1 404" from
	 * createErrorMessage; a null or empty value leaves the map untouched.
	 */
	private static void putStatusCode(String statusLine, Map fieldMap) {
		if (statusLine != null && !statusLine.equals("")) {
			fieldMap.put("http:statuscode", statusLine);
		}
	}

	/**
	 * Each createNNNMessage helper yields a reply with no body and the given status; the helpers
	 * differ only in the number passed to createErrorMessage.
	 */
	public static TransportMessage create400Message(TransportContext context) {
		return createErrorMessage(context, 400);
	}

	public static TransportMessage create401Message(TransportContext context) {
		return createErrorMessage(context, 401);
	}

	public static TransportMessage create404Message(TransportContext context) {
		return createErrorMessage(context, 404);
	}

	public static TransportMessage create415Message(TransportContext context) {
		return createErrorMessage(context, 415);
	}

	public static TransportMessage create500Message(TransportContext context)
			throws IOException {
		return createErrorMessage(context, 500);
	}

	public static TransportMessage create503Message(TransportContext context)
			throws IOException {
		return createErrorMessage(context, 503);
	}

	/**
	 * Clears the field map, sets the status on the servlet response and records the status line.
	 * No body is attached.
	 */
	private static TransportMessage createErrorMessage(
			TransportContext transportContext, int statusCode) {
		TransportMessage transportMessage = new DefaultTransportMessage();

		ServletContext servletContext = (ServletContext) transportContext;
		BwHttpResponse servletResponse = servletContext.getResponseMessage();
		//Clear any old header/values

		Map fieldMap = servletContext.getFieldMap();
		fieldMap.clear();

		transportMessage.setTransportContext(servletContext);

		// The Basic challenge header is added for every status passed in, not only for 401.
		fieldMap.put("WWW-Authenticate",
				"BASIC realm=\"BWRealm\"");
		servletResponse.setStatus(statusCode);


		// For a TomcatResponse the line is built locally, e.g. 503 gives "HTTP/1.1 503". Other
		// response types report their own line through getStatus(), read after setStatus so it
		// reflects the new code.
		String statusLine = "HTTP/1.1 "+ String.valueOf(statusCode);
		if (!(servletResponse instanceof TomcatResponse)) {
			statusLine = servletResponse.getStatus();
		}

		putStatusCode(statusLine, fieldMap);

		return transportMessage;
	}


	/**
	 * Looks for the MIME element among the payload's children; without it, or with an empty
	 * attachment list, the message is left unchanged.
	 */
	private static void addAttachments(BwHttpResponseMessage response,
			TransportMessage transportMessage, String repeatingHeaders)
			throws MimeAttachmentException {
		XiNode mimeNode = XiChild.getChild(response.getPayload(),
				MimeSchemaReader.MIME_ELEMENT_EXPANDED_NAME);

		if (mimeNode != null) {
			List attachments;
			try {

				attachments = MimeXiNodeConversionUtils.getAttachments(mimeNode);

				if (attachments != null && attachments.size() > 0) {
					String mimeContentType;
					// Three cases: a null or blank value gives plain multipart/mixed with the
					// fixed boundary literal; a value starting with "multipart" is used as is,
					// with "boundary=" appended directly and no separator inserted; any other
					// value, e.g. "text/xml", becomes "multipart/mixed; type=text/xml ;
					// boundary=…".
					if (repeatingHeaders != null
							&& (!repeatingHeaders.trim().equals(""))) {
						if (repeatingHeaders.startsWith("multipart")) {
							mimeContentType = repeatingHeaders
									+ "boundary="
									+ "_NextPart_000_0002_01C3E1CC.3BB37320";
						} else {
							mimeContentType = "multipart/mixed; type="
									+ repeatingHeaders + " ; boundary="
									+ "_NextPart_000_0002_01C3E1CC.3BB37320";
						}
					} else {
						mimeContentType = "multipart/mixed; boundary="
								+ "_NextPart_000_0002_01C3E1CC.3BB37320";
					}

					// The flag and the lower-cased content-type key go into the same field map
					// that copyOutputHeaders filled, so this content type replaces any
					// content-type header copied there.
					transportMessage.getTransportContext().getFieldMap().put(
							"customHeaderHttpAttach", "true");
					transportMessage.getTransportContext().getFieldMap().put(
							"Content-Type".toLowerCase(), mimeContentType);
					transportMessage.setAttachments(attachments.iterator());
				}
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * ASCII content is encoded with the response charset, falling back to the Java charset alias
	 * "UTF8" when none is set; otherwise the raw bytes are used. A null result becomes an empty
	 * array.
	 */
	private static void setBody(BwHttpResponseMessage response,
			TransportMessage transportMessage, String repeatingHeaders)
			throws UnsupportedEncodingException, XmlAtomicValueCastException,
			IOException {
		TransportEntity t = new DefaultTransportEntity();

		byte[] b = null;
		if (response.isUsingAsciiContent()) {
			String responseCharset = getResponseCharset(response);
			if (responseCharset == null) {
				responseCharset = "UTF8";
			}
			b = response.getAsciiContent().getBytes(responseCharset);

		} else {
			b = response.getByteContent();
		}

		if (null == b) {
			b = new byte[0];
		}
		t.setContent(b);
		// An empty body gets no content type, so a zero-length reply carries only headers.
		if (b.length > 0) {
			t.setContentType(repeatingHeaders);
		}
		transportMessage.setBody(t);
	}

	private static String getResponseCharset(BwHttpResponseMessage response)
			throws IOException {
		return response.getCharset();
	}

	/**
	 * Converts the inbound transport message into a request message. Body handling must come
	 * before parameter handling because its writingToFile result decides whether POST parameters
	 * are copied. The operation configuration must hold a BwHttpReceiveConfiguration as input, and
	 * the transport message must be an HttpTransportMessage whose context is a ServletContext.
	 */
	public static BwHttpRequestMessage createHttpRequestMessage(
			TransportMessage transportMessage, OperationConfiguration operationConfig) throws UnsupportedEncodingException, IOException {

		Map inlineParameters = new HashMap();
		BwHttpReceiveConfiguration httpReceiveConfig = (BwHttpReceiveConfiguration) operationConfig.getInputConfiguration();
		// Selects one of two POST paths: with the flag set, the whole stream is parsed into a body
		// entity plus attachments; without it, the servlet stream or reader is read directly.
		boolean mimeSupport = httpReceiveConfig.isNewMimeSupportEnabled();


		BwHttpRequestMessage transportRequest = HttpMessageUtils.createRequestMessage(operationConfig);

         ServletContext transportContext = (ServletContext) transportMessage.getTransportContext();
		 BwHttpRequest  httpRequest = transportContext.getRequestMessage();

		// Method names are compared exactly below ("POST", "PUT", "GET", "HEAD"); any other method
		// gets no body and no parameters.
		String method = setMethod(httpRequest.getMethod(), transportRequest);
		String query = HttpMessageUtils.getQuery(httpRequest);

		String requestURI = getRequestURI(httpRequest);

		// The stored request URI carries the query, while the command and the query string get the
		// parts separately. For example, "/a%20b" with query "x=1" gives requestURI "/a b?x=1" and
		// command "/a b".
		setRequestURI(transportRequest, query, requestURI);

		transportRequest.setHttpVersion(httpRequest.getProtocol());

        // Read under the lower-cased key because addHeader stores every header name in lower case.
        String contentType = (String)transportMessage.getTransportContext().getFieldMap().get("Content-Type".toLowerCase());

		boolean writingToFile = false;

		if (method.equals("POST")) {

            if(mimeSupport) {
                // Consumes the request stream into the message body and attachments; storePostData
                // below reads its bytes from getBody().getContent(), so this call must come first.
                HttpHelper.readTransportMessage(new BufferedInputStream(httpRequest.getInputStream()), transportMessage);

                Map params = httpRequest.getParameterMap();

                // When every MIME part is to be an attachment, the body is not stored as post
                // data; it is added as the first attachment further down.
                if(!shouldHandleAllMimePartsAsAttachment(contentType)) {

                    writingToFile = storePostData (transportRequest,
                            transportMessage.getBody().getContent(),
                            httpReceiveConfig, params, inlineParameters,
                            httpRequest.getCharacterEncoding());
                }
            }
            else {
			    writingToFile = storeRequestBody(method, transportContext,
					transportRequest, operationConfig);
            }
		}

		else if (method.equals("PUT")) {
			// A PUT body is always stored as text through setPostBody, with no file writing and no
			// Binary output style.
			handlePutRequest(method, transportContext, transportRequest, operationConfig);
		}

		setCommand(transportRequest, requestURI);

		setQueryString(transportRequest, query);

		// Takes the raw header text built in createTransportMessageFromServlerRequest, so the
		// message must be an HttpTransportMessage.
		transportRequest.setHeader(((HttpTransportMessage)transportMessage).getHeaders());

		// The scheme is upper-cased, e.g. "https" becomes "HTTPS"; the port is kept as a decimal
		// string.
		transportRequest.setProtocol(httpRequest.getScheme().toUpperCase());

		transportRequest.setPort(String.valueOf(httpRequest.getServerPort()));

		copyInputHeaders(transportMessage, transportRequest, operationConfig);


		// GET and HEAD always get parameters. POST gets them only when the body stayed in memory,
		// and only when parsing of POST requests is enabled.
		if (method.equals("GET") || method.equals("HEAD")) {
			setParametersFromRequest(transportContext, transportRequest, operationConfig);
		}
		else if (method.equals("POST") && !writingToFile) {
            if(mimeSupport) {
                if (httpReceiveConfig.parsePostRequests()) {
                    // Merges the servlet parameters with the inline ones that storePostData parsed
                    // from the body; when storePostData was skipped, the inline map is still
                    // empty.
                    HttpMessageUtils.setCustomParameters(operationConfig, transportRequest,
                            inlineParameters,httpRequest.getParameterMap());
                }

            }
            else {
			    setParametersIfParsing(transportContext, transportRequest, operationConfig);
            }
		}

        if(mimeSupport) {

            // Attachments are checked and stored under the receive configuration's file policy.
            SpinFilePolicyReader spinFilePolicyReader =  new SpinFilePolicyReader(httpReceiveConfig.getFilePolicyReader());

            MimeXiNodeConversionUtils.validateTransportEntityStore(transportMessage,
                    spinFilePolicyReader);
            Iterator i = transportMessage.getAttachments();

            // The body entity is placed first, so the first MIME part becomes the first attachment
            // and the rest follow in order.
            if (shouldHandleAllMimePartsAsAttachment(contentType)) {
                List<Object> entities = new ArrayList<Object>();
                entities.add(transportMessage.getBody());
                while (i.hasNext()) {
                    entities.add(i.next());
                }
                i = entities.iterator();
            }
            if ( i != null) {
                transportRequest.setAttachments(i, spinFilePolicyReader);
            }
        }

        //MIME support is not enabled but a multipart request was received:
        // log a warning
        else if (contentType != null && contentType.startsWith("multipart")) {
            // The warning goes to the engine log when an engine context exists, and to standard
            // output otherwise.
            TraceMessageBW traceMessage = TraceMessageBW.build("BW-HTTP-100600");
            EngineContext eContext = Engine.getEngineContext();

            if (eContext != null) {
                eContext.logException(traceMessage, null);
            } else {
                System.out.println("Consider Upgrading Configuration for better MIME Multipart support");
            }
        }

        return transportRequest;
	}

    /**
     * True only for a content type whose case-sensitive prefix is "multipart" and when the plugin
     * property is set; the property defaults to false.
     */
    private static boolean shouldHandleAllMimePartsAsAttachment(String contentType) {
    	if(contentType != null && contentType.startsWith("multipart")
    			&& PluginProperties.getBoolean("bw.plugin.http.handleAllMimePartsAsAttachment", false)) {
    		return true;

        }

    	return false;

    }

	private static void setQueryString(BwHttpRequestMessage transportRequest,
			String query) {
		transportRequest.setQueryString(query);
	}

	private static void setCommand(BwHttpRequestMessage transportRequest,
			String requestURI) {
		transportRequest.setCommand(requestURI);
	}

    /**
     * Asks FileNameGenerator for a unique file in the policy's write-to-file directory, passing
     * along whether missing directories may be created.
     */
    private static File createTargetFile(FilePolicyReader filePolicyReader) throws IOException {

        File targetFile = FileNameGenerator.getInstance().generateUniqueFile(filePolicyReader.createNonExistingDirs(),
                new File(filePolicyReader.getWriteToFileDir()), null);

        return targetFile;
    }

	/**
	 * "Binary" copies raw bytes; every other output style copies characters through the request
	 * reader, which are URL-decoded when the body is form-encoded. Only the underlying file stream
	 * or writer is closed in finally, so the copy methods must flush their buffered wrappers
	 * first.
	 */
	private static File writeRequestToFile(FilePolicyReader filePolicyReader, String outputStyle,
            BwHttpRequest request)
			throws IOException {

        File targetFile = createTargetFile(filePolicyReader);
		if (outputStyle.equals("Binary")) {
			FileOutputStream fostream = null;
			try {
				fostream = new FileOutputStream(targetFile);
				copyRequestBytes(new BufferedOutputStream(fostream), request);
			} finally {
				if (fostream != null)
					fostream.close();
			}
		} else {
			FileWriter fwriter = null;
			try
			{
				fwriter = new FileWriter(targetFile);
				copyRequestChars(new BufferedWriter(fwriter), request);
			}

			finally {
				if (fwriter != null)
					fwriter.close();
			}
		}

		return targetFile;
	}

	/**
	 * Copies until read() returns -1 and skips zero-length reads. The final flush pushes the
	 * BufferedOutputStream's contents into the file before the caller closes the FileOutputStream.
	 */
	private static void copyRequestBytes(OutputStream ostream, BwHttpRequest request) throws IOException {
		int bytesRead = 0;

		byte[] buffer = new byte[BUFFER_SIZE];
		InputStream istream = request.getInputStream();
		while ((bytesRead = istream.read(buffer)) >= 0) {
			if (bytesRead > 0) {
				ostream.write(buffer, 0, bytesRead);
			}
		}
		ostream.flush();
	}

	/**
	 * The whole trailing run of escapes is held back, not just an incomplete one, because a
	 * multi-byte character such as "%C3%A9" split across chunks would decode wrongly if its halves
	 * were decoded apart. Whatever remains after the stream ends is decoded as one final piece.
	 */
	private static void copyRequestChars(Writer writer, BwHttpRequest request) throws IOException {
		int bytesRead = 0;

		String requestCharset = request.getCharacterEncoding();

        boolean urlEncoded = isFormUrlEncoded(request.getContentType());

		char[] buffer = new char[BUFFER_SIZE];
		BufferedReader ireader =  request.getReader();
		String pending = "";
		while ((bytesRead = ireader.read(buffer)) >= 0) {
			if (bytesRead > 0) {
				// Each chunk is URL-decoded up to any trailing run of escapes. That run is kept
				// and decoded together with the next chunk.
				if (urlEncoded) {
					pending = pending + new String(buffer, 0, bytesRead);
					int end = decodableLength(pending);
					if (end > 0)
						writer.write(URIUtil.decode(pending.substring(0, end), requestCharset));
					pending = pending.substring(end);
				}
				else
					writer.write(buffer, 0, bytesRead);
			}
		}
		if (pending.length() > 0)
			writer.write(URIUtil.decode(pending, requestCharset));
		writer.flush();
	}

	/**
	 * Returns where the decodable prefix ends. Trace for "ab%C3%A": the last '%' is at 5, which is
	 * past 7-3, so end becomes 5; the '%' at index 2 then moves end to 2, so "ab" is decoded and
	 * "%C3%A" is carried. For "x%41" the result is 1, so "%41" is carried as well.
	 */
	private static int decodableLength(String s) {
		int end = s.length();
		int pct = s.lastIndexOf('%');
		if (pct >= 0 && pct > end - 3)
			end = pct;
		while (end >= 3 && s.charAt(end - 3) == '%')
			end -= 3;
		return end;
	}

	/**
	 * Stores a body that HttpHelper has already read. Returns true when it was written to a file,
	 * which tells the caller to skip parameter copying. With parsing on, the servlet parameters
	 * and the parameters parsed from the body are joined with "&" into one form string, and that
	 * string's length replaces the body length in the size check.
	 */
	private static boolean storePostData(BwHttpRequestMessage transportRequest,
			byte[] body, BwHttpReceiveConfiguration httpReceiveConfig,
			Map requestParamsValuesMap, Map inlineParameters, String encoding)
	throws IOException {

		boolean parseForm = httpReceiveConfig.parsePostRequests();

		int bodyLength = body.length;
		StringBuffer formEncodedStr = new StringBuffer();

		if (parseForm) {
			Map parameterKeys = requestParamsValuesMap;

			Object[] keys = parameterKeys.keySet().toArray();
			if (keys != null && keys.length > 0) {
				formEncodedStr.append(InlineParametersUtilities.createBodyFromParameters(keys, parameterKeys));
			}

			// The body bytes are turned into text with the platform default charset and then
			// parsed using the request encoding.
			Map inlineParamsMap = InlineParametersUtilities.parseParametersString(new String(body), encoding);
			keys = inlineParamsMap.keySet().toArray();

			if (keys != null && keys.length > 0) {
				if (formEncodedStr.length() > 0)
					formEncodedStr.append("&");
				formEncodedStr.append(InlineParametersUtilities.createBodyFromParameters(keys, inlineParamsMap));
			}

			// Out-parameter: the parsed inline parameters are later merged by setCustomParameters.
			inlineParameters.putAll(inlineParamsMap);
			bodyLength = formEncodedStr.length();
		}

		boolean writingToFile = false;
		if (httpReceiveConfig.isWritingToFile()) {
			long maxSize = httpReceiveConfig.getWriteToFileLimit();
			// A limit of zero or less always writes to a file. Otherwise only a larger body does:
			// with limit 1000, a 1500-byte body goes to a file and a 900-byte one stays in memory.
			if ((maxSize <= 0) || bodyLength > maxSize) {
				writingToFile = true;

                FilePolicyReader filePolicyReader = httpReceiveConfig.getFilePolicyReader();
                File outFile = createTargetFile(filePolicyReader);

                // A file is written only when the generator returned a non-empty name. Otherwise
                // the flag drops back to false and the body is kept in memory below.
                if((outFile != null) && (outFile.getName().length() != 0)){
	                FileOutputStream out = new FileOutputStream(outFile);
	                transportRequest.setFileName(outFile.getAbsolutePath() );
	                if (parseForm) {
	                    // The form string is converted with the platform default charset; the raw
	                    // body is written unchanged.
	                    out.write(formEncodedStr.toString().getBytes());
	                } else
	                    out.write(body);
	                out.close();
                }else{
                	writingToFile = false;
                }

			}
		}

		if (!writingToFile) {
			// Binary output keeps the raw bytes even when parsing is on. Text output prefers the
			// rebuilt form string, then the request encoding, then the platform default.
			if (httpReceiveConfig.getOutputStyle().equals("Binary")) {
				if (null == body)
					body = new byte[0];
				transportRequest.setBinaryContent(body);
			} else {
				if (parseForm) {
					transportRequest
							.setPostData(formEncodedStr.toString());
				}
				else if (encoding != null)
					transportRequest.setPostData(new String(body, encoding));
				else
					transportRequest.setPostData(new String(body));
			}
		}
		return writingToFile;
	}

	/**
	 * Body handling for the path without MIME support. Here the size check uses the declared
	 * Content-Length, which is -1 when unknown, so such a body goes to a file only when the limit
	 * is zero or less.
	 */
	private static boolean storeRequestBody(String method,
			ServletContext transportContext,
			BwHttpRequestMessage transportRequest, OperationConfiguration operationConfig) throws UnsupportedEncodingException, IOException {
		boolean writingToFile = false;

		BwHttpReceiveConfiguration httpReceiveConfig = (BwHttpReceiveConfiguration) operationConfig
		.getInputConfiguration();
		BwHttpRequest servletRequest = transportContext.getRequestMessage();
		if (httpReceiveConfig.isWritingToFile()) {
			long maxSize = httpReceiveConfig.getWriteToFileLimit();
			if ((maxSize <= 0) || servletRequest.getContentLength() > maxSize) {
				writingToFile = true;
				String writeToFileDir = httpReceiveConfig.getWriteToFileDir();

				File tempFile = writeRequestToFile(httpReceiveConfig.getFilePolicyReader(),
	                    httpReceiveConfig.getOutputStyle(),
						servletRequest);

				// The reported name is the configured directory plus the generated file name, and
				// it is set only when a directory is configured. A root of "/" or "\" yields just
				// the separator and the name, e.g. "/" with file "f1" gives "/f1" on Unix.
				if(writeToFileDir != null && (writeToFileDir.length() != 0) ){

					String requestFilename ="";
					if(writeToFileDir.equals("/") ||  writeToFileDir.equals("\\")){
						requestFilename= File.separator + tempFile.getName();
					}
					else{
						requestFilename = writeToFileDir + File.separator + tempFile.getName();
					}
					transportRequest.setFileName(requestFilename);
				}
			}
		}

		if (!writingToFile) {
			if (httpReceiveConfig.getOutputStyle().equals("Binary")) {
				byte[] body = readRequestBytes(servletRequest);
				if (null == body)
					body = new byte[0];
				transportRequest.setBinaryContent(body);
			} else {

				// With parsing on, a non-empty servlet parameter map is rebuilt into a form body;
				// an empty map falls back to the raw body text.
				if (httpReceiveConfig.parsePostRequests()) {
					Map requestParamsValuesMap = servletRequest
							.getParameterMap();
					Object[] keys = requestParamsValuesMap.keySet().toArray();
					if (keys != null && keys.length > 0) {
						transportRequest
								.setPostData(InlineParametersUtilities
										.createBodyFromParameters(keys,
												requestParamsValuesMap)
										.toString());
					} else { // set to the body
						setPostBody(servletRequest, transportRequest);
					}
				} else {
					setPostBody(servletRequest, transportRequest);
				}
			}

		}

		return writingToFile;
	}



	/**
	 * Reads the whole body as text and, for form-urlencoded content, percent-decodes it at once
	 * with the request charset, e.g. "a=x%20y" becomes "a=x y".
	 */
	private static String getPostBody(BwHttpRequest servletRequest) throws UnsupportedEncodingException, IOException {

			String body = getMessageBodyAsString(servletRequest);

			if(isFormUrlEncoded(servletRequest.getContentType())) {
                String encoding = servletRequest.getCharacterEncoding();
                body = URIUtil.decode(body, encoding);
            }
			return body;
	}

	private static void setPostBody(BwHttpRequest servletRequest , BwHttpRequestMessage transportRequest)
		throws UnsupportedEncodingException, IOException{

		transportRequest.setPostData(getPostBody(servletRequest));
	}

	/**
	 * The reader is closed in finally, so the body cannot be read a second time after this call.
	 */
	public static String getMessageBodyAsString(BwHttpRequest servletRequest)
			throws IOException {

		StringBuffer body;

		BufferedReader reader = servletRequest.getReader();

        // The starting capacity is min(Content-Length, 4096); an unknown length of -1 uses 4096.
        if (servletRequest.getContentLength() > -1)
            body = new StringBuffer(Math.min(servletRequest.getContentLength(), BUFFER_SIZE));
		else
			body = new StringBuffer(BUFFER_SIZE);

		char[] buffer = new char[BUFFER_SIZE];

		int bytesRead;
		try {
			while ((bytesRead = reader.read(buffer)) != -1) {
				body.append(buffer, 0, bytesRead);
			}
		} finally {
            reader.close();
        }

        return body.toString();
    }

	/**
	 * A positive Content-Length is read exactly, in pieces of at most 4096 bytes. For 10000 bytes
	 * the reads request 4096, 4096, then 1808. A read returning 0 or -1 before the count is
	 * reached throws.
	 */
	private static byte[] readRequestBytes(BwHttpRequest servletRequest) throws IOException {
		boolean readMore = true;
		int numRead = 0;
		int len = 0;
		int bytesRead = 0;
		byte[] body = null;
		InputStream istream = servletRequest.getInputStream();
		len = servletRequest.getContentLength();
		// With a zero length nothing is read and null is returned. Callers replace that with an
		// empty array. An unknown (-1) length is read to the end of the stream.
		if(len > 0){
			ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(Math.min(len, BUFFER_SIZE));
			byte[] buffer = new byte[BUFFER_SIZE];
			do {
				numRead = istream.read(buffer, 0, Math.min(buffer.length, len - bytesRead));
				if (numRead > 0) {
					bodyStream.write(buffer, 0, numRead);
					bytesRead = bytesRead + numRead;
				}
				else
					throw new IOException("Read Error");

				if ((len - bytesRead) == 0)
					readMore = false;
			} while (readMore);
			body = bodyStream.toByteArray();
		} else if (len < 0) {
			// Unknown length: everything up to end of stream is collected.
			ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(BUFFER_SIZE);
			byte[] buffer = new byte[BUFFER_SIZE];
			while ((numRead = istream.read(buffer)) >= 0) {
				bodyStream.write(buffer, 0, numRead);
			}
			body = bodyStream.toByteArray();
		}
		return body;
	}

    /**
     * Drops any parameters after ';' and compares the lowercase prefix, so
     * "Application/X-WWW-Form-Urlencoded; charset=UTF-8" matches. A null content type gives false.
     */
    private static boolean isFormUrlEncoded (String contentType) {

        boolean formEncoded = false;
        if (contentType != null){
            int temp = contentType.indexOf(";");
            if (temp > 0) {
                contentType = contentType.substring(0, temp);
            }
            formEncoded = contentType.toLowerCase().startsWith("application/x-www-form-urlencoded");
        }
        return formEncoded ;
    }


	private static void handlePutRequest(String method,
			ServletContext transportContext,
			BwHttpRequestMessage transportRequest, OperationConfiguration operationConfig) throws UnsupportedEncodingException,IOException {

		BwHttpRequest servletRequest = transportContext.getRequestMessage();
		setPostBody(servletRequest, transportRequest);

	}

	/**
	 * Returns its argument so the caller can record the method and keep it for comparison in one
	 * step.
	 */
	private static String setMethod(String method, BwHttpRequestMessage transportRequest) {
		transportRequest.setMethod(method);
		return method;
	}

	/**
	 * The operation configuration must be a DefaultBwHttpOperationConfiguration; the new message
	 * is named after the operation's input message type.
	 */
	private static BwHttpRequestMessage createRequestMessage(
			OperationConfiguration operationConfig) {
		ExpandedName expName = ((DefaultBwHttpOperationConfiguration)operationConfig).getOperation().getInputMessageType()
				.getExpandedName();
		return new DefaultBwHttpRequestMessage(expName);
	}

	private static void setRequestURI(BwHttpRequestMessage transportRequest,
			String query, String requestURI) {
		if (query != null) {
			requestURI += "?" + query;
		}
		transportRequest.setRequestURI(requestURI);
	}

	/**
	 * Percent-decodes the path with the request charset, or with URIUtil's default when the
	 * request declares none; e.g. "/a%20b" becomes "/a b".
	 */
	public static String getRequestURI(BwHttpRequest servletRequest) throws IOException {

		String requestURI = servletRequest.getRequestURI();
		if (requestURI != null) {
            String requestCharset = servletRequest.getCharacterEncoding();
            if(requestCharset == null) {
                requestURI = URIUtil.decode(requestURI);
            }
            else {
                requestURI = URIUtil.decode(requestURI, requestCharset);
            }
		}

		return requestURI;
	}

	/**
	 * Decoded the same way as the URI, so "q=a%26b" becomes "q=a&b"; a null query stays null.
	 */
	public static String getQuery(BwHttpRequest servletRequest) throws IOException {
		String query = servletRequest.getQueryString();
		if (query != null) {
            String requestCharset = servletRequest.getCharacterEncoding();
            if(requestCharset == null) {
                query = URIUtil.decode(query);
            }
            else {
                query = URIUtil.decode(query, requestCharset);
            }
		}

		return query;
	}

	/**
	 * Appends one Header element holding Name and Value children under the facade. The element
	 * names carry no namespace, matching the shape addDynamicProperties declares. Each appendChild
	 * result is used as the attached node.
	 */
	public static void setDynamicHeaderValueInHttpServiceInput(XiNode facade, String key, String value)
	{
		ExpandedName headerEn = ExpandedName.makeName("Header");
		XiNode headerElement = facade.getNodeFactory().createElement(headerEn);
        headerElement = facade.appendChild(headerElement);

		ExpandedName nameEn = ExpandedName.makeName("Name");
		XiNode nameElement = facade.getNodeFactory().createElement(nameEn);
		nameElement = headerElement.appendChild(nameElement);
		nameElement.setStringValue(key);

		ExpandedName valueEn = ExpandedName.makeName("Value");
		XiNode valueElement = facade.getNodeFactory().createElement(valueEn);
		valueElement = headerElement.appendChild(valueElement);
		valueElement.setStringValue(value);

	}


	/**
	 * Two passes over the field map. First, each configured pair [field key, header name] copies a
	 * found value under the configured name. Then every key not found in the first pass, and not
	 * in predefinedHeadersSet, becomes a dynamic header. A value is either a String or a String[]
	 * built by addHeader for repeated headers.
	 */
	private static void copyInputHeaders(TransportMessage transportMessage,
			BwHttpRequestMessage transportRequest,
			OperationConfiguration operationConfig) {
		transportRequest.createHeaders();
		Map fieldMap = transportMessage.getTransportContext().getFieldMap();

		//Values contain fields which were accessed by name.
		Set values = new HashSet();
		String[][] predefinedHeaders = ((BwHttpReceiveConfiguration) operationConfig
				.getInputConfiguration()).getDefinedInputHeaderNames();
		Object obj = null;
		for (int i = 0; i < predefinedHeaders.length; i++) {
			String key = predefinedHeaders[i][0]; // find the key corresponding
			// to the header field
			// name.

			obj = fieldMap.get(key);

			if (obj != null) {
				String headerValue = null;
				//Record key where value is found
				values.add(key);
				// A repeated header is stored as a String[], so each element is set separately
				// under the same configured name.
				if (obj instanceof String) {
					headerValue = (String) obj;
					transportRequest.setHeaderValue(
							predefinedHeaders[i][1], headerValue);
				} else {
					String[] list = null;
					list = (String[]) obj;
					for (int j = 0; j < list.length; j++) {
						transportRequest.setHeaderValue(
								predefinedHeaders[i][1], list[j]);
					}
				}
			}
		}

		//objList is set of all fields
		Set objList = new HashSet();
		objList.addAll(fieldMap.keySet());
		//remove all fields referenced by name
		objList.removeAll(values);
		//Now add any available remains that are not standard headers.
		Object[] aMapKeys = objList.toArray();
		for (int i = 0; i < aMapKeys.length; i++) {

			String key = (String) aMapKeys[i];
			obj = fieldMap.get(key);
			// The standard-name check is indexOf on the comma-separated string, so any key that
			// occurs as text within that list is treated as a standard name and skipped.
			if (obj != null && predefinedHeadersSet.indexOf(key) == -1) {
				String value = null;
				if (obj instanceof String) {
					value = (String) obj;
					transportRequest.setDynamicHeaderValue(key, value);
				} else {
					String[] list = null;
					list = (String[]) obj;
					for (int j = 0; j < list.length; j++) {
						transportRequest.setDynamicHeaderValue(key, list[j]);
					}
				}
			}
		}
	}

	//Standard header names which are not passed on as dynamic headers
	private static final String predefinedHeadersSet =
		"accept, accept-charset, accept-encoding, accept-language," +
		" accept-datetime, authorization, cache-control, connection," +
		" cookie, content-length, content-md5, content-type," +
		" date, expect, from, host, if-match, if-modified-since," +
		" if-none-match, if-range, if-unmodified-since, max-forwards," +
		" pragma, proxy-authorization, range, referer, te, upgrade," +
		" user-agent, via, warning," +
		" accept-ranges, age, allow, cache-control," +
		" content-encoding, content-language, content-location, content-disposition," +
		" content-range, etag, expires, last-modified," +
		" link, location, p3p, proxy-authenticate," +
		" refresh, retry-after, server, set-cookie," +
		" strict-transport-security, trailer, transfer-encoding," +
		" vary, www-authenticate, statusline";


	/**
	 * Header sources depend on getHeader(). When it is null, the configured output header names
	 * are read one by one. Otherwise copyResponseHeaders copies every response header. Dynamic
	 * headers are then added through copyHeaders, and a statusline entry among them overrides the
	 * returned status.
	 */
	private static String copyOutputHeaders(BwHttpResponseMessage response,
			TransportMessage transportMessage, Operation operation,
			OperationConfiguration operationConfig) throws IOException {

		String statuscode = null;

		String output = null;
		Object obj = null;
		XiNode dynamicHeaders = null;
		output = response.getHeader();

		Map fieldMap = transportMessage.getTransportContext().getFieldMap();

		// copy the Headers
		if (output == null) {
			// The values of the output header map are the header names; a StatusLine name supplies
			// the status, while Content-Type, Content-Length and Connection are never copied from
			// here.
			Object[] values =  ((DefaultBwHttpOperationConfiguration)operationConfig).getOutputHeaders().values().toArray();
			for(int i = 0; i < values.length; i++) {
				String output1 = (String)values[i];
				if(output1.equals("StatusLine")) { // Status Line: pass the status code back
					statuscode = (String)response.getHeaderValue(output1);

				} else if (!output1.equals("Content-Type") && !output1.equals("Content-Length")
						&& !output1.equals("Connection")) {

					obj = response.getHeaderValue(output1);

					if (obj != null) {
						fieldMap.put(output1.toLowerCase(), obj);
					}
				}
			}
		} else {
			statuscode = copyResponseHeaders(fieldMap, response);
		}

		dynamicHeaders = response.getDynamicHeaders();
		try {
            // Dynamic headers are applied only when the output configuration is a
            // DefaultBwHttpReplyConfiguration. They are read as Name/Value elements, and repeats
            // are limited to the configured repeating headers.
            MessageConfiguration outMessageConfig = ((DefaultBwHttpOperationConfiguration)operationConfig).getOutputConfiguration();
            if (outMessageConfig instanceof DefaultBwHttpReplyConfiguration)
            {
                HttpMessageUtils.copyHeaders(dynamicHeaders, transportMessage.getTransportContext(), ((DefaultBwHttpReplyConfiguration)outMessageConfig).getRepeatingHeaders(),
                        ((DefaultBwHttpReplyConfiguration)outMessageConfig).getNonRepeatingHeaders(), true, false);
            }
		} catch (HttpInputValidationException e) {
			throw new IOException(e);
		}

		// Example: a dynamic header with Name "StatusLine" and Value "HTTP/1.1 201" is stored
		// under "statusline", taken here as the status and removed so it is not sent as an
		// ordinary header.
		String sline = (String) fieldMap.get("StatusLine"
				.toLowerCase());
		if (null != sline) {
			fieldMap.remove("StatusLine".toLowerCase());
			statuscode = sline;
		}

		return statuscode;
	}

	/**
	 * Keys are copied with their original case, unlike the lower-cased keys written on the
	 * configured-header path.
	 */
	private static String copyResponseHeaders(Map fieldMap,
			BwHttpResponseMessage response) throws IOException {
		Iterator<String> iter = response.getHeaderNames();
		String key = null;
		while (iter.hasNext()) {
			key = iter.next();
			fieldMap.put(key, response.getHeaderValue(key));
		}
		return response.getStatusLine();
	}

	/**
	 * GET and HEAD use only the servlet's parameter map; there are no inline parameters to merge.
	 */
	private static void setParametersFromRequest(ServletContext servletContext, BwHttpRequestMessage transportRequest,
			OperationConfiguration operationConfig) {
		setCustomParameters(operationConfig, transportRequest, servletContext.getRequestMessage()
				.getParameterMap(), null);
	}

	private static void setParametersIfParsing(ServletContext servletContext, BwHttpRequestMessage transportRequest,
			OperationConfiguration operationConfig) throws URIException {
		if (((BwHttpReceiveConfiguration) operationConfig.getInputConfiguration())
				.parsePostRequests()) {
			setCustomParameters(operationConfig, transportRequest, servletContext.getRequestMessage()
					.getParameterMap(), null);
		}
	}

	/**
	 * Only the custom fields declared in the receive configuration are copied, so undeclared
	 * request parameters are dropped. The parameter container is created only when at least one
	 * field exists.
	 */
	private static void setCustomParameters(OperationConfiguration operationConfig,
			BwHttpRequestMessage transportRequest, Map requestParameters, Map inlineParameters) {
		Iterator i = ((BwHttpReceiveConfiguration)operationConfig.getInputConfiguration())
				.getCustomFields();
		String[] values = null;
		if (i.hasNext()) {
			transportRequest.createParameters();
			XiNode field;
			String key;

			while (i.hasNext()) {
				field = (XiNode) i.next();
				key = InlineParametersUtilities.getParameterName(field);


				// The parameter maps must hold String[] values, as servlet parameter maps do.
				String[] vforR = (String[]) requestParameters.get(key);
				values = vforR;

				if (inlineParameters != null) {
					String[] val = (String[]) inlineParameters.get(key);

					if (val != null) {
						int allSize = 0;
						if (values != null) {
							allSize = values.length + val.length;
						} else {
							allSize = val.length;
						}
						// Request values come first, then inline ones. For example, request
						// a=["1"] and inline a=["2","3"] give ["1","2","3"].
						String[] allValue = new String[allSize];
						if (values != null) {
							System.arraycopy(values, 0, allValue, 0, values.length);
						}
						System.arraycopy(val, 0, allValue, allSize - val.length,
								val.length);
						values = allValue;
					}
				}

				if(values != null ) {
					for (int asize = 0; asize < values.length; asize++) {
						transportRequest.setParameterValue(key, values[asize]);
					}
				}
			}
		}
	}




	/**
	 * Wraps a raw servlet request into an HttpTransportMessage holding the header field map, the
	 * raw header text and the callback object, and tags SOAP 1.2 requests with their action.
	 */
	public static TransportMessage createTransportMessageFromServlerRequest(
			BwHttpRequest servletRequest, BwHttpResponse servletResponse,
			TransportDriver driver, String server, Object httpCallBack) throws IOException {
		String contentType = servletRequest.getCharacterEncoding();
		if(contentType != null) {
			 if(log.isDebugEnabled()) {
				 log.debug("The character encoding of the request is [ "+contentType+" ]");
			 }
			// When the encoding carries extra text after ';', only the trimmed part before it is
			// kept and set back on the request, e.g. "UTF-8; x" becomes "UTF-8".
			int index = contentType.indexOf(";");
			if(index >=0) {
				contentType = contentType.substring(0, index);
				contentType = contentType.trim();

				servletRequest.setCharacterEncoding(contentType);
				if(log.isDebugEnabled()) {
					log.debug("Overwrite the character encoding with [ "+contentType+" ]");
				}

			}
		}

		Map httpHeaders = new HashMap();

		String requestLine = HttpMessageUtils.getRequestLine(servletRequest);
		String name, value;
		String separator = "\r\n";
		// The raw header text starts with the request line, followed by one "name: value" line per
		// header value, each ending in CRLF.
		StringBuffer headers = new StringBuffer(requestLine).append(separator);
		String colon = ": ";
		Iterator<String> iter = servletRequest.getHeaderNames();
		while (iter.hasNext()) {
			name = iter.next();
			// Transfer-Encoding, matched in any case, is left out of both the field map and the
			// raw header text.
			if(name != null && "transfer-encoding".equals(name.toLowerCase())){
				continue;
			}
			Iterator<String> iter2 = servletRequest.getHeaders(name);

			if (iter2 != null) {
				while (iter2.hasNext()) {
					value = iter2.next();
					try {
						// No repeating lists are given and undefined repeats are allowed, so a
						// repeated header collects into a String[] under its lower-cased name;
						// e.g. two Accept lines give "accept" -> ["a", "b"].
						addHeader(httpHeaders, name, value, true);
					} catch (HttpInputValidationException e) {
						throw new IOException(e);
					}
					headers.append(name).append(colon).append(value).append(separator);
				}
			}
		}

		// The receiving server name is stored under the http:ReceivedOnHost key, which is not
		// lower-cased.
		httpHeaders.put("http:ReceivedOnHost", server);

		ServletContext transportContext = new ServletContext(servletRequest, servletResponse, driver, httpHeaders);

		HttpTransportMessage transportMessage = new HttpTransportMessage();

		transportMessage.setHttpCallBack(httpCallBack);

		transportMessage.setHeaders(headers.toString());
		transportMessage.setTransportContext(transportContext);
		String cType = (String)httpHeaders.get("content-type");
		if(log.isDebugEnabled()) {
			log.debug("The ContentType is [ "+cType+" ]");
		}
		// SOAP 1.2 carries the action as a parameter of the content type
		if (cType != null && cType.contains("application/soap+xml")) {
			// The first header element with an action parameter wins, and its value is stored
			// under both "action" and "soapaction". For example, "application/soap+xml;
			// action=urn:x" yields "urn:x".
			HeaderElement[] elements = HeaderElement.parse(cType);
			boolean actionFound = false;
			for (int i = 0; i < elements.length && !actionFound; i++) {
				NameValuePair actionParam = elements[i].getParameterByName("action");
				if (actionParam != null) {
					String action = actionParam.getValue();
					httpHeaders.put("action", action);
					httpHeaders.put("soapaction", action);
					actionFound = true;
				}
			}
		}
		return transportMessage;
	}

	/**
	 * This method populates the ArrayLists with the header names whose
	 * maxOccurs is unbounded and the header names which are not repeating,
	 * based on the maxOccurs attribute value.
	 *
	 * @param node
	 *            - XiNode node of input definition
	 * @param multiInputHeaders
	 *            - ArrayList to hold header names with unbounded maxOccurs
	 * @param uniqueInputHeaders
	 *            - ArrayList to hold the other header names
	 */
	public static void populateRepeatingHeadersList(XiNode node,
			ArrayList multiInputHeaders, ArrayList uniqueInputHeaders) {

		// Expects the header elements four levels below node, each step taking only the first
		// child; if any level is missing, the lists are left unchanged. The first header element
		// and all of its following siblings are then classified.
		if (null == node)
			return;

		XiNode innerNode = node.getFirstChild();
		if (null == innerNode)
			return;

		innerNode = innerNode.getFirstChild();
		if (null == innerNode)
			return;

		innerNode = innerNode.getFirstChild();
		if (null == innerNode)
			return;

		innerNode = innerNode.getFirstChild();
		if (null == innerNode)
			return;

		classifyHeaderElement(innerNode, multiInputHeaders, uniqueInputHeaders);
		while (innerNode.hasNextSibling()) {
			innerNode = innerNode.getNextSibling();
			classifyHeaderElement(innerNode, multiInputHeaders,
					uniqueInputHeaders);
		}
	}

	/**
	 * This method classifies the input header element as a repeating or
	 * non-repeating header.
	 *
	 * @param node
	 *            -XiNode of header element
	 * @param multiInputHeaders
	 *            - ArrayList to populate repeating headers
	 * @param uniqueInputHeaders
	 *            - ArrayList to populate non-repeating headers
	 */
	private static void classifyHeaderElement(XiNode node,
			ArrayList multiInputHeaders, ArrayList uniqueInputHeaders) {
		// Only a maxOccurs of "unbounded", in any case, counts as repeating; an absent maxOccurs
		// or any number, even "5", puts the name in the non-repeating list.
		ExpandedName eName = new ExpandedName("maxOccurs");
		ExpandedName nameAttr = new ExpandedName("name");
		XiNode attrNode = node.getAttribute(eName);
		if (null != attrNode && attrNode.getStringValue().equalsIgnoreCase("unbounded")) {
			multiInputHeaders.add(node.getAttribute(nameAttr).getStringValue());
		} else {
			uniqueInputHeaders.add(node.getAttribute(nameAttr).getStringValue());
		}
	}

    /**
     *
     * @param dynamicProps
     *            XiNode containing dynamic properties, may be null
     * @param transportContext
     *            The transport context to add the headers to, cannot be null
     * @param repeatingHeaders
     *            List of legal repeating headers
     * @param nonRepeatingHeaders
     *            List of legal non-repeating headers
     * @param fromParamElements
     *            If true, header names are child elements of header, otherwise
     *            the element name is the header name
     * @param allowUndefinedRepeating
     *            if true, allows repeating headers not defined in XSD
     * @throws HttpInputValidationException
     *             If a non-repeating header appears more than once
     */
    public static void copyHeaders(XiNode dynamicProps,
            TransportContext transportContext, ArrayList repeatingHeaders,
            ArrayList nonRepeatingHeaders, boolean fromParamElements, boolean allowUndefinedRepeating)
        throws HttpInputValidationException {
        // otherRepeatingHeaders is created fresh for each call, so the one-occurrence allowance
        // for non-repeating headers applies per call.
        Map map = transportContext.getFieldMap();

        ArrayList otherRepeatingHeaders = new ArrayList();

        /* Add explicit/known headers */
        if (dynamicProps != null) {
            // Add elements from the dynamic header list
            Iterator iter = XiChild.getIterator(dynamicProps);

            while (iter.hasNext()) {
                XiNode node = (XiNode) iter.next();

                String key = null;
                String value = null;

                // With fromParamElements true, each child's Name and Value elements give the
                // header, and addHeader treats every header as repeating while letting a defined
                // non-repeating header appear once. That single occurrence replaces any value
                // already in the map, and a second occurrence throws. Otherwise the element's
                // local name and text are used.
                if (fromParamElements) {
                    key = XiChild.getChild(node, QN_PARAM_HEADER_ELEMENT_NAME)
                            .getStringValue();
                    value = XiChild.getChild(node, QN_PARAM_HEADER_ELEMENT_VALUE)
                            .getStringValue();
                } else {
                    key = node.getName().getLocalName();
                    value = node.getStringValue();
                }
                if (value != null) { // Just ignore nulls for any type, since there is no "nil" concept for BW primitives
                    addHeader(map, key, value, repeatingHeaders,
                            nonRepeatingHeaders, otherRepeatingHeaders,
                            fromParamElements, allowUndefinedRepeating);
                }
            }
        }
    }

    /**
     * With no lists, only the flag decides: true collects duplicates into an array, false makes a
     * second occurrence of a name throw.
     */
    public static void addHeader(Map map, String key, String value, boolean allowUndefinedRepeating)
            throws HttpInputValidationException {
        addHeader(map, key, value, null, null, null, false, allowUndefinedRepeating);
    }

    /**
     * Map keys are lower-cased, while the lists are checked with the key as given, so "Accept" and
     * "accept" share one map slot but list membership is case-sensitive.
     */
    public static void addHeader(Map map, String key, String value, ArrayList repeatingHeaders,
            ArrayList nonRepeatingHeaders, ArrayList otherRepeatingHeaders,
            boolean updateOtherRepeating, boolean allowUndefinedRepeating)
        throws HttpInputValidationException {
        String lcKey = key.toLowerCase();
        Object obj = map.get(lcKey);
        String invalidHeaderMsg = "The header [ " + key + "] is defined as non-Repeating Header in Input Headers. " +
                "This header cannot have multiple occurences in DynamicHeaders.";
        // A non-repeating header that already has a value is accepted only on the path with
        // updateOtherRepeating set and only on its first recorded occurrence; clearing obj makes
        // the put below replace the old value.
        if (nonRepeatingHeaders != null  && nonRepeatingHeaders.contains(key) && obj != null) {
            if (updateOtherRepeating && !otherRepeatingHeaders.contains(key)) {
                obj = null; // first occurence, allow it
            } else {
                throw new HttpInputValidationException(
                        invalidHeaderMsg);
            }
        }

        boolean repeating = false;

        // A header counts as repeating when it is listed, when updateOtherRepeating is set, or
        // when undefined repeats are allowed.
        if ((repeatingHeaders != null  && repeatingHeaders.contains(key)) ||
                updateOtherRepeating || allowUndefinedRepeating) {

            repeating = true;
        }
        if (obj != null) {
            if (repeating) { // Already a header of that name
                // Values grow by copying, e.g. "a" then "b" gives ["a","b"], and a third "c"
                // copies that into ["a","b","c"].
                if (obj instanceof String) { // Was only one header, need to
                    // convert to String[]
                    String[] newValue = new String[2];
                    newValue[0] = (String) obj;
                    newValue[1] = value;
                    map.put(lcKey, newValue);
                } else { // Was an array, need to create new one (yes, ugly)
                    Object values = obj;
                    String[] sValues = (String[]) values;
                    String[] newValue = new String[sValues.length + 1];
                    for (int j = 0; j < sValues.length; j++) {
                        newValue[j] = sValues[j];
                    }
                    newValue[sValues.length] = value;
                    map.put(lcKey, newValue);
                }
            } else {
                // A duplicate of a header that is not repeating always fails here, whether or not
                // it is listed as non-repeating.
                throw new HttpInputValidationException(
                        invalidHeaderMsg);
            }
        } else {
            map.put(lcKey, value);
        }

        // Records the key so that a second dynamic occurrence of a non-repeating header is
        // rejected at the check above.
        if (updateOtherRepeating) {
            otherRepeatingHeaders.add(key);
        }
    }

    /**
     * Adds an optional DynamicHeaders element to dest. It holds a repeating Header element whose
     * type has required Name and Value strings, the shape setDynamicHeaderValueInHttpServiceInput
     * writes. Both new types are created in dest's own schema.
     */
    public static void addDynamicProperties(MutableType dest) {

        MutableSchema schema = (MutableSchema) dest.getSchema();
        MutableType dynamicHeadersType = MutableSupport.createType(schema,
                "DynamicHeaders");
        MutableType dynamicHeaderType = MutableSupport.createType(schema,
                "Header");
        MutableSupport.addRequiredLocalElement(dynamicHeaderType,
                "Name", XSDL.STRING);

        MutableSupport.addRequiredLocalElement(dynamicHeaderType,
                "Value", XSDL.STRING);

        MutableSupport.addRepeatingLocalElement(dynamicHeadersType,
                "Header", dynamicHeaderType);
        MutableSupport.addOptionalLocalElement(dest,
                "DynamicHeaders", dynamicHeadersType);
    }

	/**
	 * Produces "METHOD decodedURI?decodedQuery PROTOCOL", e.g. "GET /a b?x=1 HTTP/1.1". A null URI
	 * or query is simply left out, so a null URI leaves two spaces in a row.
	 */
	public static String getRequestLine(BwHttpRequest servletRequest) throws IOException {
		StringBuffer buf = new StringBuffer();

		buf.append (servletRequest.getMethod());
		buf.append (" ");

		if (servletRequest.getRequestURI() != null) {
			buf.append (HttpMessageUtils.getRequestURI(servletRequest));
		}

		if (servletRequest.getQueryString() != null) {
			buf.append ("?").append (HttpMessageUtils.getQuery(servletRequest));
		}

		buf.append (" ");
		buf.append (servletRequest.getProtocol());

		return buf.toString();
	}


}
