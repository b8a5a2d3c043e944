// Stand-in for the host engine's API: the mends found over a report tree: element bindings in a namespace the expected type does not use for that name (the type's own is found by local name among the expected children). Formula errors are not looked for here.
package com.tibco.xml.xdata.bind.fix;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.TemplateReport;
import com.tibco.xml.xdata.xpath.type.XType;
import com.tibco.xml.xdata.xpath.type.XTypeSupport;

import java.util.ArrayList;
import java.util.List;

public class BindingFixerChangeList {
    private final List<BindingFixerChange> changes = new ArrayList<>();

    public void run(TemplateReport report) {
        TemplateReport parent = report.getParent();
        if (report.getBinding() instanceof ElementBinding && report.getExpectedType() == null
                && parent != null && parent.getExpectedType() != null) {
            ExpandedName name = report.getBinding().getName();
            XType same = parent.getExpectedType().childAxis().nameTest(ExpandedName.makeName("*", name.getLocalName()));
            if (!XTypeSupport.isEmptySet(same) && same.prime().getName() != null && !same.prime().getName().equals(name)) {
                changes.add(new UnexpectedOutputBindingFixerChange(report, same.prime().getName()));
            }
        }
        for (int i = 0; i < report.getChildCount(); i++) {
            run(report.getChild(i));
        }
    }

    public int size() {
        return changes.size();
    }

    public BindingFixerChange getChange(int i) {
        return changes.get(i);
    }

    /** Makes each change chosen (setDoApply). */
    public void applyChanges() {
        for (BindingFixerChange c : changes) {
            if (c.getDoApply()) {
                c.apply();
            }
        }
    }
}
