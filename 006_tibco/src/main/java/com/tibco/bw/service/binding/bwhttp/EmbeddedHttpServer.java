package com.tibco.bw.service.binding.bwhttp;

import com.tibco.bw.service.binding.bwhttp.tomcat.dd.ServerDescriptor;
import com.tibco.plugin.share.http.HttpInitServerIOException;
import com.tibco.plugin.share.http.servlet.WebServerFileStructure;
import com.tibco.security.AXSecurityException;

import java.net.UnknownHostException;

import org.apache.catalina.LifecycleException;

/**
 * An interface for kicking off an embedded server
 *
 */
public interface EmbeddedHttpServer {

	/**
	 * Start the server using the configuration contained in the given server descriptor
	 * 
	 * @throws HttpInitServerIOException
	 * @throws AXSecurityException
	 * @throws LifecycleException
	 * @throws UnknownHostException 
	 */
	abstract public void startServer(ServerDescriptor serverDescriptor) throws HttpInitServerIOException, AXSecurityException, LifecycleException,
			UnknownHostException;
    
	abstract public void stopServer() throws Exception;

	/**
	 * activate and deactivate work on the connector bound to one port, so other ports are left as
	 * they are.
	 */
	abstract public void activate(int port) throws Exception;

	abstract public void deactivate(int port) throws Exception;
	
	abstract public void setConfiguration(WebServerFileStructure wsfs);
}
