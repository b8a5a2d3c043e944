// Stand-in for the host engine's API: the designer editor's syntax marker, splitting each line into typed tokens.
package com.tibco.ui.jedit.syntaxcoloring;

import javax.swing.text.Segment;
import java.util.ArrayList;
import java.util.List;

public abstract class TokenMarker {
    /** The tokens of the line being marked, as {length, id} pairs, in order. */
    protected final List<int[]> tokens = new ArrayList<>();

    /**
     * Marks one line: token is the state the line starts in (the previous line's result); returns
     * the state the next line starts in.
     */
    protected abstract byte markTokensImpl(byte token, Segment line, int lineIndex);

    protected void addToken(int length, byte id) {
        if (length > 0) {
            tokens.add(new int[] { length, id });
        }
    }
}
