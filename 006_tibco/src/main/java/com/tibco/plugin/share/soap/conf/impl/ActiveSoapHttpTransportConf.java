/*
 * Derives HTTP server settings from a shared connection resource named by the "sharedChannel"
 * configuration parameter. The constructor resolves that resource once and keeps it alongside a
 * repository agent taken from the document. The port, host and SSL getters then each read one
 * value from the resource on demand. getAddress builds the URL from isSecure, getServerName and
 * getServerPort, and when no shared channel is set those getters fall back to empty or default
 * values.
 */
package com.tibco.plugin.share.soap.conf.impl;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.processapi.CommonsBWUtilities;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpsServerConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpsConfigurationUtils;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpsConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.plugin.share.http.IHttpConnectionNameProvider;
import com.tibco.plugin.share.soap.conf.TransportConf;
import com.tibco.plugin.share.soap.util.CommonConstants;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ActiveSoapHttpTransportConf
        extends DefaultConfigDesc
		implements IHttpConnectionNameProvider, TransportConf, CommonConstants
{
    /**
     * Taken from the designer document in the constructor and used to expand the port and host
     * values through NameUtils.expandGV.
     */
    private RepoAgent repoAgent;
    /**
     * Stays null when "sharedChannel" is unset, so the port, host and SSL getters check it before
     * reading.
     */
    private AEResource sharedResource;

    public ActiveSoapHttpTransportConf(SoapServiceConfig config, DesignerDocument doc)
            throws ObjectRepoException
    {
        super(config);

        String path = getParam("sharedChannel");

        if (path != null)
        {
        	sharedResource = AEResourceOperations.resolveResourceReferenceFor(path, doc, false);
        }

        repoAgent = CommonsBWUtilities.getRepoAgent(doc);
    }

    public int getServerPort()
    {
        // Stays empty when there is no shared resource, and NameUtils.getPortNumber then parses
        // that empty string.
        String port = "";

        if (sharedResource != null)
        {
        	String value = sharedResource.getValue("Port");

            port = NameUtils.expandGV(repoAgent, value);
        }

        return NameUtils.getPortNumber(port);
    }

    public String getServerName()
    {
        // Returned as the empty string when no shared resource exists; the local host substitution
        // below applies only inside this branch.
        String name = "";

        if (sharedResource != null)
        {
            name = sharedResource.getValue("Host");

            if (name != null)
            {
                name = NameUtils.expandGV(repoAgent, name);
            }

            // an empty or loopback host is replaced by the local host name
            if ((name == null) || name.trim().equals("") || name.trim().equals("localhost"))
            {
                try
                {
                    name = InetAddress.getLocalHost().getHostName();
                }
                catch (UnknownHostException e)
                {
                    // If the local host name cannot be resolved, the literal loopback name is used
                    // instead, so the method never returns null.
                    name = "localhost";
                }
            }
        }

        return name;
    }

    public boolean isSecure()
    {
        String secure = "";

        if (sharedResource != null)
        {
            secure = sharedResource.getValue("useSsl");
        }

        // Boolean.valueOf yields true only for "true" in any letter case, so a null or empty value
        // gives false.
        return Boolean.valueOf(secure).booleanValue();
    }

    public BwHttpsServerConfiguration getHttpsConfiguration()
    {
        String path = getHttpConnectionName();

        // This local variable hides the field and takes the agent from the service configuration
        // rather than from the document.
        RepoAgent repoAgent = getConfig().getRepoAgent();

        DefaultBwHttpsConfiguration httpsConfig = new DefaultBwHttpsConfiguration();

        try
        {
        	httpsConfig.setIdentityName(HttpsConfigurationUtils.getIdentityName(repoAgent, path));
        	httpsConfig.setRequiresClientAuthentication(HttpsConfigurationUtils.requiresClientAuthentication(repoAgent, path));
        	httpsConfig.setStrongCipherSuitesOnly(HttpsConfigurationUtils.isStrongCipherSuitesOnly(repoAgent,path));
        	httpsConfig.setTrustedCertificatesStoreLocation(HttpsConfigurationUtils.getTrustedCertificatesStoreLocation(repoAgent, path));
        	
            
        }
        catch(ObjectRepoException oe)
        {
        	// A repository failure is rethrown as an unchecked exception that carries only the
        	// original message.
        	throw new IllegalStateException("A repository exception was thrown with the message: " + oe.getMessage());
        }

        return httpsConfig;
    }
    
    public String getAddress() 
	{
		String address = null;

		int port = getServerPort();
		String portName =	null;
		// A port of -1 from getServerPort counts as no port, so the ":port" suffix is left off; a
		// port of 8080 appends ":8080".
		if(port!=-1)
			portName = String.valueOf(port);

		String protos = null;
		
		if(isSecure())
			protos = "https";
		else
			protos = "http";

		// With no shared resource the server name is empty, so the address is just the scheme
		// followed by "://".
		address =  protos+"://"+getServerName();

		if(portName!=null)
			address = address+":"+portName;

		return address;
	}

    /**
     * Returns the raw "sharedChannel" parameter, which is the same path the constructor resolved
     * and the one getHttpsConfiguration queries.
     */
    @Override
    public String getHttpConnectionName()
	{
        return this.getParam("sharedChannel");
    }
}
