// Stand-in for the host engine's API: what activities and event sources share: their configuration.
package com.tibco.pe.plugin;

public interface Configurable {
    com.tibco.xml.datamodel.XiNode getConfigParms();
}
