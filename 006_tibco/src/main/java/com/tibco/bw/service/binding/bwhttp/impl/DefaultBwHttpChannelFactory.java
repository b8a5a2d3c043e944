/*
 * Supplies channels for the "BW-HTTP" channel type, one channel per HTTP server, with servers
 * keyed by host and port. getChannel resolves the server configuration, taken either from a SOAP
 * endpoint's transport configuration or from the channel configuration itself. It then gets or
 * creates the HttpServer through the injected HttpServerManager, and builds an
 * HttpTransportApplication only when that server has no channel yet, storing it on the server for
 * reuse. register supplies the repository agent handed to new channels, and setHttpServerManager
 * must be called before getChannel, since every server lookup goes through it.
 */
package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.platform.AllChannelFactories;
import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ChannelFactory;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpServerConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.config.ec.ChannelConfiguration;
import com.tibco.bw.service.config.ec.ChannelType;
import com.tibco.bw.store.RepoAgent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** The Default Channel Factory for the BW HTTP channel implementation*/
public class DefaultBwHttpChannelFactory implements ChannelFactory {

    private static Log log = LogFactory.getLog("com.tibco.service.binding.http");
	
    private RepoAgent repoAgent;
    protected HttpServerManager httpServerManager;
    
    public DefaultBwHttpChannelFactory(){}
    
    /** Get the description for this channel. The channel is accessed via HttpServer. */
    public Channel getChannel(ChannelConfiguration configuration) {
        HttpServer httpServer;
        Channel   channel = null;
        ChannelType channelType = configuration.getType();

        // Any other type name ends in IllegalArgumentException, so this factory serves only this
        // type.
        if (channelType.getName().equals("BW-HTTP")) {
            if (log.isDebugEnabled())
                log.debug("Get the Channel [ ChannelAddress = " + configuration.getChannelAddress() + ", Type = HTTP" + " ]");
            httpServer = getHttpServer(configuration); 
            channel = httpServer.getHttpChannel();
            
            // A later configuration for the same host and port gets the channel stored by the
            // first one, whatever its own settings.
            if (null == channel){
            	BwHttpServerConfiguration config = null;
            	// Same unwrapping as in getHttpServer; it is repeated here to read the server type
            	// for the driver lookup.
            	if(configuration instanceof SoapEndpointConfiguration)
            		config = (BwHttpServerConfiguration)((SoapEndpointConfiguration)configuration).getTransportConfiguration();
            	else
            		config = (BwHttpServerConfiguration)configuration;
                channel = new HttpTransportApplication(configuration, getHttpServerManager().getHttpDriver(config.getServerType()), repoAgent);
 	            httpServer.setHttpChannel(channel);
            }            
        } else {
            throw new IllegalArgumentException("The channel type [" + channelType.getName() + "] was not recognized");
        }
        
        return channel;
    }

    
    public void destroy() {
        
    }

    /** Get HTTP Server for this channel */
    public HttpServer getHttpServer(ChannelConfiguration channelConfig) {
    	
    	BwHttpServerConfiguration httpServerConfig = null;
    	if(channelConfig instanceof SoapEndpointConfiguration)
    		httpServerConfig = (BwHttpServerConfiguration)((SoapEndpointConfiguration)channelConfig).getTransportConfiguration();
    	else
    		httpServerConfig = (BwHttpServerConfiguration)channelConfig;
        int port = httpServerConfig.getServerPort();
        String hostName;
    
        // Only -1 is rejected here; any other port value is passed through to the manager.
        if (port == -1) {
            throw new IllegalArgumentException("Illegal Http Server PORT number");
        }
        /*
         ** get the HTTP Server
         */
        hostName = httpServerConfig.getServerName();
        // On a miss, the server is created from the whole configuration and not just the host and
        // port.
        HttpServer httpServer = getHttpServerManager().getHttpServer(hostName, port);

        if (httpServer == null) {
            if (log.isDebugEnabled())
                log.debug("Create HTTP server [ HostName = " + hostName + ", Port = " + port + " ]");

            httpServer = getHttpServerManager().createHttpServer(httpServerConfig);
        } else {
            if (log.isDebugEnabled()) {
                log.debug("HTTP server [ HostName = " + hostName + ", Port = " + port + " ] already exists");
                log.debug("The Channel [ ChannelAddress = " + channelConfig.getChannelAddress() + ", Type = SOAP/HTTP" + " ] already exists");
            }
        }
        
        return httpServer;
    }
    
    public HttpServerManager getHttpServerManager(){
    	return httpServerManager;
    }
    
    /** Register this factory for the BW-HTTP channel type */
    public void register(AllChannelFactories channelFactories) {
        channelFactories.registerChannelFactory("BW-HTTP", this);
        // The agent taken at registration is passed to every HttpTransportApplication this factory
        // creates.
        this.repoAgent = channelFactories.getRepoAgent();
    }  
    
    public void setHttpServerManager(HttpServerManager httpServerManager){
    	this.httpServerManager = httpServerManager;
    }
}
