// Stand-in for the host engine's API: the implementation of a SOAP service in an engine configuration: the service and its operations (name, child name, address, kind).
package com.tibco.spin.config.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import com.tibco.spin.share.IRepoAgent;

public class ServiceImplementationConfig {
    private final String name;
    private final SoapEngineConfig engineConfig;
    private final IRepoAgent resourceProvider;
    private final Map<String, String[]> operations = new LinkedHashMap<String, String[]>();
    private final Map<String, String> operationReplies = new LinkedHashMap<String, String>();
    private String serviceName;
    private String partnerLinkConfigPath;
    private String serviceImplResourcePath;

    public ServiceImplementationConfig(String name, SoapEngineConfig engineConfig, IRepoAgent resourceProvider) {
        this.name = name;
        this.engineConfig = engineConfig;
        this.resourceProvider = resourceProvider;
    }

    public String getName() {
        return name;
    }

    public SoapEngineConfig getEngineConfig() {
        return engineConfig;
    }

    public IRepoAgent getResourceProvider() {
        return resourceProvider;
    }

    public void addOperation(String operationName, String childName, String address, int kind) {
        operations.put(operationName, new String[] {childName, address, String.valueOf(kind)});
    }

    /** The activity that replies for an operation. */
    public void addOperationReply(String operationName, String activityName) {
        operationReplies.put(operationName, activityName);
    }

    /** The service's name, the path of the resource implementing it, and its kind. */
    public void setService(String serviceName, String resourcePath, int kind) {
        this.serviceName = serviceName;
        this.serviceImplResourcePath = resourcePath;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceImplResourcePath() {
        return serviceImplResourcePath;
    }

    public void setPartnerLinkConfigPath(String path) {
        partnerLinkConfigPath = path;
    }

    public String getPartnerLinkConfigPath() {
        return partnerLinkConfigPath;
    }
}
