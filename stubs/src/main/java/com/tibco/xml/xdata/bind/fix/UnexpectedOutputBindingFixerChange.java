// Stand-in for the host engine's API: an element binding whose name the expected type does not hold where it stands; the type holds the same local name in another namespace (a namespace rename).
package com.tibco.xml.xdata.bind.fix;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.TemplateReport;

public class UnexpectedOutputBindingFixerChange extends BindingFixerChange {
    private final ExpandedName newName;

    UnexpectedOutputBindingFixerChange(TemplateReport report, ExpandedName newName) {
        super(report);
        this.newName = newName;
    }

    public boolean isNamespaceRename() {
        return newName != null;
    }

    /** Moving a binding to where the type expects it is not looked for here. */
    public boolean isMove() {
        return false;
    }

    void apply() {
        ((ElementBinding) getTemplateReport().getBinding()).setLiteralName(newName);
    }
}
