// Stand-in for the host designer's API: the designer's XPath field: the type its expression is expected to give.
package com.tibco.ui.data.xpath;

import com.tibco.xml.xdata.xpath.type.SimpleXTypes;
import com.tibco.xml.xdata.xpath.type.XType;

public class XPathTextFieldPanel {
    /** The expected type of a field expecting (1) a boolean, (2) a string, (3) repeating nodes. */
    public static XType getExpectedType(int expects) {
        return expects == 1 ? SimpleXTypes.BOOLEAN : expects == 3 ? SimpleXTypes.NODES : SimpleXTypes.STRING;
    }

    /** The checker of an expression against that expected type. */
    public static TypeChecker makeTypeChecker(XType expected) {
        return new TypeChecker(expected);
    }

    /** Checks an expression's type against the expected one; the plain designer checks nothing further. */
    public static class TypeChecker {
        private final XType expected;

        TypeChecker(XType expected) {
            this.expected = expected;
        }

        public XType getExpectedType() {
            return expected;
        }
    }
}
