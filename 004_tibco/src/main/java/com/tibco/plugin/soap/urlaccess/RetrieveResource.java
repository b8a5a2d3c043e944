/*
 * Process activity that returns a stored or generated resource. init finds the HTTP connection of
 * the process's HTTP starter and builds a RetrieveResourceHelper from it. eval reads the path,
 * filter, host and port from the input, URL-decodes the path, and lets the helper fetch the bytes.
 * It then wraps them in an output document whose shape comes from RetrieveResourceData.
 */
package com.tibco.plugin.soap.urlaccess;

import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.core.Engine;
import com.tibco.pe.model.ProcessModel;
import com.tibco.pe.model.ProcessStarterDefinition;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.http.HTTPEventSource;
import com.tibco.plugin.share.http.IHttpConnectionNameProvider;
import com.tibco.plugin.share.http.objFact.HttpConnection;
import com.tibco.plugin.share.http.objFact.HttpConnectionUtilities;
import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.share.soap.errors.SoapPluginException;
import com.tibco.plugin.share.soap.util.DebugUtils;
import com.tibco.plugin.share.soap.util.NameUtils;
import com.tibco.plugin.share.util.RetrieveResourceHelper;
import com.tibco.plugin.soap.SOAPActivity;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import java.net.URLDecoder;

public class RetrieveResource extends SOAPActivity implements PluginConstants  {
    /**
     * Read once when the class loads; it defaults to "false" when unset. Only "true", in any case,
     * turns on path unmangling in eval.
     */
    private static String uriEncoding52Compatible = System.getProperty("bw.plugin.soap.uriEncoding.52compatible") != null ?
            System.getProperty("bw.plugin.soap.uriEncoding.52compatible") : "false";

    private HttpConnection connection;
    private RetrieveResourceHelper resourceHelper;

    public RetrieveResource() {
    }

    @Override
    public void init(ActivityContext ac) throws ActivityException {
        super.init(ac);
        // The connection must exist before the helper is built from it. It is null when the
        // starter is not an HTTP one or the lookup fails.
        connection = getHttpStarterInfo();
        resourceHelper = new RetrieveResourceHelper(connection, repoAgent);
    }

    public void destroy() throws Exception {
    }

    public XiNode eval(ProcessContext ctxt, XiNode inputData) throws SoapPluginException {
        // Pick up the required data.
        inputData = XiChild.getFirstChild(inputData);
    	// Fields are read from the input's first child, not from the input node itself; an absent
    	// or empty path raises a client error.
    	String resourcePath	= XiDataHelper.getString(inputData, RetrieveResourceData.PARAM_RESOURCE_PATH);
    	if (resourcePath == null || resourcePath.length() == 0)
    		mLogger.throwClientError("SOAPPLUGIN-100025", "");
    	String filter 	= XiDataHelper.getString(inputData, RetrieveResourceData.PARAM_FILTER);
    	
    	String hostname = XiDataHelper.getString(inputData, RetrieveResourceData.PARAM_HOSTNAME);
    	// A literal "localhost", ignoring surrounding spaces, is replaced by the host name from
    	// NameUtils.
    	if ((hostname != null) && hostname.trim().equals("localhost")) {
    		hostname = NameUtils.getHostName();
    	}
    	String port = XiDataHelper.getString(inputData, RetrieveResourceData.PARAM_PORT);

    	// Decoding comes before the optional unmangling: "/bw/services/a%20b.wsdl" becomes
    	// "/bw/services/a b.wsdl", and a "+" also becomes a space.
    	String path = URLDecoder.decode(resourcePath);
    	if (uriEncoding52Compatible.equalsIgnoreCase("true")) {
            path = NameUtils.unmanglePath(path);
        }

        // dispatch the call to the RetrieveResourceHelper
        byte []retrData			= resourceHelper.dispatchAndRetrieve(path, filter, hostname, port, false, this.mLogger);
        // A null result raises a server error that names the decoded path and the filter.
        if (retrData == null) mLogger.throwServerError("SOAPPLUGIN-100028", /*arg 1*/ path, /*arg 2*/ filter, /*arg 3*/ null);

        // Build the Output
        XiFactory xiFactory = XiFactoryFactory.newInstance();
        XiNode document = xiFactory.createDocument();
        XiNode result = xiFactory.createElement(getOutputClass().getExpandedName());
                
        // resourceData is required by the output schema, so it is always written. It stays empty
        // unless the filter is in the helper's text set.
        String stringData = ""; 
        String szFilter = NameUtils.getFilter(path, filter);
        if (szFilter != null) {
	        // Filters in the helper's set are also returned as text
	        if (RetrieveResourceHelper.getFilterSet().contains(szFilter.toLowerCase())) {
	        	// Converts with the platform default charset.
	        	stringData = new String(retrData);
	        }
        }
        XiChild.appendString(result, ExpandedName.makeName(RetrieveResourceData.PARAM_RESOURCE_DATA), stringData);
        // The raw bytes are attached whatever the filter, so callers always have the binary form.
        XiChild.appendBytes(result, ExpandedName.makeName(RetrieveResourceData.PARAM_RESOURCE_BYTES), retrData, false/*preserveXMLCodePoints*/);
        document.appendChild(result);

        return document;


    }

    @Override
    public SmElement getInputClass() {
        return RetrieveResourceData.getSingleton().getInputClass();
    }
    
    @Override
    public SmElement getOutputClass() {
        return RetrieveResourceData.getSingleton().getOutputClass();
    }
 
    /**
     * Returns null when the process model is missing, has no starter, or its starter is not an
     * HTTPEventSource, and also when the repository lookup fails. The connection name comes from
     * the starter's "sharedChannel" property.
     */
    public HttpConnection getHttpStarterInfo() {
		HttpConnection conn = null;
		ProcessModel pModel = Engine.getModel(this.context.getProcessModelName());
		if (pModel != null) {
			final ProcessStarterDefinition psDef = pModel.getProcessStarter();
			if (psDef != null && psDef.getClassName().equals(HTTPEventSource.class.getName())) {
				final XiNode starterProperties = psDef.getProperties();
				try {
					conn = HttpConnectionUtilities.fetchHttpConnection( repoAgent, new IHttpConnectionNameProvider() {
								public String getHttpConnectionName() {
									return XiChild.getString(starterProperties, ExpandedName.makeName("sharedChannel")) ;
								}
							});
					
				} catch (ObjectRepoException orEx) {
					DebugUtils.report(orEx);
				}
			}
		}
		return conn;
	}
}
