/*
 * A JDialog that holds the advanced configuration form. It is fixed at 600 by 280, centred on the
 * owning frame, and forwards setEventSourceResourceValues so stored values load into the form.
 */
package com.tibco.plugin.oracleebs.businessevents.ui;

import com.tibco.ae.designerapi.AEResourceUtils;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * 
 * This gui for advanced configuration
 * 
 */
public class OracleEBSAdvancedConfigurationDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private OracleEBSAdvancedConfigurationConfigForm configForm = null;

	public OracleEBSAdvancedConfigurationDialog(Frame frame,
			OracleEBSEventSourceResource eventResource, boolean modal) {
		super(frame, modal);

		this.setTitle(AEResourceUtils
				.getDisplayNameForProperty("ae.activities.oracleEBSEventActivity.AdvancedConfiguraion"));
		this.setSize(600, 280);

		int width = frame.getWidth();
		int height = frame.getHeight();

		// 300 and 140 are half the dialog's width and height, which puts the dialog's centre on
		// the frame's centre. A frame at (100, 50) sized 800 by 600 gives x = 200 and y = 210.
		int x = frame.getLocation().x + width / 2 - 300;
		int y = frame.getLocation().y + height / 2 - 140;

		setLocation(x, y);

		configForm = new OracleEBSAdvancedConfigurationConfigForm(
				"AdvanceConfiguration", eventResource, this);
		setContentPane(configForm);

	}

	public void setEventSourceResourceValues(
			OracleEBSEventSourceResource eventSourceResource) {
		configForm.setEventSourceResourceValues(eventSourceResource);
	}

}
