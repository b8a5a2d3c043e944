// Stand-in for the host engine's API: questions about XPath types: date types, the empty type, the items of sequences and choices, schema components by name.
package com.tibco.xml.xdata.xpath.type;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xdata.xpath.Expr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XTypeSupport {
    public static boolean isDate(XType type) {
        return type != null && "date".equals(type.toString());
    }

    public static boolean isDateTime(XType type) {
        return type != null && "dateTime".equals(type.toString());
    }

    public static boolean isEmptySet(XType type) {
        return type == null || type.getTypeCode() == XType.EMPTY_SET && type.getParticleTerm() == null;
    }

    public static SmElement getElement(SmNamespace ns, String name) {
        return (SmElement) ns.getComponent(SmSchema.ELEMENT, name);
    }

    public static SmType getType(SmNamespace ns, String name) {
        return (SmType) ns.getComponent(SmSchema.TYPE, name);
    }

    /** The options of a choice (a single type is its one option). */
    public static XType[] getAllChoices(XType type) {
        return items(type, XType.CHOICE);
    }

    /** The items of a sequence (a single type is its one item). */
    public static XType[] getAllSequences(XType type) {
        return items(type, XType.SEQUENCE);
    }

    /** The items of a sequence, each without its occurrence. */
    public static XType[] extractTermSequence(XType type) {
        XType[] items = getAllSequences(type);
        for (int i = 0; i < items.length; i++) {
            items[i] = stripOccursAndParens(items[i]);
        }
        return items;
    }

    /** The type without its occurrence; a one-item group is its item. */
    public static XType stripOccursAndParens(XType type) {
        return type.prime();
    }

    private static XType[] items(XType type, int code) {
        if (type.getTypeCode() == code) {
            return type.getComponents();
        }
        if (type.getTypeCode() == XType.EMPTY_SET && type.getParticleTerm() == null) {
            return new XType[0];
        }
        return new XType[] {type};
    }

    /** The type an expression's form tells: a string literal or string function, a number, a test; else unknown (null). */
    public static XType typeOfExpr(Expr expr) {
        switch (expr.getExprTypeCode()) {
            case Expr.STRING:
                return SimpleXTypes.STRING;
            case Expr.NUMBER:
                return new XType("double", Collections.<String>emptyList());
            case Expr.OPERATOR:
                String op = expr.getExprValue();
                if ("and".equals(op) || "or".equals(op) || "=".equals(op) || "!=".equals(op) || op.startsWith("<") || op.startsWith(">")) {
                    return SimpleXTypes.BOOLEAN;
                }
                return "|".equals(op) ? null : new XType("double", Collections.<String>emptyList());
            case Expr.FUNCTION:
                String f = expr.getExprValue();
                List<String> strings = new ArrayList<>(List.of("concat", "string", "substring", "substring-before", "substring-after", "normalize-space", "translate"));
                return strings.contains(f) ? SimpleXTypes.STRING : f.equals("current-dateTime") ? new XType("dateTime", Collections.<String>emptyList()) : null;
            default:
                return null;
        }
    }
}
