package com.tibco.plugin.oracleebs.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Turns what is typed or pasted into a text field into upper case.
 */
public class UpperCaseFilter extends DocumentFilter {

	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
		// Null passes through unchanged; toUpperCase uses the default locale.
		super.insertString(fb, offset, text == null ? null : text.toUpperCase(), attr);
	}

	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
			throws BadLocationException {
		// Pasting and typing over a selection come through replace, so both paths must convert.
		super.replace(fb, offset, length, text == null ? null : text.toUpperCase(), attrs);
	}
}
