// Stand-in for the host engine's API: the base of a shared resource's configuration.
package com.tibco.pe.plugin;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public abstract class SharedConfiguration {
    protected XiNode configParms;
    protected RepoAgent repoAgent;
    private String name;

    public abstract SmElement getConfigClass();

    public void setConfigParms(XiNode configParms, RepoAgent repoAgent) {
        this.configParms = configParms;
        this.repoAgent = repoAgent;
    }

    public XiNode getConfigParms() {
        return configParms;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
