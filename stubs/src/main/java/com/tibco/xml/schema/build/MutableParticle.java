// Stand-in for the host engine's API: a particle built in code (a term with its occurrences).
package com.tibco.xml.schema.build;

import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;

public class MutableParticle implements SmParticle {
    private SmParticleTerm term;
    private int minOccurrence = 1;
    private int maxOccurrence = 1;

    private MutableSchema schema;

    /** The schema the particle belongs to. */
    public void setSchema(MutableSchema schema) {
        this.schema = schema;
    }

    public void setTerm(SmParticleTerm term) {
        this.term = term;
    }

    public SmParticleTerm getTerm() {
        return term;
    }

    public void setMinOccurrence(int min) {
        this.minOccurrence = min;
    }

    public int getMinOccurrence() {
        return minOccurrence;
    }

    public void setMaxOccurrence(int max) {
        this.maxOccurrence = max;
    }

    public int getMaxOccurrence() {
        return maxOccurrence;
    }
}
