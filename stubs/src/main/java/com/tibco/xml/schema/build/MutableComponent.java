// Stand-in for the host engine's API: a schema component being built.
package com.tibco.xml.schema.build;

public interface MutableComponent {

    /** How the designer defined it, or null. */
    DesignTime getDesignTime();
}
