// Stand-in for the host engine's API: an item of the SOAP stack's configuration: its name and description.
package com.tibco.spin.config;

import com.tibco.xml.data.primitive.ExpandedName;

public interface IConfigItem {
    ExpandedName getName();

    void setName(ExpandedName name);

    String getDescription();

    void setDescription(String description);
}
