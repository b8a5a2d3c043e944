/*
 * Adds a 21 by 21 pixel icon button to the right of the text field, held at the top of its column
 * by the NORTH slot of a BorderLayout. Clicks carry the action command given to the constructor
 * and go to the field's resource when that resource implements ActionListener. The button stays
 * enabled while the field is read-only and is disabled only when the field is disabled.
 */
package com.tibco.plugin.mongodb.outbound.editor;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class TextAreaWithButtonFormField
    extends MJTextEditFormField
{
    protected JButton button;


    public TextAreaWithButtonFormField(String property, String labelName,String buttonActionCommand) {
        super(property,labelName);
        JPanel contents = getContentArea();   
        JPanel buttonP = new JPanel(new BorderLayout());
        Icon icon = ResourceManager.manager.getIcon("forms.description.edit.icon");
        button = new JButton(icon);
        Dimension d = new Dimension(21,21);
        button.setPreferredSize(d);
        button.setMaximumSize(d);
        button.setMinimumSize(d);
        button.setToolTipText("Edit in Area");
 
        buttonP.add(button,BorderLayout.NORTH); 
        contents.add(buttonP,BorderLayout.EAST);
        
        button.setActionCommand(buttonActionCommand);
    }
    
	public void setEnabled(boolean tf) {
		super.setEnabled(tf);
		if(!isEnabled()) {
			button.setEnabled(false);
		}
		else if(isReadOnly()) {
			button.setEnabled(true);
		}
		else {
			button.setEnabled(true);
		}
	}	    

	public void setResource(AEResource res){
    	// The old resource's listener is removed before super.setResource replaces this.resource,
    	// so clicks reach only the current resource.
    	if(this.resource != null && this.resource instanceof ActionListener){
    		button.removeActionListener((ActionListener)resource);
    	}
    	if(res != null && res instanceof ActionListener){
    		button.addActionListener((ActionListener)res);
    	}
    	super.setResource(res);
    }	 
}
