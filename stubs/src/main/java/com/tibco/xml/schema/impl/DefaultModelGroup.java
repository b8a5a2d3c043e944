// Stand-in for the host engine's API: a model group made directly; the compositor is kept, its particles are written as a sequence.
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultModelGroup implements SmModelGroup {
    private final int compositor;
    private final List<SmParticle> particles = new ArrayList<>();

    public DefaultModelGroup(int compositor) {
        this.compositor = compositor;
    }

    public int getCompositor() {
        return compositor;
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
        return "";
    }
}
