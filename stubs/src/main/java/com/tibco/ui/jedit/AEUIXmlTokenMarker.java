// Stand-in for the host engine's API: the designer editor's marker for XML (tags, comments, quoted values), and an XML editor made with it.
package com.tibco.ui.jedit;

import com.tibco.ui.jedit.syntaxcoloring.JEditTextArea;
import com.tibco.ui.jedit.syntaxcoloring.TextAreaDefaults;
import com.tibco.ui.jedit.syntaxcoloring.Token;
import com.tibco.ui.jedit.syntaxcoloring.TokenMarker;

import javax.swing.text.Segment;

public class AEUIXmlTokenMarker extends TokenMarker {
    private static final byte TAG = 4;

    /** An editor for XML text. */
    public static JEditTextArea getAEUIXMLView() {
        JEditTextArea area = new JEditTextArea(TextAreaDefaults.getDefaults());
        area.setTokenMarker(new AEUIXmlTokenMarker());
        return area;
    }

    protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
        String s = new String(line.array, line.offset, line.count);
        int i = 0;
        while (i < s.length()) {
            int start = i;
            if (token == Token.COMMENT1 || s.startsWith("<!--", i)) {
                int end = s.indexOf("-->", i);
                i = end < 0 ? s.length() : end + 3;
                addToken(i - start, Token.COMMENT1);
                token = end < 0 ? Token.COMMENT1 : Token.NULL;
            } else if (s.charAt(i) == '<') {
                int end = s.indexOf('>', i);
                i = end < 0 ? s.length() : end + 1;
                addToken(i - start, TAG);
            } else {
                int end = s.indexOf('<', i);
                i = end < 0 ? s.length() : end;
                addToken(i - start, Token.NULL);
            }
        }
        return token;
    }
}
