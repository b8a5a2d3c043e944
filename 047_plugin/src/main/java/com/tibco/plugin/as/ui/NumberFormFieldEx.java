/*
 * Swing text field whose document filters each insertion down to digits, a leading minus sign or
 * text holding '%', then clamps the number into a range kept by the outer field. The inner
 * document reads min and max from the enclosing instance on every insert, so changing them affects
 * later edits only and leaves existing text as it is. setDefault writes through the superclass
 * insert, so it skips both the filter and the clamp.
 */
package com.tibco.plugin.as.ui;

import java.math.BigInteger;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * <p> Text Field that can only input numbers </p>
 *
 */
public class NumberFormFieldEx extends JTextField {
    public NumberFormFieldEx() {
        super();
    }

    public NumberFormFieldEx(int columns) {
        super(columns);
    }

    /**
     * JTextField calls this during construction, so every instance edits through
     * NumericTextFieldDoc; setDefault relies on that when it casts getDocument().
     */
    protected Document createDefaultModel() {
        return new NumericTextFieldDoc();
    }
    
    /**
     * These defaults of 0 and 100000 apply until the setters are called, as NumericFormField does
     * in its constructor.
     */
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
    	 * Replaces all text with def through super.insertString, so a default outside min/max is
    	 * shown unchanged. Failures are printed, not thrown.
    	 */
    	public void setDefault(long def) {
    		try {
				remove(0, getLength());
				super.insertString(0, Long.toString(def), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
        public void insertString(int offs, String string,
                AttributeSet attributes) throws BadLocationException {
            if (string == null) {
                return;
            }
            char[] oldStr = string.toCharArray();
            char[] newStr = new char[string.length()];
            int len = 0;
            // Trimmed start of the current text, used only to test for an empty field or a leading
            // "%" or "%%".
            String curStr = getText(0, getLength()>=1?2:getLength()).trim();
            String curText = getText(0, getLength());
            // Branches test the first inserted character, not the current one. An insertion
            // starting with '-' into an empty field, or starting with '%', is kept whole, as is
            // anything once the text starts with or contains "%%". Otherwise only digits pass, and
            // none when the start of the text trims to a single "%". Pasting "12a3" inserts "123".
            for (int i = 0; i < oldStr.length; i++) {
                if(oldStr[0] == '-' && curStr.length() <= 0) {
                    newStr[len++] = oldStr[i];
                }else if(oldStr[0] == '%'){
                    newStr[len++] = oldStr[i];
                }else if(curStr.equals("%%")){
                    newStr[len++] = oldStr[i];
                }else if(curText.indexOf("%%") >=0){
                    newStr[len++] = oldStr[i];
                }else if(!curStr.equals("%") && Character.isDigit(oldStr[i])){
                    newStr[len++] = oldStr[i];
                }
            }
            // len counts the kept characters; the minus branch below uses it to take this
            // insertion back out.
            super.insertString(offs, new String(newStr, 0, len), attributes);
            
            // Plain digit text is clamped after insertion. For example, with max 100000, typing
            // "9" after "99999" gives 999999, which is replaced by "100000". Text below the minimum
            // is kept while another digit can still bring it into range, so with min 8000 "1" stays
            // on the way to "10000"; a zero leads no number and is replaced. Text containing '%' is
            // never range-checked.
            String inputData = getText(0, getLength());
            if(inputData.length() > 0 && inputData.indexOf("-") < 0 && inputData.indexOf("%") < 0) {
            	BigInteger tt = null;
            	try {
            		tt = new BigInteger(inputData);
            	} catch (Exception e) {
            		// Unparseable text counts as Long.MAX_VALUE, so it is replaced by max unless
            		// max is that value.
            		tt = new BigInteger(Long.toString(Long.MAX_VALUE));
            	}
            	if(tt.compareTo(new BigInteger(Long.toString(NumberFormFieldEx.this.max))) == 1) {
            		remove(0, super.getLength());
                	super.insertString(0, Long.toString(NumberFormFieldEx.this.max), attributes);
            	} else if (tt.compareTo(new BigInteger(Long.toString(NumberFormFieldEx.this.min))) == -1
            			&& (tt.signum() == 0 || tt.multiply(BigInteger.TEN).compareTo(new BigInteger(Long.toString(NumberFormFieldEx.this.max))) == 1)) {
            		remove(0, super.getLength());
                	super.insertString(0, Long.toString(NumberFormFieldEx.this.min), attributes);
            	}
            } else if (inputData.indexOf("-") >= 0 && inputData.indexOf("%") < 0) {
            	if("-".equals(inputData)) {
            		remove(0, super.getLength());
            		super.insertString(0, "-", attributes);
            	} else {
	            	BigInteger tt = null;
	            	try {
	            		tt = new BigInteger(inputData);
	            	} catch (NumberFormatException e) {
	            		// Text such as "-a" does not parse, so only the characters this call
	            		// inserted are removed.
	            		remove(offs, len);
	            		return;
	            	}
	            	if(tt.compareTo(new BigInteger(Long.toString(NumberFormFieldEx.this.min))) == -1) {
	            		remove(0, super.getLength());
	                	super.insertString(0, Long.toString(NumberFormFieldEx.this.min), attributes);
	            	} else if(tt.compareTo(new BigInteger(Long.toString(NumberFormFieldEx.this.max))) == 1) {
	            		remove(0, super.getLength());
	                	super.insertString(0, Long.toString(NumberFormFieldEx.this.max), attributes);
	            	}
            	}
            }
        }
    }
}
