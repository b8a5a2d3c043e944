/*
 * Dialog hosting the interface table selector, sized to 80% of the parent frame and centered on
 * it. Example: a 1000x800 frame at (0,0) gives an 800x640 dialog at (100,80).
 */
package com.tibco.plugin.oracleebs.customconcurrentprogram.ui;

import com.tibco.ae.designerapi.AEResourceUtils;

import java.awt.Frame;

import javax.swing.JDialog;

public class OracleEBSCustomInterfaceTableSelectorDialog extends JDialog {
	
	private OracleEBSCustomInterfaceTableSelector configForm = null;

	public OracleEBSCustomInterfaceTableSelectorDialog(Frame frame,
			OracleEBSCustomConcurrentProgramResource resource,
			OracleEBSInterfaceTableConfigurationConfigForm form,
			boolean modal) {
		super(frame, modal);
		setTitle(AEResourceUtils
						.getDisplayNameForProperty("ae.activities.oracleEBSConcurrentProgramActivity.InterfaceTablelSelector"));
		
		int width = frame.getWidth();
		int height = frame.getHeight();
		int x = (int)(width * 0.8);
		int y = (int)(height * 0.8);

		setSize(x, y);
		x = frame.getLocation().x + width/2 - x/2;
		y = frame.getLocation().y + height/2 - y/2;
		setLocation(x, y);
		// The selector receives this dialog so that its Apply and Cancel buttons can hide it.
		configForm = new OracleEBSCustomInterfaceTableSelector(this,resource,form);
		setContentPane(configForm);
	}

}
