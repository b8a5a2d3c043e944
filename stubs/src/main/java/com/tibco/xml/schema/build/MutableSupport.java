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

    /** Adds a reference to the top-level element, repeating (0 to unbounded). */
    public static void addRepeatingElement(MutableType type, SmElement element) {
        addParticleTerm(type, element, 0, Integer.MAX_VALUE);
    }

    /** A facet (e.g. enumeration) holding that value. */
    public static MutableTypeFacet createTypeFacet(String namespace, String name, com.tibco.xml.data.primitive.XmlAtomicValue value) {
        return new MutableTypeFacet(namespace, name, value);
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
