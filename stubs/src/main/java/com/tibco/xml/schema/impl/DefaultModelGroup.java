// Stand-in for the host engine's API: a model group made directly; the compositor is kept, its particles are written as a sequence.
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.build.MutableModelGroup;

/** A model group made in code (e.g. a choice, compositor 1), filled like a MutableModelGroup. */
public class DefaultModelGroup extends MutableModelGroup {
    public DefaultModelGroup() {
    }

    public DefaultModelGroup(int compositor) {
        setCompositor(compositor);
    }

    public String getNamespace() {
        return getSchema() == null ? "" : getSchema().getNamespace();
    }
}
