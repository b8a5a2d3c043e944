// Stand-in for the host engine's API: builds types and elements into a schema.
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;

public class MutableSupport {
    public static MutableType createType(MutableSchema schema, String name) {
        MutableType t = new MutableType(schema, name);
        schema.types.put(name, t);
        return t;
    }

    /** A named complex type; the flag (abstract) is not kept. */
    public static MutableType createType(MutableSchema schema, String name, boolean flag) {
        return createType(schema, name);
    }

    /** A new component of that kind (3: a model group, 10: a foreign attribute). */
    public static Object createComponent(MutableComponentFactory factory, int kind) {
        if (kind == 3) {
            return new MutableModelGroup();
        }
        if (kind == 10) {
            return new MutableMetaForeignAttribute();
        }
        throw new IllegalArgumentException("component kind " + kind);
    }

    /** A new component of that kind for the schema (1: a local element, 3: a model group, 9: a particle). */
    public static Object createComponent(MutableSchema schema, int kind) {
        if (kind == 1) {
            return new MutableElement(null, null, null, 1, 1);
        }
        if (kind == 3) {
            MutableModelGroup group = new MutableModelGroup();
            group.setSchema(schema);
            return group;
        }
        if (kind == 9) {
            return new MutableParticle();
        }
        throw new IllegalArgumentException("component kind " + kind);
    }

    /** Adds the term to the model group with those occurrences. */
    public static void addParticleTerm(MutableModelGroup group, SmParticleTerm term, int minOccurs, int maxOccurs) {
        group.addParticle(term, minOccurs, maxOccurs);
    }

    public static MutableElement createElement(MutableSchema schema, String name, SmType type) {
        MutableElement e = new MutableElement(schema, name, type, 1, 1);
        schema.elements.put(name, e);
        return e;
    }

    public static MutableElement addRequiredLocalElement(MutableType type, String name, SmType elementType) {
        return addLocal(type, name, elementType, 1, 1);
    }

    public static MutableElement addOptionalLocalElement(MutableType type, String name, SmType elementType) {
        return addLocal(type, name, elementType, 0, 1);
    }

    public static MutableElement addRepeatingLocalElement(MutableType type, String name, SmType elementType) {
        return addLocal(type, name, elementType, 0, Integer.MAX_VALUE);
    }

    /** Adds a local element with those occurrences (max Integer.MAX_VALUE: unbounded). */
    public static MutableElement addLocalElement(MutableType type, String name, SmType elementType, int minOccurs, int maxOccurs) {
        return addLocal(type, name, elementType, minOccurs, maxOccurs);
    }

    /** Adds the term (an element declaration) to the type with those occurrences. */
    public static void addParticleTerm(MutableType type, SmParticleTerm term, int minOccurs, int maxOccurs) {
        if (term instanceof MutableModelGroup) {
            // a model group becomes the type's content model
            type.setContentModel((MutableModelGroup) term);
            return;
        }
        SmElement e = (SmElement) term;
        type.addLocalElement(new MutableElement(null, e.getName(), e.getType(), minOccurs, maxOccurs) {
            public ExpandedName getExpandedName() {
                return e.getExpandedName();
            }
        });
    }

    /** Adds a reference to the element with those occurrences (Integer.MAX_VALUE: unbounded). */
    public static void addElement(MutableType type, SmElement element, int minOccurs, int maxOccurs) {
        addParticleTerm(type, element, minOccurs, maxOccurs);
    }

    /** Adds a reference to the element, optional (0 to 1). */
    public static void addOptionalElement(MutableType type, SmElement element) {
        addParticleTerm(type, element, 0, 1);
    }

    /** Adds a reference to the element, required (1 to 1). */
    public static void addRequiredElement(MutableType type, SmElement element) {
        addParticleTerm(type, element, 1, 1);
    }

    /** Adds a reference to the top-level element, repeating (0 to unbounded). */
    public static void addRepeatingElement(MutableType type, SmElement element) {
        addParticleTerm(type, element, 0, Integer.MAX_VALUE);
    }

    /** A facet (e.g. enumeration) holding that value. */
    public static MutableTypeFacet createTypeFacet(String namespace, String name, com.tibco.xml.data.primitive.XmlAtomicValue value) {
        return new MutableTypeFacet(namespace, name, value);
    }

    /** A type derived from the base type (the derivation method is set on it). */
    public static MutableType createType(MutableSchema schema, String name, com.tibco.xml.schema.SmType baseType) {
        MutableType t = createType(schema, name);
        t.setBaseType(baseType);
        return t;
    }

    /** Adds a required attribute (no namespace) of that type. */
    public static void addRequiredAttribute(MutableType type, String name, com.tibco.xml.schema.SmType attributeType) {
        type.addAttribute(new com.tibco.xml.schema.SmAttribute() {
            public com.tibco.xml.schema.SmType getType() {
                return attributeType;
            }

            public ExpandedName getExpandedName() {
                return ExpandedName.makeName(name);
            }

            public String getName() {
                return name;
            }

            public String getNamespace() {
                return "";
            }
        }, true);
    }

    /** The derivation argument is not kept. */
    public static MutableType createType(MutableSchema schema, String name, int derivation) {
        return createType(schema, name);
    }

    private static MutableElement addLocal(MutableType type, String name, SmType elementType, int min, int max) {
        MutableElement e = new MutableElement(null, name, elementType, min, max);
        type.addLocalElement(e);
        return e;
    }
}
