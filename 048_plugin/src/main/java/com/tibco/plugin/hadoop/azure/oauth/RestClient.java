/*
 * Jersey client bound to one URL that sends form-bodied requests; here it carries the OAuth token
 * call. The constructor always adds a ResponseErrorFilter, plus a logging filter when debug
 * logging is on, and the configuration registers its entity providers explicitly. sendRequest goes
 * through getBuilder, which targets the stored URL and sets Accept, then sets the content type and
 * sends the named HTTP method with the form as body.
 */
package com.tibco.plugin.hadoop.azure.oauth;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.api.representation.Form;
import com.sun.jersey.client.urlconnection.URLConnectionClientHandler;
import com.sun.jersey.core.impl.provider.entity.ByteArrayProvider;
import com.sun.jersey.core.impl.provider.entity.DataSourceProvider;
import com.sun.jersey.core.impl.provider.entity.DocumentProvider;
import com.sun.jersey.core.impl.provider.entity.FileProvider;
import com.sun.jersey.core.impl.provider.entity.FormMultivaluedMapProvider;
import com.sun.jersey.core.impl.provider.entity.FormProvider;
import com.sun.jersey.core.impl.provider.entity.InputStreamProvider;
import com.sun.jersey.core.impl.provider.entity.MimeMultipartProvider;
import com.sun.jersey.core.impl.provider.entity.ReaderProvider;
import com.sun.jersey.core.impl.provider.entity.RenderedImageProvider;
import com.sun.jersey.core.impl.provider.entity.SourceProvider;
import com.sun.jersey.core.impl.provider.entity.StreamingOutputProvider;
import com.sun.jersey.core.impl.provider.entity.StringProvider;
import com.tibco.plugin.hadoop.ResponseErrorFilter;
import com.tibco.plugin.hadoop.logging.CustomLoggingFilter;
import com.tibco.plugin.hadoop.logging.LogUtil;

import javax.ws.rs.core.MediaType;

public class RestClient extends Client {

	/**
	 * Target of getBuilder and sendRequest, fixed at construction.
	 */
	private String url = null;

	public RestClient(String url) throws Exception {
		super(new URLConnectionClientHandler(), RestClient
				.getDefaultClientConfig());
		this.url = url;
		if (LogUtil.isDebugEnabled()) {
			// Request and response logging goes to standard output.
			this.addFilter(new CustomLoggingFilter(System.out, false));
		}
		this.addFilter(new ResponseErrorFilter());
	}

	public static DefaultClientConfig getDefaultClientConfig() throws Exception {
		// Message body readers and writers are registered by class, among them FormProvider for
		// Form bodies and StringProvider for reading a response entity as String.
		DefaultClientConfig config = new DefaultClientConfig();
		config.getClasses().add(InputStreamProvider.class);
		config.getClasses().add(ByteArrayProvider.class);
		config.getClasses().add(DataSourceProvider.class);
		config.getClasses().add(DocumentProvider.class);
		config.getClasses().add(FileProvider.class);
		config.getClasses().add(FormMultivaluedMapProvider.class);
		config.getClasses().add(FormProvider.class);
		config.getClasses().add(MimeMultipartProvider.class);
		config.getClasses().add(ReaderProvider.class);
		config.getClasses().add(RenderedImageProvider.class);
		config.getClasses().add(SourceProvider.class);
		config.getClasses().add(StreamingOutputProvider.class);
		config.getClasses().add(StringProvider.class);
		return config;
	}

	public WebResource getWebResource(String url) {
		// Uses the URL given here, not the stored one.
		return resource(url);
	}

	public ClientResponse sendRequest(MediaType mediaType, String method,
			Form params) {
		WebResource.Builder builder = getBuilder(mediaType);
		// The same media type serves as Accept and Content-Type, e.g. form-urlencoded for the
		// token request.
		return builder.type(mediaType).method(method, ClientResponse.class,
				params);
	}

	public WebResource.Builder getBuilder(MediaType type) {
		return resource(url).accept(new MediaType[] { type });
	}
}
