// Stand-in for the host engine's API: how a service's generated WSDL is written (schemas, WSDL imports and JNDI properties embedded or not).
package com.tibco.bw.service.tns.wsdl;

public class WsdlGenerationPolicy {
    private final boolean embedSchemaComponents;
    private final boolean embedWsdlComponents;
    private final boolean embedJndiProperties;

    public WsdlGenerationPolicy(boolean embedSchemaComponents, boolean embedWsdlComponents, boolean embedJndiProperties) {
        this.embedSchemaComponents = embedSchemaComponents;
        this.embedWsdlComponents = embedWsdlComponents;
        this.embedJndiProperties = embedJndiProperties;
    }
}
