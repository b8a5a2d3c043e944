/*
 * Exposes a SOAP port's HTTP server settings as a BwHttpPortConfiguration. Most getters cast the
 * transport configuration of the port endpoint description to SoapHttpTransportConf and read one
 * value from it. The description must therefore carry that type, or a ClassCastException follows.
 * Basic authentication instead casts the description itself to SoapHttpPortEndpointDesc. Server
 * type and flow control limit are the only settable values.
 */
package com.tibco.bw.service.binding.soap.config.adapter;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpPortConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpsServerConfiguration;
import com.tibco.bw.service.config.ec.ChannelType;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.soap.conf.PortEndpointDesc;
import com.tibco.plugin.share.soap.conf.SoapHttpPortEndpointDesc;
import com.tibco.plugin.share.soap.conf.SoapHttpTransportConf;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;

public class DefaultHttpPortConfiguration4Soap extends BasePortConfiguration4Soap implements BwHttpPortConfiguration {

    /**
     * When non-null, overrides the transport's HTTP server type; null means the transport's value
     * is used.
     */
    protected String serverType;
    /**
     * Held only here and never read from the transport; it is 0 until setFlowControlLimit is
     * called.
     */
    protected int flowControlLimit;

    public String getEndpointUri() {
        return null;
    }

    public int getServerPort() {
        return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).getServerPort();
    }

    public String getServerName() {
        return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).getServerName();
    }

    public boolean isSecure() {
        return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).isSecure();

    }

    public boolean isEnableLookups() {
        return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).isEnableLookups();

    }

    public int getMaxPostSize() {
        return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).getMaxPostSize();

    }

    public int getMaxSavePostSize() {
        return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).getMaxSavePostSize();
    }

    /**
     * Casts the description rather than its transport configuration, so ptTransport must be a
     * SoapHttpPortEndpointDesc.
     */
    public boolean requiresBasicAuthentication() {
        return ((SoapHttpPortEndpointDesc) ptTransport).needBasicAuthentication();
    }

    public int getAcceptCount() {
        return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).getAcceptCount();
    }

    public int getConnectionTimeOut() {
        return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).getConnectionTimeOut();
    }

    public String getUriEncoding() {
        return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).getUriEncoding();

    }

    public String getCompressableMimeType() {
        return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).getCompressableMimeType();
    }

    public String getCompression() {
        return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).getCompression();
    }

    public BwHttpsServerConfiguration getHttpsConfiguration() {
        return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).getHttpsConfiguration();

    }

    /**
     * Example: after setServerType("x") this returns "x". After setServerType(null) it again
     * returns the transport's HTTP server type.
     */
    public String getServerType() {
        if (serverType == null) {
            return ((SoapHttpTransportConf) (ptTransport.getTransportConfiguration())).getHttpServerType();
        } else {
            return serverType;
        }
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public int getFlowControlLimit() {
        return flowControlLimit;
    }

    public void setFlowControlLimit(int flowControlLimit) {
        this.flowControlLimit = flowControlLimit;
    }

    /**
     * Passes all arguments unchanged to the base port configuration; serverType and
     * flowControlLimit start at null and 0.
     */
    public DefaultHttpPortConfiguration4Soap(ExpandedName name, RepoAgent repoAgent, PortEndpointDesc ptTransport, ChannelType type, ExpandedName ptName,
            SmNamespaceProvider smNsProvider, WsNamespaceProvider wsNsProvider) {
        super(name, repoAgent, ptTransport, type, ptName, smNsProvider, wsNsProvider);
    }
}
