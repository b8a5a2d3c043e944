// Stand-in for the host engine's API: the token kinds the designer editor colours.
package com.tibco.ui.jedit.syntaxcoloring;

public class Token {
    public static final byte NULL = 0;
    public static final byte COMMENT1 = 1;
    public static final byte LITERAL1 = 3;
    public static final byte KEYWORD1 = 6;
}
