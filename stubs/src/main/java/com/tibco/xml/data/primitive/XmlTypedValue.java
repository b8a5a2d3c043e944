// Stand-in for the host engine's API: the typed value of a node, a sequence of atoms.
package com.tibco.xml.data.primitive;

public interface XmlTypedValue {
    XmlAtomicValue getAtom(int index);

    /** The item at that index (the atom here). */
    default XmlAtomicValue getItem(int index) {
        return getAtom(index);
    }

    /** The number of atoms; the values here are single atoms. */
    default int size() {
        return 1;
    }

    default boolean isSingleton() {
        return size() == 1;
    }

    default boolean isEmpty() {
        return size() == 0;
    }

    default String getSerializedForm(com.tibco.xml.validation.state.glue.NamespaceResolverSerializationContext context) {
        return getAtom(0).castAsString();
    }
}
