/*
 * Shows a modal dialog with a banner, a prompt, one check box and Next and Cancel buttons, and
 * records how it ended in TIBCODialogUtils.buttonEvent as NEXT or CANCEL. Each button ends by
 * hiding the dialog, which returns control to the code that made it visible. That code then reads
 * isDeploy for the check box state. The banner comes from createBanner, which a subclass overrides
 * for a different look.
 */
package com.tibco.installer.product.bwpluginsharepoint_dotnet_common2013;

import com.tibco.dialoglibrary.TIBCOBackground;
import com.tibco.dialoglibrary.utils.TIBCODialogUtils;
import com.tibco.installer.util.TIBCOConstants;
import com.tibco.installer.util.TIBCOLog;
import com.tibco.installer.util.TIBCOMessageDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The installer's step that asks whether the SharePoint solution is deployed to the
 * SharePoint server: a check box, Next and Cancel. Modal: the wizard action reads isDeploy() once
 * the user has pressed a button.
 */
public class TIBCOSharePointServerDeploymentPanel extends javax.swing.JDialog
{
	/**
	 * Created in initComponents; isDeploy reads its state after the dialog has closed.
	 */
	private JCheckBox deploy;

	public TIBCOSharePointServerDeploymentPanel()
	{
		initComponents();
	}

	private void okButtonActionPerformed(ActionEvent e)
	{
		// The wizard learns how the dialog ended from this shared static value. It is set before
		// hiding, so it is in place when setVisible returns to the caller.
		TIBCODialogUtils.buttonEvent = "NEXT";
		// A help window left open is closed and its reference cleared, so a later step does not
		// find it.
		if(TIBCODialogUtils.installerHelpPanel != null)
		{
			TIBCODialogUtils.installerHelpPanel.dispose();
			TIBCODialogUtils.installerHelpPanel = null;
		}
		setVisible(false);
	}

	private void cancelButtonActionPerformed(ActionEvent e)
	{
		// Asks to confirm quitting; No returns without touching buttonEvent, so the dialog stays
		// open.
		if(TIBCOMessageDialog.showYesNo("TIBINS5188041", TIBCOConstants.OPTION_YES) == JOptionPane.NO_OPTION)
		{
			// user does not want to quit installer
			return;
		}
		TIBCODialogUtils.buttonEvent = "CANCEL";
		setVisible(false);
	}

	public boolean isDeploy()
	{
		TIBCOLog.debug("Returning status of deploy checkbox as " + deploy.isSelected(), this);
		return deploy.isSelected();
	}

	/**
	 * The banner across the top; the newer-look panel gives its own.
	 */
	protected JPanel createBanner()
	{
		return new TIBCOBackground();
	}

	private void initComponents()
	{
		// Modal, so setVisible(true) blocks the caller until a button hides the dialog.
		setModal(true);
		setTitle("TIBCO Universal Installer");
		getContentPane().setLayout(new BorderLayout());

		// createBanner runs from the constructor, so a subclass override runs before that
		// subclass's own fields are initialised and must not depend on them.
		JPanel bannerPanel = createBanner();
		bannerPanel.setPreferredSize(new Dimension(600, 60));
		bannerPanel.add(new JLabel("SharePoint Server Deployment"));
		getContentPane().add(bannerPanel, BorderLayout.NORTH);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		contentPanel.add(new JLabel("The SharePoint solution can be deployed to the SharePoint server now."), BorderLayout.NORTH);
		deploy = new JCheckBox("Deploy the SharePoint solution");
		contentPanel.add(deploy, BorderLayout.CENTER);
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("Next");
		okButton.addActionListener(this::okButtonActionPerformed);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this::cancelButtonActionPerformed);
		buttonBar.add(okButton);
		buttonBar.add(cancelButton);
		getContentPane().add(buttonBar, BorderLayout.SOUTH);
		// Packed before placement so the computed size is used when positioning relative to the
		// owner.
		pack();
		setLocationRelativeTo(getOwner());
	}
}
