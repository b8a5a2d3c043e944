// Stand-in for the host engine's API: a particle made directly, a term with its occurrence bounds.
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;

public class DefaultParticle implements SmParticle {
    private final int minOccurrence;
    private final int maxOccurrence;
    private final SmParticleTerm term;

    public DefaultParticle(int minOccurrence, int maxOccurrence, SmParticleTerm term) {
        this.minOccurrence = minOccurrence;
        this.maxOccurrence = maxOccurrence;
        this.term = term;
    }

    public SmParticleTerm getTerm() {
        return term;
    }

    public int getMinOccurrence() {
        return minOccurrence;
    }

    public int getMaxOccurrence() {
        return maxOccurrence;
    }
}
