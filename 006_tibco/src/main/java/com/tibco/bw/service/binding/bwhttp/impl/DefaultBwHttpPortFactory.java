package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.impl.DefaultEndpointFactory;
import com.tibco.bw.store.RepoAgent;

public class DefaultBwHttpPortFactory extends DefaultEndpointFactory {
    
    /**
     * Repo agent instance
     */
    private RepoAgent repoAgent;
       
    /**
     * Creates an HTTP port with a repository-backed realm.
     */
    public Endpoint createEndpoint(String endpointName, Service service) {
        
        // Each endpoint gets its own realm backed by the factory's repo agent.
        RepoRealm realm = new RepoRealm("HttpRealm", this.repoAgent);
        return new DefaultBwHttpPort(service, endpointName, this.channel, realm);
    }

    /*
     ** Creates a new HttpPortFactory object with a HTTP protocol
     */
    public DefaultBwHttpPortFactory(Channel channel, RepoAgent repoAgent) {
        super(channel);
        this.repoAgent = repoAgent;
    }

}
