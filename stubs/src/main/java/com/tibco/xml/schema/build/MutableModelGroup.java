// Stand-in for the host engine's API: a model group built in code (a sequence or choice of particles).
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MutableModelGroup implements SmModelGroup {
    private final List<SmParticle> particles = new ArrayList<>();
    private int compositor;
    private SmSchema schema;

    public void setCompositor(int compositor) {
        this.compositor = compositor;
    }

    public int getCompositor() {
        return compositor;
    }

    public void setSchema(SmSchema schema) {
        this.schema = schema;
    }

    public SmSchema getSchema() {
        return schema;
    }

    void addParticle(SmParticleTerm term, int min, int max) {
        particles.add(new SmParticle() {
            public SmParticleTerm getTerm() {
                return term;
            }

            public int getMinOccurrence() {
                return min;
            }

            public int getMaxOccurrence() {
                return max;
            }
        });
    }

    public void addParticle(SmParticle particle) {
        particles.add(particle);
    }

    public Iterator getParticles() {
        return particles.iterator();
    }

    public ExpandedName getExpandedName() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getNamespace() {
        return schema == null ? null : schema.getNamespace();
    }
}
