package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A specialized text area that adds a button.  The button is an ActionListener to the resource
 * passed to the field.
 * 
 */

public class TextAreaWithButtonFormField extends MJTextEditFormField
{
	/**
	 * Fixed 21x21 button placed at the top of the east side of the text area.
	 */
	protected JButton button;
	
	/**
	 * Constructor with command
	 * 
	 * @param name - the name of the field
	 * @param label - the label for the field
	 * @param toolTip - the tool tip to show when hovering over the button
	 * @param command - the action command when the button is pressed
	 */
	public TextAreaWithButtonFormField( final String name, final String label, 
								   final String toolTip, final String command)
	{
		super(name, label);
		JPanel pane = getContentArea();
		JPanel buttonHolder = new JPanel(new BorderLayout());
		Icon icon = ResourceManager.manager.getIcon("forms.description.edit.icon");
		button = new JButton(icon);
		Dimension requestedSize = new Dimension(21, 21);
		button.setPreferredSize(requestedSize);
		button.setMaximumSize(requestedSize);
		button.setMinimumSize(requestedSize);
		button.setToolTipText(toolTip);
		buttonHolder.add(button, BorderLayout.NORTH);
		pane.add(buttonHolder, BorderLayout.EAST);
		button.setActionCommand(command);
	}

	/**
	 * The button follows the field's enabled state only; it stays enabled even when the field is
	 * read-only.
	 */
	@Override
	public void setEnabled(boolean flag)
	{
		super.setEnabled( flag);
		if(! isEnabled() ) button.setEnabled( false);
		else {
			if( isReadOnly()) button.setEnabled(true);
			else button.setEnabled(true);
		}
	}

	/**
	 * The resource is a listener on the host button.  When a new resource is set
	 * the old one is removed and the new is added.
	 */
	@Override
	public void setResource(AEResource resource)
	{
		if(this.resource  != null && this.resource instanceof ActionListener)
			button.removeActionListener((ActionListener) this.resource);
		if(resource != null && resource instanceof ActionListener)
			button.addActionListener((ActionListener) resource);
		super.setResource(resource);
	}
	
}
