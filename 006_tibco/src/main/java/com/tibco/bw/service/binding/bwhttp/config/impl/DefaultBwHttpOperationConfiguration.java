/*
 * Ties an HTTP operation descriptor to its receive and reply configurations. The six-argument
 * constructor builds a DefaultBwHttpReceiveConfiguration from the receive data and a
 * DefaultBwHttpReplyConfiguration from the reply data. It then links the descriptor back to this
 * object. The descriptor's lazy message-type loaders reach both configurations through that back
 * link. Output headers are derived lazily from the descriptor's output message type.
 */
package com.tibco.bw.service.binding.bwhttp.config.impl;

import com.tibco.bw.service.binding.bwhttp.config.factory.HttpResponseActivityXiNodeUtilities;
import com.tibco.bw.service.config.ec.OperationConfiguration;
import com.tibco.bw.service.config.ec.impl.DefaultOperationConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.datamodel.XiNode;

import java.util.Map;

public class DefaultBwHttpOperationConfiguration extends DefaultOperationConfiguration implements	OperationConfiguration 
{

    protected Map outputHeaders;

    protected DefaultBwHttpOperationDescr operation;

    public DefaultBwHttpOperationDescr getOperation()
    {
        return operation;
    }

    public Map getOutputHeaders()
    {
        // Computed on first call from the descriptor's output message type, which itself loads
        // lazily through the reply configuration; a null result is computed again on every call.
        if (outputHeaders == null)
        {
            outputHeaders = HttpResponseActivityXiNodeUtilities.getOutputHeaders(getOperation().getOutputMessageType());
        }
        return outputHeaders;
    }

    private void linkOperation(){
        getOperation().setOperationConfiguration(this);
    }

    public DefaultBwHttpOperationConfiguration(DefaultBwHttpOperationDescr descr, 
                                               XiNode receiveConfigData, 
                                               String receiveUri, RepoAgent repoAgent)
    {
        // Passes null reply data and URI, so the reply configuration is built without its cache
        // and its guarded accessors throw.
        this(descr, receiveConfigData, receiveUri, null, null, repoAgent);
    }

    /**
     * Constructs a new operation configuration.
     *
     * @param operationDescr the description of this operation.
     * @param receiveConfigData the receiver's configuration data
     * @param receiveUri the receiver's URI
     * @param replyConfigData the reply configuration data
     * @param replyUri the reply URI
     * @param repoAgent to read resources from the repository
     */
    public DefaultBwHttpOperationConfiguration(DefaultBwHttpOperationDescr operationDescr, 
                                               XiNode receiveConfigData, 
                                               String receiveUri,
                                               XiNode replyConfigData, 
                                               String replyUri, 
                                               RepoAgent repoAgent)
    {
        operation = operationDescr;
        setInputConfiguration(new DefaultBwHttpReceiveConfiguration(receiveConfigData, receiveUri, repoAgent));
        setOutputConfiguration(new DefaultBwHttpReplyConfiguration(replyConfigData, replyUri));
        // Linking comes last so the descriptor only points here once both configurations are set,
        // because its message-type loaders cast and read them through this object.
        linkOperation();
    }

}
