// Stand-in for the host engine's API: the base of a synchronous process activity.
package com.tibco.pe.plugin;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

public abstract class Activity implements Configurable {
    protected XiNode configParms;
    protected RepoAgent repoAgent;
    protected ActivityContext context;
    protected EngineContext engine;
    /** The process definition the activity is configured in (set by the three-argument setConfigParms). */
    protected ProcessDefinitionContext procDef;

    /** The engine hands the activity its configuration first. */
    public void setConfigParms(XiNode configParms, RepoAgent repoAgent) throws ActivityException {
        this.configParms = configParms;
        this.repoAgent = repoAgent;
    }

    public XiNode getConfigParms() {
        return configParms;
    }

    /** The engine hands the process definition too; the plain form is the default. */
    public void setConfigParms(XiNode configParms, RepoAgent repoAgent, ProcessDefinitionContext definition) throws ActivityException {
        this.procDef = definition;
        setConfigParms(configParms, repoAgent);
    }

    /** Then its context, once, before the first eval. */
    public void init(ActivityContext context) throws ActivityException {
        this.context = context;
        this.engine = context.getEngineContext();
        try {
            init(context, engine);
        } catch (ActivityException e) {
            throw e;
        } catch (Exception e) {
            throw new ActivityException(e.toString());
        }
    }

    /** The form of init that takes the engine's context too (called by the other); nothing by default. */
    public void init(ActivityContext context, EngineContext engine) throws Exception, ActivityException {
    }

    /** Called when a pending or waiting eval resumes; data is what it waited for. */
    /** What setReady gave: a node is the output, an exception the fault; anything else ends with no output. */
    public XiNode postEval(ProcessContext processContext, Object data) throws ActivityException {
        if (data instanceof ActivityException) {
            throw (ActivityException) data;
        }
        if (data instanceof Exception) {
            throw new ActivityException(((Exception) data).getMessage(), null, (Exception) data);
        }
        return data instanceof XiNode ? (XiNode) data : null;
    }

    /** The job was cancelled while pending or waiting; true when the activity let go of what it held. */
    public boolean cancelled(ProcessContext processContext) throws ActivityException {
        return false;
    }

    /** Null when there are none. */
    public ConfigError[] getConfigErrors() {
        return null;
    }

    /** Subclasses do the work; a base that leaves it to them may be called through super first. */
    public XiNode eval(ProcessContext processContext, XiNode input) throws ActivityException {
        return null;
    }

    /** The activity's name in its process; null before init. */
    public String getName() {
        return context == null ? null : context.getName();
    }

    /** The activity's URI, as the engine names it to the event source a reply goes to. */
    public String getActivityUri() {
        return getURI();
    }

    /** Where the activity is configured: its process definition's name, with the activity's name. */
    public String getURI() {
        String process = procDef == null ? "" : procDef.getName();
        return context == null ? process : process + "/" + context.getName();
    }

    /** Whether the engine validates the input against the input schema before eval. */
    public boolean wantsValidatedInput() {
        return true;
    }

    /** Whether the engine validates the output against the output schema. */
    public boolean wantsOutputValidated() {
        return true;
    }

    public SmElement getConfigClass() {
        return null;
    }

    /** Null when the activity gives its input as a term. */
    public SmElement getInputClass() {
        return null;
    }

    /** The input as a schema term; by default the input element. */
    public com.tibco.xml.schema.SmParticleTerm getInputTerm() {
        return getInputClass();
    }

    /** The output as a schema term; by default the output element. */
    public com.tibco.xml.schema.SmParticleTerm getOutputTerm() {
        return getOutputClass();
    }

    /** Null when the activity has no output element (or gives its output as a term). */
    public SmElement getOutputClass() {
        return null;
    }

    public SmElement[] getErrorClasses() {
        return new SmElement[0];
    }

    /** The faults as schema terms; by default the error elements. */
    public com.tibco.xml.schema.SmParticleTerm[] getErrorTerms() {
        return getErrorClasses();
    }

    public void destroy() throws Exception {
    }
}
