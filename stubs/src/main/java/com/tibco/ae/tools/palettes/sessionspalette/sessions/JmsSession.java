// Stand-in for the host designer's API: a JMS session resource.
package com.tibco.ae.tools.palettes.sessionspalette.sessions;

public class JmsSession extends AESession {
    public String getResourceType() {
        return "ae.sessions.jms";
    }

    public String getProviderUrl() {
        return getValue("providerUrl");
    }

    public String getConnectionUsername() {
        return getValue("connectionUsername");
    }

    public String getConnectionPassword() {
        return getValue("connectionPassword");
    }

    public String getConnectionFactoryName() {
        return getValue("connectionFactoryName");
    }

    public String getConnectionFactoryType() {
        return getValue("connectionFactoryType");
    }

    public String getJndiLookups() {
        return getValue("jndiLookups");
    }

    public boolean getUseSsl() {
        return "true".equals(getValue("useSsl"));
    }

    public String getDestination() {
        return getValue("destination");
    }
}
