// Stand-in for the host's deployment migration API: what an old deployment entry describes (read from its assoc).
package com.tibco.pof.upgrade;

import com.tibco.infra.repository.Assoc;

public class ComponentDescription {
    private final Assoc assoc;

    private ComponentDescription(Assoc assoc) {
        this.assoc = assoc;
    }

    /** The description of the entry: its keys resourceType, name, description, softwareType, version, componentReference, author. */
    public static ComponentDescription create(Assoc assoc, Object context) {
        return new ComponentDescription(assoc == null ? new Assoc() : assoc);
    }

    private String value(String key) {
        Object v = assoc.get(key);
        return v == null ? null : v.toString();
    }

    public String getType() {
        return value("resourceType");
    }

    public String getName() {
        return value("name");
    }

    public String getDescription() {
        return value("description");
    }

    public String getSwType() {
        return value("softwareType");
    }

    public String getVersion() {
        return value("version");
    }

    public String getComponentReference() {
        return value("componentReference");
    }

    public String getAuthor() {
        return value("author");
    }
}
