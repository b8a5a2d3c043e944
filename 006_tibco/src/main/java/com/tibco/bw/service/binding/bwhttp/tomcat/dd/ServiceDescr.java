/*
 * Keeps a service's connector descriptions in a map keyed by address and port, so each address and
 * port pair holds at most one connector, and putting a second one replaces the first. Every
 * lookup, insert and removal builds the same string key through connectorKey.
 */
package com.tibco.bw.service.binding.bwhttp.tomcat.dd;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServiceDescr
{
    Map connectors = new HashMap();

    public Iterator getConnectors()
    {
        return connectors.values().iterator();
    }

    public ConnectorDescr getConnector(InetAddress inetAdd, int portNumber)
    {
        String key = connectorKey(inetAdd, portNumber);
        return (ConnectorDescr) connectors.get(key);
    }

    public void putConnector(InetAddress inetAdd, int portNumber,
            ConnectorDescr connector)
    {
        String key = connectorKey(inetAdd, portNumber);
        connectors.put(key, connector);
    }

    public void removeConnector(InetAddress inetAdd, int portNumber)
    {
        String key = connectorKey(inetAdd, portNumber);
        connectors.remove(key);
    }

    public void removeConnector(String inetAddStr, int portNumber)
            throws UnknownHostException
    {
        InetAddress inetAdd = null;
        // A null or blank string maps to the null-address key without a lookup, while getByName
        // may throw UnknownHostException.
        if (inetAddStr != null && !inetAddStr.trim().equals("")) {
            inetAdd = InetAddress.getByName(inetAddStr);
        }
        String key = connectorKey(inetAdd, portNumber);
        connectors.remove(key);
    }

    private String connectorKey(InetAddress inetAdd, int portNumber)
    {

        return (inetAdd != null ? inetAdd.toString() : "null") + ":"
                + String.valueOf(portNumber);
    }
    
    
}
