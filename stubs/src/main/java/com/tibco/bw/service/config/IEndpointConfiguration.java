// Stand-in for the host engine's API: the configuration of a partner's endpoint.
package com.tibco.bw.service.config;

public interface IEndpointConfiguration {
}
