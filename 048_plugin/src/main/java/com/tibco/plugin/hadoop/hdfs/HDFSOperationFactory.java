/*
 * Builds a ready-to-use HDFSOperation for each call. It sets up a Jersey client with the same
 * providers, SSL handling and filters as HDFSAbstractOperation.getNewClient, except that the
 * logging filter is not registered as a provider class. The client is then wrapped in an
 * HDFSOperationService. The Kerberos parameters are handed to that service only when Kerberos is
 * enabled. Each call builds a new client and service, and the static field is left pointing at the
 * most recent one.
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

public class HDFSOperationFactory {
    /**
     * Replaced on every call; each call sets up and returns its own service.
     */
    private static HDFSOperation hdfsService;
    /**
     * kerberosParameter must not be null, since isSSL() is read first; any key store or SSL setup
     * failure is thrown to the caller.
     */
    public static HDFSOperation getServiceInstance( KerberosParameter kerberosParameter) throws Exception {
    	// This is the same provider list as in HDFSAbstractOperation.getNewClient, but without
    	// CustomLoggingFilter as a config class.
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
    	if (kerberosParameter.isSSL()) {
			try {
				// SSL context from the configured trust store and, if given, the client key store
				SSLContext sslContext = SSLContext.getInstance("SSL");
				HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
				String alg = TrustManagerFactory.getDefaultAlgorithm();
				KeyManagerFactory kmFact = KeyManagerFactory.getInstance(alg);
				TrustManagerFactory tmFact = TrustManagerFactory.getInstance(alg);

				KeyStore ks = KeyStore.getInstance("JKS");
				KeyStore ks2 = KeyStore.getInstance("JKS");
				// The JKS trust store is loaded from its file path with its password; a wrong path
				// or password throws here.
				ks2.load(new FileInputStream(kerberosParameter.getTrustStore()),kerberosParameter.getTrustStorePassword().toCharArray())
				;
				tmFact.init(ks2);
				
				String keyStore = kerberosParameter.getKeyStore();
				// A client key store is used only when its path is non-blank; a blank or null path
				// gives an SSL context with trust managers only.
				if(keyStore !=null &&!keyStore.trim().isEmpty()) {
					ks.load(new FileInputStream(keyStore),kerberosParameter.getKeyStorePassword().toCharArray());
					kmFact.init(ks, kerberosParameter.getKeyStorePassword().toCharArray());
					sslContext.init(kmFact.getKeyManagers(), tmFact.getTrustManagers(), null);
				}
				else {
					sslContext.init(null, tmFact.getTrustManagers(), null);
				}

				// The context and the platform's default hostname verifier are stored in the
				// config so the client created next uses them for HTTPS.
				config.getProperties().put(HTTPSProperties.PROPERTY_HTTPS_PROPERTIES, new HTTPSProperties(hostnameVerifier, sslContext));
			} catch (Exception e) {
				throw e;
			}
		}
        Client client = Client.create(config);
        if (LogUtil.isDebugEnabled() )
        	client.addFilter(new CustomLoggingFilter(System.out,true));
        // The error and WebHDFS filters are always added; the Kerberos filter follows only when
        // Kerberos is enabled.
        client.addFilter(new ResponseErrorFilter());
        client.addFilter(new WebHDFSAdaptor());
        
        if (kerberosParameter != null && kerberosParameter.isEnableKerberos())
			client.addFilter(new HDFSKerberosAdapter(kerberosParameter));		
        HDFSOperation service = new HDFSOperationService(client);
        hdfsService = service;


        // The service receives the Kerberos parameters only in the enabled case, matching the
        // filter condition above.
        if(kerberosParameter != null && kerberosParameter.isEnableKerberos()){
        	service.setKerberosParameter(kerberosParameter);
   	}
        return service;
    }
}
