/*
 * Designer form field that swaps the text field built by TextFormField for a NumberFormFieldEx, so
 * input is filtered and clamped to a range. On validation it can also reject listed numbers. The
 * constructor must finish the swap before setMin, setMax or setDefault run, since each casts field
 * to NumberFormFieldEx.
 */
package com.tibco.plugin.as.ui;

import com.tibco.ae.designerapi.DesignerError;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;

import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * <p>
 * Number text field. setDefault() method is used for custom adjustments
 * </p>
 * 
 */
public class NumericFormField extends TextFormField {
	
	/**
	 * Numbers that validateField rejects; null turns the check off.
	 */
	private long[] filterValue;
	
	public void setMin(long min) {
		((NumberFormFieldEx) field).setMinValue(min);
	}
	
	public void setMax(long max) {
		((NumberFormFieldEx) field).setMaxValue(max);
	}
	
	public void setDefault(long def) {
		((NumberFormFieldEx) field).setDefault(def);
	}
	
	public void setFilterNumber(long[] filter) {
		filterValue = filter;
	}

	public NumericFormField(String property, String labelText, long min,
			long max, int width) {
		super(property, labelText);
		JPanel contents = getContentArea();
		contents.remove(field);
		// The new field is wired to this form field as action and document listener and placed in
		// a one-cell grid in place of the removed one.
		field = new NumberFormFieldEx(width);
        field.setColumns(width);
		field.addActionListener(this);
		field.getDocument().addDocumentListener(this);
	    field.setHorizontalAlignment(SwingConstants.RIGHT);

		int[] x = { 0 };
		int[] y = { 0 };
		contents.setLayout(new DesignerGridLayout(x, y));
		contents.add(field, new DesignerGridConstraints().xy(1, 1));
		this.setMin(min);
		this.setMax(max);
		
		reset();
	}
	
    public DesignerError[] validateField() {
        ArrayList<DesignerError> errorList = new ArrayList<DesignerError>();
        
        // Values containing "%%" are global-variable references and are not parsed. Any other
        // value is parsed as a long; one that does not parse is reported as an error.
        if(filterValue != null && getValue().toString().indexOf("%%") < 0) {
        	try {
        		if(isFilterValue(Long.parseLong((String)getValue()))) {
                    errorList.add(new DesignerError(
                            "Space attribute validate error", getLabelText() + " of number " + getValue() + " is not allowed"));
        		}
        	} catch (NumberFormatException e) {
                errorList.add(new DesignerError(
                        "Space attribute validate error", getLabelText() + " value " + getValue() + " is not a valid number"));
        	}
        }
        
        // Returns null, not an empty array, when there is no error.
        if (errorList.size() > 0) {
            return errorList.toArray(new DesignerError[0]);
        } else {
            return null;
        }
    }
    
    /**
     * Linear scan of filterValue, which must be non-null; validateField checks this before
     * calling. With filter {0}, 0 gives true and 5 false.
     */
    public boolean isFilterValue(long num) {
    	for(int i=0; i<filterValue.length; i++) {
    		if(num == filterValue[i]) {
    			return true;
    		}
    	}
    	return false;
    }
}
