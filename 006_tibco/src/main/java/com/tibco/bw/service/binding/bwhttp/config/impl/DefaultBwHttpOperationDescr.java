/*
 * Describes the single "execute" operation of a BW HTTP binding and builds its input and output
 * message schemas lazily. The constructor stores the receiver data, URI, repository agent and
 * process context. The operation configuration is set afterwards through
 * setOperationConfiguration, which DefaultBwHttpOperationConfiguration calls in its constructor.
 * The first getInputMessageType call asks the event-source utilities for the type, then has the
 * receive configuration record the defined input header names. getOutputMessageType does the same
 * with the reply configuration and output header names. Both getters need the operation
 * configuration set first, or they fail with NullPointerException.
 */
package com.tibco.bw.service.binding.bwhttp.config.impl;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpReceiveConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpReplyConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpConnectionNameProvider;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpEventSourceXiNodeUtilities;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpResponseActivityXiNodeUtilities;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmElement;

/**
 * Provides descriptor operations for a BW HTTP operation.
 */
public class DefaultBwHttpOperationDescr
{


    /**
     * Every descriptor reports this same operation name through getName.
     */
    public static final String NAME = "execute";

    ProcessDefinitionContext processDefinitionContext;

    protected XiNode receiverConfigData;

    protected String receiverUri;

    protected RepoAgent repoAgent;

    SmElement inputMessageType;

    SmElement outputMessageType;

    /**
     * Get the name of the operation. The name of the operation is "execute".
     *
     * @return ExpandedName representing the operation name. not null.
     */
    public ExpandedName getName()
    {
        return ExpandedName.makeName(NAME);
    }

    /**
     * Get the input message type.
     *
     * @return
     *  the input message type
     */
    protected SmElement loadInputMessageType()
    {
        try{
            // The security-context and lookup flags passed here are read from the raw receiver
            // data and from the HTTP connection it names, not from the receive configuration's
            // cache.
            SmElement msgType = HttpEventSourceXiNodeUtilities.getEventSourceOutputType(
                    receiverUri,
                    getOperationConfiguration(),
                    repoAgent,
                    getProcessDefinitionContext(),
                    HttpEventSourceXiNodeUtilities.evsExposeSecurityContext(receiverConfigData),
                    HttpEventSourceXiNodeUtilities.isEnableLookups(repoAgent,new HttpConnectionNameProvider(receiverConfigData)));

            //load defined input header names
            BwHttpReceiveConfiguration rc =
                (BwHttpReceiveConfiguration)getOperationConfiguration().getInputConfiguration();
            // Loading the type also fills the receive configuration's header-name table as a side
            // effect, so that table depends on this call having run.
            rc.loadDefinedInputHeaderNames(msgType);
            return msgType;
        }catch(ObjectRepoException ex){
            // The repository failure is rethrown unchecked with only its message text; the
            // original exception is not attached as the cause.
            throw new IllegalStateException("A repository exception was thrown with the message: "+ex.getMessage());
        }
    }
    
    /**
     * Get the output message type.
     *
     * @return
     *  the output message type.
     */
    protected SmElement loadOutputMessageType()
    {
        // The cast holds when the output configuration is the DefaultBwHttpReplyConfiguration that
        // DefaultBwHttpOperationConfiguration sets.
        BwHttpReplyConfiguration conf = 
            (BwHttpReplyConfiguration)getOperationConfiguration().getOutputConfiguration();
        return createOutputMessageType(conf);
    }

    /**
     * Public, so a type can be built for any reply configuration; each call also replaces that
     * configuration's defined output header names.
     */
    public SmElement createOutputMessageType(BwHttpReplyConfiguration conf)
    {
        final SmElement msgType = HttpResponseActivityXiNodeUtilities.getResponseActivityInputClassType(conf, repoAgent, processDefinitionContext);
        
//      load defined output header names
        conf.loadDefinedOutputHeaderNames(msgType);
        
        return msgType;
    }
    OperationConfiguration operationConfiguration;

    public SmElement getInputMessageType() {
        // Caching keys on null, so a loader that returns null is run again on the next call, and a
        // thrown exception leaves the field unset.
        if (inputMessageType == null) {
            inputMessageType = loadInputMessageType();
        }
        return inputMessageType;
    }

    public SmElement getOutputMessageType() {
        if (outputMessageType == null) {
            outputMessageType = loadOutputMessageType();
        }
        return outputMessageType;
    }

    /**
     * The operation configuration associated with this operation.
     */
    public OperationConfiguration getOperationConfiguration()
    {
        return operationConfiguration;
    }

    /**
     * The configuration associated with this operation.
     */
    public void setOperationConfiguration(OperationConfiguration operationConfig){
        operationConfiguration = operationConfig;
    }

    /**
     * The process definition context.
     */
    public ProcessDefinitionContext getProcessDefinitionContext()
    {
        return processDefinitionContext;
    }

    public DefaultBwHttpOperationDescr(XiNode recieveConfigData, 
                                          String receiverURI, 
                                          RepoAgent repositoryAgent,
                                          ProcessDefinitionContext processDefinitionContext)
    {
        this.processDefinitionContext = processDefinitionContext;
        receiverConfigData = recieveConfigData;
        receiverUri = receiverURI;
        repoAgent = repositoryAgent;
    }
}
