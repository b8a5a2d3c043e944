/*
 * Creates SOAP/HTTP endpoints bound to the factory's channel, each with a new RepoRealm named
 * SoapRealm backed by the single RepoAgent given to the constructor.
 */
package com.tibco.bw.service.binding.soap.http;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.binding.bwhttp.impl.RepoRealm;
import com.tibco.bw.service.impl.DefaultEndpointFactory;
import com.tibco.bw.store.RepoAgent;

public class DefaultSoapHttpEndpointFactory extends DefaultEndpointFactory {
    private RepoAgent repoAgent;

    @Override
    public Endpoint createEndpoint(String endpointName, Service service) {
        // A fresh realm is built on every call.
        return new DefaultSoapHttpEndpoint(service, endpointName, channel, new RepoRealm("SoapRealm",  repoAgent));
    }

    public DefaultSoapHttpEndpointFactory(Channel channel, RepoAgent repoAgent)
    {
        super(channel);
        this.repoAgent = repoAgent;
    }
}
