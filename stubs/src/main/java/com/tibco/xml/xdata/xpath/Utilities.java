// Stand-in for the host engine's API: rewriting of XPath expressions.
package com.tibco.xml.xdata.xpath;

public class Utilities {
    /** The expression with each sub-expression equal to toReplace (whitespace aside) put as replacement (keeping the replaced one's leading whitespace). */
    public static Expr replace(Expr expr, Expr toReplace, Expr replacement) {
        if (expr.contentEquals(toReplace)) {
            return Expr.create(replacement.getExprTypeCode(), replacement.getChildren(), replacement.getExprValue(),
                    expr.getWhitespace(), replacement.getRepresentationClosure());
        }
        Expr[] children = expr.getChildren();
        boolean changed = false;
        for (int i = 0; i < children.length; i++) {
            Expr c = replace(children[i], toReplace, replacement);
            changed |= c != children[i];
            children[i] = c;
        }
        return changed ? Expr.create(expr.getExprTypeCode(), children, expr.getExprValue(), expr.getWhitespace(), expr.getRepresentationClosure()) : expr;
    }
}
