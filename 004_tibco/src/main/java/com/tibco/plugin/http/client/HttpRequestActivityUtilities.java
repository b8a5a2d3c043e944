/*
 * Builds and prepares an outgoing HTTP request for a send/receive activity from two XML inputs:
 * the per-call input node and the activity configuration node. createTransportUri goes first and
 * turns host, port, request URI and command into a URL string, which the chain of append helpers
 * fills into one shared StringBuffer. prepareRequest then takes that URI and sets up the transport
 * context step by step: proxy, method, query parameters, headers, body, attachments and the
 * redirect flag. Most settings reach the transport through the context's field map under
 * "http:"-prefixed keys or lowercase header names.
 */
package com.tibco.plugin.http.client;

import com.tibco.bw.service.binding.bwhttp.config.factory.HttpConstants;
import com.tibco.bw.service.binding.bwhttp.impl.HttpMessageUtils;
import com.tibco.plugin.share.http.HttpInputValidationException;
import com.tibco.plugin.share.http.URLException;
import com.tibco.plugin.share.http.client.HttpClientUtilities;
import com.tibco.plugin.share.http.client.HttpConnectionManagerUtils;
import com.tibco.plugin.share.http.client.HttpRequestActivityConstants;
import com.tibco.plugin.share.http.client.HttpRequestActivityXiNodeUtilities;
import com.tibco.plugin.share.http.client.IHttpClientConfiguration;
import com.tibco.spin.share.IMimeSchemaReader;
import com.tibco.spin.utils.MimeAttachmentException;
import com.tibco.spin.utils.MimeXiNodeConversionUtils;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;
import com.tibco.xml.soap.impl.transport.JakartaTransportContext;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.mail.internet.ContentType;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * Static helpers only. Implementing the constants interface lets names such as QN_PARAM_HEADERS be
 * used without qualification.
 */
class HttpRequestActivityUtilities implements HttpRequestActivityConstants {
    /**
     * Wraps the string from buildUrl in a TransportUri. A MalformedURLException from that
     * constructor becomes a URLException with code BW-HTTP-100204; URL syntax errors found earlier
     * are raised by the append helpers as URLException directly.
     */
    public static TransportUri createTransportUri(XiNode sendReceiveInput, XiNode input) throws URLException {
    	TransportUri transportUri=null;
    	try {
    		String urlString = buildUrl(sendReceiveInput, input);
    		transportUri = new TransportUri(urlString);
    	} catch (MalformedURLException e) {
    		throw new URLException(
    								e, "BW-HTTP-100204");
    	}
    	
        return transportUri;
    }
    /**
     * Values from the per-call input win over the configuration node. An empty string counts as
     * missing, just like null.
     */
    private static String buildUrl(XiNode sendReceiveInput, XiNode input) throws URLException{
    	String request=null;
        
        String host = HttpRequestActivityXiNodeUtilities.getServerHostInSendReceiveInput(sendReceiveInput);
        
        if (host == null || host.equals("")) {
            host = HttpRequestActivityXiNodeUtilities.getServerHostInSendReceiveConfig(input);
        }
        
        //use localhost as default server host
        if (host == null || host.equals("")) {
            // With no host in either source the URL targets localhost, so the null-host check in
            // appendHostAndPort is never reached from here.
            host = "localhost";
        }
        
        
        // Unlike the host, the port has no default; if both sources lack it, the URL carries no
        // ":port" part and the scheme's default port applies.
        String port = HttpRequestActivityXiNodeUtilities.getServerPortInSendReceiveInput(sendReceiveInput);
        
        if (port == null || port.equals("")) {
            port = HttpRequestActivityXiNodeUtilities.getServerPortInSendReceiveConfig(input);
        }

        String requestURI = HttpRequestActivityXiNodeUtilities.getRequestURIInSendReceiveInput(sendReceiveInput);
        String query = null;
        
        String command = HttpRequestActivityXiNodeUtilities.getCommandInSendReceiveInput(sendReceiveInput);
        // The scheme comes only from the configuration node; the per-call input cannot switch
        // between http and https.
        boolean isOverHttps = HttpRequestActivityXiNodeUtilities.getOverHTTPSInSendReceiveConfig(input);
        
        request = HttpRequestActivityUtilities.assembleUrl(isOverHttps, host, port, requestURI, command, query);
        
        return request;
    }

    private static String assembleUrl(boolean isOverHttps, String host, String port, String requestURI,
            String command, String query) throws URLException {
        StringBuffer url = new StringBuffer();

        appendScheme(isOverHttps, url);
        appendHostAndPort(host, url, port);

        // The returned flag records that the request URI already carried a '?' query, which
        // changes how the command and the query are appended.
        boolean isRequestQuery = appendRequestUri(requestURI, url);
        boolean isCommandQuery = appendCommand(command, isRequestQuery, requestURI, url);

        appendQuery(query, isRequestQuery, isCommandQuery, url);

        return url.toString();
    }

    /**
     * Returns true when the command itself carried a query part. A blank or whitespace-only
     * command appends nothing and returns false.
     */
    private static boolean appendCommand(String command, boolean isRequestQuery, String requestURI,
            StringBuffer url) throws URLException {
        boolean isCommandQuery = false;

        if ((command != null) && (!command.trim().equals(""))) {
            // A command containing '?' carries a query and is encoded as path plus query

            if (command.indexOf("?") > 0) {
                if (command.endsWith("?")) {
                    throw new URLException("Invalid Command (" + command +
                            "). The Command should not end with the \"?\" character");
                } else {
                    isCommandQuery = true;

                    try {
                        // encodePathQuery percent-encodes the path and query parts separately, so
                        // the '?' separator survives while characters such as spaces inside either
                        // part are escaped.
                        command = URIUtil.encodePathQuery(command);
                    } catch (URIException e) {
                        throw new URLException(
                                "Exception occurred while trying to encode the Command: " +
                                e.getMessage());
                    }
                }

            }

            // A slash is inserted only when neither side supplies one; unlike appendRequestUri, a
            // doubled slash ("/" + "/cmd") is not collapsed.
            if ((!url.toString().endsWith("/")) && (!command.startsWith("/")) &&
                    (!isRequestQuery)) {
                url.append("/");
            }


            // When the request URI already contains a query, the command is validated and encoded
            // above but not appended, because a path segment after a query would end up inside the
            // query.
            if (!isRequestQuery) {
                url.append(command);
            }
        }


        return isCommandQuery;
    }

    /**
     * The separator is '?' only when no earlier part opened a query and the query has no leading
     * '?' of its own; otherwise '&' is used. A leading '?' is stripped before appending. A null
     * query leaves the URL unchanged.
     */
    private static void appendQuery(String query, boolean isRequestQuery, boolean isCommandQuery,
            StringBuffer url) {
        if (query != null) {
            boolean queryStartsWithMark = query.startsWith("?");
            if ((isRequestQuery == false) && (isCommandQuery == false) &&
                    (queryStartsWithMark == false)) {
                url.append("?");

            } else {
                url.append("&");
            }

            if (queryStartsWithMark == false) {
                url.append(query);
            } else {
                url.append(query.substring(1));
            }
        }
    }

    private static boolean appendRequestUri(String requestURI, StringBuffer url) throws URLException {
        boolean isRequestQuery = false;

        if ((requestURI != null) && (!requestURI.trim().equals(""))) {
            boolean urlEndsWithSlash = url.toString().endsWith("/");
            boolean requestURIStartsWithSlash = requestURI.startsWith("/");

            if (!urlEndsWithSlash && (!requestURIStartsWithSlash)) {
                url.append("/");
            } else if (urlEndsWithSlash && requestURIStartsWithSlash) {
                requestURI = requestURI.substring(1);
            }

            // Same rule as for the command: a trailing '?' is rejected with a URLException, and
            // any other '?' past position 0 marks a query and triggers path/query encoding.
            if (requestURI.indexOf("?") > 0) {
                if (requestURI.endsWith("?")) {
                    throw new URLException("Invalid RequestURI (" + requestURI +
                            "). The RequestURI should not end with the \"?\" character");
                } else {
                    isRequestQuery = true;

                    try {
                        requestURI = URIUtil.encodePathQuery(requestURI);
                    } catch (URIException e) {
                        throw new URLException(
                                "Exception occurred while trying to encode the RequestURI: " +
                                e.getMessage());
                    }
                }
            }

            url.append(requestURI);
        }

        return isRequestQuery;
    }

    /**
     * The host is appended unchecked; only the port is validated, and only as a parseable integer,
     * so "80a" fails while "-1" passes.
     */
    private static void appendHostAndPort(String host, StringBuffer url, String port) throws URLException {
        if (host == null) {
            throw new URLException("Invalid Host name. The Host name is not specified");
        } else {
            url.append(host);
        }

        if ((port != null) && (!port.equals(""))) {
            try {
                Integer.valueOf(port).intValue();
            } catch (NumberFormatException nfe) {
                throw new URLException("Invalid Port number. The port number (" + port +
                        ") is not a valid integer");
            }

            url.append(":");
            url.append(port);
        }
    }

    private static void appendScheme(boolean isOverHttps, StringBuffer url) {
        if (isOverHttps) {
            url.append("https://");
        } else {
            url.append("http://");
        }
    }

   
    
    /**
     * Fills the message's transport context. The context is attached to the message before the
     * body is built because setBodyEntity reads the field map through
     * httpRequest.getTransportContext(). The method is resolved before query, header and body
     * handling, which all branch on it.
     */
    public static void prepareRequest(TransportDriver transportDriver,
    								  TransportUri transportUri, TransportMessage tm, 
    								  XiNode sendReceiveInput, 
            						  HttpRequestActivityConfiguration httpClientConfiguration,  
            						  ArrayList contextHeaderNames, ArrayList contextHeaderValues) throws URLException, HttpInputValidationException{
    	
    	JakartaTransportContext tran = (JakartaTransportContext) transportDriver.createTransportContext(transportUri);
    	// Proxy settings from the configuration are written onto the context's HostConfiguration
    	// before anything else is set.
    	HttpClientUtilities.prepareConnectionForProxy(tran.getHostConfiguration(), httpClientConfiguration);
    	tm.setTransportContext(tran);    
        String requestMethod = HttpRequestActivityUtilities.resolveMethod(sendReceiveInput, tran);
        setQueryParameters(sendReceiveInput, tran, requestMethod);
        
        applyHeaders(requestMethod, sendReceiveInput, tran, httpClientConfiguration, contextHeaderNames, contextHeaderValues);
        // MIME content is only allowed with POST
        if(! requestMethod.equals("POST") && hasMimeElement(sendReceiveInput))
        {
        	throw new HttpInputValidationException("BW-HTTP-100209", requestMethod);
        }
  
        // Only POST and PUT get a body; for other methods post data in the input is ignored here.
        if (requestMethod.equals("POST") || requestMethod.equals("PUT")) {
        	try {            	
                setBodyForMethod(sendReceiveInput, tm, requestMethod);
                try {
                	// Attachments are copied only when the configuration enables the newer MIME
                	// support.
                	if (httpClientConfiguration.isNewMimeSupport()) {
                		MimeXiNodeConversionUtils.copyAttachments(sendReceiveInput, tm);
                	}
                } catch (MimeAttachmentException mae) {
                	String errorMsg = mae.getMessage();
                	// The wrapped cause's message is preferred when present, since it usually
                	// names the real attachment problem.
                	if(mae.getWrappedException() != null) {
                		errorMsg = mae.getWrappedException().getMessage();
                	}
                	throw new HttpInputValidationException("BW-HTTP-100210", errorMsg);
                }
            } catch (UnsupportedEncodingException e) {
            	throw new HttpInputValidationException(
            			e, "BW-HTTP-100205");
            } catch (URIException e) {
            	throw new HttpInputValidationException(
            			e, "BW-HTTP-100208");
            }
        }
        // Runs last and for every method, so the redirect flag is always in the field map.
        setAcceptRedirects(tran, httpClientConfiguration);
    }
    
    /**
     * Returns true only when a MIME element exists and has at least one child. Any exception while
     * looking it up, for example when the element is absent, is treated as "no MIME content".
     */
    private static boolean hasMimeElement(XiNode sendReceiveInput) {
		try {
			XiNode mimeElement = XiChild.getChild(sendReceiveInput, IMimeSchemaReader.MIME_ELEMENT_EXPANDED_NAME);
			Iterator it = XiChild.getIterator(mimeElement);
			if(it.hasNext()) {
				return true;
			}
		} catch (Exception e) {
			// Not defined .. return false
		}
		return false;
	}
  
    private static void setAcceptRedirects(TransportContext tran, HttpRequestActivityConfiguration httpClientConfiguration) {
    	Map fieldMap = tran.getFieldMap();
    	// Stored as a Boolean under "http:acceptRedirects" for the transport to read.
    	fieldMap.put("http:acceptRedirects", new Boolean(httpClientConfiguration.isAcceptsRedirects()));
     }
    
    private static void validateRequestBody(XiNode input, String requestMethod) throws HttpInputValidationException{
    	checkMethodBody(input,requestMethod);
    }
    
    /**
     * GET and HEAD with parameter children take their query from those parameters and flag them
     * for URL-encoding. All other cases fall back to the raw query string, whose pairs are stored
     * unencoded. When neither applies nothing is put into the field map.
     */
    private static void setQueryParameters(XiNode input, TransportContext transportContext, String requestMethod) throws URLException {
        String queryString = HttpRequestActivityXiNodeUtilities.getQueryStringInSendReceiveInput(input);
        
        List queryParameters = null;
        
        boolean isQueryEncode = false;
        
        boolean hasParameterType = HttpRequestActivityXiNodeUtilities.hasSendReceiveInputParameters(input);
        
        if (hasParameterType && (requestMethod.equals("GET") || requestMethod.equals("HEAD"))) {
            // GET and HEAD use parameter value for Query string
            queryParameters = collectParameters(input);
            isQueryEncode = true;
        } else if (queryString != null && !queryString.equals("")) {
            // otherwise query string.
            queryParameters = parseQueryString(queryString);
        }
            
        if (queryParameters != null) {
        	
        	Map fieldMap = transportContext.getFieldMap();
        	fieldMap.put("http:queryNameValuePair",queryParameters);
        	fieldMap.put("http:queryUrlEncode", Boolean.valueOf(isQueryEncode));
        }
    }
    
    /**
     * Splits a query string into a list of NameValuePair
     */
    private static List parseQueryString (String queryString) throws URLException {        
        // Returns null rather than an empty list when the string has no tokens, e.g. "&&", so the
        // caller then writes no query fields.
        List parameters = null;
                
        if (queryString != null) {
            StringTokenizer st = new StringTokenizer(queryString, "&");
            while (st.hasMoreTokens()) {
                if (parameters == null) {
                    parameters = new ArrayList();
                }
                String pair = st.nextToken();
                int idx = pair.indexOf("=");
                // Example "a=1&b&c=": "a=1" becomes (a, 1), "b" with no '=' becomes (b, null), and
                // "c=" is skipped because its value is empty; "=x" is skipped too.
                if (idx >= 0) {
                    String name = pair.substring(0, idx);
                    String value = pair.substring(idx + 1);
                    if (name != null && value != null && !name.equals("") && !value.equals("")) {
                        parameters.add(new NameValuePair(name,value));
                    }
                }
                else {
                    parameters.add(new NameValuePair(pair,null));
                }
            }
        }
        
        return parameters;
    }
    
    
    /**
     * Each child's local element name is the parameter name and its text is the value. Empty
     * values are kept but empty names are not. The result is null when no child qualifies, which
     * callers use to mean "no parameters".
     */
    private static  List collectParameters(XiNode input) {
        List parameters = null;
        
        Iterator iter = HttpRequestActivityXiNodeUtilities.getSendReceiveInputParameters(input);
        
        while (iter.hasNext()) {
            XiNode parameter = (XiNode) iter.next();
            String name = parameter.getName().getLocalName();
            
            String value = parameter.getStringValue();
            
            if (name != null && value != null && !name.equals("")) {
                if (parameters == null) {
                    parameters = new ArrayList();
                }
                parameters.add(new NameValuePair(name, value));
            }
        }
        
        return parameters;
    }
    
    /**
     * Set content body for a request message
     */
    private static void setBodyForMethod(XiNode input, TransportMessage httpRequest, String requestMethod)
        throws UnsupportedEncodingException, URIException {
        
        // For POST, parameter children take precedence: when present the body is a form encoding
        // of them and post data is ignored. PUT always uses post data.
        if (requestMethod.equals("POST")) {
            boolean hasParameterType = HttpRequestActivityXiNodeUtilities.hasSendReceiveInputParameters(input);
            if (!hasParameterType) {
                // do POST and use post data
                setPostDataBody(input, httpRequest);
            } else {
                // do POST and use parameters
                setFormPostBody(input, httpRequest);
            }
        } else {
            setPostDataBody(input, httpRequest);
        }
    }

    private static void setFormPostBody(XiNode input, TransportMessage httpRequest)
        throws UnsupportedEncodingException, URIException {
        // POST using parameters
        String content;
        List parameters = collectParameters(input);
        
        // A null parameter list leaves the message without a body.
        if (parameters != null) {
            NameValuePair nvp[] = (NameValuePair[]) parameters.toArray(new NameValuePair[parameters.size()]);
            content = HttpClientUtilities.generatePostDataFromParameters(nvp, getCharset(input));          
            // The default content type names UTF-8 while the encoding uses getCharset, so the two
            // differ only when the input sets its own Content-Type, in which case that header is
            // used instead of this default.
            setBodyEntity(content,input,httpRequest,"application/x-www-form-urlencoded;charset=UTF-8");
        }
    }

    private static void setPostDataBody(XiNode input, TransportMessage httpRequest)
        throws UnsupportedEncodingException, URIException {
    
        // POST using post data
        String postData = HttpRequestActivityXiNodeUtilities
                .getPostDataInSendReceiveInput(input);
        
        // Null or empty post data sets no body at all, rather than an empty one.
        if (postData !=null && !postData.equals("")) {      
            setBodyEntity(postData,input,httpRequest,"text/html;charset=UTF-8");
        }
    }

    private static void setBodyEntity(String content, XiNode input, TransportMessage httpRequest, String defaultContentType) throws UnsupportedEncodingException{
        TransportEntity entity = new DefaultTransportEntity();
        
        // The body is encoded with the charset from the input's Content-Type header, falling back
        // to UTF8. An unknown charset name raises UnsupportedEncodingException, which
        // prepareRequest reports as BW-HTTP-100205.
        byte bytes[] = content.getBytes(getCharset(input));
        if (bytes == null) {
            bytes = new byte[0];
        }
        entity.setContent(bytes);
        String contentType = HttpRequestActivityXiNodeUtilities.getContentTypeHeaderInSendReceiveInput(input);
        
        // Only when the input supplies no Content-Type is the default also written into the field
        // map, under the lowercase key "content-type", replacing the value setDefaultHeaders may
        // have placed under that key earlier.
        if (contentType == null || contentType.equals("")) {
            // use default contentType
            contentType = defaultContentType;
            Map map = httpRequest.getTransportContext().getFieldMap();
            map.put("Content-Type".toLowerCase(),contentType);
        }
        
        // For multipart types the entity gets the value of the "type" parameter instead; if that
        // parameter is missing, getParameter returns null and the entity's content type becomes
        // null. A parse failure keeps the original value.
        if (contentType.startsWith("multipart")) {
			try {
				ContentType contentTypeObj = new ContentType(contentType);
				String type = contentTypeObj.getParameter("type");
				contentType = type;	
			} catch (Exception e) {
				// not able to parse content type properly;
				// setting content-type in entity object to same value as it was
			}
        }
        
        entity.setContentType(contentType);
        
        httpRequest.setBody(entity);
    }
    
    /**
     * Get charset specified for a request. If not, return UTF8.
     */
    private static String getCharset(XiNode input) {
        
        // Example: "text/xml; charset=ISO-8859-1; x=y" finds "charset" and skips its 8 characters
        // "charset=", leaving "ISO-8859-1; x=y", which is cut at ';' to "ISO-8859-1". Whitespace
        // or quotes around the name are not stripped.
        String contentType = HttpRequestActivityXiNodeUtilities
                .getContentTypeHeaderInSendReceiveInput(input);
        
        String charset = null;
        
        if (contentType != null) {
            int start = contentType.indexOf("charset");
            
            if (start != -1) {
                charset = contentType.substring(start + 8);
                if (charset.indexOf(";") != -1) {
                    charset = charset.substring(0, charset.indexOf(";"));
                }
            }
        }
        
        if (charset == null) {
            charset = "UTF8";
        }
       
        return charset;
    }
    /**
     * A null proxyHost leaves the configuration untouched. Without a proxyPort the port 4480 is
     * used; a non-numeric port throws NumberFormatException from parseInt.
     */
    private static void configureProxy(HostConfiguration hostConfiguration, String proxyHost, String proxyPort) {
        if (proxyHost != null) {
            int port = 4480;
            if (proxyPort != null) {
                port = Integer.parseInt(proxyPort);
            }
            hostConfiguration.setProxy(proxyHost, port);
        }
    }
    
    /**
     * A missing method means GET. The name is uppercased before the check, so "post" is accepted
     * as "POST". The final value is stored under "http:method" and returned for the caller's
     * branching.
     */
    private static String resolveMethod(XiNode sendReceiveInput, TransportContext request) throws HttpInputValidationException {        
        String requestMethod = HttpRequestActivityXiNodeUtilities
                .getMethodInSendReceiveInput(sendReceiveInput);
        
        if (requestMethod == null || requestMethod.equals("")) {
            requestMethod = "GET";
        }
        
        requestMethod = requestMethod.toUpperCase();

        if (!HttpRequestActivityConstants.SUPPORTED_HTTP_REQUEST_METHODS_SET
                .contains(requestMethod)) {
            throw new HttpInputValidationException(
            		"BW-HTTP-100206", requestMethod);
        }
        
        request.getFieldMap().put("http:method", requestMethod);

        return requestMethod;
    }
    
    
    /**
     * Only GET and POST have body rules here; other methods pass without checks.
     */
    private static void checkMethodBody(XiNode sendReceiveInput, String requestMethod) throws HttpInputValidationException {

    	if (requestMethod.equals("GET")) {
    		checkGetRequestBody(sendReceiveInput);
        } else if (requestMethod.equals("POST")) {
        	checkPostRequestBody(sendReceiveInput);
        }
    }
    
    private static void checkGetRequestBody(XiNode sendReceiveInput)
        throws HttpInputValidationException{
        String postDataValue = HttpRequestActivityXiNodeUtilities
        .getPostDataInSendReceiveInput(sendReceiveInput);
        
        
		
        // Any post data on a GET is rejected, even an empty string, because only null passes.
        if (postDataValue != null) {
            throw new HttpInputValidationException(
            		"BW-HTTP-100202");
        }
        
    }

    private static void checkPostRequestBody(XiNode sendReceiveInput)
        throws HttpInputValidationException{
        // A POST may carry parameters or post data but not both, since setBodyForMethod can send
        // only one of them.
        if (HttpRequestActivityXiNodeUtilities.hasSendReceiveInputParameters(sendReceiveInput)
                && HttpRequestActivityXiNodeUtilities.getPostDataInSendReceiveInput(sendReceiveInput) != null) {
            throw new HttpInputValidationException(
            		"BW-HTTP-100201");
        }
    }
    
    /**
     * Static headers are copied before dynamic ones (the differing boolean argument to copyHeaders
     * marks the dynamic set), and defaults are added last so they fill only gaps left by either
     * set.
     */
    private static void applyHeaders(String requestMethod, XiNode sendReceiveInput, TransportContext TransportContext,
            IHttpClientConfiguration stringBuffer, ArrayList contextHeaderNames, ArrayList contextHeaderValues) throws HttpInputValidationException {
        
    	XiNode staticHeaders = XiChild.getChild(sendReceiveInput, QN_PARAM_HEADERS);
        
    	HttpMessageUtils.copyHeaders(staticHeaders, TransportContext, contextHeaderNames, contextHeaderValues,false,false);

        XiNode dynamicHeaders = XiChild.getChild(sendReceiveInput, HttpConstants.QN_PARAM_DYNAMIC_HEADERS);

        HttpMessageUtils.copyHeaders(dynamicHeaders, TransportContext, contextHeaderNames, contextHeaderValues, true,false);
        
        setDefaultHeaders(requestMethod, TransportContext, stringBuffer);
    }

	private static void setDefaultHeaders(String requestMethod,
			TransportContext TransportContext, IHttpClientConfiguration stringBuffer) throws HttpInputValidationException {
		Map headerMap = TransportContext.getFieldMap(); 
        
        // Defaults apply only to GET and POST; PUT, HEAD and the other methods get no default
        // headers.
        if (requestMethod.equals("GET") || requestMethod.equals("POST")) {
            addHeaderIfAbsent(headerMap, "Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, image/png, */*");            
            addHeaderIfAbsent(headerMap, "Accept-Encoding", "gzip");
            addHeaderIfAbsent(headerMap, "Accept-Charset", "iso-8859-1,*,utf-8");
            // "Connection: close" is added only when connections are not pooled and NTLM is off;
            // NTLM authenticates a connection, so that connection must stay open across its
            // handshake.
            if (!HttpConnectionManagerUtils.usePersistentConnectionManager() && !stringBuffer.isNTLMAuth()) {
                addHeaderIfAbsent(headerMap, "Connection", "close");
            }
            addHeaderIfAbsent(headerMap, "Content-Type", "text/html;charset=UTF-8");            
        }
	}
	private static void addHeaderIfAbsent(Map headerMap, String headerNameToCheck, String headerValueToAdd)
			throws HttpInputValidationException {
		// The presence check uses the lowercased name, so it matches headers stored under
		// lowercase keys regardless of the casing the user wrote.
		if(!headerMap.containsKey(headerNameToCheck.toLowerCase())){
			HttpMessageUtils.addHeader(headerMap, headerNameToCheck, headerValueToAdd, false);
		}
	}
}
