// Stand-in for the host engine's API: what an XPath expression is checked against: its variables and functions.
package com.tibco.xml.xdata.xpath;

public class ExprContext {
    private final VariableDefinitionList variables;
    private final FunctionResolver functions;

    public ExprContext(VariableDefinitionList variables, FunctionResolver functions) {
        this.variables = variables;
        this.functions = functions;
    }
}
