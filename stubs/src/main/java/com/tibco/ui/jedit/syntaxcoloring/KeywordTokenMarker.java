// Stand-in for the host engine's API: the common part of the designer editor's language markers: keywords, quoted literals and line comments.
package com.tibco.ui.jedit.syntaxcoloring;

import javax.swing.text.Segment;
import java.util.Set;

public abstract class KeywordTokenMarker extends TokenMarker {
    private final Set<String> keywords;
    private final String lineComment;
    private final boolean ignoreCase;

    protected KeywordTokenMarker(Set<String> keywords, String lineComment, boolean ignoreCase) {
        this.keywords = keywords;
        this.lineComment = lineComment;
        this.ignoreCase = ignoreCase;
    }

    protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
        String s = new String(line.array, line.offset, line.count);
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int start = i;
            if (s.startsWith(lineComment, i)) {
                addToken(s.length() - i, Token.COMMENT1);
                return Token.NULL;
            } else if (c == '"' || c == '\'') {
                i++;
                while (i < s.length() && s.charAt(i) != c) {
                    i++;
                }
                i = Math.min(i + 1, s.length());
                addToken(i - start, Token.LITERAL1);
            } else if (Character.isJavaIdentifierStart(c)) {
                while (i < s.length() && Character.isJavaIdentifierPart(s.charAt(i))) {
                    i++;
                }
                String word = s.substring(start, i);
                addToken(i - start, keywords.contains(ignoreCase ? word.toUpperCase() : word) ? Token.KEYWORD1 : Token.NULL);
            } else {
                i++;
                addToken(1, Token.NULL);
            }
        }
        return Token.NULL;
    }
}
