// Stand-in for the host engine's API: the starter of a deployed process: its class, name, description and configuration.
package com.tibco.pe.model;

import com.tibco.xml.datamodel.XiNode;

public interface ProcessStarterDefinition {
    String getClassName();

    String getName();

    String getDescription();

    XiNode getProperties();
}
