/*
 * A form field that shows a row of right-aligned buttons and reports each click to its form as a
 * field change. The constructor makes the first button and its panel, and addButton appends more
 * buttons to that same panel. A JButton's action command defaults to its label, so propHash maps
 * label to property name, and fireFieldAction uses that map to name the property in the
 * "buttonClicked" event.
 */
package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;

public class MButtonFormField extends ConfigFormField implements ActionListener {

	JButton field;
	JPanel rightPanel;
	/**
	 * Keyed by button label; two buttons with the same label share one entry, and the later
	 * property name wins.
	 */
	Hashtable propHash ;
	
	
    public MButtonFormField(String propertyName, String label) {
        super(propertyName, "", false);
        propHash = new Hashtable();
        
        field = new JButton(label);
        field.addActionListener(this);
	    propHash.put(label,propertyName);
	    
	    rightPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT) );
		rightPanel.add(field);

        JPanel contentArea = getContentArea();
        int[] colweights = { 0, 0 };
        int[] rowweights = { 0 };

        DesignerGridLayout gridlayout = new DesignerGridLayout(colweights, rowweights);
        DesignerGridConstraints groupconstraints = new DesignerGridConstraints();
        gridlayout.setColumnWeight(2, 1);
        contentArea.setLayout(gridlayout);

        contentArea.add(rightPanel, groupconstraints.xy(1, 1));
		
    }

    public void addButton( String propertyName, String label ){
		// field is overwritten, so it only ever refers to the most recently added button.
		field = new JButton(label);
        field.addActionListener(this);
	    propHash.put(label,propertyName);
	     // rightPanel uses FlowLayout, which ignores the WEST constraint, so the new button is
	     // placed after the existing ones.
	     rightPanel.add( field, BorderLayout.WEST);
    }

    public Object getValue() {
        return null;
    }

	public Object getPropertyValue() {
		return null;
	}
 


	public void actionPerformed(ActionEvent event) {
         fireFieldAction( event.getActionCommand() );
    }
    
	/**
	 * Left empty because this field holds no value to write back.
	 */
	public void ok() throws Exception {

	}

     private void fireFieldAction(String command) {
        String action = "buttonClicked";
        ConfigForm form = getForm();

        if (form != null) {
            // The old value is null and the action name stands in the new-value slot; an unmapped
            // command gives a null property name.
            FieldChangeEvent ev = new FieldChangeEvent(this,(String) propHash.get(command),null, action);
            form.fieldHasChanged(ev);
        }
    }

}
