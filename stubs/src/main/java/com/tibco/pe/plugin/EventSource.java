// Stand-in for the host engine's API: the base of a process starter that emits events.
package com.tibco.pe.plugin;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public abstract class EventSource implements Configurable {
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

    /** What the starter tells the activities that answer it (a reply's partner); nothing by default. */
    public Object getPartnerInfo() {
        return null;
    }

    /** The starter's name in its process; null before init. */
    public String getName() {
        return context == null ? null : context.getName();
    }

    /** Where the source is configured: its process definition's name, with the source's context name. */
    public String getURI() {
        String process = procDef == null ? "" : procDef.getName();
        return context == null ? process : process + "/" + context.getName();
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

    /** The events' schema as a particle term: getOutputClass's. */
    public com.tibco.xml.schema.SmParticleTerm getOutputTerm() {
        return getOutputClass();
    }

    /** The fault elements the source declares; none by default. */
    public SmElement[] getErrorClasses() {
        return null;
    }

    /** The faults the source declares; none by default. */
    public com.tibco.xml.schema.SmParticleTerm[] getErrorTerms() {
        return null;
    }

    /** Whether the engine validates each event against the output schema. */
    public boolean wantsOutputValidated() {
        return true;
    }

    public ConfigError[] getConfigErrors() {
        return new ConfigError[0];
    }

    public void destroy() {
    }
}
