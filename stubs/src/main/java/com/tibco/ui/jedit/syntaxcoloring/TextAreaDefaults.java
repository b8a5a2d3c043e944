// Stand-in for the host engine's API: the settings a designer editor is made with.
package com.tibco.ui.jedit.syntaxcoloring;

import java.awt.Color;

public class TextAreaDefaults {
    public SyntaxDocument document;
    public SyntaxStyle[] styles = new SyntaxStyle[11];
    public Color caretColor;
    public Color selectionColor;
    public Color lineHighlightColor;
    public boolean lineHighlight;
    public Color bracketHighlightColor;
    public boolean bracketHighlight;
    public Color eolMarkerColor;
    public boolean eolMarkers;
    public boolean paintInvalid;
    public int cols;
    public int rows;

    /** A fresh set of defaults each time. */
    public static TextAreaDefaults getDefaults() {
        TextAreaDefaults defaults = new TextAreaDefaults();
        defaults.document = new SyntaxDocument();
        defaults.cols = 80;
        defaults.rows = 25;
        return defaults;
    }
}
