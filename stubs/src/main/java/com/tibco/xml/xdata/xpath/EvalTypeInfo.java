// Stand-in for the host engine's API: the options of an expression's type evaluation.
package com.tibco.xml.xdata.xpath;

public class EvalTypeInfo {
    private boolean fixCustomFunctionNamespaces;

    public void setFixCustomFunctionNamespaces(boolean fix) {
        fixCustomFunctionNamespaces = fix;
    }

    public boolean getFixCustomFunctionNamespaces() {
        return fixCustomFunctionNamespaces;
    }
}
