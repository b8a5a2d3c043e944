// Stand-in for the host engine's API: a formula whose name test the context's type does not hold in its namespace but holds in another; the error carries the filter that renames the test.
package com.tibco.xml.xdata.bind.fix;

import com.tibco.xml.xdata.bind.TemplateReport;
import com.tibco.xml.xdata.xpath.ErrorMessage;
import com.tibco.xml.xdata.xpath.Parser;
import com.tibco.xml.xdata.xpath.RenamespaceNameTestXPathFilter;

public class FormulaErrorBindingFixerChange extends BindingFixerChange {
    private final ErrorMessage error;

    FormulaErrorBindingFixerChange(TemplateReport report, ErrorMessage error) {
        super(report);
        this.error = error;
    }

    public ErrorMessage getErrorMessage() {
        return error;
    }

    void apply() {
        RenamespaceNameTestXPathFilter filter = (RenamespaceNameTestXPathFilter) error.getFilter();
        getTemplateReport().getBinding().setFormula(filter.filter(Parser.parse(getTemplateReport().getBinding().getFormula())).toExactString());
    }
}
