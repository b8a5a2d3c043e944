// Stand-in for the host engine's API: a node of a mapper binding tree (an XSLT template's elements and controls); holds its children.
package com.tibco.xml.xdata.bind;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.ArrayList;
import java.util.List;

public abstract class Binding implements Cloneable {
    private List<Binding> children = new ArrayList<>();
    private Binding parent;
    protected ExpandedName name;
    private String formula;

    protected Binding(ExpandedName name) {
        this.name = name;
    }

    /** The namespace declarations the binding carries (none kept here). */
    public BindingElementInfo getElementInfo() {
        return BindingElementInfo.EMPTY_INFO;
    }

    public ExpandedName getName() {
        return name;
    }

    /** The XPath the binding evaluates (select/test), or null. */
    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public Binding getParent() {
        return parent;
    }

    public int getChildCount() {
        return children.size();
    }

    public Binding getChild(int i) {
        return children.get(i);
    }

    public Binding[] getChildren() {
        return children.toArray(new Binding[0]);
    }

    public void addChild(Binding child) {
        child.parent = this;
        children.add(child);
    }

    /** Inserts the child at that index among the children. */
    public void addChild(int index, Binding child) {
        child.parent = this;
        children.add(index, child);
    }

    /** A copy of this binding and all below it, without a parent. */
    public Binding cloneDeep() {
        try {
            Binding copy = (Binding) super.clone();
            copy.parent = null;
            copy.children = new ArrayList<>();
            for (Binding c : children) {
                copy.addChild(c.cloneDeep());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void removeAllChildren() {
        for (Binding c : children) {
            c.parent = null;
        }
        children.clear();
    }

    public void removeChild(int i) {
        children.remove(i).parent = null;
    }

    /** The XSLT element this binding is written as (xsl:if, ...), and the attribute holding its formula. */
    protected ExpandedName xslName() {
        return name;
    }

    protected String formulaAttribute() {
        return "select";
    }

    /** Writes the binding and its children as XSLT. */
    public void format(com.tibco.xml.channel.infoset.XmlContentHandler handler) throws org.xml.sax.SAXException {
        ExpandedName element = xslName();
        if (element == null) {
            for (Binding c : children) {
                c.format(handler);
            }
            return;
        }
        handler.startElement(element, null, null);
        if (formula != null) {
            handler.attribute(ExpandedName.makeName(formulaAttribute()), formula, null);
        }
        for (Binding c : children) {
            c.format(handler);
        }
        handler.endElement(element, null, null);
    }

    static ExpandedName xsl(String localName) {
        return ExpandedName.makeName("http://www.w3.org/1999/XSL/Transform", localName);
    }
}
