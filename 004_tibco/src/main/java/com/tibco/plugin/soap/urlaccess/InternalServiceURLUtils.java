/*
 * Static helpers for service endpoint URLs. parse wraps a URL in an InternalServiceURL preloaded
 * with the host and router-URN placeholders and this machine's values for them. getPort reads the
 * port from a URL string. The calculate methods build URLs through buildEndpointURL, which puts
 * placeholders or the default port in for missing parts before calling the gateway helper.
 */
package com.tibco.plugin.soap.urlaccess;

import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.soap.support.GatewayUtils;

public class InternalServiceURLUtils implements PluginConstants{

	public static InternalServiceURL parse(String url)
    {
        InternalServiceURL internalserviceurl = new InternalServiceURL(url);
        // {HOST} maps to the local host name and {ROUTER-URN} to "/bw/services/", so getRealValue
        // on the result fills in both.
        internalserviceurl.addPairValues("{HOST}", MachineEndpoint.getInstance().determineDefaultHostName());
        internalserviceurl.addPairValues("{ROUTER-URN}", MachineEndpoint.getInstance().getDefaultRouterURN());
        return internalserviceurl;
    }
	
	public static int getPort( String serviceUrl )
    {
        int i = serviceUrl.indexOf("://") + "://".length();
        int j = serviceUrl.indexOf(":", i);
        if(j < 0 || serviceUrl.substring(i, j).indexOf("/") >= 0)
        {
            return Integer.parseInt(getDefaultHTTPPortNo());
        } else
        {
            String portAndPath = serviceUrl.substring(j + 1);
            int k = portAndPath.indexOf("/");
            String port = k < 0 ? portAndPath.substring(0) : portAndPath.substring(0, k);
            return Integer.parseInt(port);
        }
    }

    // An empty host always falls back to the host placeholder; defaultIP is not used
    private static String buildEndpointURL(boolean secure, String custIP, String defaultIP, String custPort, String custRouterURN, String ctxPath )
    {
        String ip = custIP == null || custIP.equals("") ? getDefaultHostPlaceholder() : custIP;
        // A null or empty port becomes 9090 even when secure is true.
        String port = custPort == null || custPort.equals("") ?  getDefaultHTTPPortNo() : custPort;
        String routerURN = custRouterURN == null || custRouterURN.equals("") ? getRouterUrnPlaceholder() : custRouterURN;
        
        return GatewayUtils.generateEndpointURL(secure , ip, port, routerURN, ctxPath);
    }
    
    public static String calculateRepoEndpointURL(boolean secure, String hostname, String portno, String ctxPath) {
    	// Passes the router placeholder as the custom value, so the URL always keeps
    	// "{ROUTER-URN}", and an empty hostname leaves "{HOST}" in place.
    	return buildEndpointURL( secure, hostname, getDefaultHostPlaceholder(), portno, getRouterUrnPlaceholder(), ctxPath );    	
    }    
    

    public static String calculateRealEndpointURL(boolean secure, String hostname, String portno, String ctxPath)
    {
		// The router part becomes the machine's "/bw/services/" instead of its placeholder.
		return buildEndpointURL(secure,  hostname, MachineEndpoint.getInstance().determineDefaultHostName(), 
                                         portno, MachineEndpoint.getInstance().getDefaultRouterURN(), ctxPath);
    }

    public static String calculateDefaultRealEndpointURL(boolean secure, String portno, String ctxPath )
    {
       // The local machine name is used as the host, so no host placeholder is left.
       String hn = MachineEndpoint.getInstance().determineDefaultHostName();
       return calculateRealEndpointURL( secure, hn, portno, ctxPath );
    }
    
    /**
     * Gives the same result as calling calculateRealEndpointURL directly.
     */
    public static String calculateDefaultRealEndpointURL(boolean secure, String hostname, String portno, String ctxPath)
    {
        return calculateRealEndpointURL( secure, hostname, portno, ctxPath );
    }

    private static String getDefaultHostPlaceholder()
    {
        return "{HOST}";
    }

    private static String getRouterUrnPlaceholder()
    {
        return "{ROUTER-URN}";
    }

    public static String getDefaultHTTPPortNo()
    {
        return "9090";
    }

    public static String getDefaultHTTPSPortNo()
    {
        return "9091";
    }    
    
}
