// Stand-in for the host engine's API: a parsed XPath expression: a type code, its value (name, operator, literal), its leading whitespace and its sub-expressions; writes itself back exactly.
package com.tibco.xml.xdata.xpath;

import java.util.Arrays;

public class Expr {
    /** Type codes: a function call (value: its name), a path step "a/b" (value: "/" or "//"), an element name test, an attribute name test, a variable reference (value: its name). */
    public static final int FUNCTION = 200, PATH = 201, NAME = 202, ATTRIBUTE = 203, VARIABLE = 204;
    /** A number, an operator between two operands (value: the operator), a unary minus, a predicate (child 0 filtered by child 1), a rooted path (value: "/" or "//"), parentheses, "." and "..". */
    public static final int NUMBER = 205, OPERATOR = 206, NEGATE = 207, PREDICATE = 208, ROOT = 209, PAREN = 210, CONTEXT = 211, PARENT = 212;
    /** A string literal (value: its text; closure: its quote), if-then-else. */
    public static final int STRING = 220, IF = 223;

    private final int code;
    private final Expr[] children;
    private final String value;
    private final String whitespace;
    private final String closure;

    private Expr(int code, Expr[] children, String value, String whitespace, String closure) {
        this.code = code;
        this.children = children == null ? new Expr[0] : children;
        this.value = value;
        this.whitespace = whitespace == null ? "" : whitespace;
        this.closure = closure == null ? "" : closure;
    }

    public static Expr create(int code, Expr[] children, String value, String whitespace, String closure) {
        return new Expr(code, children, value, whitespace, closure);
    }

    public int getExprTypeCode() {
        return code;
    }

    public Expr[] getChildren() {
        return children.clone();
    }

    public String getExprValue() {
        return value;
    }

    /** The whitespace written before the expression (before the operator, for an operator). */
    public String getWhitespace() {
        return whitespace;
    }

    /** The quote of a string literal; the text written before the closing bracket otherwise. */
    public String getRepresentationClosure() {
        return closure;
    }

    /** Same code, value and sub-expressions (whitespace aside). */
    public boolean contentEquals(Expr other) {
        if (other == null || other.code != code || !String.valueOf(value).equals(String.valueOf(other.value))
                || other.children.length != children.length) {
            return false;
        }
        for (int i = 0; i < children.length; i++) {
            if (!children[i].contentEquals(other.children[i])) {
                return false;
            }
        }
        return true;
    }

    /** The type of the value: only what the expression's form tells (strings, numbers, tests); a path is left to the caller's context. */
    public com.tibco.xml.xdata.xpath.type.XType evalType(ExprContext context, EvalTypeInfo info) {
        return com.tibco.xml.xdata.xpath.type.XTypeSupport.typeOfExpr(this);
    }

    /** The expression as written, with its whitespace. */
    public String toExactString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    private void write(StringBuilder sb) {
        switch (code) {
            case FUNCTION:
                sb.append(whitespace).append(value).append('(');
                for (int i = 0; i < children.length; i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    children[i].write(sb);
                }
                sb.append(closure).append(')');
                break;
            case PATH:
                children[0].write(sb);
                sb.append(whitespace).append(value);
                children[1].write(sb);
                break;
            case OPERATOR:
                children[0].write(sb);
                sb.append(whitespace).append(value);
                children[1].write(sb);
                break;
            case PREDICATE:
                children[0].write(sb);
                sb.append(whitespace).append('[');
                children[1].write(sb);
                sb.append(closure).append(']');
                break;
            case ROOT:
                sb.append(whitespace).append(value);
                if (children.length > 0) {
                    children[0].write(sb);
                }
                break;
            case PAREN:
                sb.append(whitespace).append('(');
                if (children.length > 0) {
                    children[0].write(sb);
                }
                sb.append(closure).append(')');
                break;
            case NEGATE:
                sb.append(whitespace).append('-');
                children[0].write(sb);
                break;
            case STRING:
                String quote = closure.length() > 0 ? closure : (value.indexOf('\'') >= 0 ? "\"" : "'");
                sb.append(whitespace).append(quote).append(value).append(quote);
                break;
            case VARIABLE:
                sb.append(whitespace).append('$').append(value);
                break;
            case ATTRIBUTE:
                sb.append(whitespace).append('@').append(value);
                break;
            case IF:
                sb.append(whitespace).append("if (");
                children[0].write(sb);
                sb.append(") then");
                spaced(sb, children[1]);
                sb.append(" else");
                spaced(sb, children[2]);
                break;
            default:
                sb.append(whitespace).append(value);
        }
    }

    private static void spaced(StringBuilder sb, Expr e) {
        if (e.whitespace.length() == 0 && e.code != PATH && e.code != OPERATOR && e.code != PREDICATE) {
            sb.append(' ');
        }
        e.write(sb);
    }

    public String toString() {
        return toExactString().trim();
    }

    public boolean equals(Object o) {
        return o instanceof Expr && contentEquals((Expr) o);
    }

    public int hashCode() {
        return code * 31 + String.valueOf(value).hashCode() + Arrays.hashCode(children);
    }
}
