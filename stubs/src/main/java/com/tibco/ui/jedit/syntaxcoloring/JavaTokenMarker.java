// Stand-in for the host engine's API: the designer editor's marker for Java source.
package com.tibco.ui.jedit.syntaxcoloring;

import java.util.Set;

public class JavaTokenMarker extends KeywordTokenMarker {
    public JavaTokenMarker() {
        super(Set.of("abstract", "boolean", "break", "byte", "case", "catch", "char", "class", "continue", "default", "do",
                "double", "else", "extends", "final", "finally", "float", "for", "if", "implements", "import", "instanceof",
                "int", "interface", "long", "new", "null", "package", "private", "protected", "public", "return", "short",
                "static", "super", "switch", "synchronized", "this", "throw", "throws", "true", "false", "try", "void",
                "volatile", "while"), "//", false);
    }
}
