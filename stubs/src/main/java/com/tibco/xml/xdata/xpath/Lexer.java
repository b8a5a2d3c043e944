// Stand-in for the host engine's API: the XPath lexer; its tokens are the text, which the Parser reads.
package com.tibco.xml.xdata.xpath;

public final class Lexer {
    final String text;

    private Lexer(String text) {
        this.text = text;
    }

    public static Lexer lex(String text) {
        return new Lexer(text);
    }
}
