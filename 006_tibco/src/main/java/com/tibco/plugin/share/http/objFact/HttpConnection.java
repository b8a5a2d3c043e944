package com.tibco.plugin.share.http.objFact;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.SubstitutionVariableUtilityInterface;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.SharedConfiguration;
import com.tibco.plugin.share.http.SSLServerUtilities;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * Bean class for storing the connection information for a http connection.
 */
public class HttpConnection extends SharedConfiguration implements HttpConnectionConstants {
	/**
	 * Not supported; always throws a RuntimeException.
	 */
	public SmElement getConfigClass() {
		// Any caller of getConfigClass gets a RuntimeException, so this connection type cannot be
		// used through that path.
		throw new RuntimeException();
	}

	/**
	 * Returns the description for the connection instance, which will be
	 * displayed in the connection chooser dialog.
	 */
	public String getDescription() {
		return HttpConnectionXiNodeUtilities.getConnectionDescription(getConfigParms());

	}

	/**
	 * Sets the configuration parameters and keeps them as the original ones
	 * for global variable substitution.
	 */
	public void setConfigParms(XiNode configParms, RepoAgent repoAgent) {
		this.configParms = configParms;
		// Both fields refer to the same node; substituteGVars always resolves from
		// originalConfigParms, so repeated substitution does not build on already-resolved values.
		originalConfigParms = configParms;
	}

	/**
	 * Returns the configuration parameters
	 */
	public XiNode getConfigParms() {
		return this.configParms;
	}

	public String getHost() {
		return HttpConnectionXiNodeUtilities.getConnectionHost(getConfigParms());
	}

	public String getPort() {
		return HttpConnectionXiNodeUtilities.getConnectionPort(getConfigParms());
	}

        /**
         * Returns the maxPostSize Tomcat property
         */
    public String getMaxPostSize() {
        return HttpConnectionXiNodeUtilities.getConnectionMaxPostSize(getConfigParms());
    }

    /**
     * Returns the maxSavePostSize Tomcat property
     */
    public String getMaxSavePostSize() {
        return HttpConnectionXiNodeUtilities.getConnectionMaxSavePostSize(getConfigParms());
    }

    /**
     * Returns the uriEncoding Tomcat property
     */
    public String getUriEncoding() {
        return HttpConnectionXiNodeUtilities.getConnectionUriEncoding(getConfigParms());
    }

    /**
     * Returns the acceptCount Tomcat property
     */
    public String getAcceptCount() {
        return HttpConnectionXiNodeUtilities.getConnectionAcceptCount(getConfigParms());
    }

    /**
     * Returns the compressableMimeType Tomcat property
     */
    public String getCompressableMimeType() {
        return HttpConnectionXiNodeUtilities.getConnectionCompressableMimeType(getConfigParms());
    }

    /**
     * Returns the compression Tomcat property
     */
    public String getCompression() {
        return HttpConnectionXiNodeUtilities.getConnectionCompression(getConfigParms());
    }

    /**
     * Returns the connectionTimeOut Tomcat property
     */
    public String getConnectionTimeOut() {
        return HttpConnectionXiNodeUtilities.getConnectionConnectionTimeOut(getConfigParms());
    }

	public boolean isHttps() {
		return HttpConnectionXiNodeUtilities.getConnectionIsHttps(getConfigParms());
	}

	public boolean isEnableLookups() {
		return HttpConnectionXiNodeUtilities.getConnectionIsEnableLookups(getConfigParms());
	}

	/**
	 * First checks whether the server type is set through Engine.props. If not,
	 * the value set in the shared resource is used. If that is not set either,
	 * it defaults to Tomcat.
	 */
	public String getServerType() {
        // The engine property bw.plugin.http.server.serverType takes precedence over the value
        // stored in the shared resource.
        String serverType = getServerTypeFromEngineProps();
		if (serverType == null) {
			serverType = HttpConnectionXiNodeUtilities.getServerType(getConfigParms());
		}
		if (serverType == null) {
			// Final fallback when neither the engine property nor the resource gives a value.
			serverType = TOMCAT_SERVER;
		}
		return serverType;
	}

	public String getTrustedCertificatesStoreLocation() {
		String result = null;

		String val = SSLServerUtilities.getConnectionTrustedCertsStoreLocation(getConfigParms());
		// This null check changes nothing: the result is null in exactly the cases where val is
		// null.
		if (val != null)
			result = val;

		return result;
	}

	public void setTrustedCertificatesStoreLocation(String value) {
		SSLServerUtilities.setConnectionTrustedCertsStoreLocation(getConfigParms(), value);
	}

	public void setIdentityName(String value) {
		SSLServerUtilities.setConnectionIdentityName(getConfigParms(), value);
	}

	public String getIdentityName() {
		return SSLServerUtilities.getIdentityName(getConfigParms());
	}

	public boolean requiresClientAuthentication() {
		return SSLServerUtilities.getConnectionRequiresClientAuthentication(getConfigParms());
	}

	public boolean isStrongCipherSuitesOnly() {
		return SSLServerUtilities.getStrongCipherSuitesOnly(getConfigParms());
	}

	private RepoAgent getRepoAgent() {
		return repoAgent;
	}

	protected void setRepoAgent(RepoAgent repoAgent) {
		this.repoAgent = repoAgent;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	protected void substituteGVars(SubstitutionVariableUtilityInterface svu,
			String resourceName) {
		// Replaces configParms, so every getter afterwards reads the resolved values while
		// originalConfigParms keeps the unresolved template.
		configParms = GlobalVariablesUtils.resolveGlobalVariables(
				originalConfigParms, svu, resourceName);
	}

        private String getServerTypeFromEngineProps(){
        String serverType = null;
        // Engine.props may be null outside a running engine; in that case the shared resource
        // setting is used instead.
        if (Engine.props != null) {
            serverType = Engine.props.getString("bw.plugin.http.server.serverType");

        }
        return serverType;
    }

	protected String uri;
	protected String description;
	protected XiNode configParms;
	protected XiNode originalConfigParms;
	protected RepoAgent repoAgent;
}
