// Stand-in for the host engine's API: a partner binding type: builds the configurations of its partners.
package com.tibco.bw.service.config.pc;

import com.tibco.bw.service.config.errors.ServiceConfigException;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;

public interface PartnerBindingTypePlugin {
    String getName();

    PartnerConfiguration createPartnerConfiguration(XiNode partnerConfigNode, String processName,
            String processVersion, String serviceUri, RepoAgent repoAgent) throws ServiceConfigException;
}
