// Stand-in for the host engine's API: renames prefix usages in a binding tree: the prefixes in its formulas.
package com.tibco.xml.xdata.bind;

import com.tibco.xml.xdata.xpath.ExprUtilities;
import com.tibco.xml.xdata.xpath.Parser;

import java.util.Map;

public class BindingNodePrefixRenamer implements com.tibco.xml.nsutils.PrefixRenamer {
    public static final BindingNodePrefixRenamer INSTANCE = new BindingNodePrefixRenamer();

    /** The node stands for a binding tree (TemplateBinding.asXiNode): renames in each formula below it. */
    public void renamePrefixes(com.tibco.xml.datamodel.XiNode node, Map prefixes) {
        Binding b = TemplateBinding.forXiNode(node);
        if (b != null) {
            rename(b, prefixes);
        }
    }

    private static void rename(Binding b, Map prefixes) {
        if (b.getFormula() != null && !(b instanceof TextBinding)) {
            b.setFormula(ExprUtilities.renamePrefixes(Parser.parse(b.getFormula()), prefixes).toExactString());
        }
        for (Binding c : b.getChildren()) {
            rename(c, prefixes);
        }
    }
}
