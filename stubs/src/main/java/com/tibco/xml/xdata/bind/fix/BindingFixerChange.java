// Stand-in for the host engine's API: one mend a binding fixer proposes for a report's binding; done by applyChanges when chosen.
package com.tibco.xml.xdata.bind.fix;

import com.tibco.xml.xdata.bind.TemplateReport;

public abstract class BindingFixerChange {
    private final TemplateReport report;
    private boolean doApply = true;

    protected BindingFixerChange(TemplateReport report) {
        this.report = report;
    }

    public TemplateReport getTemplateReport() {
        return report;
    }

    public void setDoApply(boolean doApply) {
        this.doApply = doApply;
    }

    public boolean getDoApply() {
        return doApply;
    }

    /** Makes the change on the binding tree. */
    abstract void apply();
}
