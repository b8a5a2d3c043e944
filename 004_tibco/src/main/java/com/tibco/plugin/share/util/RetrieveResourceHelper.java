/*
 * Fetches a resource's bytes by handing the request to the first of four URL accessors whose match
 * accepts the given host and port. Each helper builds these accessors once over the same
 * repository agent and HTTP connection. Their order sets priority: generated WSIL, generated WSDL,
 * namespace cache, then repository resource. Retrieval failures are passed to the SOAP logger as
 * server or internal errors, and a private builder forms the address string given to the accessor.
 */
package com.tibco.plugin.share.util;

import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.http.objFact.HttpConnection;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.plugin.soap.urlaccess.IURLAccessible;
import com.tibco.plugin.soap.urlaccess.URLToGeneratedWSDL;
import com.tibco.plugin.soap.urlaccess.URLToGeneratedWSIL;
import com.tibco.plugin.soap.urlaccess.URLToRepoResource;
import com.tibco.plugin.soap.urlaccess.URLToTnsCache;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is helper class to retrieve resource
 *
 */
public class RetrieveResourceHelper implements PluginConstants {

    /**
     * Holds IURLAccessible entries in match priority order; only initAccessors fills it.
     */
    private List accessors;

    private HttpConnection connection;
    
    private RepoAgent repoAgent;

    /**
     * Both collaborators are stored before initAccessors runs because each accessor is built with
     * them; buildUrl has a separate branch for a null connection.
     */
    public RetrieveResourceHelper(HttpConnection connection, RepoAgent repoAgent){
        this.connection = connection;
        this.repoAgent = repoAgent;
        initAccessors();
    }

	private void initAccessors() {
		accessors = new ArrayList();
        accessors.add(new URLToGeneratedWSIL(repoAgent, connection)) ;
		accessors.add(new URLToGeneratedWSDL(repoAgent, connection));
		accessors.add(new URLToTnsCache(repoAgent, connection));
		accessors.add(new URLToRepoResource(repoAgent, connection));
	}

    /**
     * Dispatches the request to the first accessor that matches the host and port
     * and returns the retrieved resource, or null if no accessor matches.
     */
    public byte[] dispatchAndRetrieve(String urlHost, String urlPort, String resourePath, String typeName, boolean overrideIgnoreCache, SoapLogger logger) throws SoapPluginException{
        byte[] data = null;
        int num = accessors.size();
        boolean handled = false;
        // handled is set as soon as one accessor matches, even if its retrieval then fails, so no
        // later accessor is tried; with no match the loop ends and null is returned.
        for(int i = 0; handled == false && i < num; i++){
            IURLAccessible ac = (IURLAccessible)accessors.get(i);
            if(ac.match(urlHost, urlPort))
            {
                handled = true;
                try
                {
                    data = ac.retrieveResource(urlHost, urlPort, resourePath, typeName, buildUrl(resourePath, typeName, overrideIgnoreCache));
                }catch (FileNotFoundException ex){
                    logger.throwServerError("BW-COMMON-100501", "resourcePath", ex);
                }catch (Exception ex){
                    logger.throwInternalError("SOAPPLUGIN-100018", ((ex != null)?ex.getMessage():""), ex);
                }
            }
        }
        return data;
    }

    /**
     * Filters for retrieve resources.
     * @return Set
     */
    public static Set getFilterSet()
    {
        // A new set is built on every call, so one caller's changes never reach another.
        Set filter = new HashSet();
        filter.add("wsdl");
        filter.add("wsil");
        filter.add("xsd");
        return filter;
    }

    private String buildUrl(String sHost, String sPort, boolean overrideIgnoreCache)
    {
    	if (null != connection) {    		
    		String sRepostiryHttpAddress = null;
    		if (connection.isHttps()) {
    			sRepostiryHttpAddress = "https://";
    		}
    		else {
    			sRepostiryHttpAddress = "http://";
    		}
    		sRepostiryHttpAddress = sRepostiryHttpAddress + connection.getHost() + ":" + connection.getPort();
    		// A null host or port, or both exactly empty, yields only the repository address; a
    		// single empty value falls through and is filled from the connection in the internal
    		// address only.
    		if (null == sHost || null == sPort) {
    			return sRepostiryHttpAddress;
    		}
    		
    		if (sHost.equals("") && sPort.equals("")) {
    			return sRepostiryHttpAddress;
    		}
    		else {
    			String sExternalHttpAddress;
    			if (overrideIgnoreCache) {
    				sExternalHttpAddress = "https://";
    			}
    			else {
    				sExternalHttpAddress = "http://";
    			}
    			sExternalHttpAddress = sExternalHttpAddress + sHost + ":" + sPort;
    			
    			String sInternalHttpAddress;
    			if (overrideIgnoreCache) {
    				sInternalHttpAddress = "https://";
    			}
    			else {
    				sInternalHttpAddress = "http://";
    			}
    			if (sHost.length() > 0) { 
    				sInternalHttpAddress = sInternalHttpAddress + sHost;
    			}
    			else {
    				sInternalHttpAddress = sInternalHttpAddress + connection.getHost();
    			}
    			sInternalHttpAddress = sInternalHttpAddress + ":";
    			if (sPort.length() > 0) { 
    				sInternalHttpAddress = sInternalHttpAddress + sPort;
    			}
    			else {
    				sInternalHttpAddress = sInternalHttpAddress + connection.getPort();
    			}
    			return sInternalHttpAddress + " " + sExternalHttpAddress;
    		}
    	}
    	else {
    		// Without a connection, blank also covers whitespace-only values; when just one is
    		// blank, the external address keeps it as given and is returned twice so the two-part
    		// form holds.
    		if ((null == sHost || sHost.trim().equals("")) && (null == sPort || sPort.trim().equals(""))) {
    			return null;
    		}
    		String sExternalHttpAddress;
			if (overrideIgnoreCache) {
				sExternalHttpAddress = "https://";
			}
			else {
				sExternalHttpAddress = "http://";
			}
			sExternalHttpAddress = sExternalHttpAddress + sHost + ":" + sPort;
			return sExternalHttpAddress + " " + sExternalHttpAddress;
    	}
    }
}
