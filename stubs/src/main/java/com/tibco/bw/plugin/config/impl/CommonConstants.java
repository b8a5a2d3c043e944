// Stand-in for the host engine's API: element names every process-engine resource file has.
package com.tibco.bw.plugin.config.impl;

import com.tibco.xml.data.primitive.ExpandedName;

public interface CommonConstants {
    ExpandedName NAME_EN = ExpandedName.makeName("name");
    ExpandedName DESCRIPTION_EN = ExpandedName.makeName("description");
    ExpandedName CONFIG_EN = ExpandedName.makeName("config");
}
