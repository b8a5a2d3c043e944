/*
 * A Swing text field whose document filters inserted text and clamps plain numbers to min and max
 * (0 to 100000 unless set). Text starting with '%', or a field already holding "%%", passes
 * unfiltered and unclamped, so global-variable references can be typed.
 */
package com.tibco.plugin.mongodb.util;

import java.math.BigInteger;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class NumberFormFieldEx extends JTextField {

	public NumberFormFieldEx() {
	}

	public NumberFormFieldEx(int width) {
		super(width);
	}

	@Override
	protected Document createDefaultModel() {
		return new NumericTextFieldDoc();
	}

	private long min = 0;
	private long max = 100000;

	public void setMinValue(long min) {
		this.min = min;
	}

	public void setMaxValue(long max) {
		this.max = max;
	}

	public void setDefault(long def) {
		((NumericTextFieldDoc) getDocument()).setDefault(def);
	}

	class NumericTextFieldDoc extends PlainDocument {
		/**
		 * Replaces the whole text through the parent insert, so the default skips filtering and
		 * clamping.
		 */
		public void setDefault(long def) {
			try {
				this.remove(0, getLength());
				super.insertString(0, Long.toString(def), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void insertString(int offs, String str, AttributeSet attributes)
				throws BadLocationException {
			if (str == null) {
				return;
			}
			char[] oldStr = str.toCharArray();
			char[] newStr = new char[str.length()];
			int len = 0;
			String curStr = getText(0, (getLength() >= 1) ? 2
					: getLength()).trim();
			String curText = getText(0, getLength());
			// The whole insert is kept when it starts with '-' into an empty field, starts with
			// '%', or the field starts with or contains "%%". Otherwise only its digits are kept,
			// and none while the field's first characters are just "%".
			for (int i = 0; i < oldStr.length; i++) {
				if ((oldStr[0] == '-') && (curStr.length() <= 0)) {
					newStr[len++] = oldStr[i];
				} else if (oldStr[0] == '%') {
					newStr[len++] = oldStr[i];
				} else if (curStr.equals("%%")) {
					newStr[len++] = oldStr[i];
				} else {
					if (curText.indexOf("%%") < 0) {
						if ((!curStr.equals("%"))
								&& (Character.isDigit(oldStr[i]))) {
							newStr[len++] = oldStr[i];
						}
					} else {
						newStr[len++] = oldStr[i];
					}
				}
			}
			super.insertString(offs, new String(newStr, 0, len), attributes);
			String inputData = getText(0, getLength());
			// Plain numbers outside the bounds become the nearest bound; e.g. with max 100000,
			// typing "5" after "25000" gives "250000", which becomes "100000". Text BigInteger
			// can't parse counts as Long.MAX_VALUE and so becomes max.
			if ((inputData.length() > 0) && (inputData.indexOf("-") < 0)
					&& (inputData.indexOf("%") < 0)) {
				BigInteger tt;
				try {
					tt = new BigInteger(inputData);
				} catch (Exception e) {
					tt = new BigInteger(Long.toString(Long.MAX_VALUE));
				}
				if (tt.compareTo(new BigInteger(Long.toString(max))) == 1) {
					this.remove(0, super.getLength());
					super.insertString(0, Long.toString(max), attributes);
				} else if (tt.compareTo(new BigInteger(Long.toString(min))) == -1) {
					this.remove(0, super.getLength());
					super.insertString(0, Long.toString(min), attributes);
				}

			} else if ((inputData.indexOf("-") >= 0)
					&& (inputData.indexOf("%") < 0)) {
				// A lone "-" is kept so a negative number can still be typed.
				if ("-".equals(inputData)) {
					this.remove(0, super.getLength());
					super.insertString(0, "-", attributes);
				} else {
					BigInteger tt;
					try {
						tt = new BigInteger(inputData);
					} catch (NumberFormatException e) {
						// Text with a minus that doesn't parse, e.g. "-1a" pasted into an empty
						// field, has the just-inserted characters removed.
						this.remove(offs, len);
						return;
					}
					if (tt.compareTo(new BigInteger(Long.toString(min))) == -1) {
						this.remove(0, super.getLength());
						super.insertString(0, Long.toString(min), attributes);
					} else if (tt.compareTo(new BigInteger(Long.toString(max))) == 1) {
						this.remove(0, super.getLength());
						super.insertString(0, Long.toString(max), attributes);
					}
				}
			}
		}
	}
}
