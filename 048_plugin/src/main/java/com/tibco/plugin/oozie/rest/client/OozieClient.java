/*
 * Wraps a Jersey client bound to one Oozie endpoint URL. The constructor builds the configuration
 * through getDefaultClientConfig, which registers entity providers and optional HTTPS settings. It
 * then installs filters: request logging when debug is on, ResponseErrorFilter, and the Kerberos
 * adapter when enabled. Each sendRequest overload goes through getBuilder to target the stored URL
 * and set the Accept type and optional timeout, then returns the raw ClientResponse.
 */
package com.tibco.plugin.oozie.rest.client;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.api.representation.Form;
import com.sun.jersey.client.urlconnection.HTTPSProperties;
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
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.hadoop.kerberos.OozieKerberosAdapter;
import com.tibco.plugin.hadoop.logging.CustomLoggingFilter;
import com.tibco.plugin.hadoop.logging.LogUtil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.ws.rs.core.MediaType;

public class OozieClient extends Client {
	
	/**
	 * Target of every request built by getBuilder; getWebResource instead targets whatever URL it
	 * is given.
	 */
	private String url;
	private boolean isSSL;
	private SSLContext sslCtx;
	private HostnameVerifier hostnameVerifier;
	private KerberosParameter kerberosParameter;
	
	public OozieClient(String url, boolean isSSL, SSLContext sslCtx, 
			HostnameVerifier hostnameVerifier, KerberosParameter parameter) throws Exception {
            
        // getDefaultClientConfig is static because Java allows no instance call before super; the
        // SSL settings it builds therefore apply to every request this client sends.
        super(new URLConnectionClientHandler(), getDefaultClientConfig(isSSL, sslCtx, hostnameVerifier));
        this.url = url;
        this.isSSL = isSSL;
        this.hostnameVerifier = hostnameVerifier;
        this.sslCtx = sslCtx;
        this.kerberosParameter = parameter;
        // Debug logging is checked once, at construction, so a later change of log level does not
        // affect an existing client.
        if (LogUtil.isDebugEnabled()) {        	
        	addFilter(new CustomLoggingFilter(System.out, true));	
        }
        
        addFilter(new ResponseErrorFilter());
        if (parameter != null && parameter.isEnableKerberos()) {
        	addFilter(new OozieKerberosAdapter(parameter));	
        }
	}
	
	/**
	 * Each standard Jersey entity provider is registered explicitly by class, covering streams,
	 * byte arrays, strings, forms, XML sources and the rest.
	 */
	public static DefaultClientConfig getDefaultClientConfig(boolean isSSL, SSLContext sslCtx, 
		HostnameVerifier hostnameVerifier) throws Exception {
		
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
                            
        // With isSSL false, the verifier and SSL context are ignored even when non-null.
        if (isSSL) {            
            try {
                config.getProperties().put(
                  		HTTPSProperties.PROPERTY_HTTPS_PROPERTIES,
                        new HTTPSProperties(hostnameVerifier,sslCtx));                
            } catch (Exception e) {
            	throw e;
            }
        }
        
        return config;
    }
	
	public WebResource getWebResource(String url){
		return resource(url);
	}
	
	/**
	 * Form body with mediaType as both Content-Type and Accept, under any HTTP method name such as
	 * "POST".
	 */
	public ClientResponse sendRequest(MediaType mediaType, String method ,Form params, long time) {
		WebResource.Builder builder = getBuilder(mediaType, time); 
		return builder
		.type(mediaType).method(method, ClientResponse.class,params);
	}
	
	/**
	 * GET of the stored URL; the null entity sends no body, though Content-Type is still set.
	 */
	public ClientResponse sendRequest(MediaType mediaType, long time) {
		WebResource.Builder builder = getBuilder(mediaType, time);                   
        return builder.type(mediaType)
        .method("GET", ClientResponse.class, null);
	}
	
	/**
	 * Always POSTs the string as UTF-8 XML; mediaType only sets Accept, so submitJob sends XML and
	 * asks for JSON back.
	 */
	public ClientResponse sendRequest(MediaType mediaType,String data, long time) {
		WebResource.Builder builder = getBuilder(mediaType, time);
        ClientResponse response = builder.
        type("application/xml;charset=UTF-8").method("POST", ClientResponse.class,data);
        return response;
	}
	
	/**
	 * A positive time changes the connect timeout (milliseconds) of the whole client, so it
	 * persists for later requests on this instance; zero or negative keeps the previous setting.
	 */
	public WebResource.Builder getBuilder(MediaType mediaType, long time) {
		
		if (time > 0) {
            this.setConnectTimeout((int) time);                                    
        }
		return resource(url).accept(mediaType);
	}
}
