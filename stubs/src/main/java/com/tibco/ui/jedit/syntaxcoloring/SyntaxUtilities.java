// Stand-in for the host engine's API: text helpers of the syntax-coloring editor.
package com.tibco.ui.jedit.syntaxcoloring;

import javax.swing.text.Segment;

public class SyntaxUtilities {
    /** Whether the line's text at that offset (within the segment) starts with match (ignoreCase: letters of either case). */
    public static boolean regionMatches(boolean ignoreCase, Segment text, int offset, String match) {
        return new String(text.array, text.offset, text.count).regionMatches(ignoreCase, offset, match, 0, match.length());
    }
}
