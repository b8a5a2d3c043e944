package com.tibco.plugin.share;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that takes only digits, at most as many as its columns, and holds a whole number
 * between a minimum and a maximum.
 */
public class WholeNumberField extends JTextField {

    private final int min;
    private final int max;

    public WholeNumberField(int value, int columns, int max) {
        // The minimum defaults to 0.
        this(value, columns, max, 0);
    }

    public WholeNumberField(int value, int columns, int max, int min) {
        super(columns);
        this.min = min;
        this.max = max;
        setDocument(new WholeNumberDocument(columns));
        // Goes through the document's checks. A value that is negative (the '-' is not a digit),
        // above max, or longer than the columns leaves the field empty, and it then reads as min.
        setValue(value);
    }

    /**
     * The number shown; an empty field counts as the minimum.
     */
    public int getValue() {
        String text = getText();
        // The document lets in only digits up to max, so this parse fits in an int.
        return text.length() == 0 ? min : Integer.parseInt(text);
    }

    public void setValue(int value) {
        setText(Integer.toString(value));
    }

    /**
     * Rejects an insert that is not digits, is longer than the columns allow, or goes past the
     * maximum.
     */
    private class WholeNumberDocument extends PlainDocument {
        private final int digits;

        WholeNumberDocument(int digits) {
            this.digits = digits;
        }

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            // A null insert is ignored.
            if (str == null) {
                return;
            }
            for (int i = 0; i < str.length(); i++) {
                // One non-digit rejects the whole insert: pasting "12a" adds nothing.
                if (!Character.isDigit(str.charAt(i))) {
                    return;
                }
            }
            String text = getText(0, getLength());
            String result = text.substring(0, offs) + str + text.substring(offs);
            // Checks the text as it would be after the insert, so typing 9 before "12" tests 912.
            // Only max is enforced, so typed text may be below min. Long keeps a digit string past
            // the int range comparable instead of failing the parse.
            if (result.length() > digits || Long.parseLong(result) > max) {
                return;
            }
            super.insertString(offs, str, a);
        }
    }
}
