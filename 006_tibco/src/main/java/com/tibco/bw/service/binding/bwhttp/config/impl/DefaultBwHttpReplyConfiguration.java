/*
 * Holds the reply-side configuration of a BW HTTP operation, taken from the reply activity's
 * configuration node. When that node is non-null, the constructor builds a ConfigurationCache. The
 * cache reads the compatibility flag and the defined headers once and splits the headers into
 * repeating and non-repeating lists. When the node is null no cache exists, and each accessor that
 * checks replyConfigData throws, reporting that the event source has no reply activity. The output
 * header name map is filled separately by loadDefinedOutputHeaderNames, which the operation
 * descriptor calls while building the output message type.
 */
package com.tibco.bw.service.binding.bwhttp.config.impl;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpReplyConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpResponseActivityXiNodeUtilities;
import com.tibco.bw.service.binding.bwhttp.impl.HttpMessageUtils;
import com.tibco.bw.service.config.ec.impl.DefaultMessageConfiguration;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

import java.util.ArrayList;
import java.util.Map;

public class DefaultBwHttpReplyConfiguration extends DefaultMessageConfiguration implements
    BwHttpReplyConfiguration {
    protected XiNode                   replyConfigData;

    protected String                   replyUri;

    /**
     * Stays null until loadDefinedOutputHeaderNames runs; lookups into it use lower-cased header
     * names.
     */
    protected Map                      definedOutputHeaderNames;

    /**
     * Its values are read once in the constructor and are not refreshed afterwards.
     */
    private class ConfigurationCache {
        XiNode    configNode;

        boolean   compatibility20;

        XiNode    definedInputHeaders;

        boolean   hasDefinedInputHeaders;

        /**
         * Both lists start empty, and populateRepeatingHeadersList fills them from the defined
         * headers.
         */
        ArrayList repeatingHeaders    = new ArrayList();

        ArrayList nonRepeatingHeaders = new ArrayList();

        public ConfigurationCache(XiNode configNode) {
            this.configNode = configNode;

            compatibility20 = HttpResponseActivityXiNodeUtilities.getCompatibility20InSendResesponseConfig(configNode);
            definedInputHeaders = HttpResponseActivityXiNodeUtilities.sendReplyDefinedInputHeaders(configNode);
            hasDefinedInputHeaders = HttpResponseActivityXiNodeUtilities.sendReplyHasDefinedInputHeaders(configNode);
            HttpMessageUtils.populateRepeatingHeadersList(definedInputHeaders,
                                                              repeatingHeaders,
                                                              nonRepeatingHeaders);
        }

    }

    protected ConfigurationCache cache;

    protected boolean            newMimeSupport;

    /**
     * The replyUri is the URI to load the reply configuration.
     */
    public String getUri() {
        if (replyConfigData == null) {
            throw new RuntimeException(
                "There is no reply activity associated with this event source");
        }
        return replyUri;
    }

    /**
     * Returns the SmElement that loads the configuration data for the reply
     * activity
     */
    public SmElement getConfigurationClass() {
        return HttpResponseActivityXiNodeUtilities.getHttpResponseConfig();
    }

    /**
     * Tells if there are any defined output headers.
     */
    public boolean hadDefinedOutputHeaders() {
        // The check keeps the read of the null cache from failing when no reply data was given;
        // the cache's defined input headers are what serve as output headers here.
        if (replyConfigData == null) {
            throw new RuntimeException(
                "There is no reply activity associated with this event source");
        }
        return cache.hasDefinedInputHeaders;
    }

    /**
     * Get the headers defined in the reply configuration.
     */
    public XiNode getOutputHeaders() {
        if (replyConfigData == null) {
            throw new RuntimeException(
                "There is no reply activity associated with this event source");
        }
        return cache.definedInputHeaders;
    }

    /**
     * The argument is lower-cased before lookup, so "Content-Type" and "content-type" find the
     * same entry. A null name, or a call before loadDefinedOutputHeaderNames, throws
     * NullPointerException.
     */
    public String getDefinedOutputHeaderName(String headerName) {
        return (String) definedOutputHeaderNames.get(headerName
            .toLowerCase());
    }

    public void loadDefinedOutputHeaderNames(SmElement messageType) {
        definedOutputHeaderNames = HttpResponseActivityXiNodeUtilities.getDefinedOutputHeaderNames(HttpResponseActivityXiNodeUtilities.getHeadersElement(messageType));

    }

    /**
     * The configuration for the reply activity.
     * 
     * @return the configuration
     */
    public XiNode getConfiguration() {
        if (replyConfigData == null) {
            throw new IllegalStateException(
                "There is no reply activity associated with this event source");
        }
        return cache.configNode;
    }

    /**
     * Returns true if the new mime support is enabled.
     */
    public boolean isNewMimeSupportEnabled() {
        // The flag comes from the constructor rather than the cache, yet the same reply-data guard
        // applies.
        if (replyConfigData == null) {
            throw new IllegalStateException(
                "There is no reply activity associated with this event source");
        }
        return newMimeSupport;
    }

    /**
     * Returns value of the configuration in the activity that determines if the BW 2.0 backward compatibility should be kept.
     */
    public boolean keepsBW20Compatibility()
    {
        if (replyConfigData == null) {
            throw new IllegalStateException(
                "There is no reply activity associated with this event source");
        }
        return cache.compatibility20;
    }

    private void initCache() {
        cache = new ConfigurationCache(replyConfigData);
    }

    /**
     * Creates a new outbound configuration object. For HTTP, outbound configuration is defined by
     * the reply activity.
     */
    public DefaultBwHttpReplyConfiguration(XiNode configData, String uri) {
        // Defaults new MIME support to false.
        this(configData, uri, false);
    }

    public ArrayList getRepeatingHeaders() {
        if (replyConfigData == null) {
            throw new IllegalStateException(
                "There is no reply activity associated with this event source");
        }
        // Returns the cached list itself, so a caller's changes to it alter the cache.
        return cache.repeatingHeaders;
    }

    public ArrayList getNonRepeatingHeaders() {
        if (replyConfigData == null) {
            throw new IllegalStateException(
                "There is no reply activity associated with this event source");
        }
        return cache.nonRepeatingHeaders;
    }

    /**
     * Creates a new outbound configuration object. For HTTP, outbound
     * configuration is defined by the reply activity.
     */
    public DefaultBwHttpReplyConfiguration(XiNode configData, String uri,
                                           boolean newMimeSupport) {
        super(1);
        replyConfigData = configData;
        replyUri = uri;
        this.newMimeSupport = newMimeSupport;

        // Without reply data the cache stays null; the guarded accessors test replyConfigData
        // rather than cache.
        if (configData != null) {
            initCache();
        }
    }
}
