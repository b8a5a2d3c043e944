// Stand-in for the host engine's API: a type made directly, here an anonymous simple type restricting a base with facets.
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableTypeFacet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultType implements SmType, Cloneable {
    /** A copy sharing its facets. */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private SmType baseType;
    private String valueType;
    private int allowedDerivation;
    private int allowedSubstitution;
    private final List<MutableTypeFacet> facets = new ArrayList<>();

    public void setBaseType(SmType baseType) {
        this.baseType = baseType;
    }

    public SmType getBaseType() {
        return baseType;
    }

    public com.tibco.xml.schema.SmTypeFacet getFacet(String name) {
        for (MutableTypeFacet f : facets) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public void setAllowedDerivation(int allowedDerivation) {
        this.allowedDerivation = allowedDerivation;
    }

    public void setAllowedSubstitution(int allowedSubstitution) {
        this.allowedSubstitution = allowedSubstitution;
    }

    public void addFacet(MutableTypeFacet facet) {
        facets.add(facet);
    }

    public List<MutableTypeFacet> getFacets() {
        return Collections.unmodifiableList(facets);
    }

    /** Anonymous. */
    public String getName() {
        return null;
    }

    public String getNamespace() {
        return "";
    }

    public ExpandedName getExpandedName() {
        return null;
    }

    public List<SmElement> getLocalElements() {
        return Collections.emptyList();
    }

    public SmModelGroup getContentModel() {
        return null;
    }
}
