// Stand-in for the host engine's API: what an HTTP client interceptor sees of one message.
package com.tibco.bw.interceptor.runtime.http.client;

import javax.security.auth.Subject;

public interface HttpClientEndpointInterceptorContext {

	String getMessageID();

	void setSecurityContext(Subject subject);
}
