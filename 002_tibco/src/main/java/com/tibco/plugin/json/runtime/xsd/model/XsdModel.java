package com.tibco.plugin.json.runtime.xsd.model;

import cn.torvinor.datar.util.Asserts;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * Model an element or type from XSD
 */
public class XsdModel {

    /**
     * Lazy view of an XSD element or type: children, attributes and text type are worked out on
     * first access through decode().
     */
    private final SmElement element;
    private final SmType type;
    private final XsdModel parent;
    private final Cardinality cardinality;
    private SmModelGroup group;
    private boolean decoded;

    private Map<ExpandedName, XmlUberType> attributes; // All child attributes
    private Map<ExpandedName, XsdModel> children; // All child elements
    private XmlUberType textType; // Type for 'text' value
    // The "Any" particles, if any
    private SmParticle anyParticle, anyAttributeParticle;

    /**
     * Model 'element' with given name, cardinality and parent model.
     *
     * @param element
     * @param parent
     * @param sg
     * @param card
     */
    public XsdModel(SmElement element, XsdModel parent, SmModelGroup sg, Cardinality card) {
        // An element is required here; the type comes from the element at construction.
        this.element = (SmElement) Asserts.assertNotNull(element, "element");
        this.group = sg;
        this.type = element.getType();
        this.parent = parent;
        this.cardinality = card;
    }

    /**
     * An unknown type associated with no element
     *
     * @param t
     */
    public XsdModel(SmType t) {
        this.type = (SmType) Asserts.assertNotNull(t, "type");
        this.element = null;
        this.parent = null;
        this.group = null;
        // A model built from a type alone always counts as exactly one occurrence.
        this.cardinality = new Cardinality(1, 1);
    }

    /**
     * Return the 'Attributes' of XML element of type T
     *
     * @return
     */
    public Map<ExpandedName, XmlUberType> getAttributes() {
        // Every accessor of decoded data calls decode() first; the maps stay null when the type
        // defines no attributes or children.
        if (!decoded) {
            decode();
        }
        return this.attributes;
    }

    public Cardinality getCardinality() {
        return this.cardinality;
    }

    public Map<ExpandedName, XsdModel> getChildren() {
        if (!decoded) {
            decode();
        }
        return this.children;
    }

    public int childrenCount() {
        if (!decoded) {
            decode();
        }
        if (this.children == null) {
            return 0;
        } else {
            return this.children.size();
        }
    }

    /**
     * Element for this model node;
     *
     * @return
     */
    public SmElement getElement() {
        return element;
    }

    /**
     * Element (or type) local name
     *
     * @return {String}-Null if Name is not avaiable
     */
    public String getName() {
        ExpandedName name = getExpandedName();
        if (name == null) {
            return null;
        }
        return name.getLocalName();
    }

    /**
     * Element (or Type) expanded name
     *
     * @return {ExpandedName}
     */
    public ExpandedName getExpandedName() {
        if (element != null) {
            return element.getExpandedName();
        }
        if (type != null) {
            return type.getExpandedName();
        }
        return null;
    }

    /**
     * Element (or type) name space- null if no name space is available
     *
     * @return {String}
     */
    public String getNamespace() {
        // If the type is named, then use its name space
        if (type != null) {
            return type.getNamespace();
        }
        if (element != null) {
            return element.getNamespace();
        }
        return null;
    }

    public XsdModel getParent() {
        return this.parent;
    }

    public XmlUberType getTextType() {
        if (!decoded) {
            decode();
        }
        return this.textType;
    }

    /**
     * Type this (element) node has if the element type associated
     *
     * @return SmType
     */
    public SmType getType() {
        if (type == null) {
            return element.getType();
        } else {
            return type;
        }
    }

    public boolean hasAttributes() {
        if (!decoded) {
            decode();
        }
        if (attributes != null && !attributes.isEmpty()) {
            return true;
        }
        return false;
    }

    public XmlUberType getAttribute(ExpandedName name) {
        if (!decoded) {
            decode();
        }
        if (attributes == null || attributes.isEmpty()) {
            return null;
        }
        return attributes.get(name);
    }

    /**
     * Find the attribute with the given local name.
     *
     * @param name
     * @return type of the Attribute
     */
    public XmlUberType getAttribute(String name) {
        if (!decoded) {
            decode();
        }
        if (attributes == null || attributes.isEmpty()) {
            return null;
        }

        // Matches on local name only; with equal local names in different namespaces, the first in
        // iteration order is returned, and HashMap order is unspecified.
        for (final ExpandedName ename : attributes.keySet()) {
            if (ename.getLocalName().equals(name)) {
                return attributes.get(ename);
            }
        }

        return null;
    }

    public boolean hasChildren() {
        if (!decoded) {
            decode();
        }
        if (children == null || children.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Child element with given expanded name.
     *
     * @param name
     * @return
     */
    public XsdModel getChild(ExpandedName name) {
        if (!decoded) {
            decode();
        }
        if (children == null || children.isEmpty()) {
            return null;
        }
        return children.get(name);
    }

    /**
     * Find child Node with local name as argument name
     *
     * @param name
     * @return
     */
    public XsdModel getChild(String name) {
        if (!decoded) {
            decode();
        }
        if (children == null || children.isEmpty()) {
            return null;
        }

        // Children keep declaration order through the LinkedHashMap, so the first match by local
        // name is the first declared.
        for (final ExpandedName ename : children.keySet()) {
            if (ename.getLocalName().equals(name)) {
                return children.get(ename);
            }
        }

        return null;
    }

    public boolean hasOnlyText() {
        if (!decoded) {
            decode();
        }
        if (textType != null) {
            return true;
        }
        return false;
    }

    public boolean isSimpleType() {
        return !isComplex(type);
    }

    public boolean hasMixedText() {
        return type.isMixedContent();
    }

    public boolean isArrayType() {
        // Any maximum above 1, UNBOUNDED included, makes this an array.
        if (cardinality.maximum >= 0 && cardinality.maximum <= 1) {
            return false;
        }
        return true;
    }

    /**
     * An optional element is one that has minimum occurs is 0.
     *
     * @return
     */
    public boolean isOptional() {
        if (cardinality.minimum <= 0) {
            return true;
        }
        return false;
    }


    /**
     * The first child element of this element type, if the element type is a
     * complex type
     */
    public XsdModel getFirstChild() {
        // Returns the first element particle of the content model, descending into nested groups
        // and skipping wildcards.
        SmModelGroup sg = (type == null) ? null : type.getContentModel();
        if (sg == null && element != null) {
            sg = element.getType().getContentModel();
        }

        if (sg != null) {
            return firstChildOf(sg);
        }
        return null;
    }

    private XsdModel firstChildOf(SmModelGroup sg) {
        Iterator<SmParticle> itr = sg.getParticles();
        while (itr.hasNext()) {
            SmParticle child = itr.next();
            SmParticleTerm term = child.getTerm();
            if (term instanceof SmModelGroup) {
                XsdModel m = firstChildOf((SmModelGroup) term);
                if (m != null) {
                    return m;
                }
            } else if (term instanceof SmElement) {
                SmElement e = (SmElement) term;
                Cardinality c = new Cardinality(child.getMinOccurrence(), child.getMaxOccurrence());
                return new XsdModel(e, this, sg, c);
            }
        }
        return null;
    }

    private void decode() {
        final SmType theType = (type == null) ? element.getType() : type;

        // A type with no content model is treated as plain text, typed by its atomic type.
        if (type.getContentModel() == null) {
            // No model and only simple text value
            textType = type.getAtomicType();
        } else {
            // Use child model group to create child elements
            decodeGroup(theType.getContentModel());
        }

        // Attributes...
        if (type.getAttributeModel() != null) {
            decodeAttributes(type.getAttributeModel());
        }
        // The flag is set only after decoding completes, so an exception there leaves the model to
        // decode again on the next call.
        decoded = true;
    }

    /*
     * Collects the attribute types and the any-attribute wildcard.
     */
    private void decodeAttributes(SmAttributeGroup atts) {
        final Iterator<SmParticle> itr = atts.getParticles();

        // The map is made only when the group has particles, so an empty attribute group leaves
        // attributes null.
        if (itr.hasNext() && attributes == null) {
            attributes = new HashMap<ExpandedName, XmlUberType>();
        }

        while (itr.hasNext()) {
            final SmParticle p1 = itr.next();
            final SmParticleTerm at = p1.getTerm();

            if (SmAttribute.class.isInstance(at)) {
                final SmAttribute a = (SmAttribute) at;
                attributes.put(a.getExpandedName(), a.getType().getAtomicType());
            } else if (SmWildcard.class.isInstance(at)) {
                // With several wildcards, only the last is kept.
                anyAttributeParticle = p1;
            }

        }
    }

    /*
     * Collects the child elements, descending into nested model groups, and
     * the any wildcard.
     */
    private void decodeGroup(SmModelGroup group) {
        Iterator<SmParticle> itr = group.getParticles();
        // Nested groups recurse into the same map, flattening sequences and choices into one
        // ordered set of children.
        if (itr.hasNext() && children == null) {
            children = new LinkedHashMap<ExpandedName, XsdModel>();
        }

        while (itr.hasNext()) {
            SmParticle p1 = itr.next();
            SmParticleTerm t = p1.getTerm();

            if (t instanceof SmModelGroup) {
                decodeGroup((SmModelGroup) t);
            } else if (t instanceof SmElement) {
                SmElement e = (SmElement) t;
                Cardinality c = new Cardinality(p1.getMinOccurrence(), p1.getMaxOccurrence());
                // Elements with the same expanded name in different branches overwrite each other;
                // the later particle's cardinality and group win.
                children.put(e.getExpandedName(), new XsdModel(e, this, group, c));

            } else if (SmWildcard.class.isInstance(t)) {
                anyParticle = p1;
            }
        }
    }

    public SmParticle getAnyParticle() {
        if (!decoded) {
            decode();
        }
        return anyParticle;
    }

    public SmParticle getAnyAttributeParticle() {
        if (!decoded) {
            decode();
        }
        return anyAttributeParticle;
    }

    public int getGroupCompositor() {
        if (group == null) {
            // 0 when no enclosing group is known, as for type-only models.
            return 0;
        }
        return group.getCompositor();
    }

    @Override
    public String toString() {
        final ExpandedName name = getExpandedName();
        return (name == null) ? "null" : name.toString();
    }


    static public boolean isComplex(SmType t) {
        // Derivation method 1 or any attribute/content model makes the type complex
        if (t.getDerivationMethod() == 1 ||
                t.getAttributeModel() != null ||
                t.getContentModel() != null) {
            return true;
        }

        if (t instanceof MutableComponent) {
            DesignTime dt = ((MutableComponent)t).getDesignTime();
            if (dt != null) {
                int fcst = dt.getComplexSimpleType();
                // A design-time flag of 2 marks the type as complex.
                if (fcst == 2) {
                    return true;
                }
            } else {
                // Without design-time data, the answer is inherited from the base type, recursing
                // up the chain.
                SmType st = t.getBaseType();
                if (st != null) {
                    return isComplex(st);
                }
            }
        }

        return false;
    }

    static public boolean isImported(SmComponent c, boolean isExpr) {
        String tns = c.getSchema().getNamespace();
        String ns = c.getNamespace();
        // A component with no namespace counts as imported only when isExpr is true.
        if (ns == null && !isExpr) {
            return false;
        }
        return (!SmSupport.equalStrings(tns, ns));
    }

    static public boolean isTopLevel(SmComponent c) {
        SmSchema schema = c.getSchema();
        if (schema == null) {
            return false;
        }
        // Top-level only if the schema's lookup by type and name returns this very instance.
        return c == schema.getComponent(c.getComponentType(), c.getName());
    }

    /**
     * Obtain top level element from given schema
     *
     * @param schema XML Schema
     * @param name top level element name
     * @return top level element
     * @see SmSchema
     */
    static public SmElement getTopElement(SmSchema schema, String name) {
        // Component kind 1 is used for elements here, and 0 for types in getTopType; a missing
        // name yields whatever getComponent returns for it.
        return (SmElement) schema.getComponent(1, name);
    }

    /**
     * Obtain top level type from given schema
     *
     * @param schema XML Schema
     * @param name top level type name
     * @return top level type
     * @see SmSchema
     */
    static public SmType getTopType(SmSchema schema, String name) {
        return (SmType) schema.getComponent(0, name);
    }

}
