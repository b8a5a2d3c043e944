// Stand-in for the host engine's API: the text of a designer editor, marked by a token marker.
package com.tibco.ui.jedit.syntaxcoloring;

import javax.swing.text.PlainDocument;

public class SyntaxDocument extends PlainDocument {
    private TokenMarker tokenMarker;

    public void setTokenMarker(TokenMarker tokenMarker) {
        this.tokenMarker = tokenMarker;
    }
}
