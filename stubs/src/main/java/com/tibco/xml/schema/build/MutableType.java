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

public class MutableType implements com.tibco.xml.schema.SmDatatype {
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

    /** A copy: the same name, schema and base, its own lists of the same local elements and attributes. */
    public Object clone() {
        MutableType copy = new MutableType(schema, name);
        copy.locals.addAll(locals);
        copy.model = model;
        copy.attributes.addAll(attributes);
        copy.namespace = namespace;
        copy.baseType = baseType;
        copy.derivationMethod = derivationMethod;
        copy.foreignAttributes.addAll(foreignAttributes);
        return copy;
    }

    public String getName() {
        return name;
    }

    /** The schema the type was built into. */
    public com.tibco.xml.schema.SmSchema getSchema() {
        return schema;
    }

    public String getNamespace() {
        return namespace != null ? namespace : schema == null ? "" : schema.getNamespace();
    }

    /** A namespace of its own instead of its schema's. */
    private String namespace;
    private SmType baseType;
    private int derivationMethod;

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setBaseType(SmType baseType) {
        this.baseType = baseType;
    }

    public SmType getBaseType() {
        return baseType;
    }

    /** 1: extension of the base type, whose local elements and attributes this type then has first. */
    public void setDerivationMethod(int derivationMethod) {
        this.derivationMethod = derivationMethod;
    }

    public int getDerivationMethod() {
        return derivationMethod;
    }

    public ExpandedName getExpandedName() {
        return name == null ? null : ExpandedName.makeName(getNamespace(), name);
    }

    public List<SmElement> getLocalElements() {
        if (derivationMethod == 1 && baseType != null) {
            List<SmElement> all = new ArrayList<>(baseType.getLocalElements());
            all.addAll(ownLocalElements());
            return all;
        }
        return ownLocalElements();
    }

    private List<SmElement> ownLocalElements() {
        if (model != null) {
            List<SmElement> terms = new ArrayList<>();
            for (Iterator it = model.getParticles(); it.hasNext();) {
                terms.add((SmElement) ((SmParticle) it.next()).getTerm());
            }
            return terms;
        }
        return Collections.unmodifiableList(locals);
    }

    private final List<com.tibco.xml.schema.SmMetaForeignAttribute> foreignAttributes = new ArrayList<>();

    public void addForeignAttribute(com.tibco.xml.schema.SmMetaForeignAttribute attribute) {
        foreignAttributes.add(attribute);
    }

    public Iterator getMetaForeignAttributes() {
        return foreignAttributes.iterator();
    }

    public void setContentModel(SmModelGroup model) {
        this.model = model;
    }

    /** The content model as built so far: its particles (none yet: an empty group). */
    public SmModelGroup getCurrentContentModel() {
        SmModelGroup current = getContentModel();
        if (current != null) {
            return current;
        }
        return new SmModelGroup() {
            public Iterator getParticles() {
                return Collections.emptyIterator();
            }

            public ExpandedName getExpandedName() {
                return null;
            }

            public String getName() {
                return null;
            }

            public String getNamespace() {
                return null;
            }
        };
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
