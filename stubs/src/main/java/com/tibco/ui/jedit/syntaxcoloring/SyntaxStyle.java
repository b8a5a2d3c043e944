// Stand-in for the host engine's API: how the designer editor draws one kind of token.
package com.tibco.ui.jedit.syntaxcoloring;

import java.awt.Color;

public class SyntaxStyle {
    private final Color color;
    private final boolean italic;
    private final boolean bold;

    public SyntaxStyle(Color color, boolean italic, boolean bold) {
        this.color = color;
        this.italic = italic;
        this.bold = bold;
    }
}
