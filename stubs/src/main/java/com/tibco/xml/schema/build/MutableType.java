// Stand-in for the host engine's API: a type built in code.
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MutableType implements SmType {
    private final MutableSchema schema;
    private final String name;
    private final List<SmElement> locals = new ArrayList<>();
    /** A content model set whole (setContentModel) instead of the local elements. */
    private SmModelGroup model;
    private final List<SmParticle> attributes = new ArrayList<>();

    public MutableType(MutableSchema schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return schema == null ? "" : schema.getNamespace();
    }

    public ExpandedName getExpandedName() {
        return name == null ? null : ExpandedName.makeName(getNamespace(), name);
    }

    public List<SmElement> getLocalElements() {
        if (model != null) {
            List<SmElement> terms = new ArrayList<>();
            for (Iterator it = model.getParticles(); it.hasNext();) {
                terms.add((SmElement) ((SmParticle) it.next()).getTerm());
            }
            return terms;
        }
        return Collections.unmodifiableList(locals);
    }

    public void setContentModel(SmModelGroup model) {
        this.model = model;
    }

    public SmModelGroup getContentModel() {
        if (model != null) {
            return model;
        }
        if (locals.isEmpty()) {
            return null;
        }
        return new SmModelGroup() {
            public Iterator getParticles() {
                List<SmParticle> particles = new ArrayList<>();
                for (SmElement e : locals) {
                    particles.add(new SmParticle() {
                        public SmParticleTerm getTerm() {
                            return e;
                        }

                        public int getMinOccurrence() {
                            return e.getMinOccurs();
                        }

                        public int getMaxOccurrence() {
                            return e.getMaxOccurs();
                        }
                    });
                }
                return particles.iterator();
            }

            public ExpandedName getExpandedName() {
                return null;
            }

            public String getName() {
                return null;
            }

            public String getNamespace() {
                return MutableType.this.getNamespace();
            }
        };
    }

    public void addLocalElement(SmElement element) {
        locals.add(element);
    }

    /** Adds an attribute declaration, a required one with a minimum occurrence of 1. */
    public void addAttribute(com.tibco.xml.schema.SmAttribute attribute, boolean required) {
        attributes.add(new com.tibco.xml.schema.impl.DefaultParticle(required ? 1 : 0, 1, attribute));
    }

    public com.tibco.xml.schema.SmAttributeGroup getAttributeModel() {
        if (attributes.isEmpty()) {
            return null;
        }
        return new com.tibco.xml.schema.SmAttributeGroup() {
            public Iterator getParticles() {
                return attributes.iterator();
            }

            public ExpandedName getExpandedName() {
                return null;
            }

            public String getName() {
                return null;
            }

            public String getNamespace() {
                return MutableType.this.getNamespace();
            }
        };
    }

    public String toString() {
        return String.valueOf(getExpandedName());
    }
}
