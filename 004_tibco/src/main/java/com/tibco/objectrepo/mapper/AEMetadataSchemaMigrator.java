/*
 * Builds an editable copy of every AE schema namespace that has a matching .aeschema file under
 * the AESchemas directory. The copy's types and elements get unmangled, validated names, and the
 * class records how each copy relates to its source component. Construction runs two passes.
 * Loading creates, for each namespace, a schema with the same namespace URI plus its named types
 * and top-level elements. A second pass then copies each source type's content model into its
 * copies. The second pass must follow the first for all namespaces, because it resolves particle
 * types through shared type maps that the first pass fills. The getters and addChange overloads
 * expose and extend those maps, most of all the element-to-source-name changes.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.objectrepo.vfile.VFile;
import com.tibco.objectrepo.vfile.VFileDirectory;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.util.NameMangler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AEMetadataSchemaMigrator {

    /**
     * Keyed by each loaded source namespace and holding its SchemaRecord. HashMap order sets the
     * order of the second pass, but type lookups there do not depend on it, because the type maps
     * are complete before that pass starts.
     */
    private HashMap schemaRecords = new HashMap();

    /**
     * The key is the source namespace URI, because each migrated schema is given the same URI as
     * its source.
     */
    private HashMap newSchemas = new HashMap(); // namespace URI -> old schema

    private SmNamespaceProvider namespaceProvider;

    /**
     * Maps an element to the name it had in the source schema. The value is a single ExpandedName,
     * or an ExpandedName[] when the source element is a repeating wrapper (its name, then item) or
     * when an array overload is used, so readers must handle both value kinds. A later addChange
     * for the same element replaces the earlier entry.
     */
    private HashMap changedNames = new HashMap();

    /**
     * Migrated element to the source element it came from; only the addChange overload that takes
     * two elements fills it.
     */
    private HashMap oldElements = new HashMap();

    /**
     * Source type to its migrated copy, shared across all namespaces. When a source type gets two
     * copies, the second put wins, so lookups yield the copy named by makeValidName without the
     * digit rule.
     */
    private HashMap newToOldTypes = new HashMap();

    /**
     * Migrated type copy to its source type, one entry per copy, so both copies of a doubly named
     * type resolve back.
     */
    private HashMap oldToNewTypes = new HashMap();

    /**
     * Qualified name of each migrated type copy mapped to the qualified name of its source type.
     */
    private HashMap typeNames = new HashMap();

    private static final String MANGLE_NUMBERS_PACKAGE = "com.tibco.bw.mangle.ae.numbers";

    /**
     * Loading and both migration passes run eagerly here, so a constructed instance already holds
     * all maps; any exception while reading the directory propagates out of the constructor.
     */
    public AEMetadataSchemaMigrator(SmNamespaceProvider namespaceProvider,
            VFileFactory vfileFactory) throws Exception {
        this.namespaceProvider = namespaceProvider;
        VFileDirectory rootDirectory = (VFileDirectory) vfileFactory
                .get("AESchemas");
        loadDirectory(rootDirectory);

        migrateAllSchemas();
    }

    /**
     * Returns the migrated schema registered for the URI, or null if no .aeschema file produced
     * one; the value is the MutableSchema built in migrateNamespace.
     */
    public SmNamespace getOldNamespace(String newNamespace) {
        return (SmNamespace) newSchemas.get(newNamespace);
    }

    public Map getNames() {
        return changedNames;
    }

    public Map getTypeNames() {
        // map ExpandedName of OLD -> NEW
        return typeNames;
    }

    /**
     * Records a two-step path when the source element's type is a repeating wrapper. For example,
     * a source element orders whose type holds an unbounded item element maps to {orders, item},
     * because the migrated element stands directly for the item values. A null second argument
     * fails at getType with NullPointerException.
     */
    public void addChange(SmElement unmigratedElem, SmElement newElme) {
        if (unmigratedElem == null)
            throw new NullPointerException();

        if (isRepeatingWrapper(newElme.getType())) {
            ExpandedName[] names = new ExpandedName[2];
            names[0] = newElme.getExpandedName();
            names[1] = ExpandedName.makeName("item");
            changedNames.put(unmigratedElem, names);
        } else {
            changedNames.put(unmigratedElem, newElme.getExpandedName());
        }
        oldElements.put(unmigratedElem, newElme);
    }

    public void addChange(SmElement unmigratedElem, ExpandedName newName) {
        if (unmigratedElem == null)
            throw new NullPointerException();
        changedNames.put(unmigratedElem, newName);
    }

    /**
     * Reduces the elements to their qualified names and delegates, so no oldElements entry is
     * made.
     */
    public void addChange(SmElement unmigratedElem, SmElement[] newElements) {
        if (unmigratedElem == null)
            throw new NullPointerException();
        ExpandedName[] newNames = new ExpandedName[newElements.length];
        for (int ii = 0; ii < newElements.length; ii++) {
            SmElement newE = newElements[ii];
            newNames[ii] = newE.getExpandedName();
        }
        addChange(unmigratedElem, newNames);
    }

    /**
     * Every name is checked before anything is stored, so a null entry leaves the map unchanged;
     * the array itself is stored as given.
     */
    public void addChange(SmElement unmigratedElem, ExpandedName[] newNames) {
        if (unmigratedElem == null)
            throw new NullPointerException();
        for (int ii = 0; ii < newNames.length; ii++) {
            if (newNames[ii] == null)
                throw new NullPointerException();
        }
        changedNames.put(unmigratedElem, newNames);
    }

    /**
     * Walks the directory depth-first; any child that is not a stream is cast to, and treated as,
     * a directory.
     */
    private void loadDirectory(VFileDirectory directory) throws Exception {

        Iterator children = directory.getChildren();
        while (children.hasNext()) {
            VFile child = (VFile) children.next();
            if (child instanceof VFileStream) {
                // parse
                loadStream((VFileStream) child);
            } else {
                // load subdirectory
                loadDirectory((VFileDirectory) child);
            }
        }
    }

    /**
     * Second pass: it can run only after loadDirectory has created types for every namespace,
     * since content models may refer to types of other namespaces through newToOldTypes.
     */
    private void migrateAllSchemas() throws Exception {
        Iterator itr = schemaRecords.keySet().iterator();
        while (itr.hasNext()) {
            SmNamespace sourceSchema = (SmNamespace) itr.next();
            SchemaRecord sr = (SchemaRecord) schemaRecords.get(sourceSchema);
            migrateSchemaPass2(sr);
        }
    }

    /**
     * Turns a file path into a namespace: a URI AESchemas/x/y.aeschema gives /x/y, which is
     * appended to NAMESPACE_BASE. Files with other extensions, and namespaces the provider does
     * not know, are skipped without error.
     */
    private void loadStream(VFileStream vfile) {
        String uri = vfile.getURI();
        String aeUri = uri.substring("AESchemas"
                .length());

        if (aeUri.endsWith(".aeschema")) {

            String schemaFilename = aeUri.substring(0, aeUri.length()
                    - ".aeschema".length());
            String oldNS = AEMetadataMigrationUtils.NAMESPACE_BASE
                    + schemaFilename;

            SmNamespace ns = namespaceProvider.getNamespace(oldNS);
            if (ns == null)
                return;
            migrateNamespace(ns);
        }
    }

    // namespace must be loadable i.e. '/AESchemas'
    private void migrateNamespace(SmNamespace ns) {
        // Create a new migrated source schema that we can manipulate
        MutableSchema migratedSchema = SmFactory.newInstance()
                .createMutableSchema();
        // The migrated schema reuses the source namespace URI, which is what lets newSchemas and
        // getOldNamespace be keyed by it.
        String newUri = ns.getNamespace();

        migratedSchema.setNamespace(newUri);
        SchemaRecord sr = new SchemaRecord(ns, migratedSchema);
        schemaRecords.put(ns, sr);
        newSchemas.put(newUri, migratedSchema);

        // gather the source objects (component kind 0: types)
        Iterator itr = ns.getComponents(0);
        // Type names already taken in this one migrated schema; it is passed to each name check
        // and grows as types are created, so uniqueness holds per namespace.
        HashSet alltypes = new HashSet();
        while (itr.hasNext()) {
            SmType sourceType = (SmType) itr.next();

            // Create types in the target schema
            SmType[] destTypes = createTypes(migratedSchema, sourceType,
                    alltypes);

            // keep the sourceType -> destType
            sr.newTypeToOldTypes.put(sourceType, destTypes);
            sr.newTypeNameToOldTypes
                    .put(sourceType.getName(), destTypes);
            // track old to new type for elements
            for (int ii = 0; ii < destTypes.length; ii++) {
                // With two copies, this put runs twice for the same key, leaving the second copy
                // mapped.
                newToOldTypes.put(sourceType, destTypes[ii]);
                oldToNewTypes.put(destTypes[ii], sourceType);

                typeNames.put(destTypes[ii].getExpandedName(), sourceType
                        .getExpandedName());
            }
        }

        // Create corresponding elements (component kind 1: elements)
        itr = ns.getComponents(1);
        // Element names are tracked separately from type names, so an element may share a name
        // with a type.
        HashSet allelems = new HashSet();
        while (itr.hasNext()) {
            SmElement sourceElement = (SmElement) itr.next();

            // The element is typed through this namespace's name map, so all of its types must
            // already exist, as the loop above ensures.
            SmElement destElement = createOldElement(migratedSchema, sourceElement, sr, allelems);

            sr.newElementToOldElement.put(sourceElement, destElement);
            // Registers the migrated top-level element against its source element and source name.
            addChange(destElement, sourceElement);
        }
    }

    /**
     * Migrate just the content models
     * @param sr
     */
    public void migrateSchemaPass2(SchemaRecord sr) {
        // Create content models in the target schema
        Set<SmType> newtypes = sr.newTypeToOldTypes.keySet();
        // Every copy of a source type receives its own content model built from the same source,
        // so both names of a doubly named type end up with the same structure.
        Iterator<SmType> itr = newtypes.iterator();
        while (itr.hasNext()) {
            SmType souceType = itr.next();
            // The cast holds because createTypes builds its arrays as MutableType[].
            MutableType[] dest = (MutableType[]) sr.newTypeToOldTypes
                    .get(souceType);
            for (int ii = 0; ii < dest.length; ii++) {
                copyContentModel(dest[ii], souceType);
            }
        }
    }

    /**
     * For an unmangled name that starts with a digit, only the first candidate gets an underscore
     * prefix, so the two candidates can differ and two types are made. Both candidates are
     * computed against the same set before either is added.
     */
    private static SmType[] createTypes(MutableSchema destSchema, SmType oldType,
            Set allTypes) {

        String oldTypeUnmangledName = NameMangler.unmangle(oldType.getName());
        String typeName1 = toValidTypeName(oldTypeUnmangledName, allTypes);
        String typeName2 = AEMetadata20Names.makeValidName(oldTypeUnmangledName,
                allTypes);
        // if both are the same: just use one, if they differ: create both
        if (!typeName2.equals(typeName1)) {
            allTypes.add(typeName1);
            allTypes.add(typeName2);
            MutableType type1st = MutableSupport.createType(destSchema, typeName1);
            MutableType type2nd = MutableSupport.createType(destSchema, typeName2);
            return new MutableType[] { type1st, type2nd };
        }
        allTypes.add(typeName1);
        return new MutableType[] { MutableSupport.createType(destSchema, typeName1) };
    }

    /**
     * An empty name throws StringIndexOutOfBoundsException at charAt(0). The same rule names
     * types, top-level elements and local particle elements.
     */
    private static String toValidTypeName(String typeName, Set allTypes) {
        // names must not start with a digit
        if (Character.isDigit(typeName.charAt(0))) {
            typeName = "_" + typeName;
        }

        return AEMetadata20Names.makeValidName(typeName, allTypes);
    }

    /**
     * Returns a top-level element in the migrated schema named from the unmangled source name;
     * when its type got two copies, the first one (named with the digit rule) is used.
     */
    private static SmElement createOldElement(MutableSchema destSchema,
            SmElement oldElement, SchemaRecord schemaRecord, Set allElements) {

        String oldElementUnmangledName = NameMangler.unmangle(oldElement.getName());

        String elementName = toValidTypeName(oldElementUnmangledName, allElements);
        allElements.add(elementName);

        SmType type = oldElement.getType();
        // Looked up by local name in this namespace's record only, so a type from another
        // namespace resolves here only if this namespace has a type with the same local name.
        SmType[] destTypes = (SmType[]) schemaRecord.newTypeNameToOldTypes
                .get(type.getName());
        // Built-in types are used as they are. Other types missing from this namespace fall back
        // here to anyType.
        if (destTypes == null && isBuiltInType(type)) {
            destTypes = new SmType[] { type };
        }
        if (destTypes == null && destTypes == null) {
            //no-builtin type but not there
            System.err.println("AE metadata migration warning: missing old type" +
                " for: " + type.getName() + " and " + System.identityHashCode(type) + " and " + type.getClass().getName());
            destTypes = new SmType[] { XSDL.ANY_TYPE };
        }
        MutableElement destElem = MutableSupport.createElement(destSchema, elementName,
                destTypes[0]);

        return destElem;
    }

    /**
     *	ok, elements with two types -> element + wrapper
     */

    private static boolean isRepeatingWrapper(SmType type) {
        // match to complexType whose first particle
        //            is an element
        //            and that element is named 'item'
        //            and either the max is >1, or the type is one of ours

        SmModelGroup cm = type.getContentModel();
        // Types without a content model, such as simple types, are never wrappers; only the first
        // particle is examined, and an empty group also yields false.
        if (cm == null)
            return false;
        Iterator itr = cm.getParticles();
        if (itr.hasNext()) {
            SmParticle part = (SmParticle) itr.next();
            SmParticleTerm term = part.getTerm();
            if (term instanceof SmElement) {
                SmElement e = (SmElement) term;
                if (e.getName().equals("item")) {
                    // this is our sequence type
                    if (part.getMaxOccurrence() > 1) {
                        return true;
                    } else if (type.getName() != null
                            && type.getName().startsWith("sequence")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the same first-particle test as isRepeatingWrapper without the occurrence and name
     * checks, and returns null when there is no leading item element.
     */
    private static SmType getItemType(SmType type) {
        SmModelGroup cm = type.getContentModel();
        if (cm == null)
            return null;
        Iterator itr = cm.getParticles();
        if (itr.hasNext()) {
            SmParticle part = (SmParticle) itr.next();
            SmParticleTerm term = part.getTerm();
            if (term instanceof SmElement) {
                SmElement e = (SmElement) term;
                if (e.getName().equals("item")) {
                    return e.getType();
                }
            }
        }
        return null;
    }

    /**
     * Given a migrated type copy, returns its source type, or null for types not created here.
     */
    public SmType getNewTypeForOld(SmType oldType) {
        return (SmType) oldToNewTypes.get(oldType);

    }

    /**
     * Given a migrated element, returns its source element, or null when only a name was recorded
     * for it.
     */
    public SmElement getNewElementForOld(SmElement oldElem) {
        return (SmElement) oldElements.get(oldElem);
    }

    /**
     * Builds a fresh model group on the copy and adds one optional local element per source
     * particle. For example, a source particle orders whose type wraps item of type Order becomes
     * a local element orders typed with Order's copy, minOccurs 0 and maxOccurs Integer.MAX_VALUE,
     * and addChange records it as {orders, item}.
     */
    private void copyContentModel(MutableType destType, SmType oldType) {
        MutableSchema destSchema = (MutableSchema) destType.getSchema();
        // A source type without a content model gets no content model copied. Every particle
        // term is cast to SmElement, so wildcards or nested groups raise ClassCastException.
        SmModelGroup sourceCM = oldType.getContentModel();
        if (sourceCM == null)
            return;

        // component kind 3: model group
        MutableModelGroup destCM = (MutableModelGroup) MutableSupport
                .createComponent(destSchema, 3);
        destCM.setSchema(destSchema);

        destType.setContentModel(destCM);
        Iterator itr = sourceCM.getParticles();
        // Local names must be unique only within this one content model.
        HashSet particleNames = new HashSet();
        while (itr.hasNext()) {
            SmParticle particle = (SmParticle) itr.next();
            SmParticleTerm sourceTerm = particle.getTerm();
            SmElement sourceElement = (SmElement) sourceTerm;
            SmType sourceTermType = sourceElement.getType();
            // component kind 9: particle
            MutableParticle mpc = (MutableParticle) MutableSupport
                    .createComponent(destSchema, 9);
            mpc.setSchema(destSchema);
            destCM.addParticle(mpc);

            String mangledType = toValidTypeName(NameMangler
                    .unmangle(sourceTerm.getName()), particleNames);
            particleNames.add(mangledType);

            // component kind 1: element
            MutableElement destElement = (MutableElement) MutableSupport
                    .createComponent(destSchema, 1);
            destElement.setName(mangledType);
            destElement.setNamespace(NoNamespace.URI);
            boolean isArray = false;
            if (isRepeatingWrapper(sourceTermType)) {
                SmType itemType = getItemType(sourceTermType);
                // The wrapper is flattened: the item's type takes the place of the wrapper type.
                SmType destItemType = (SmType) newToOldTypes.get(itemType);
                if (destItemType == null) {
                    if (isBuiltInType(itemType)) {
                        destElement.setType(itemType);
                    } else {
                        System.err.println("AE metadata warning: missing "
                                + "sequence type: " + itemType.getExpandedName());
                        destElement.setType(XSDL.ANY_TYPE);
                    }
                } else {
                    destElement.setType(destItemType);
                }
                isArray = true;
            } else {
                SmType destType1 = (SmType) newToOldTypes.get(sourceTermType);
                if (destType1 == null) {
                    if (isBuiltInType(sourceTermType)) {
                        destElement.setType(sourceTermType);
                    } else {
                        System.err.println("AE metadata warning: missing type: "
                                + sourceTermType.getExpandedName());
                        destElement.setType(XSDL.ANY_TYPE);
                    }
                } else {
                    destElement.setType(destType1);
                }
            }

            // Min is 0 in both branches, so every migrated particle is optional; array particles
            // become unbounded.
            if (!isArray) {
                mpc.setMaxOccurrence(1);
                mpc.setMinOccurrence(0);
            } else {
                mpc.setMaxOccurrence(Integer.MAX_VALUE);
                mpc.setMinOccurrence(0);
            }

            mpc.setTerm(destElement);
            // Keyed by the new local element, so a lookup finds the source name, or the
            // name-and-item path, for this particle.
            addChange(destElement, sourceElement);
        }
    }

    /**
     * Recursion follows the base-type chain, so a type derived, even indirectly, from an XML
     * Schema or ae2xsd type counts as built-in; a null type or a chain ending without a match
     * gives false.
     */
    private static boolean isBuiltInType(SmType sourceTermType) {
        if (sourceTermType == null)
            return false;

        if (sourceTermType.getNamespace() != null
                && (sourceTermType.getNamespace().equals(
                        "http://www.w3.org/2001/XMLSchema") || sourceTermType
                        .getNamespace().equals(
                                "http://www.tibco.com/xmlns/ae2xsd/2002/05")))
            return true;

        SmType base = sourceTermType.getBaseType();
        if (base != null && isBuiltInType(base))
            return true;

        return false;
    }

    /**
     * Per-namespace state for the two passes: the source namespace, its migrated schema, and maps
     * from source types (by object and by local name) to their copies and from source top-level
     * elements to migrated ones. newNamespace holds the source namespace and oldSchema the
     * migrated schema.
     */
    static class SchemaRecord {
        private SmNamespace newNamespace;

        private MutableSchema oldSchema;

        public HashMap newTypeToOldTypes;

        public HashMap newTypeNameToOldTypes;

        public HashMap newElementToOldElement;

        public SchemaRecord(SmNamespace sourceSchema, MutableSchema destSchema) {
            newTypeToOldTypes = new HashMap();
            newTypeNameToOldTypes = new HashMap();
            newElementToOldElement = new HashMap();
            this.newNamespace = sourceSchema;
            this.oldSchema = destSchema;
        }

        public SmNamespace getNewSchema() {
            return newNamespace;
        }

        public MutableSchema getOldSchema() {
            return oldSchema;
        }

    }
}
