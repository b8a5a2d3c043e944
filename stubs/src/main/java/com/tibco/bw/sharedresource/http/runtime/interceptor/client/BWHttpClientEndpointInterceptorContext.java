// Stand-in for the host engine's API: the interceptor context of one HTTP client request or response.
package com.tibco.bw.sharedresource.http.runtime.interceptor.client;

import com.tibco.bw.interceptor.runtime.http.client.HttpClientEndpointInterceptorContext;

import java.util.Map;

import javax.security.auth.Subject;

/**
 * Holds the message (a request or response context), its flow ("outFlow", "inFlow",
 * "faultInFlow"), its id and the interceptor configuration.
 */
public class BWHttpClientEndpointInterceptorContext implements HttpClientEndpointInterceptorContext {

	private final Object message;
	private final String flow;
	private final String messageId;
	private final Map<String, String> config;
	private final String binding;
	private Subject subject;

	public BWHttpClientEndpointInterceptorContext(Object message, String flow, String messageId,
			Map<String, String> config, String binding) {
		this.message = message;
		this.flow = flow;
		this.messageId = messageId;
		this.config = config;
		this.binding = binding;
	}

	@Override
	public String getMessageID() {
		return messageId;
	}

	@Override
	public void setSecurityContext(Subject subject) {
		this.subject = subject;
	}

	public Object getMessage() {
		return message;
	}

	public String getFlow() {
		return flow;
	}

	public Map<String, String> getConfig() {
		return config;
	}

	public String getBinding() {
		return binding;
	}

	public Subject getSecurityContext() {
		return subject;
	}
}
