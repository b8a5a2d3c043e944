// Stand-in for the host engine's API: parses XPath 1.0 text (with if-then-else) into an Expr; text it can't read becomes one expression of code -1 that writes back as it was.
package com.tibco.xml.xdata.xpath;

import java.util.ArrayList;
import java.util.List;

public class Parser {
    private final String text;
    private int pos;

    private Parser(String text) {
        this.text = text;
    }

    public Parser(Lexer tokens) {
        this(tokens.text);
    }

    public Expr getExpression() {
        return parse(text);
    }

    public static Expr parse(String text) {
        Parser p = new Parser(text);
        try {
            Expr e = p.expr();
            String trailing = p.ws();
            if (p.pos < text.length()) {
                throw new IllegalArgumentException("unexpected '" + text.charAt(p.pos) + "' at " + p.pos);
            }
            return trailing.length() == 0 ? e : Expr.create(-1, new Expr[0], text, "", "");
        } catch (RuntimeException e) {
            return Expr.create(-1, new Expr[0], text, "", "");
        }
    }

    private String ws() {
        int start = pos;
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private boolean at(String s) {
        return text.startsWith(s, pos);
    }

    /** The whitespace then the word operator (followed by no name character), or null; the position is kept when there is none. */
    private String[] operator(String... ops) {
        int start = pos;
        String w = ws();
        for (String op : ops) {
            if (at(op) && (!Character.isLetter(op.charAt(0)) || pos + op.length() >= text.length() || !isNameChar(text.charAt(pos + op.length())))) {
                if (op.equals("<") && at("<=") || op.equals(">") && at(">=") || op.equals("/") && at("//")) {
                    continue;
                }
                pos += op.length();
                return new String[] {w, op};
            }
        }
        pos = start;
        return null;
    }

    private Expr expr() {
        return binary(0);
    }

    private static final String[][] LEVELS = {{"or"}, {"and"}, {"!=", "="}, {"<=", ">=", "<", ">"}, {"+", "-"}, {"*", "div", "mod"}};

    private Expr binary(int level) {
        if (level == LEVELS.length) {
            return unary();
        }
        Expr left = binary(level + 1);
        String[] op;
        while ((op = operator(LEVELS[level])) != null) {
            Expr right = binary(level + 1);
            left = Expr.create(Expr.OPERATOR, new Expr[] {left, right}, op[1], op[0], "");
        }
        return left;
    }

    private Expr unary() {
        int start = pos;
        String w = ws();
        if (at("-")) {
            pos++;
            return Expr.create(Expr.NEGATE, new Expr[] {unary()}, "-", w, "");
        }
        pos = start;
        Expr left = path();
        String[] op;
        while ((op = operator("|")) != null) {
            left = Expr.create(Expr.OPERATOR, new Expr[] {left, path()}, op[1], op[0], "");
        }
        return left;
    }

    private Expr path() {
        int start = pos;
        String w = ws();
        Expr e;
        if (at("/")) {
            String slash = at("//") ? "//" : "/";
            pos += slash.length();
            int mark = pos;
            ws();
            boolean step = pos < text.length() && (isNameStart(text.charAt(pos)) || "@*.".indexOf(text.charAt(pos)) >= 0);
            pos = mark;
            e = Expr.create(Expr.ROOT, step ? new Expr[] {step()} : new Expr[0], slash, w, "");
        } else {
            pos = start;
            e = step();
        }
        while (true) {
            int mark = pos;
            String w2 = ws();
            if (at("[")) {
                pos++;
                Expr pred = expr();
                String close = ws();
                expect("]");
                e = Expr.create(Expr.PREDICATE, new Expr[] {e, pred}, "[", w2, close);
            } else if (at("/")) {
                String slash = at("//") ? "//" : "/";
                pos += slash.length();
                e = Expr.create(Expr.PATH, new Expr[] {e, step()}, slash, w2, "");
            } else {
                pos = mark;
                return e;
            }
        }
    }

    private void expect(String s) {
        if (!at(s)) {
            throw new IllegalArgumentException("expected " + s + " at " + pos);
        }
        pos += s.length();
    }

    private Expr step() {
        String w = ws();
        if (pos >= text.length()) {
            throw new IllegalArgumentException("unexpected end");
        }
        char c = text.charAt(pos);
        if (at("..")) {
            pos += 2;
            return Expr.create(Expr.PARENT, null, "..", w, "");
        }
        if (c == '.' && !(pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            pos++;
            return Expr.create(Expr.CONTEXT, null, ".", w, "");
        }
        if (c == '@') {
            pos++;
            return Expr.create(Expr.ATTRIBUTE, null, name(true), w, "");
        }
        if (c == '$') {
            pos++;
            return Expr.create(Expr.VARIABLE, null, name(false), w, "");
        }
        if (c == '\'' || c == '"') {
            int end = text.indexOf(c, pos + 1);
            if (end < 0) {
                throw new IllegalArgumentException("unterminated literal");
            }
            String v = text.substring(pos + 1, end);
            pos = end + 1;
            return Expr.create(Expr.STRING, null, v, w, String.valueOf(c));
        }
        if (Character.isDigit(c) || c == '.') {
            int start = pos;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            return Expr.create(Expr.NUMBER, null, text.substring(start, pos), w, "");
        }
        if (c == '(') {
            pos++;
            Expr inner = expr();
            String close = ws();
            expect(")");
            return Expr.create(Expr.PAREN, new Expr[] {inner}, "(", w, close);
        }
        if (c == '*' || isNameStart(c)) {
            String n = name(true);
            if (n.endsWith("::")) {
                n = n + name(true);
            }
            int mark = pos;
            ws();
            if (at("(") && !n.endsWith("*")) {
                pos++;
                return call(n, w);
            }
            pos = mark;
            return Expr.create(Expr.NAME, null, n, w, "");
        }
        throw new IllegalArgumentException("unexpected '" + c + "' at " + pos);
    }

    private Expr call(String n, String w) {
        List<Expr> args = new ArrayList<>();
        int mark = pos;
        String close = ws();
        if (at(")")) {
            pos++;
        } else {
            pos = mark;
            do {
                args.add(expr());
                close = ws();
            } while (at(",") && ++pos > 0);
            expect(")");
        }
        if (n.equals("if") && args.size() == 1) {
            if (operator("then") == null) {
                throw new IllegalArgumentException("expected then");
            }
            Expr then = expr();
            if (operator("else") == null) {
                throw new IllegalArgumentException("expected else");
            }
            return Expr.create(Expr.IF, new Expr[] {args.get(0), then, expr()}, "if", w, "");
        }
        return Expr.create(Expr.FUNCTION, args.toArray(new Expr[0]), n, w, close);
    }

    /** A (prefixed) name, "*", "prefix:*", or an axis "name::". */
    private String name(boolean wildcard) {
        int start = pos;
        if (wildcard && at("*")) {
            pos++;
            return "*";
        }
        if (pos >= text.length() || !isNameStart(text.charAt(pos))) {
            throw new IllegalArgumentException("expected a name at " + pos);
        }
        while (pos < text.length() && isNameChar(text.charAt(pos))) {
            pos++;
        }
        if (at("::")) {
            pos += 2;
            return text.substring(start, pos);
        }
        if (at(":") && pos + 1 < text.length() && (isNameStart(text.charAt(pos + 1)) || wildcard && text.charAt(pos + 1) == '*')) {
            pos++;
            if (at("*")) {
                pos++;
            } else {
                while (pos < text.length() && isNameChar(text.charAt(pos))) {
                    pos++;
                }
            }
        }
        return text.substring(start, pos);
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_';
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
    }
}
