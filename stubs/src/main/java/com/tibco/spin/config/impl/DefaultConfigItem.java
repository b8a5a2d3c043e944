// Stand-in for the host engine's API: an item of the SOAP stack's configuration: its name, author, description and named properties.
package com.tibco.spin.config.impl;

import java.util.HashMap;
import java.util.Map;

import com.tibco.xml.data.primitive.ExpandedName;

public class DefaultConfigItem implements com.tibco.spin.config.IConfigItem {
    protected static final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog("com.tibco.spin.config");

    private ExpandedName name;
    private String authorID;
    private String description;
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public DefaultConfigItem() {
    }

    public DefaultConfigItem(ExpandedName name) {
        this.name = name;
    }

    public DefaultConfigItem(ExpandedName name, String authorID) {
        this.name = name;
        this.authorID = authorID;
    }

    public ExpandedName getName() {
        return name;
    }

    public void setName(ExpandedName name) {
        this.name = name;
    }

    public String getAuthorID() {
        return authorID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object get(String key) {
        return properties.get(key);
    }

    public void set(String key, Object value) {
        properties.put(key, value);
    }
}
