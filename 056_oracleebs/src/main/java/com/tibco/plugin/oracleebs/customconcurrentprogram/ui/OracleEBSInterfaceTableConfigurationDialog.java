/*
 * Builds the dialog that hosts the interface table form. It takes a localized title, a fixed 600
 * by 280 size, a position centred on the parent frame, and the form as its whole content pane.
 */
package com.tibco.plugin.oracleebs.customconcurrentprogram.ui;

import com.tibco.ae.designerapi.AEResourceUtils;

import java.awt.Frame;

import javax.swing.JDialog;

public class OracleEBSInterfaceTableConfigurationDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private OracleEBSInterfaceTableConfigurationConfigForm configForm = null;

	public OracleEBSInterfaceTableConfigurationDialog(Frame frame,
			final OracleEBSCustomConcurrentProgramResource resource, boolean modal, Object[] listData) {
		super(frame, modal);
		setTitle(AEResourceUtils.getDisplayNameForProperty(
				"ae.activities.oracleEBSConcurrentProgramActivity.InterfaceTablelConfiguration"));

		// The 300 and 140 subtracted below are half of this width and height, so the dialog's
		// centre lands on the frame's centre; for example, a 1000x800 frame at (100, 50) gives x =
		// 100 + 500 - 300 = 300 and y = 50 + 400 - 140 = 310.
		setSize(600, 280);
		// The frame must not be null, since its size and location are read here.
		int width = frame.getWidth();
		int height = frame.getHeight();
		int x = frame.getLocation().x + width / 2 - 300;
		int y = frame.getLocation().y + height / 2 - 140;
		setLocation(x, y);
		configForm = new OracleEBSInterfaceTableConfigurationConfigForm(resource, this, listData);
		setContentPane(configForm);
	}

}
