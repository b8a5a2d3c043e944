// Stand-in for the host engine's API: an interceptor called on each HTTP client message.
package com.tibco.bw.interceptor.runtime.http.client;

import com.tibco.bw.interceptor.runtime.EndpointInterceptorInterruptedException;
import com.tibco.bw.interceptor.runtime.http.HttpInterceptorException;

public interface HttpClientEndpointInterceptor {

	void invoke(HttpClientEndpointInterceptorContext context)
			throws HttpInterceptorException, EndpointInterceptorInterruptedException;
}
