// Stand-in for the host engine's API: a mapper node that stands for a plain XSLT pattern (an element filled from a formula, or copied); normalize gives the XSLT bindings.
package com.tibco.xml.xdata.bind.virt;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xdata.bind.Binding;

public abstract class VirtualDataComponentBinding extends Binding {
    private VirtualDataComponentCopyMode copyMode = VirtualDataComponentCopyMode.REQUIRED_TO_REQUIRED;
    private boolean hasInlineFormula;
    private boolean inlineIsText = true;

    protected VirtualDataComponentBinding(ExpandedName name) {
        super(name);
    }

    public VirtualDataComponentCopyMode getCopyMode() {
        return copyMode;
    }

    public void setCopyMode(VirtualDataComponentCopyMode mode) {
        copyMode = mode;
    }

    public boolean getHasInlineFormula() {
        return hasInlineFormula;
    }

    public void setHasInlineFormula(boolean b) {
        hasInlineFormula = b;
    }

    public boolean getInlineIsText() {
        return inlineIsText;
    }

    public void setInlineIsText(boolean b) {
        inlineIsText = b;
    }

    /** The plain XSLT bindings this node stands for. */
    public abstract Binding normalize(Object cancelChecker);

    @Override
    public void format(com.tibco.xml.channel.infoset.XmlContentHandler handler) throws org.xml.sax.SAXException {
        normalize(null).format(handler);
    }
}
