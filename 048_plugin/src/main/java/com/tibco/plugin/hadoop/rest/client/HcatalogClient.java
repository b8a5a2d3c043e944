/*
 * Wraps a Jersey client around one fixed HCatalog URL and sends form or GET requests to it.
 * Construction first runs getDefaultClientConfig, which registers entity providers and, for SSL
 * connections, builds an SSLContext from a JKS trust store and an optional key store. The
 * constructor then adds a debug logging filter when logging is on, always adds a
 * ResponseErrorFilter, and adds a Kerberos adapter when enabled. Each send method builds a request
 * on the stored url, either through getBuilder or with the same steps inline, and adds Basic
 * authorization for Gateway connections.
 */
package com.tibco.plugin.hadoop.rest.client;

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
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.kerberos.HadoopKerberosAdapter;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.hadoop.logging.CustomLoggingFilter;
import com.tibco.plugin.hadoop.logging.LogUtil;

import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.ws.rs.core.MediaType;

import org.apache.commons.codec.binary.Base64;

public class HcatalogClient extends Client{
	private String url;
	
	/**
	 * connection must be non-null, because the static config step calls isSSL on it before any
	 * field is set; parm may be null, which skips the Kerberos filter.
	 */
	public HcatalogClient(String url,HcatalogConnectionConfigration connection,KerberosParameter parm) throws Exception{
		super(new URLConnectionClientHandler(),
				getDefaultClientConfig(connection));
		this.url=url;
		if (LogUtil.isDebugEnabled()) {
			addFilter(new CustomLoggingFilter(System.out, true));
		}
		addFilter(new ResponseErrorFilter());
		
		if(parm!=null && parm.isEnableKerberos()){
			addFilter(new HadoopKerberosAdapter(parm));
		}
		


	}

 /**
  * Static so it can run inside the super call. The listed provider classes let request and
  * response bodies of those Java types be read and written. Any failure while loading a store or
  * initializing SSL leaves the method by exception, so no half-built config is returned.
  */
 public static DefaultClientConfig getDefaultClientConfig(HcatalogConnectionConfigration connection) throws Exception {
  DefaultClientConfig config = new DefaultClientConfig();
  config.getClasses().add(InputStreamProvider.class);
  config.getClasses().add(ByteArrayProvider.class);
  config.getClasses().add(DataSourceProvider.class);
  config.getClasses().add(DocumentProvider.class);
  config.getClasses().add(
          FileProvider.class);
  config.getClasses().add(
          FormMultivaluedMapProvider.class);
  config.getClasses().add(FormProvider.class);
  config.getClasses().add(MimeMultipartProvider.class);
  config.getClasses().add(ReaderProvider.class);
  config.getClasses().add(RenderedImageProvider.class);
  config.getClasses().add(SourceProvider.class);
  config.getClasses().add(StreamingOutputProvider.class);
  config.getClasses().add(StringProvider.class);
  if(connection.isSSL()){
  try {
   SSLContext ctx = SSLContext.getInstance("SSL");
   HostnameVerifier hostnameVerifier =    HttpsURLConnection.getDefaultHostnameVerifier();         
   String default_alg = TrustManagerFactory.getDefaultAlgorithm();
   KeyManagerFactory kmf = KeyManagerFactory.getInstance(default_alg);
   TrustManagerFactory tmf = TrustManagerFactory.getInstance(default_alg);
   KeyStore ks = KeyStore.getInstance("JKS");
   KeyStore trustKs = KeyStore.getInstance("JKS");
   // The trust store path comes from the Kerberos parameter object on the connection, while its
   // password comes from the connection itself; a null path or password raises an exception here.
   trustKs.load(new FileInputStream(connection.getHadoopKerberosParamter().getTrustStore()), connection.getTrustStorePassword().toCharArray());
   tmf.init(trustKs);
   // client certificate is only used when a key store is configured
   String keystore=connection.getHadoopKerberosParamter().getKeyStore();
   if(keystore!=null && !keystore.trim().isEmpty()){
    ks.load(new FileInputStream(keystore), connection.getKeyStorePassword().toCharArray());
    kmf.init(ks, connection.getKeyStorePassword().toCharArray());
   
   // Key managers built from the key store let the client present a certificate; a null random
   // source makes the context use the default SecureRandom.
   ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(),null);
   }else{
    // With null key managers the server's certificate is still checked against the trust store,
    // but no client certificate is sent.
    ctx.init(null, tmf.getTrustManagers(), null);
   }
   // Stored under the Jersey HTTPS property so the URLConnection handler applies this context and
   // the JVM default hostname verifier to HTTPS requests.
   config.getProperties().put(HTTPSProperties.PROPERTY_HTTPS_PROPERTIES,
     new HTTPSProperties(hostnameVerifier, ctx));
   
  } catch (Exception e) {
   throw e;
  }
  }
  
  return config;
 }
	
	public WebResource getWebResource(String pra){
		return this.resource(pra);
	}
	
	/**
	 * isPost is passed as the HTTP method name, for example "POST"; type serves as both Accept and
	 * Content-Type for the form body.
	 */
	public ClientResponse sendRequest(MediaType type,String isPost, Form form,HcatalogConnectionConfigration connection){
		WebResource.Builder builder=getBuilder( type, connection);
		return builder
		.type(type).method(isPost, ClientResponse.class, form);
	}
	/**
	 * Takes the same steps and gives the same result as the form sendRequest above.
	 */
	public ClientResponse sendRequests(MediaType type,String isPost, Form form,HcatalogConnectionConfigration connection){
		WebResource.Builder builder=getBuilder( type, connection);
		return builder
		.type(type).method(isPost, ClientResponse.class, form);
	}
	
	
	/**
	 * Sends a GET with no body through the same builder, so Gateway authentication still applies.
	 */
	public ClientResponse sendRequest(MediaType type,HcatalogConnectionConfigration connection){
		WebResource.Builder builder=getBuilder( type, connection);
		return builder
		.type(type).method("GET", ClientResponse.class, null);
	}
	public WebResource.Builder getBuilder(MediaType type,HcatalogConnectionConfigration connection) {
		WebResource.Builder builder=getWebResource(url).accept(type);
		// The comparison is case-sensitive, and a null URL type throws here.
		if(connection.getHcatlogUrlType().equals("Gateway")){
			Base64 b = new Base64();
			// Example: user "u" and password "p" give "u:p", which encodes to "dTpw", so the
			// header is "Basic dTpw"; the bytes use the platform default charset.
			String encode=b.encodeAsString(new String(connection.getUserName()+":"+connection.getPassword()).getBytes());
			builder.header("Authorization", "Basic "+encode);
		}
		return builder;
	}
	/**
	 * Repeats getBuilder's Gateway header logic inline but always sends the form as
	 * application/x-www-form-urlencoded, whatever type is; type only sets Accept.
	 */
	public ClientResponse sendRequestWith(MediaType type,String isPost, Form form,HcatalogConnectionConfigration connection) {
		WebResource.Builder builder=getWebResource(url).accept(type);
		if(connection.getHcatlogUrlType().equals("Gateway")){
			Base64 b = new Base64();
			String encode=b.encodeAsString(new String(connection.getUserName()+":"+connection.getPassword()).getBytes());
			builder.header("Authorization", "Basic "+encode);
		}
		return builder
		.type("application/x-www-form-urlencoded").method(isPost, ClientResponse.class, form);
	}
	
}
