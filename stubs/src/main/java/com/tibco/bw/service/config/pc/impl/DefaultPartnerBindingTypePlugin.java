// Stand-in for the host engine's API: the base of a partner binding type: builds partner configurations and the exchange context of an invocation.
package com.tibco.bw.service.config.pc.impl;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.client.ServicePartner;
import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;

public abstract class DefaultPartnerBindingTypePlugin implements com.tibco.bw.service.config.pc.PartnerBindingTypePlugin {

    /** What the invoking activity offers the exchange context of an invocation. */
    public interface ExchangeContextFactoryCallback {
        ReplyHandler getReplyHandler();

        default com.tibco.bw.service.ErrorHandler getErrorHandler() {
            return null;
        }

        default String getPartnerName() {
            return null;
        }

        default String getOperationName() {
            return null;
        }

        default com.tibco.pe.plugin.ProcessContext getProcessContext() {
            return null;
        }

        default com.tibco.pe.plugin.ProcessDefinitionContext getProcessDefinitionContext() {
            return null;
        }

        default com.tibco.pe.plugin.ActivityContext getActivityContext() {
            return null;
        }

        default RepoAgent getRepoAgent() {
            return null;
        }

        default com.tibco.spin.share.IRepoAgent getProvider() {
            return null;
        }

        default com.tibco.pe.plugin.EngineContext getEngineContext() {
            return null;
        }

        /** Maps a fault message's name to the fault's name. */
        default java.util.HashMap getFaultNames() {
            return null;
        }
    }

    public abstract String getName();

    public abstract PartnerConfiguration createPartnerConfiguration(XiNode partnerConfigNode, String processName,
            String processVersion, String serviceUri, RepoAgent repoAgent) throws ServiceConfigException;

    public abstract boolean acceptsEndpointURI(String endpointURI, RepoAgent repoAgent) throws ServiceConfigException;

    public abstract ExchangeContext getMessageExchangeContext(ServicePartner partner, ExchangeContextFactoryCallback callback);
}
