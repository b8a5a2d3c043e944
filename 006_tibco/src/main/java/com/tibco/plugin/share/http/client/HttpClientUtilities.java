package com.tibco.plugin.share.http.client;

import com.tibco.bw.service.binding.bwhttp.impl.HttpMessageUtils;
import com.tibco.net.mime.MimeCodec;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.pe.util.ThreadPool;
import com.tibco.plugin.share.attachments.FilePolicyReader;
import com.tibco.plugin.share.http.TransportMessageUtilities;
import com.tibco.plugin.share.http.wssdk.FakeMimeMessageFactory;
import com.tibco.plugin.share.security.TIBCryptClientSocketFactory;
import com.tibco.plugin.share.soap.spin.SpinFilePolicyReader;
import com.tibco.plugin.share.soap.util.utilsForAttachment.BWSOAPHTTPMultipartPostMethod;
import com.tibco.security.AXSecurityException;
import com.tibco.security.TrustedCerts;
import com.tibco.security.ssl.DefaultHostNameVerifier;
import com.tibco.security.ssl.ExtendedCertificateVerifier;
import com.tibco.spin.utils.MimeXiNodeConversionUtils;
import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.HttpHelper;
import com.tibco.xml.soap.helpers.TransportContextHelper;
import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;
import com.tibco.xml.soap.impl.transport.JakartaReplyContext;
import com.tibco.xml.soap.impl.transport.JakartaTransportContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.DefaultMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.StatusLine;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.OptionsMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.TraceMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * This class provides utility methods that support HTTP client operations.
 */
public class HttpClientUtilities {


	/**
	 * This method initializes the HTTP client with the version.
	 *
	 */
	public static void initHttpClient() {
	    String httpClientVersion = "BW-HTTPClient/5.4"; //BW version
	    // The user agent is set as a JVM-wide system property, so it affects every HttpClient in
	    // the process.
	    System.getProperties().setProperty("httpclient.useragent", httpClientVersion);
	    parseEntireMultipart = PluginProperties.getBoolean("bw.plugin.http.client.ParseEntireMultipartMessage", false);
	    // The notice is printed at most once per JVM even when initHttpClient is called again.
	    if(parseEntireMultipart && !multipartNoticePrinted) {
	    	System.out.println("The MIME multipart messages are parsed as single part messages");
	    	multipartNoticePrinted = true;
	    }
	}


    /**
     * This method creates transport message with multi threaded connection manager.
     * @param uri                          The URI of the Transport message.
     * @param configuration                The IHttpClientConfiguration interface that implements the Configuration.
     * @param invokeNewConnectionForEachCall flag for a new connection
     * @param skipMimeParsing              boolean value to skip parsing mime
     * @param err                          to negotiate tsl protocol version and cipher suite alert
     * @param threadPool                   thread pool
     * @param copyResponseBody             boolean value to copy response body
     *
     * @return TransportDriver
     *
     * @throws AXSecurityException Thrown in case of security exceptions.
     * @throws IOException         Thrown in case of an I/O exceptions.
     */
    public static TransportDriver createTransportDriver(
        TransportUri uri, IHttpClientConfiguration configuration,
        boolean invokeNewConnectionForEachCall, boolean skipMimeParsing,
        PrintStream err, ThreadPool threadPool, boolean copyResponseBody)
        throws AXSecurityException, IOException {

        return createTransportDriver(uri, configuration,
                invokeNewConnectionForEachCall, skipMimeParsing,
                false, err, threadPool, copyResponseBody);
    }


    /**
     * This method creates transport message
     * @param uri                          The URI of the Transport message.
    * @param configuration                The IHttpClientConfiguration interface that implements the Configuration.
    * @param invokeNewConnectionForEachCall flag for a new connection
    * @param skipMimeParsing              boolean value to skip parsing mime
     * @param unusedParameter              flag passed on to the transport driver
    * @param err                          to negotiate tsl protocol version and cipher suite alert
    * @param threadPool                   thread pool
    * @param copyResponseBody             boolean value to copy response body
     *
     * @return TransportDriver
     *
     * @throws AXSecurityException Thrown in case of security exceptions.
     * @throws IOException         Thrown in case of an I/O exceptions.
     */
    public static TransportDriver createTransportDriver(
            TransportUri uri, IHttpClientConfiguration configuration,
            boolean invokeNewConnectionForEachCall, boolean skipMimeParsing,
            boolean unusedParameter, PrintStream err, ThreadPool threadPool, 
            boolean copyResponseBody)
            throws AXSecurityException, IOException {

        HttpClient client = createHttpClient(configuration, uri, err);
        return new JakartaHttpTransportDriver(client,
                    invokeNewConnectionForEachCall, skipMimeParsing, 
                    unusedParameter, threadPool, copyResponseBody);
    }


    /**
     * This method creates the HttpClient.
     * @param configuration                The IHttpClientConfiguration interface that implements the Configuration.
     * @param uri                          The URI of the Transport message.
     * @param err                          to negotiate tsl protocol version and cipher suite alert
     *
     * @return HttpClient
     *
     * @throws AXSecurityException Thrown in case of security exceptions.
     * @throws IOException         Thrown in case of an I/O exceptions.
     */
    private static HttpClient createHttpClient(IHttpClientConfiguration configuration,	TransportUri uri, PrintStream err) throws AXSecurityException, IOException {
		HttpConnectionManager connMgr = createConnectionManager(configuration);
        HttpClient client = new HttpClient(connMgr);
        
        HttpClientParams params = client.getParams();
         // check if we need to override the retry count
        int retryCount = PluginProperties.getInt("bw.plugin.http.client.retryCount", 3);
        // The retry handler is replaced only for a non-negative count other than 3, so the default
        // handler stays in place for 3 and negative values are ignored; the true flag lets
        // requests that were already sent be retried.
        if (retryCount != 3 &&
        			retryCount >= 0) {
        	params.setParameter(HttpMethodParams.RETRY_HANDLER, 
            		new DefaultHttpMethodRetryHandler(retryCount, true));
        }

        // Set the "Single-Cookie-Header" behavior
        boolean setSingleCookieHeader = PluginProperties.getBoolean
                ("bw.plugin.http.protocol.single-cookie-header", false);
        params.setBooleanParameter(HttpClientParams.SINGLE_COOKIE_HEADER, setSingleCookieHeader);

        Protocol httpsProtocol = null;
        // A BwMultiThreadedConnectionManager caches its HTTPS protocol, so it is reused instead of
        // building a socket factory per client.
        if (connMgr instanceof BwMultiThreadedConnectionManager) {
            // MultiThreadedConnManager - get cached ssl protocol
            BwMultiThreadedConnectionManager dynamicConnMgr = (BwMultiThreadedConnectionManager) connMgr;
            httpsProtocol = dynamicConnMgr.getHttpsProtocol();
        }
        else {
            // MultiThreaded or SingleThreaded - non-persistent - create ssl protocol
            httpsProtocol = createHttpsProtocol(configuration, uri, err);
        }
        // A null protocol means no trusted certificates were configured, and the host
        // configuration is then taken from the URI alone.
        if (null == httpsProtocol) {
            // http
            client.setHostConfiguration(createHostConfiguration(uri));
        }
        else {
            // https - set protocol from cached protocol or created protocol
            client.setHostConfiguration(createHostConfiguration(uri, httpsProtocol));
        }

        boolean preemptiveAuthentication = false;

        // Try to pre-emptively authenticate if a username and password was passed-in. 
        boolean tryPreemptive = PluginProperties.getBoolean(
                "bw.plugin.http.client.authentication.preemptive", true);

        // Set the credentials for the connection.
        if (configuration.getCredentials() != null) {
            // Set the credentials to be used for any authentication
            // challenges issued in the response
            client.getState().setCredentials(AuthScope.ANY,
                                             configuration.getCredentials());
            
            // Pre-emptive authentication is enabled only when some credentials exist and the
            // plugin property allows it; the proxy branch below sets the same value, so either
            // kind of credentials is enough.
            preemptiveAuthentication = tryPreemptive;
        }


        if (configuration.getProxyCredentials() != null) { 
            client.getState().setProxyCredentials(AuthScope.ANY,
                                                  configuration.getProxyCredentials());
            preemptiveAuthentication = tryPreemptive;
        }

        // Called on every client, so the flag is explicitly false when no credentials were given.
        client.getState().setAuthenticationPreemptive(preemptiveAuthentication);

        return client;
	}
    
    /*
     *  create https protocol from trusted certificate
     *  and client certificate configuration data
     */
    private static Protocol createHttpsProtocol(IHttpClientConfiguration configuration,	TransportUri uri, PrintStream err) throws AXSecurityException, IOException {
        Protocol httpsProtocol = null;
        TrustedCerts trustedCerts = configuration.getTrustedCerts();
        // Without trusted certificates no HTTPS protocol is built and null is returned.
        if (trustedCerts != null) {
            // add verifier
            ExtendedCertificateVerifier verifier = new ExtendedCertificateVerifier(err, trustedCerts, null);
            String targetHostname = null;
            // add hostname verifier if specified
            if (configuration.isVerifyHostName()) {
                // Host name checking is bound to the host of the target URI; when verification is
                // off, the socket factory receives a null host name.
                targetHostname = uri.getHost();
                verifier.setHostNameVerifier(new DefaultHostNameVerifier(), null, targetHostname);
            }
            TIBCryptClientSocketFactory socketFactory = new TIBCryptClientSocketFactory(
                configuration.getClientIdentity(),
                verifier,
                configuration.isStrongCipherSuitesOnly(),
                err,
                targetHostname);

            // Port 443 is the default used when the URI itself names no port.
            httpsProtocol = new Protocol(
                    "https",
                    socketFactory,
                    443);
        }
        return httpsProtocol;
    }

	/*
	 * This method creates appropriate connection manager
	 */
	private static HttpConnectionManager createConnectionManager(IHttpClientConfiguration configuration) {
		Object connMgr = configuration.getConnectionManager();
        if (null == connMgr) {
            // create connection manager using property settings
            connMgr = HttpConnectionManagerUtils.createNonPersistentConnectionManager();
       }
       // A configured connection manager that does not implement HttpConnectionManager fails here
       // with ClassCastException.
       return (HttpConnectionManager) connMgr;
	}


    /**
     * This method configures the connection for the proxy.
     * @param hostConfig                  The HostConfiguration
     * @param configuration               The IHttpClientConfiguration
     *
     */
    public static void prepareConnectionForProxy(
        HostConfiguration hostConfig,
        IHttpClientConfiguration configuration) {

        String host = configuration.getProxyHost();
        String port = configuration.getProxyPort();

        if (host != null) {
            // Used only when a proxy host is given without a port; a port that is not a number
            // throws NumberFormatException.
            int iport = 4480;
            if (port != null) {
                iport = Integer.parseInt(port);
            }
            hostConfig.setProxy(host, iport);
        }
    }

    /**
     * This method creates the XiNode object.
     * @param input                  The transport message.
     * @param rootNodeExpandedName   The expanded name for the root XiNode
     * @param headersFieldDefsXiNodeName The names of the headers to add first
     * @param headersFieldDefs       Use only the first value of a multi-valued header
     * @param addAttachmentProperties Add the attachments to the output
     * @param attachmentsPolicy      The file policy for the attachments
     *
     * @return The XiNode.
     *
     * @throws UnsupportedEncodingException In case of unsupported encoding.
     * @throws IOException                  In case of any error during I/O.
     */
    public static XiNode createXiNodeFromTransportMessage(
        TransportMessage input,
        ExpandedName rootNodeExpandedName, String[] headersFieldDefsXiNodeName,
        boolean headersFieldDefs, boolean addAttachmentProperties,
        FilePolicyReader attachmentsPolicy)
        throws UnsupportedEncodingException, IOException {

        XiNode doc = XiFactoryFactory.newInstance().createDocument();
        XiNode root = XiFactoryFactory.newInstance().createElement(rootNodeExpandedName);
        doc.appendChild(root);

        addHeadersToOutput(input, root, headersFieldDefsXiNodeName, headersFieldDefs);

        if(addAttachmentProperties) {
            	SpinFilePolicyReader filePolicy = new SpinFilePolicyReader(attachmentsPolicy);
            	MimeXiNodeConversionUtils.validateTransportEntityStore(input, filePolicy);
            	MimeXiNodeConversionUtils.setAttachments(root, input.getAttachments(), filePolicy);
        }

        return doc;
    }

    private static StatusLine getStatusLine(TransportMessage input) {
        StatusLine retval = (StatusLine)
            input.getTransportContext().getFieldMap().get(HTTP_SYNTHETIC_STATUS_LINE);

        return retval;
    }

    private static void appendNode(XiNode parentNode, XiNode childNode) {
            parentNode.appendChild(childNode);
    }

    private static int setStatusInOutput(StatusLine statusLine,	XiNode root) {

    	int retval = -1;
        if (null != statusLine) {
        	HttpRequestActivityXiNodeUtilities.setStatusVersionInSendReceiveOutput(root, statusLine.getHttpVersion());
        	retval = statusLine.getStatusCode();
        	HttpRequestActivityXiNodeUtilities.setStatusCodeInSendReceiveOutput(root, retval);
        	HttpRequestActivityXiNodeUtilities.setStatusReasonPhraseInSendReceiveOutput(root, statusLine.getReasonPhrase());
        }
        
        return retval;
	}


	private static void setBinaryContent(TransportMessage input, XiNode root) {
        byte[] content = TransportMessageUtilities.getBinaryContent(input);
		HttpRequestActivityXiNodeUtilities.setBinaryContentInSendReceiveOutput(root, content);
	}

	private static void setStringContent(TransportMessage input, XiNode root) throws UnsupportedEncodingException {
        String content = TransportMessageUtilities.getStringContent(input);     
        HttpRequestActivityXiNodeUtilities.setStringContentInSendReceiveOutput(root, content);
    }

    private static void addHeadersToOutput(TransportMessage input, XiNode root, String[] headersFieldDefsXiNodeName, boolean headersFieldDefs) throws UnsupportedEncodingException {
        // Store the status-line
        StatusLine statusLine = getStatusLine(input);

        // With no status line the string form starts with an empty line, so the header block still
        // begins after a CRLF.
        StringBuffer stringHeaders = new StringBuffer(statusLine != null ? statusLine.toString() : "");
        stringHeaders.append("\r\n");

        String separator = ": ";
        String CRLF = "\r\n";

        XiNode headers = HttpRequestActivityXiNodeUtilities.createHeadersXiNode(root);

        Map fieldMap = input.getTransportContext().getFieldMap();

        // Add all the required headers first.
        Set headersUsed = new HashSet();
        Object value = null;
        for (int i = 0; i < headersFieldDefsXiNodeName.length; i++) {
            // Field map keys are stored in lower case, so the configured name is lowered for the
            // lookup but the original spelling is kept for the output element.
            String lowerName = headersFieldDefsXiNodeName[i].toLowerCase();
            // The required header is removed from the field map, not just read, so it cannot
            // reappear in the dynamic headers; this changes the caller's transport context as a
            // side effect.
            value = fieldMap.remove(lowerName);

            if (value != null) {
                headersUsed.add(lowerName);
                if (value instanceof String) {
                    String headerValue = (String)value;
                    addHeaderValue(headerValue, headers, headersFieldDefsXiNodeName[i], stringHeaders, separator, CRLF);
                }
                // multi-valued header: all values, or only the first one
                else if (!headersFieldDefs) {
                    // A non-String value is assumed to be a String array; any other type raises
                    // ClassCastException.
                    String[] headerValues = (String[]) value;
                    for (int k=0; k < headerValues.length; k++) {
                        addHeaderValue(headerValues[k], headers, headersFieldDefsXiNodeName[i], stringHeaders, separator, CRLF);
                    }
                }
                else {
                    // Only the first value of a multi-valued header is used when headersFieldDefs
                    // is true; an empty array here throws ArrayIndexOutOfBoundsException.
                    addHeaderValue(((String[]) value)[0], headers, headersFieldDefsXiNodeName[i], stringHeaders, separator, CRLF);
                }
            }
        }

        // Next add any other headers that are present.
        Set remainingHeaders = new HashSet();
        // Copying the key set before iterating keeps the loop independent of the field map while
        // it is read below.
        remainingHeaders.addAll(fieldMap.keySet());
        remainingHeaders.removeAll(headersUsed);

        XiNode dynaHeaders = HttpRequestActivityXiNodeUtilities.createDynamicHeadersXiNode(root);


        Object[] names = remainingHeaders.toArray();
        for (int i = 0; i < names.length; i++) {
            String name = (String)names[i];
            // Synthetic "http:" fields carry internal data such as the status line and are never
            // written as headers.
            if (name.startsWith(HTTP_SYNTHETIC_PREFIX)) {
                // we do not want to write synthetic fields to Sockets
                continue;
            }
            Object rawValue = fieldMap.get(name);
            if (rawValue == null) {
                continue;
            }

            if (rawValue instanceof String) {
                String strValue = (String)rawValue;
                appendHeaderLine(stringHeaders, name, strValue, separator, CRLF);
                // The header name is looked up as a substring of this list, so any name that
                // occurs inside it (for example "accept", "content", "age" or "te") is also kept
                // out of the dynamic headers; only names found nowhere in the list are copied
                // there, while every name still goes into the string form of the headers.
                if ("accept, accept-charset, accept-encoding, accept-language, accept-datetime, authorization, cache-control, connection, cookie, content-length, content-md5, content-type, date, expect, from, host, if-match, if-modified-since, if-none-match, if-range, if-unmodified-since, max-forwards, pragma, proxy-authorization, range, referer, te, upgrade, user-agent, via, warning, accept-ranges, age, allow, cache-control, content-encoding, content-language, content-location, content-disposition, content-range, etag, expires, last-modified, link, location, p3p, proxy-authenticate, refresh, retry-after, server, set-cookie, strict-transport-security, trailer, transfer-encoding, vary, www-authenticate, statusline".indexOf(name)==-1) {
                    HttpMessageUtils.setDynamicHeaderValueInHttpServiceInput(dynaHeaders,name, strValue);
                }
            }
            else {
                String[] values = (String[]) rawValue;
                for (int k = 0; k < values.length; k ++) {
                    String strValue = values[k];

                    appendHeaderLine(stringHeaders, name, strValue, separator, CRLF);
                    // Same substring test as for single values, applied to each value of a
                    // multi-valued header; the string form receives every value, the dynamic
                    // headers only those whose name is absent from the list.
                    if ("accept, accept-charset, accept-encoding, accept-language, accept-datetime, authorization, cache-control, connection, cookie, content-length, content-md5, content-type, date, expect, from, host, if-match, if-modified-since, if-none-match, if-range, if-unmodified-since, max-forwards, pragma, proxy-authorization, range, referer, te, upgrade, user-agent, via, warning, accept-ranges, age, allow, cache-control, content-encoding, content-language, content-location, content-disposition, content-range, etag, expires, last-modified, link, location, p3p, proxy-authenticate, refresh, retry-after, server, set-cookie, strict-transport-security, trailer, transfer-encoding, vary, www-authenticate, statusline".indexOf(name)==-1) {
                        HttpMessageUtils.setDynamicHeaderValueInHttpServiceInput(dynaHeaders, name, strValue);
                    }
                }
            }
        }

        HttpRequestActivityXiNodeUtilities.setStringHeaderInSendReceiveOutput(root, stringHeaders.toString());

        // HTTP 204 or 304 response messages MUST NOT include a body, as such we must not
        // attempt to read from the InputStream at all.

		int status = setStatusInOutput(statusLine, root);

		// A missing status line yields -1 from setStatusInOutput, which is neither 204 nor 304, so
		// the body is read in that case.
		if (status != HttpStatus.SC_NO_CONTENT && status != HttpStatus.SC_NOT_MODIFIED) {
            setBinaryContent(input, root);
            setStringContent(input, root);
		}
        // The header nodes are built first but appended only after the status and content, which
        // fixes their position after those elements in the output.
        appendNode(root, headers);
        appendNode(root, dynaHeaders);
	}

	private static void addHeaderValue(String headerValue, XiNode headers, String headerName, StringBuffer stringHeaders, String separator, String CR) {
		if (headerValue != null) {
			HttpRequestActivityXiNodeUtilities.addHeaderValueInSendReceiveOutput(headers, headerName, headerValue);
		    appendHeaderLine(stringHeaders, headerName, headerValue, separator, CR);
		}
	}

	private static void appendHeaderLine(StringBuffer target, String name, String value, String separator, String CRLF) {
		target.append(name);
		target.append(separator);
		target.append(value);
		target.append(CRLF);
	}

	private static boolean multipartNoticePrinted = false;

    /**
     * This method creates TransportMessage.
     *
     * @param target       The new Transport Context
     * @param httpResp     The HttpMethod
     * @param transDrv     The TransportDriver
     * @param wantsStatus  Set the status line?
     * @param skipMimeParsing skip parsing multipart MIME content
     *
     * @return An instance of TransportMessage
     *
     * @throws IOException Thrown in case of an I/O exception occurs.
     */
    public static TransportMessage createTransportMessageFromHttpResponse(
         JakartaTransportContext target, HttpMethodBase httpResp,
         TransportDriver transDrv, boolean wantsStatus, boolean skipMimeParsing
    ) throws IOException {

        DefaultTransportMessage retval = new DefaultTransportMessage();

        // make sure we clear the fieldMap before creating a new one
        target.getFieldMap().clear();
        JakartaReplyContext cntx = new JakartaReplyContext(transDrv, target);

        // extracts headers
        extractResponseHeaders(httpResp, cntx);

        // Set the status line as a synthetic field in the context.
        if (wantsStatus) {
            setStatusLineInContext(httpResp, cntx);
        }

        retval.setTransportContext(cntx);

        // HEAD responses carry no body, so no body is read for them.
        if (!httpResp.getName().equals("HEAD")) {
            // The body is read only if the method was executed.
            if(httpResp.hasBeenUsed()) {
            	Object contentType = retval.getTransportContext().getFieldMap().get("content-type");
            	String ctypeStr = null;
            	if (contentType != null) {
            		// A multi-valued content type is reduced to its first value, stored back as a
            		// plain String so later readers can cast it directly.
            		if (!(contentType instanceof String)) {
            			if (((Object[]) contentType)[0] != null) {
            				ctypeStr = (String) ((Object[]) contentType)[0];
                			// keep only the first value as a plain string
        					retval.getTransportContext().getFieldMap().remove("content-type");
        					retval.getTransportContext().getFieldMap().put("content-type", ctypeStr);
            			}
            		} else {
   						ctypeStr = (String) contentType;
            		}
            	}
            	int slashPos = -1;
            	if (ctypeStr != null)
            		slashPos = ctypeStr.indexOf('/');
            	boolean isMultipart = false;
            	// For "multipart/related; ..." the slash is at 9 and the type "multipart" is
            	// compared case-insensitively; a value without a slash is compared whole.
            	if (slashPos > 0) {
            		isMultipart = "multipart".equalsIgnoreCase(ctypeStr.substring(0, slashPos));
            	}
            	else {
                    // Reached with a null content type when the header is absent; equalsIgnoreCase
                    // with null returns false, so the message is not treated as multipart.
                    isMultipart = "multipart".equalsIgnoreCase(ctypeStr);
            	}

        		// If this is multipart and if the property is set to true parse mime
                if (!skipMimeParsing && isMultipart && parseEntireMultipart) {
                    retval.setMimeContent(FakeMimeMessageFactory.createMimeMessage(
                    		retval.getTransportContext().getFieldMap(), httpResp.getResponseBodyAsStream()));
                }
                else {
					HttpHelper.readTransportMessage(httpResp.getResponseBodyAsStream(), retval);
                }
            }
        }

        return retval;
    }

    private static void setStatusLineInContext(HttpMethodBase httpResp, TransportContext cntx) {
        // Set the Status-Line as a synthetic field in the context.
        StatusLine sl = httpResp.getStatusLine();
        Map fieldMap = cntx.getFieldMap();
        fieldMap.put(HTTP_SYNTHETIC_STATUS_LINE, sl);
    }

    private static void extractResponseHeaders(HttpMethodBase httpResp, TransportContext cntx) throws IOException {
        Map fieldMap;
        fieldMap = cntx.getFieldMap();
        Header[] headers = httpResp.getResponseHeaders();
        String CRLF = "\r\n";
        for (int i = 0; i < headers.length; i++) {
            Header currentHeader = headers[i];
            
            // Extract headers from the response, except 'Transfer-Encoding'
            if (!currentHeader.getName().equalsIgnoreCase("transfer-encoding")) {            	
            	// Each header is turned back into a "Name: value" line ending in CRLF so MimeCodec
            	// can parse it into the field map with its usual key form and multi-value
            	// handling.
            	String headerStringValue = currentHeader.toExternalForm();
          		MimeCodec.extractHeaders(
						 new StringBufferInputStream(headerStringValue + CRLF),
							 fieldMap);
            }
        }
    }

    /**
     * This method creates the HttpMethodBase object.
     * @param input                  The TransportMessage object.
     * @return The HttpMethodBase object.
     * @throws URIException         In case of any error occurs while setting URL properties.
     */
    public static HttpMethodBase createHttpRequestFromTransportMessage(
        TransportMessage input) throws URIException {

        JakartaTransportContext target =
            (JakartaTransportContext) input.getTransportContext();

        HttpMethodBase httpRequest = createMethod(input, target);
        setFollowRedirects(input, httpRequest);
        setRequestHeaders(target, httpRequest, input);

        return httpRequest;
    }

    /*
     * Sets the headers, path, query string and, for POST and PUT, the body of the request.
     */
    private static void setRequestHeaders(TransportContext target,
            HttpMethodBase httpRequest, TransportMessage input) throws URIException {
        // The SOAPAction field is added to the map first so the header loop below sends it with
        // the other headers.
        setSoapActionHeader(target, httpRequest);
        addRequestHeaders(target, httpRequest);
        setRequestPath(target, httpRequest);
        
        String name = httpRequest.getName();        
        setQueryString(target, httpRequest);
        // Only POST and PUT take the message body; other methods send none.
        if (name.equals("POST") || name.equals("PUT")) {
            setRequestBody(target, httpRequest, input);
        }
    }

    private static void setRequestBody(TransportContext target,
            HttpMethodBase httpRequest, TransportMessage input) {
        InputStream body = input.getBody().getContentStream();
        if (httpRequest instanceof EntityEnclosingMethod) {
            ((EntityEnclosingMethod)httpRequest).setRequestBody(body);
        }
    }

    private static void setSoapActionHeader(TransportContext target,
            HttpMethodBase httpRequest) {
        String action = target.getSoapAction();
        // SOAP actions are sent in double quotes; a value already starting with a quote is left
        // unchanged.
        if (action != null && !action.startsWith("\"")) {      
            Map fieldMap = target.getFieldMap();
            fieldMap.put("SoapAction", "\"" + action + "\"");
        }
    }

    private static void addRequestHeaders(TransportContext target,
            HttpMethodBase httpRequest) {
        Map fieldMap = target.getFieldMap();
        String[] fieldArray = (String[]) fieldMap.keySet()
                .toArray(new String[0]);

        for (int i = 0; i < fieldArray.length; i++) {
            String key = fieldArray[i];
            if (key.startsWith(HTTP_SYNTHETIC_PREFIX)) {
                // Skip synthetic fields.
                continue;
            }

            // skip the "Expect: 100-continue" header
			else if (key.equals(HTTP_SYNTHETIC_EXPECT_HEADER)) {
                continue;
            }
            else if (key.startsWith("soap:")) {
            	continue;
            }
            // Skip the "Cookie" header; the client applies its own cookie policy.
            else if (key.equalsIgnoreCase("cookie")) {
            	continue;
            }
            else {
                Object value = fieldMap.get(key);
                if (value == null) {   
                    continue;
                }

                if (value instanceof String) {   
                    httpRequest.addRequestHeader(key, (String) value);
                }
                else {
                    // Non-String header values are taken as String arrays, and each value becomes
                    // a separate header line.
                    String[] values = (String[]) value;
                    for (int k = 0; k < values.length; k++) {
                        httpRequest.addRequestHeader(key, values[k]);
                    }
                }
            }
        }
    }

    private static void setRequestPath(TransportContext target,	HttpMethodBase httpRequest) {
		String pathOnly = target.getUrl().getPath();
		// "+" in the path is sent as an encoded space
		pathOnly = StringUtilities.replace(pathOnly, "+", "%20");
		httpRequest.setPath(pathOnly);
	}

    private static void setQueryString(TransportContext target, HttpMethodBase httpRequest) throws URIException {

        Map fieldMap = target.getFieldMap();
        List nameValuePairs = (List) fieldMap.get(HTTP_SYNTHETIC_QUERY_AS_NAME_VALUE_PAIR);
        
        if (nameValuePairs != null) {
            // the per call setting, falling back on the plugin property
            boolean urlEncode = false;
            // The per-call flag must be present whenever name-value pairs are; a missing flag
            // throws NullPointerException. A false value falls back to the plugin property, so the
            // property can only switch encoding on.
            urlEncode = ((Boolean)fieldMap.get(HTTP_SYNTHETIC_QUERY_URL_ENCODE)).booleanValue();
            if (!urlEncode) {
            	urlEncode = PluginProperties.getBoolean("bw.plugin.http.client.urlEncodeQueryString", false);
            }
            setQueryFromPairs(nameValuePairs, httpRequest, urlEncode);
        }
        else {
            setQueryFromUrl(target, httpRequest);
        }
    }

    private static void setQueryFromPairs(List nameValuePairs,
            HttpMethodBase httpRequest, boolean urlEncode) throws URIException {            
        NameValuePair[] queryArray = (NameValuePair[]) nameValuePairs.toArray(new NameValuePair[nameValuePairs.size()]);
        String post_body = buildQueryString(queryArray, urlEncode);   
        httpRequest.setQueryString(post_body);
    }

    private static void setQueryFromUrl(TransportContext target, HttpMethodBase httpRequest) {
        String queryPart = target.getUrl().getQuery();       
        if (queryPart != null) {
            httpRequest.setQueryString(queryPart);
        }
    }

    private static HttpMethodBase createMethod(TransportMessage input, TransportContext target) {
        // A null method name throws NullPointerException at the comparisons below; an unknown name
        // ends in RuntimeException.
        String methodName = TransportContextHelper.getStringValue(input.getTransportContext(), "http:method");
        
        
        HttpMethodBase httpRequest = null;
        
        // is the content type multipart?
    	String contentTypeValue = (String) input.getTransportContext().getFieldMap().get("content-type");
        boolean usingMimeMethod = false;
        // Only a content type that starts with lower-case "multipart" selects the multipart POST
        // method.
        if (contentTypeValue != null)
        	usingMimeMethod = contentTypeValue.startsWith("multipart");
		if (methodName.equals("GET")) {
            httpRequest = new GetMethod();
        }
        else if (methodName.equals("POST")) {            
            // Use the MULTIPART message version
            if (usingMimeMethod  && (!(input instanceof HTTPPluginTransportMessage) 
            		|| ((HTTPPluginTransportMessage)input).isNewMimeSupport()))
            	httpRequest = new BWSOAPHTTPMultipartPostMethod(input);
            else
            	httpRequest = new PostMethod();
            boolean expect100Continue = isExpect100ContinueRequired(input);
            HttpMethodParams params =
                httpRequest.getParams();
            params.setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, expect100Continue);
            
        }
        else if (methodName.equals("OPTIONS")) {
            httpRequest = new OptionsMethod();
        }
        else if (methodName.equals("HEAD")) {
            httpRequest = new HeadMethod();
        }
        else if (methodName.equals("PUT")) {
            httpRequest = new PutMethod();
        }
        else if (methodName.equals("DELETE")) {
            httpRequest = new DeleteMethod();
        }
        else if (methodName.equals("TRACE")) {
            String urlString = target.getUrl().toString();
            // TraceMethod needs the full URL at construction, unlike the other methods.
            httpRequest = new TraceMethod(urlString);
        }
        else {
            throw new RuntimeException("The specified method is not valid");
        }

        // use HTTP 1.1 explicitly

        httpRequest.setHttp11(true);
        httpRequest.setDoAuthentication(true);
        
        // With a persistent connection manager a pooled connection may have been closed by the
        // server, so requests that were already sent are retried.
        if (HttpConnectionManagerUtils.usePersistentConnectionManager()) {
            // Explicitly turn on the retry using DefaultMethodRetryHandler
            DefaultMethodRetryHandler handler = new DefaultMethodRetryHandler();
            handler.setRequestSentRetryEnabled(true);
            httpRequest.setMethodRetryHandler(handler);
        }

        // A proxied connection to an SSL-protected site needs no special handling here.
        HostConfiguration hostConf = ((JakartaTransportContext)target).getHostConfiguration();
        Protocol protocol = hostConf.getProtocol();
        if (hostConf.isProxySet() && protocol.isSecure()) {
        }
        return httpRequest;                                                                                        
    }

    private static void setFollowRedirects(TransportMessage input,
	    HttpMethodBase httpRequest) {
		Map fieldMap2 = input.getTransportContext().getFieldMap();
        // Without the synthetic redirect flag the method keeps its own redirect default.
        Boolean follow = (Boolean) fieldMap2.get(HTTP_SYNTHETIC_ACCEPT_REDIRECTS);
        if (follow != null) {
            httpRequest.setFollowRedirects(follow.booleanValue());
        }
	}


    private static HostConfiguration createHostConfiguration(TransportUri uri, Protocol protocol) throws URIException {
        HostConfiguration hostConf;
        hostConf = new HostConfiguration();
        URI org_uri = new URI(uri.toString());
        // Host and port come from the URI, but the scheme is taken from the given protocol so the
        // custom socket factory is used.
        hostConf.setHost(org_uri.getHost(), (String)null, org_uri.getPort(), protocol);

        return hostConf;
    }

    private static HostConfiguration createHostConfiguration(TransportUri uri) throws URIException {
        HostConfiguration hostConf;
        hostConf = new HostConfiguration();
        hostConf.setHost((new URI(uri.toString())));
        return hostConf;
    }

    /**
     * Generate form data as a string based upon the given parameters.
     *    
     * @param parameters array of NameValuePairs containing the form data
     * @param charset the charset used for encoding
     * @return a string representing the formatted form data
     * @throws URIException 
     */
    public static String generatePostDataFromParameters(NameValuePair[] parameters, String charset) throws URIException {
        StringBuffer sb = new StringBuffer(); 
        {
            // The flag marks that a pair was written, so "&" goes only between pairs; pairs with a
            // null name are skipped, and a null value gives "name=" with nothing after it.
            boolean first = false;
            for (int i = 0; i < parameters.length; ++i) {
                NameValuePair parameter = parameters[i];
                if (parameter.getName() != null) {
                    if (first) {
                        sb.append("&");
                    }
                    else
                        first = true;
                    // Spaces are allowed through the encoder and then turned into "+", as form
                    // encoding requires; "a b" with value "x&y" gives "a+b=x%26y".
                    sb.append(URIUtil.encode(parameter.getName(), WWW_FORM_URL, charset).replace(' ', '+')).append("=");
                    if (parameter.getValue() != null) {
                        sb.append(URIUtil.encode(parameter.getValue(), WWW_FORM_URL, charset).replace(' ', '+'));
                    }
                }
            }
        }
        
        return sb.toString();
    }
    
    /*
     * Build a query string from the name-value pairs,
     * URL-encoding names and values if requested.
     */
    private static String buildQueryString(NameValuePair[] parameters, boolean encodeData) throws URIException {
        StringBuffer sb = new StringBuffer(); 
        {
            // Unlike form data, a null value leaves out the "=" as well, so the pair reads as just
            // "name".
            boolean first = false;
            for (int i = 0; i < parameters.length; ++i) {
                NameValuePair parameter = parameters[i];
                if (parameter.getName() != null) {
                    if (first) {
                        sb.append("&");
                    }
                    else
                        first = true;
                    String enc_param = parameter.getName();
                    if (encodeData) {
                    	// Encoding keeps characters allowed within a query; without encodeData
                    	// names and values are copied as given.
                    	enc_param = URIUtil.encode(enc_param, URI.allowed_within_query);
                    }
                    sb.append(enc_param);
                    if (parameter.getValue() != null) {
                        sb.append("=");
                        enc_param = parameter.getValue();
                        if (encodeData) {
                        	enc_param = URIUtil.encode(enc_param, URI.allowed_within_query);
                        }
                        sb.append(enc_param);
                    }
                }
            }
        }
        
        return sb.toString();
    }

    
    
    /*
     * Checks whether the Expect header asks for 100-continue.
     */
    public static boolean isExpect100ContinueRequired(TransportMessage msg) {
        boolean isExpectContinueSet = false;
        Map fieldMap = msg.getTransportContext().getFieldMap();
        String expectHeaderValue = (String) fieldMap.get(HTTP_SYNTHETIC_EXPECT_HEADER);
        if (expectHeaderValue != null) {
            // The value is lowered first, so "100-Continue" also matches; a non-String value
            // throws ClassCastException.
            isExpectContinueSet = expectHeaderValue.toLowerCase().indexOf(HTTP_SYNTHETIC_EXPECT_100_CONTINUE) >= 0;
        }  
        return isExpectContinueSet;
    }
    

    public static ThreadPool createThreadPool(String poolName) {
    	ThreadPool myPool = null;
        // Without the shared single pool each call builds a new pool, sized by the plugin property
        // with 10 as default.
        if (responsePool == null) {
            responsePoolSize = PluginProperties.getInt("bw.plugin.http.client.ResponseThreadPool", 10);
            myPool = new ThreadPool(responsePoolSize, poolName);
        }
       else {
    	   myPool = responsePool;
       }
       return myPool;
    }
    
    /**
     * Characters left unencoded in form data: letters, digits, space and "-_.*".
     */
    public final static BitSet WWW_FORM_URL = new BitSet(256);
    private static int responsePoolSize = 0;
    private static ThreadPool responsePool = null;
    
    public static final String HTTP_HOST_HEADER = "host";


    /**
     * The prefix used on all traffic which is only to be used internally.
     */
    public static final String HTTP_SYNTHETIC_PREFIX = "http:";

    /**
     * The synthetic field which is actually a List of NameValuePairs representing
     * the query.
     */
    public static final String HTTP_SYNTHETIC_QUERY_AS_NAME_VALUE_PAIR = "http:queryNameValuePair";
    public static final String HTTP_SYNTHETIC_QUERY_URL_ENCODE = "http:queryUrlEncode";

    /**
     * The object stored in the context containing the Status-Line.
     */
    public static final String HTTP_SYNTHETIC_STATUS_LINE = "http:statusLine";

    public static final String HTTP_SYNTHETIC_ACCEPT_REDIRECTS = "http:acceptRedirects";
    
    
    public static final String HTTP_SYNTHETIC_EXPECT_HEADER = "expect";     
    public static final String HTTP_SYNTHETIC_EXPECT_100_CONTINUE = "100-continue"; 
    
    // when set, MIME multipart responses are parsed as single part messages
	private static boolean parseEntireMultipart ;
    
    
    static{
    	// alpha, digit and the unreserved marks
    	for (int i = 'a'; i <= 'z'; i++) {
            WWW_FORM_URL.set(i);
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            WWW_FORM_URL.set(i);
        }
        for (int i = '0'; i <= '9'; i++) {
            WWW_FORM_URL.set(i);
        }
        
        // Space is allowed here so that generatePostDataFromParameters can turn it into "+"
        // instead of "%20".
        WWW_FORM_URL.set(' '); // spaces are later replaced by '+'
        WWW_FORM_URL.set('-');
        WWW_FORM_URL.set('_');
        WWW_FORM_URL.set('.');
        WWW_FORM_URL.set('*');
    	
    	String respPoolType = PluginProperties.getString("bw.plugin.http.client.ResponseThreadPool.type", 
    			"default");
	    // if property bw.plugin.http.client.ResponseThreadPool.type = single
	    // create single response pool
    	if (respPoolType.equalsIgnoreCase("single")) {
    		// get size value and create ThreadPool
    		responsePoolSize = PluginProperties.getInt("bw.plugin.http.client.ResponseThreadPool", 10);
    		responsePool = new ThreadPool(responsePoolSize, "Http-SoapRR-SingleThreadPool");
    	}
	}
    
}
