/*
 * Runs each configured HTTP client interceptor over an outgoing JAX-RS request before it is sent.
 * It tags the request with a random message id stored as a request property, which
 * RestClientResponseFilter reads back so that both directions share one id. It then wraps the
 * request in a BW interceptor context marked as outFlow and invokes the interceptors in list
 * order. Failures are logged and the loop carries on, and only an interruption aborts the request
 * with a 400 response.
 */
package com.tibco.bw.palette.restjson.invoke;

import com.tibco.bw.interceptor.runtime.EndpointInterceptorInterruptedException;
import com.tibco.bw.interceptor.runtime.http.HttpInterceptorException;
import com.tibco.bw.interceptor.runtime.http.client.HttpClientEndpointInterceptor;
import com.tibco.bw.interceptor.runtime.http.client.HttpClientEndpointInterceptorContext;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.sharedresource.http.runtime.interceptor.client.BWHttpClientEndpointInterceptorContext;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.security.auth.Subject;
import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.core.Response;

public class RestClientRequestFilter implements ClientRequestFilter {
      
    /**
     * A null or empty list makes filter do nothing at all, so no messageId property is set on the
     * request.
     */
    private final List<HttpClientEndpointInterceptor> httpClientInterceptors;
    private final ActivityLogger logger;
    /**
     * Handed to each interceptor context as is; it is not read here.
     */
    private final Map<String, String> config;
	
	public RestClientRequestFilter(List<HttpClientEndpointInterceptor> httpClientInterceptors, ActivityLogger logger, Map<String, String> config) {
		this.httpClientInterceptors = httpClientInterceptors;
		this.logger = logger;
		this.config = config;
	}

	@Override
	public void filter(ClientRequestContext requestContext) throws IOException {
	    if (!(httpClientInterceptors == null || httpClientInterceptors.isEmpty())) {
	    	

		
	// add message id to context for later retrieval in response filter
		String messageId = UUID.randomUUID().toString();
		// The property name must match the one RestClientResponseFilter reads, or the response
		// side gets a null id.
		requestContext.setProperty("messageId",messageId);
		
		
		// A missing property gives a null Subject, while a value of another type throws
		// ClassCastException here, outside the per-interceptor try.
		Subject subject = (Subject) requestContext.getProperty("securityContext");
    	  HttpClientEndpointInterceptorContext bwcontext =
  			        new BWHttpClientEndpointInterceptorContext(requestContext, "outFlow", messageId,  config,"rest");
    	  bwcontext.setSecurityContext(subject);
              
    	  // All interceptors share this one context object, so any state one leaves in it is seen
    	  // by the next in list order.
    	  for (HttpClientEndpointInterceptor interceptor : httpClientInterceptors) {	            
              try {
                  interceptor.invoke(bwcontext);
                  if (logger.isTraceEnabled()) {
                      logger.trace(InvokeMessageBundle.CLIENT_INTERCEPTOR_TRACE, new Object[] { interceptor.getClass().getCanonicalName(), "Request", bwcontext.getMessageID() });
                  }
              } catch (HttpInterceptorException e) {
                  if (logger.isErrorEnabled()) {
                      logger.error(InvokeMessageBundle.CLIENT_INTERCEPTOR_ERROR, new Object[] { interceptor.getClass().getCanonicalName(),  "Request", e.getLocalizedMessage() });
                  }
              } catch (EndpointInterceptorInterruptedException e) {
                  if (logger.isErrorEnabled()) {
                      logger.error(InvokeMessageBundle.CLIENT_REQUEST_INTERRUPTED_ERROR, new Object[] { interceptor.getClass().getCanonicalName(),  bwcontext.getMessageID(), e.getLocalizedMessage()});
                  }
                  // abortWith makes the client return this 400 response instead of sending the
                  // request, with the interruption message as the body.
                  requestContext.abortWith(Response.status(Response.Status.BAD_REQUEST).entity(e.getLocalizedMessage()).build());
              } catch (Exception e) {
                  if (logger.isErrorEnabled()) {
                      logger.error(InvokeMessageBundle.CLIENT_INTERCEPTOR_ERROR, new Object[] { interceptor.getClass().getCanonicalName(), "Request", e.getLocalizedMessage() });
                  }
              }
          }
    } 

	}
}
