package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.binding.bwhttp.HttpDriver;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpServerConfiguration;
import com.tibco.bw.service.binding.soap.http.SoapHttpTransportApplication;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.xml.soap.api.transport.TransportDriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps HTTP servers keyed by "serverName:port", the list of ports in use, and one transport
 * driver per server type, created on first request.
 */
public class HttpServerManager {
	private static Log log = LogFactory.getLog("com.tibco.service.binding.http");
	  
	private RepoAgent repoAgent;

	/**
	 * Keys come from serverKey, e.g. host "localhost" on 8080 gives "localhost:8080".
	 */
	protected Map httpServers; // Map<"serverName:port" = HttpServer>
	protected List httpPorts; // List<String>
	
	protected Map httpDriver; // Map<serverType = TransportDriver>
	
	protected EngineContext engineContext;
	
	
	private String defaultServerType = "HttpComponent";
	  /**
	   * Gets the existing HttpServer on the given server name and port.
	   * 
	   * @param serverName
	   *          Server name.
	   * @param portNumber
	   *          Port number.
	   * @return The existing HttpServer. null indicates does NOT exists.
	   */
	  public HttpServer getHttpServer(final String serverName, final int portNumber) {
	    final Object key = this.serverKey(serverName, portNumber);
	    return (HttpServer) this.httpServers.get(key);
	  }

	  /**
	   * Registers a new HttpServer on the server name and port of the given configuration.
	   * 
	   * @param configuration
	   *          Server configuration.
	   * @return Newly created HttpServer.
	   * @throws IllegalArgumentException
	   *          If a server is already registered on that server name and port.
	   */
	  public HttpServer createHttpServer(final BwHttpServerConfiguration configuration) throws IllegalArgumentException {
	    final int portNumber = configuration.getServerPort();
	    final String portNumberAsString = String.valueOf(portNumber);
	    final String serverName = configuration.getServerName();
	    final Object key = this.serverKey(serverName, portNumber);
	    if (this.httpServers.containsKey(key)) {
	      if (HttpServerManager.log.isErrorEnabled()) {
	    	  HttpServerManager.log.error("There is already an Http server registered on " + serverName + ":" + portNumber);
	      }
	      // Duplicate name and port pairs are rejected, so each key maps to exactly one server.
	      throw new IllegalArgumentException("There is already an Http server registered on " + serverName + ":" + portNumber);
	    }
		// Both applications share the driver for the configured server type, created on demand by
		// getHttpDriver.
		TransportDriver driver = null;
	    final String mode = configuration.getServerType();
	    
		final SoapHttpTransportApplication soapApplication = new SoapHttpTransportApplication(configuration, this.getHttpDriver(mode), this.repoAgent);
		final HttpTransportApplication httpApplication = new HttpTransportApplication(configuration, this.getHttpDriver(mode), this.repoAgent);
		
		// The applications themselves serve as the HTTP and SOAP channels, and also take the
		// server back, so the server is built before either is given it.
		HttpServer handler = new HttpServer(httpApplication, soapApplication , this , httpApplication, soapApplication);

	    httpApplication.setHttpServer(handler);
	    soapApplication.setHttpServer(handler);
	    
	    // The HttpComponent server type runs asynchronously
	    if (mode != null && mode.equals("HttpComponent")) {
		    httpApplication.setAsynchronous(true);
		    soapApplication.setAsynchronous(true);
	    }
	    
	    if (HttpServerManager.log.isDebugEnabled()) {
		    HttpServerManager.log.debug("Create Channel [ ChannelAddress = " + configuration.getChannelAddress() + ", Type = SOAP/HTTP ]");
		}

	    // The server is stored only after it is fully wired, so a lookup never sees a half-built
	    // one.
	    this.httpServers.put(key, handler);
	    // A port is listed once even when several server names share it.
	    if (!this.httpPorts.contains(portNumberAsString)) {
	    	this.httpPorts.add(portNumberAsString);
	    }
	    
	    return handler;
	  }

	  /**
	   * Removes a HttpServer from this HttpServerManager.
	   * 
	   * @param httpServer
	   *          HttpServer.
	   */
	  public void removeHttpServer(final HttpServer httpServer) {
		final BwHttpServerConfiguration configuration = (BwHttpServerConfiguration) httpServer.getHttpChannel().getConfiguration();
	    final Object key = this.serverKey(configuration.getServerName(), configuration.getServerPort());
	    this.httpServers.remove(key);
	    // The port is removed only once no other server name still uses it.
	    final String portAsString = String.valueOf(configuration.getServerPort());
	    if (!this.isPortInUse(portAsString)) {
	      this.httpPorts.remove(portAsString);
	    }
	  }

	  private boolean isPortInUse(final String portAsString) {
	    final Iterator iterator = this.httpServers.keySet().iterator();
	    while (iterator.hasNext()) {
	      if (((String) iterator.next()).endsWith(":" + portAsString)) {
	        return true;
	      }
	    }
	    return false;
	  }

	  /**
	   * Gets all registered ports.
	   * 
	   * @return All registered ports.
	   */
	  public int[] getAllRegisteredPorts() {
	    final Iterator iterator = this.httpPorts.iterator();
	    final int[] allPorts = new int[this.httpPorts.size()];
	    int index = 0;
	    while (iterator.hasNext()) {
	      final Object portObject = iterator.next();
	      // Every entry is a decimal string added by createHttpServer, so the parse cannot fail
	      // for listed ports.
	      final int port = this.portOf(portObject);
	      allPorts[index++] = port;
	    }
	    return allPorts;
	  }

	  /**
	   * Generates an unique key for the given server name and port.
	   * 
	   * @param serverName
	   *          Server name.
	   * @param portNumber
	   *          Port number.
	   * @return An unique key for the given server name and port.
	   */
	  private Object serverKey(final String serverName, final int portNumber) {
	    final StringBuffer buffer = new StringBuffer();
	    buffer.append(serverName);
	    buffer.append(":");
	    buffer.append(String.valueOf(portNumber));
	    return buffer.toString();
	  }

	  /**
	   * Gets a port number, given the key.
	   * 
	   * @param key
	   *          Key.
	   * @return Port number.
	   */
	  private int portOf(final Object key) {
	    final String portAsString = (String) key;
	    return Integer.valueOf(portAsString).intValue();
	  }
	
	
	public TransportDriver getHttpDriver (String method) {
		TransportDriver driver = (TransportDriver) this.httpDriver.get(method);
		
		// A driver that failed to build comes back null and is stored as null, so the next call
		// tries to build it again.
		if (driver == null) {
			driver = createHttpDriver(method);
			this.setHttpDriver(driver, method);
		}

		return driver;
		
	}

	private TransportDriver createHttpDriver(String method) {
        
    TransportDriver driver = null;

    try
    {
      driver = new HttpDriver();
      ((HttpDriver)driver).setEngineContext(this.engineContext);
      ((HttpDriver)driver).setServerType(method);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
        
    return driver;
       
}
	
	public void setEngineContext(EngineContext engineCtx){
		this.engineContext = engineCtx;
	}
  
	public void setHttpDriver(final TransportDriver driver, String method){
		this.httpDriver.put(method, driver);
	}
  
	public void setRepoAgent(final RepoAgent repoAgent){
		this.repoAgent = repoAgent;
	}

	public HttpServerManager() {
		this.httpServers = new HashMap();
		this.httpPorts = new ArrayList();
		this.httpDriver = new HashMap();
	}
	
}
