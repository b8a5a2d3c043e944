// Stand-in for the host engine's API: one particle of a content model, a term with its occurrence bounds.
package com.tibco.xml.schema;

public interface SmParticle {
    SmParticleTerm getTerm();

    int getMinOccurrence();

    /** Integer.MAX_VALUE for unbounded. */
    int getMaxOccurrence();
}
