/*
 * Client-side transport driver that sends a transport message over HTTP and reports the reply
 * asynchronously. sendMessage fixes the multipart boundary, adds a host header and loads request
 * cookies into the client's shared state. It then builds the request, optionally raises the client
 * timeout and schedules a RequestExecutor on the thread pool. The executor checks the shared
 * activityTimedOut flag, runs the request and sorts the status into a normal response, a client
 * error or a server error for the TransportApplication. Every run ends by releasing the connection
 * and clearing the references held by both the executor and the driver. The server-side driver
 * operations all throw.
 */
package com.tibco.plugin.share.http.client;

import com.tibco.bw.service.binding.bwhttp.config.factory.HttpConstants;
import com.tibco.io.IOHelper;
import com.tibco.pe.util.ThreadPool;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.TransportContextHelper;
import com.tibco.xml.soap.impl.transport.JakartaReplyContext;
import com.tibco.xml.soap.impl.transport.JakartaTransportContext;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.cookie.MalformedCookieException;

public class JakartaHttpTransportDriver implements TransportDriver {
    private HttpClient httpClient;

    /**
     * When true, every completed response goes to processMessage whatever its status, and no
     * client or server error exceptions are built.
     */
    private boolean filterExceptions;

    /**
     * When true, a 500 response and, with authErrorsAsFaults, the auth codes are handed over as
     * normal responses so the reply body can be read.
     */
    private boolean needSoapFaults = false;
    
    private ThreadPool threadPool;
    private boolean keepContent;
    private boolean authErrorsAsFaults;
    /**
     * Set from outside the executor; a RequestExecutor that starts after it is true returns
     * without sending anything.
     */
    private boolean activityTimedOut = false;	

    public JakartaHttpTransportDriver(HttpClient httpClient,
            boolean filterExceptions,
            boolean needSoapFaults,
            boolean authErrorsAsFaults,
            ThreadPool threadPool,
            boolean keepContent) {
        this.httpClient = httpClient;
        this.filterExceptions = filterExceptions;
        this.setNeedSoapFaults(needSoapFaults);
        this.threadPool = threadPool;
        this.keepContent = keepContent;
        this.authErrorsAsFaults = authErrorsAsFaults;
    }

    /**
     * This driver only sends, so the listening and no-response operations throw instead of doing
     * anything.
     */
    public void startListening() throws java.io.IOException {
        throw new RuntimeException(
                "Not implemented. This is a client side HTTP driver");
    }

    public void stopListening() {
        throw new RuntimeException(
                "Not implemented. This is a client side HTTP driver");
    }

    public void setTransportApplication(TransportApplication application) {
    }

    public void noResponse(TransportContext n) throws IOException {
        throw new RuntimeException(
                "Not implemented. This is a client side HTTP driver");
    }

    public void sendMessage(final TransportMessage message) throws IOException {
        // With no application, the request is still sent, but neither the response nor any error
        // is reported to anyone.
        sendMessage(message, null, 0);
    }

    public void sendMessage(final TransportMessage message,
            final TransportApplication application,
            final int timeoutInMilliSec) throws IOException 
    {
        // The message's context must be a JakartaTransportContext; any other type fails this cast.
        final JakartaTransportContext context = (JakartaTransportContext)message.getTransportContext();
        // Set before the request is built, so any multipart body that reads the message's boundary
        // uses this fixed value instead of generating one.
        message.setContentBoundary("_NextPart_000_0002_01C3E1CC.3BB37320");
        addHostHeader(message);
        // Cookies go into the client's shared state before the request is built; a malformed
        // cookie aborts the send with an IOException before anything is scheduled.
        addCookies(httpClient, message);
      
        HttpMethodBase request = HttpClientUtilities.createHttpRequestFromTransportMessage(message);
        
        // A timeout of zero or less leaves the client's current timeout unchanged; a 5000 ms
        // request sets the client timeout to 6000 ms.
        if(timeoutInMilliSec > 0) {
        	// one extra second on top of the requested timeout
        	httpClient.setTimeout(timeoutInMilliSec + 1000);
        }
        // The request runs on the thread pool, so sendMessage returns before any response arrives.
        scheduleRequest(request, context, application);
    }

    private static void addHostHeader(TransportMessage message) {
        TransportContext context = message.getTransportContext();
        Map fieldMap = context.getFieldMap();

        // only requests carrying an http:method field get a host header
        if (TransportContextHelper.getStringValue(context, "http:method") == null) {
            return;
        }

        // An existing host field is kept; otherwise the port is appended only when it differs from
        // the protocol default, so host h on https port 8443 gives "h:8443", while port 443 or no
        // port gives "h".
        if (!fieldMap.containsKey("host")) {
            URL url = context.getUrl();
            String host = url.getHost();
            int port = url.getPort();
            // A negative port means the URL named no port.
            if (port < 0 || port == IOHelper.getDefaultUrlPort(url.getProtocol())) {
                // no need for port addition
            } else {
                host += ":" + port;
            }
            fieldMap.put("host", host);
        }
    }

    private static void addCookies(HttpClient httpClient,
                                   TransportMessage message) throws MalformedCookieException {
        TransportContext context = message.getTransportContext();
        TransportUri uri = context.getTransportUri();
        Map fieldMap = context.getFieldMap();
        // The cookie header field is either one String or a String[]; null entries in the array
        // are skipped.
        Object value = fieldMap.get(HttpConstants.HEADER_COOKIE_LC);
        if (value != null) {
            if (value instanceof String) {
                addCookie(httpClient, uri, (String)value);
            } else {
                String[] values = (String[])value;
                for (int i = 0; i < values.length; i++) {
                    if (values[i] != null) {
                        addCookie(httpClient, uri, values[i]);
                    }
                }
            }
        }
    }

    private static void addCookie(HttpClient httpClient,
            TransportUri uri,
            String value)
            throws MalformedCookieException
    {
        // Parsed with the client's current cookie policy against the request URI's host, port and
        // path; the secure flag is true only when the scheme is exactly "https".
        Cookie[] cookies = CookiePolicy.getSpecByPolicy(httpClient.getState().getCookiePolicy())
                .parse(uri.getHost(),
                        uri.getPort(),
                        uri.getPath(),
                        uri.getScheme().equals("https"),
                        value);
        // One cookie with a null value rejects that whole header value before any of its cookies
        // are stored, but values taken earlier from the same array stay stored.
        if (cookies != null && cookies.length > 0) {
            for (int i = 0; i < cookies.length; i++) {
                if (cookies[i].getValue() == null) {
                	throw new MalformedCookieException("The cookie [" + value + "] is not valid. See the HTTP 1.1 specification");
                }
            }
            httpClient.getState().addCookies(cookies);
        }
    }

    private void scheduleRequest(final HttpMethodBase request,
            final JakartaTransportContext transportContext,
            final TransportApplication application)
    {
        RequestExecutor runnable = new RequestExecutor(httpClient, request, transportContext, application);
        // Each send gets its own executor holding the client, request, context and application it
        // needs.
        threadPool.schedule(runnable);
    }

    public TransportContext createTransportContext(URL url) {
        return createTransportContext(new TransportUri(url));
    }

    public TransportContext createTransportContext(TransportUri url) {
        try {
            // Any failure while creating the context yields null rather than an exception, so
            // callers must check for null.
            return new JakartaTransportContext(this, url, httpClient.getHostConfiguration());
        } catch (Exception e) {
            return null;
        }
    }

    public TransportContext createReplyContext(TransportContext n) {
        return null;
    }

    public boolean isInReplyTo(TransportContext original,
            TransportContext candidate) {
        if (!(candidate instanceof JakartaReplyContext)) {
            return false;
        }

        final JakartaReplyContext reply = (JakartaReplyContext) candidate;
        // A candidate matches only if it is a reply context wrapping this exact original context
        // object.
        return reply.getOriginalContext() == original;

    }

    public boolean isFilterExceptions() {
        return filterExceptions;
    }

    private boolean isSoapFaultStatus(int p_status) {
        return p_status == 500;
    }

    /**
     * Returns true only when authErrorsAsFaults is set and the code is 400, 401 or 403.
     */
    private boolean isAuthError(int code) {
        return (authErrorsAsFaults &&
                (code == HttpStatus.SC_BAD_REQUEST ||
                 code == HttpStatus.SC_UNAUTHORIZED ||
                 code == HttpStatus.SC_FORBIDDEN)
                );
    }

    public void setNeedSoapFaults(boolean p_needSoapFaults) {
        this.needSoapFaults = p_needSoapFaults;
    }
    
    /**
     * Each executor's release calls this, so once any request finishes, the driver's client and
     * thread pool are null.
     */
    void clearReferences(){
    	httpClient = null;
    	threadPool = null;
    }
    
	public boolean isActivityTimeout() {
		return activityTimedOut;
	}

	public void setActivityTimeoutFlag(boolean activityTimedOut) {
		this.activityTimedOut = activityTimedOut;	    
	}

	private class RequestExecutor implements Runnable {

        RequestExecutor(HttpClient httpClient,
                HttpMethodBase request,
                JakartaTransportContext transportContext,
                TransportApplication application) {
            this.client = httpClient;
            this.method = request;
            this.context = transportContext;
            this.application = application;
        }

        public void run() {
            try {
            	// nothing to do once the activity has timed out
            	if(activityTimedOut) {
            		return;
            	}

            	int statusCode = -1;

            	try {
            		// Transport failures are reported to the application, if any, and end the run, so
            		// status handling below needs a real status code.
            		statusCode = client.executeMethod(method);
            	} catch (HttpException e) {
            		// A protocol failure is reported with code BW-HTTP-100301 and its reason code,
            		// and the return still runs the finally block.
            		if (null != application)
            		application.processReplyException(context,
            				new HttpCommunicationException(e,
            						"BW-HTTP-100301",
            						Integer.valueOf(e.getReasonCode())));
            		return;
            	} catch (IOException e) {
            		// Any other I/O failure is reported with code BW-HTTP-100300.
            		if (null != application)
            		application.processReplyException(context,
            				new HttpCommunicationException(e,
            						"BW-HTTP-100300"));
            		return;
            	}

            	// With no application, the response is discarded and only the release in the
            	// finally block takes place.
            	if (null != application) {
            		if (isFilterExceptions()) {
            			processResponse();
            			return;
            		}
            		else {
            			// With needSoapFaults and authErrorsAsFaults set, a 401 is neither a
            			// client nor a server error and goes to processResponse, as does a 500
            			// with needSoapFaults; without those flags, a 401 becomes an
            			// HttpClientException, while 1xx and 3xx always go to processResponse.
            			if (isClientError(statusCode)) {
            				// If reading the response fails, the quiet variant prints the trace
            				// and returns null, and the exception is then built from the status
            				// line alone.
            				TransportMessage errorMessage = createResponseMessageQuietly(context, method, keepContent);
            				HttpClientException clientException = new HttpClientException(method.getStatusLine(),
            						errorMessage);
            				application.processReplyException(context, clientException);
            				return;
            			} else if (isServerError(statusCode)) {
            				TransportMessage message = createResponseMessageQuietly(context, method, keepContent);
            				HttpServerException serverException = new HttpServerException(context, method, message);
            				application.processReplyException(context, serverException);
            				return;
            			}
            			else {
            				processResponse();
            				return;
            			}
            		}
            	}
            } finally {
                // The connection must be released before release() nulls the method field; both
                // steps run on every path, including the early returns and the timed-out case.
                method.releaseConnection();
                release();
            }
        }

        /**
         * A failure while reading the response is reported as an HttpCommunicationException with
         * code BW-HTTP-100302 instead of a message.
         */
        private void processResponse() {
            try {
                TransportMessage message = createResponseMessage(context, method, keepContent);
                application.processMessage(message);
            } catch (IOException e) {
                application.processReplyException(context,
                        new HttpCommunicationException(e, "BW-HTTP-100302"));
            }
        }

        private boolean isSuccess(int p_status) {
            if (needSoapFaults && isSoapFaultStatus(p_status)) {
                return true;
            }
            return (p_status >= HttpStatus.SC_OK && p_status <= 299);
        }

        private boolean isClientError(int p_status) {
            if (needSoapFaults && isAuthError(p_status)) {
                return false;
            }
            return (p_status >= HttpStatus.SC_BAD_REQUEST && p_status <= 499);
        }

        private boolean isServerError(int p_status) {
            if (needSoapFaults && isSoapFaultStatus(p_status)) {
                return false;
            }
            return (p_status >= HttpStatus.SC_INTERNAL_SERVER_ERROR && p_status <= 599);
        }

        private TransportMessage createResponseMessage(
                JakartaTransportContext transportContext,
                HttpMethodBase request,
                boolean _keepContent) throws IOException {
            // Differs from the quiet variant only in passing true as the fourth argument and in
            // letting IOException reach the caller.
            return HttpClientUtilities.createTransportMessageFromHttpResponse(transportContext,
                    request,
                    JakartaHttpTransportDriver.this,
                    true,
                    _keepContent);
        }

        private TransportMessage createResponseMessageQuietly(
                JakartaTransportContext transportContext,
                HttpMethodBase request,
                boolean _keepContent) {
            try {
                return HttpClientUtilities.createTransportMessageFromHttpResponse(transportContext,
                        request,
                        JakartaHttpTransportDriver.this,
                        false,
                        _keepContent);
            } catch (IOException e) {
                e.printStackTrace(System.err);
                return null;
            }
        }
        
        private void release(){
        	// Detaches the connection manager from the client before the executor drops its own
        	// references.
        	client.setHttpConnectionManager(null);
        	client = null;
        	method = null;
        	context = null;
        	application = null;
        	
        	clearReferences();
        }

        private HttpClient client;
        private HttpMethodBase method;
        private JakartaTransportContext context;
        private TransportApplication application;

    }
}
