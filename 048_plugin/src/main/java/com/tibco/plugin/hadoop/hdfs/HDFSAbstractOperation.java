/*
 * Base for HDFS operation classes that keeps a Jersey client and the Kerberos settings, and can
 * build fresh clients. The constructor takes a ready client and switches it to chunked request
 * bodies. getNewClient registers the standard entity providers and, when SSL is on, an SSL context
 * built from the trust store and an optional key store. It then adds the logging, error, WebHDFS
 * and, if enabled, Kerberos filters. setKerberosParameter stores its argument in a public field
 * that subclasses read.
 */
package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.HTTPSProperties;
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
import com.tibco.plugin.hadoop.kerberos.HDFSKerberosAdapter;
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

public abstract class HDFSAbstractOperation implements HDFSOperation {

	public Client client = null;
	public KerberosParameter kerberosParameter;

	@Override
	public void setKerberosParameter(KerberosParameter kerberosParameter) {
		this.kerberosParameter = kerberosParameter;
	}

	protected HDFSAbstractOperation(Client client) {
		this.client = client;
		// Request entities are sent chunked in 1024*1024 = 1,048,576-byte chunks; a null client
		// fails here with NullPointerException.
		this.client.setChunkedEncodingSize(1024*1024);
	}

	/**
	 * kerberosParameter must not be null, because isSSL() is called on it before any null check.
	 */
	protected Client getNewClient(KerberosParameter kerberosParameter)
			throws Exception {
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
		// The logging filter is registered as a provider class here, and an instance is also added
		// at request-filter level when debug logging is on.
		config.getClasses().add(CustomLoggingFilter.class);	
		if (kerberosParameter.isSSL()) {
			try {
				// SSL context from the configured trust store and, if given, the client key store
				SSLContext sslContext = SSLContext.getInstance("SSL");
				HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
				// The trust manager's default algorithm name is reused for the KeyManagerFactory.
				String alg = TrustManagerFactory.getDefaultAlgorithm();
				KeyManagerFactory kmFact = KeyManagerFactory.getInstance(alg);
				TrustManagerFactory tmFact = TrustManagerFactory.getInstance(alg);
				KeyStore ks = KeyStore.getInstance("JKS");
				KeyStore ks2 = KeyStore.getInstance("JKS");
				// The trust store is always loaded as JKS from a file path with its password; a
				// missing file or wrong password throws, and the exception reaches the caller
				// through the rethrow below.
				ks2.load(new FileInputStream(kerberosParameter.getTrustStore()),kerberosParameter.getTrustStorePassword().toCharArray());
				tmFact.init(ks2);
				
				String keyStore = kerberosParameter.getKeyStore();
				// A client key store is loaded only when its path is non-blank; otherwise the
				// context is built with null key managers, so no client certificate is offered.
				if(keyStore !=null &&!keyStore.trim().isEmpty()) {
					ks.load(new FileInputStream(keyStore),kerberosParameter.getKeyStorePassword().toCharArray());
					kmFact.init(ks, kerberosParameter.getKeyStorePassword().toCharArray());
					sslContext.init(kmFact.getKeyManagers(), tmFact.getTrustManagers(), null);
				}
				else {
					sslContext.init(null, tmFact.getTrustManagers(), null);
				}
				

				// Putting HTTPSProperties, with the platform's default hostname verifier and the
				// new context, into the config makes Client.create use them for HTTPS connections.
				config.getProperties().put(HTTPSProperties.PROPERTY_HTTPS_PROPERTIES, new HTTPSProperties(hostnameVerifier, sslContext));
			} catch (Exception e) {
				throw e;
			}
		}
		Client client = Client.create(config);

		if (LogUtil.isDebugEnabled() )
			 client.addFilter(new CustomLoggingFilter(System.out,true));	
		
		// The error and WebHDFS filters are added to every client, whether or not SSL or Kerberos
		// is on.
		client.addFilter(new ResponseErrorFilter());
		client.addFilter(new WebHDFSAdaptor());
		
		// The Kerberos filter is added only when Kerberos is enabled in the parameters.
		if (kerberosParameter != null && kerberosParameter.isEnableKerberos()) 
			client.addFilter(new HDFSKerberosAdapter(kerberosParameter));		
		return client;
	}
}
