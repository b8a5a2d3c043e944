// Stand-in for the host engine's API: a sequence of particles, the content model of a complex type.
package com.tibco.xml.schema;

import java.util.Iterator;

public interface SmModelGroup extends SmParticleTerm {
    Iterator getParticles();

    /** 1 for a choice; 0 here for a sequence. */
    default int getCompositor() {
        return 0;
    }
}
