package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.ae.designerapi.forms.TextFormField;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * <p>
 * Provides an editable text field with a combo box of choices
 * beside it.
 * </p>
 *
 */
public class TextWithComboFormField extends TextFormField 
                                    implements ItemListener
{
	/**
	 * values, when set, holds the value for each choice at the same index; otherwise the selected
	 * choice itself is the value.
	 */
	private JComboBox comboBox;
    private Object[] choices;
    private Object[] values;
    
    /**
     * <p>
     * Creates an instance of this class using the specified parameters.
     * </p>
     * 
     * @param  name        name of this field
     * @param  label       label for this field
     * @param  choices     (array of Strings) items to appear as choices
     *                     in the combo box
     * @param  values      values associated with the
     *                     choices -- more helpful than presenting the choices
     *                     themselves to the user (optional)
     */
    public TextWithComboFormField(String name, String label, 
                                  String[] choices, Object[] values)
    {
        // The delegated constructor runs before values is assigned, so anything it triggers sees
        // values as null.
        this(name, label, choices);
        this.values = values;
    }
   
    /**
     * <p>
     * Creates an instance of this class using the specified parameters.
     * The real values of the combo box choices will be the same as what appears
     * as their text choice.
     * </p>
     * 
     * @param  name        name of this field
     * @param  label       label for this field
     * @param  choices     (array of Objects) items to appear as choices
     *                     in the combo box
     */
    public TextWithComboFormField(String name, String label, Object[] choices)
    {
    	super(name, label);
       	JPanel pane = getContentArea();
        int[] colSpec = new int[] { 
        		0,   5, 0 
        		};
        int[] rowSpec = new int[] { 
        		0 
        		};

        DesignerGridLayout pinhead = new DesignerGridLayout(colSpec, rowSpec);
        DesignerGridConstraints cc = new DesignerGridConstraints();

        pinhead.setColumnWeight(1, 1);
        pane.setLayout(pinhead);
    	if( choices != null)
    		comboBox = new JComboBox(choices);
    	else comboBox = new JComboBox();
    	this.choices = choices;
    	comboBox.addItemListener(this);
        
    	// The text field takes the stretching column 1. Column 2 is a 5-pixel gap and the combo
    	// box sits in column 3.
    	pane.add(getTextField(), cc.xy(1, 1, "lr"));
    	pane.add(comboBox, cc.xy(3, 1));

    }
    
    /**
     * @see com.tibco.ae.designerapi.forms.TextFormField#supportsGVarMode()
     */
    public boolean supportsGVarMode()
    {
        return false;
    }

    /**
     * <p>
     * Set the choices for combo to fix on (should be an array of strings)
     * </p>
     * 
     * @param  choices  Array of Strings containing choices for this combo box
     */
    public void setChoices(Object[] choices)
    {
        this.choices = choices;
        comboBox.removeAllItems();
        int nrOfChoices = 0;
        if (choices != null) nrOfChoices = choices.length;
        for (int i = 0; i < nrOfChoices; i++) comboBox.addItem(choices[i]);
        reset();
    }

    /**
     * <p>
     * Set the choices for combo along with the backing value for each choice
     * </p>
     * 
     * @param  choices  Array of (Objects) containing choices for this combo box
     * @param  values	Array of objects containing values to provide for each choice
     */
    public void setChoicesValues(Object[] choices, Object[] values)
    {
        this.choices = choices;
        comboBox.removeAllItems();
        int nrOfChoices = 0;
        if (choices != null) nrOfChoices = choices.length;
        for (int i = 0; i < nrOfChoices; i++) 
            comboBox.addItem(choices[i]);
        this.values = values;
        reset();
    }

    /**
     * <p>
     * Get the choices for combo to fix on (as an array of (Objects)
     * </p>
     * 
     * @return     Array of (Objects) containing choices for this combo box
     */
    public Object[] getChoices()
    {
        return choices;
    }

    /*
	 *  Values to be associated with choices
	 */
    public void setValues(Object[] values)
    {
        this.values = values;
        reset();
    }
    
    /*
	 *  Values to be associated with choices
	 */
    public Object[] getValues()
    {
        return values;
    }

    /**
     * <p>
     * Sets the maximum rows to appear within the combo.
     * </p>
     * 
     * @param  count    maximum number of rows in this combo
     */
    public void setMaximumRowCount(int count)
    {
    	comboBox.setMaximumRowCount(count);
    }
    
	public Object getSelectedItem()
	{
		return comboBox.getSelectedItem();
	}
	
    /**
     * With values set, the value at the selected index is used. An index outside values, such as
     * -1 or a choice beyond the values length, falls back to matching the selected item's text.
     */
    public Object getChoiceValue()
    {
    	Object value = null;
    	if( values == null)
    		value = comboBox.getSelectedItem();
    	else
    	{
    		int index = comboBox.getSelectedIndex();
    		if( index < values.length && index >= 0)
    			value = values[index];
    		else
    		    value = findSelectedValue();
    	}
    	return value;
    }
        
	public int getSelectedIndex()
	{
		return comboBox.getSelectedIndex();
	}
	
    public void setSelectedIndex(int index)
    {
    	// Index -1 also clears the text field so nothing stays selected.
    	comboBox.setSelectedIndex(index);
        if (index == -1)
            getTextField().setText("");
    }

	@Override
	public void setEnabled(boolean flag)
	{
		super.setEnabled(flag);
		comboBox.setEnabled( ! isReadOnly() && isEnabled());
	}
	
    /**
     * Matches by toString against the choices. If there is no match, or the matching index is past
     * the end of values, the item itself is returned.
     */
    private Object findSelectedValue()
    {
       // Look the selected item up among the choices by its text
       // and return the matching value if there is one.
       Object value = comboBox.getSelectedItem();
       if( value == null) 
           return null;
       String item = value.toString();
       for( int i = 0; i < choices.length; i++)
       {
       		if(item.equals(choices[i].toString()))
       		{
       			Object val = (i < values.length ? values[i] : value);
       			return val;
       		}
       }
       return value;   
    }
	    
	
	@Override
	public void reset()
	{
		// Rebuilds the items from choices and selects by the property value: by matching values
		// when values is set, otherwise by the string form of the value. When nothing matches, the
		// combo stays blank.
		Object value = getPropertyValue();
		String realValue = "";
		boolean foundValue = false;
		
		if( comboBox != null)
		{		
			comboBox.removeItemListener(this);
			comboBox.removeAllItems();
			if( value != null)
				realValue = value.toString();
			
			if( choices != null) 
			{
				for(int i = 0; i<choices.length; i++)
				{
					comboBox.addItem(choices[i]);
					if( choices[i].equals(realValue)) 
						foundValue = true;
				}
			}
			comboBox.setSelectedIndex(-1);    // This should make combo blank if nothing set.
			if( values != null )
			{
				for(int i = 0; i<values.length; i++)
				{
					if( values[i].equals(value ))
					{				
						comboBox.setSelectedIndex(i);
						break;
					}    
				}  
			}
			else
				comboBox.setSelectedItem(realValue);
			comboBox.addItemListener(this);
			
			// The text field is refreshed after the selection is set. The combo box is usable only
			// when the field is enabled and not read-only.
			super.reset();
			comboBox.setEnabled( ! isReadOnly() && isEnabled());
		}
			
	}

	/**
     * The user selected another item so we record that.
     */
	@Override
	public void itemStateChanged(java.awt.event.ItemEvent e)
    {
		// Only a real selection counts as a change; deselect events and blank selections do not
		// mark the form as changed.
		ConfigForm form = getForm(); 
		if((e.getStateChange() == ItemEvent.SELECTED) && form != null) {
		    if (getSelectedIndex() >= 0) {
                form.fieldHasChanged(
                    new FieldChangeEvent(this, getPropertyName(), null, null));
    		    super.setValue( getChoiceValue());
    		}		
        }
    }

    /**
     * <p>
     * Get the combo box
     * </p>
     * 
     * @return     the combo box edit field
     */
    protected JComboBox getComboBox()
    {
        return comboBox;
    }
}
