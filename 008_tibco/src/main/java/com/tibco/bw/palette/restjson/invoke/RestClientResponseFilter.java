/*
 * Runs the same kind of interceptor list over a JAX-RS client response after it arrives. It reads
 * back the message id stored by RestClientRequestFilter and picks the flow name from the HTTP
 * status. It then wraps the response in a BW interceptor context and invokes each interceptor in
 * list order. Every exception is only logged, so this filter never replaces or aborts the response
 * itself.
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

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientResponseContext;
import javax.ws.rs.client.ClientResponseFilter;

public class RestClientResponseFilter implements ClientResponseFilter {
      
    /**
     * A null or empty list skips all work for the response.
     */
    private final List<HttpClientEndpointInterceptor> httpClientInterceptors;
    private final ActivityLogger logger;
    private final Map<String, String> config;
	
	public RestClientResponseFilter(List<HttpClientEndpointInterceptor> httpClientInterceptors, ActivityLogger logger, Map<String, String> config) {
		this.httpClientInterceptors = httpClientInterceptors;
		this.logger = logger;
		this.config = config;
	}

	@Override
	public void filter(ClientRequestContext requestContext, ClientResponseContext responseContext) throws IOException {
	    if (!(httpClientInterceptors == null || httpClientInterceptors.isEmpty())) {
	    	
		// get message id from context
		String messageId = (String) requestContext.getProperty("messageId");
		String flow = "inFlow";
		int statusCode = responseContext.getStatus();
		
		// Any 4xx or 5xx status counts as a fault, so 404 or 500 gives faultInFlow, while 200 or
		// 302 stays inFlow.
		if (statusCode >= 400) {
			flow = "faultInFlow";
		}

    	  // Unlike the request side, no security Subject is attached to this context.
    	  HttpClientEndpointInterceptorContext bwcontext =
  			        new BWHttpClientEndpointInterceptorContext(responseContext, flow, messageId,  config, "rest");
              
    	  for (HttpClientEndpointInterceptor interceptor : httpClientInterceptors) {
              
              try {
                  interceptor.invoke(bwcontext);
                  if (logger.isTraceEnabled()) {
                      logger.trace(InvokeMessageBundle.CLIENT_INTERCEPTOR_TRACE, new Object[] { interceptor.getClass().getCanonicalName(), "Response",  bwcontext.getMessageID() });
                  }
              } catch (HttpInterceptorException e) {
                  if (logger.isErrorEnabled()) {
                      logger.error(InvokeMessageBundle.CLIENT_INTERCEPTOR_ERROR, new Object[] { interceptor.getClass().getCanonicalName(), "Response", e.getLocalizedMessage() });
                  }
              } catch (EndpointInterceptorInterruptedException e) {
                  if (logger.isErrorEnabled()) {
                      logger.error(InvokeMessageBundle.CLIENT_RESPONSE_INTERRUPTED_ERROR, new Object[] { interceptor.getClass().getCanonicalName(), bwcontext.getMessageID(), e.getLocalizedMessage() });
                  }
              }catch (Exception e) {
                  if (logger.isErrorEnabled()) {
                      logger.error(InvokeMessageBundle.CLIENT_INTERCEPTOR_ERROR, new Object[] { interceptor.getClass().getCanonicalName(), "Response", e.getLocalizedMessage() });
                  }
              }
          }
	    }

	}
}
