/*
 * Builds operation configurations for one HTTP receiver. The constructor captures the receiver's
 * configuration template, URI and repository agent. Every createOperationConfiguration call passes
 * those same three references, together with the given operation description, to a new
 * DefaultBwHttpOperationConfiguration.
 */
package com.tibco.bw.service.binding.bwhttp.config.factory;

import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpOperationConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpOperationDescr;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;

public class DefaultBwHttpOperationConfigurationFactory {
    protected XiNode receiverConfigData;
    protected String receiverUri;
    protected RepoAgent repoAgent;

    /**
     * Nothing is cached: each call yields a distinct object, though all of them share the template
     * node held by this factory.
     */
    public OperationConfiguration createOperationConfiguration(DefaultBwHttpOperationDescr config) {
        return new DefaultBwHttpOperationConfiguration(config, receiverConfigData, receiverUri, repoAgent);
    }

    public DefaultBwHttpOperationConfigurationFactory(XiNode cfgTemplate, String receiverUri, RepoAgent repoAgent) {
        super();
        this.receiverConfigData = cfgTemplate;
        this.receiverUri = receiverUri;
        this.repoAgent = repoAgent;
    }
}
