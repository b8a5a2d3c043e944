/*
 * Modal-capable Swing dialog that sizes itself from its parent frame, centers on it and holds a
 * PickupEditorForm built from the given callback and column data.
 */
package com.tibco.plugin.facebook.activities;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

public class  PickupEditiorDialog extends JDialog{

	private static final long serialVersionUID = 7774121624248829840L;
	
	protected PickupEditorForm configForm;
	protected Object [] columnsData;
	
	public PickupEditiorDialog(Frame parent, PickupEditorCallback fbQueryActivityUI, boolean modal, List<FQLMetaData> dataList){
		// The metadata list is wrapped as the only element of the column array.
		this( parent, fbQueryActivityUI,modal, new Object[]{dataList} );
	}

	public PickupEditiorDialog(Frame parent, PickupEditorCallback fbQueryActivityUI, boolean modal, Object []columns ){

		super(parent, modal);
		
		columnsData = columns;
		
		// set dialog parameters
		setTitle("Columns Editor");

		int width = parent.getWidth();
		int height = parent.getHeight();
		// The dialog gets 30% of the parent's width and 75% of its height; a 1000x800 parent gives
		// a 300x600 dialog, placed at the parent's x plus 350 and y plus 100.
		int x =(int) (width * .3);
		int y= (int) (height * .75);
		setSize(x, y);
		x = parent.getLocation().x+width/2 - x/2;
		y = parent.getLocation().y+height/2 - y/2;
		setLocation(x,y);

		addConfigForm(fbQueryActivityUI);
	}

	public void addConfigForm(PickupEditorCallback activity ) {
		configForm = new PickupEditorForm( activity , this, columnsData );
		add(configForm);		
	}

}
