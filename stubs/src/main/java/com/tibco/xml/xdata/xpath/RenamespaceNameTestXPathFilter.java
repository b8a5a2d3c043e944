// Stand-in for the host engine's API: the mend of a formula whose name test names an element in a namespace it no longer has: the test gets the element's namespace.
package com.tibco.xml.xdata.xpath;

public class RenamespaceNameTestXPathFilter {
    private final String oldName;
    private final String newName;

    public RenamespaceNameTestXPathFilter(String oldName, String newName) {
        this.oldName = oldName;
        this.newName = newName;
    }

    /** The expression with each name test oldName written as newName. */
    public Expr filter(Expr expr) {
        return Utilities.replace(expr, Parser.parse(oldName), Parser.parse(newName));
    }
}
