// Stand-in for the host engine's API: the base of a process starter that emits events.
package com.tibco.pe.plugin;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public abstract class EventSource {
    protected XiNode configParms;
    protected RepoAgent repoAgent;
    protected EventSourceContext context;
    protected EngineContext engine;
    /** The process definition the source is configured in (set by the three-argument setConfigParms). */
    protected ProcessDefinitionContext procDef;

    public void setConfigParms(XiNode configParms, RepoAgent repoAgent) throws ActivityException {
        this.configParms = configParms;
        this.repoAgent = repoAgent;
    }

    public void setConfigParms(XiNode configParms, RepoAgent repoAgent, ProcessDefinitionContext definition) throws ActivityException {
        this.procDef = definition;
        setConfigParms(configParms, repoAgent);
    }

    public XiNode getConfigParms() {
        return configParms;
    }

    public void init(EventSourceContext context) throws ActivityException {
        this.context = context;
        this.engine = context.getEngineContext();
    }

    public abstract void activate() throws ActivityException;

    public abstract void deactivate();

    public abstract boolean isActive();

    /** The schema of the events' data; null when the source doesn't declare one. */
    public SmElement getOutputClass() {
        return null;
    }

    public ConfigError[] getConfigErrors() {
        return new ConfigError[0];
    }

    public void destroy() {
    }
}
