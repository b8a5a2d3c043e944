/*
 * Builds a modal dialog with a banner, two message labels, a purge checkbox and a button bar, all
 * placed at fixed pixel positions. Calling setVisible(true) blocks until one of the button
 * handlers hides the dialog. Each handler first writes the chosen button into the static
 * TIBCODialogUtils.buttonEvent, which the caller checks afterwards. The dialog is hidden rather
 * than disposed, so getPurgeDataStatus can still read the checkbox once setVisible returns. All
 * visible texts and mnemonics come from a resource bundle loaded during construction.
 */
package com.tibco.installer.product.bwpluginsharepoint_appserver_common;

import com.tibco.dialoglibrary.TIBCOBackground;
import com.tibco.dialoglibrary.utils.TIBCODialogUtils;
import com.tibco.installer.util.TIBCOConstants;
import com.tibco.installer.util.TIBCOLog;
import com.tibco.installer.util.TIBCOMessageDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

// Modal dialog asking whether the JMS configuration data should be purged.
// Next closes the dialog, Cancel asks for confirmation before quitting.

public class TIBCOSPPurgeDataPanel extends javax.swing.JDialog
{
//---------------------------------------------------------------------------------------------------------------------------------------
//Fields
//---------------------------------------------------------------------------------------------------------------------------------------
	private JPanel							dialogPane;
	/**
	 * Top strip of the dialog, 55 pixels high, holding only the right-aligned title label.
	 */
	private TIBCOBackground				bannerPanel;
	private JLabel							appLibsPanelBannerLabel;
	private JPanel							contentPanel;
	private JLabel 							topLabel;
	private JLabel							bottomLabel;
	
	/**
	 * The dialog's only result; its selected state is read through getPurgeDataStatus after the
	 * dialog closes.
	 */
	private JCheckBox						purgeData;
		
	private JPanel 							buttonBar;
	/**
	 * Labelled from the bundle; its handler acts only when the action command is "Next".
	 */
	private JButton							okButton;
	private JButton							cancelButton;
	/**
	 * Help and back are built hidden and disabled, so clicks never reach their handlers.
	 */
	private JButton							helpButton;
	private JButton 						backButton;

//---------------------------------------------------------------------------------------------------------------------------------------
//Construction
//---------------------------------------------------------------------------------------------------------------------------------------
	public TIBCOSPPurgeDataPanel()
	{
		// Initialise GUI widgets.
		initComponents();
	}

//---------------------------------------------------------------------------------------------------------------------------------------
//Listeners
//---------------------------------------------------------------------------------------------------------------------------------------
	private void okButtonActionPerformed(ActionEvent e) 
	{
		// A JButton's action command defaults to its text, so this branch runs only when the
		// bundle label is exactly "Next"; any other label makes the click do nothing.
		if(e.getActionCommand().equals("Next"))
		{
			// Shared static state: the caller reads this value after the modal setVisible(true)
			// returns, so it must be set before hiding.
			TIBCODialogUtils.buttonEvent = "NEXT";
			if(TIBCODialogUtils.installerHelpPanel != null)
			{
				// Closes any open help window so it does not outlive this step; clearing the field
				// lets later code see that none is open.
				TIBCODialogUtils.installerHelpPanel.dispose();
				TIBCODialogUtils.installerHelpPanel = null;
			}
			// Hiding ends the modal wait but keeps the components alive, so the checkbox can still
			// be read.
			setVisible(false);
		}
	}

	private void cancelButtonActionPerformed(ActionEvent e) 
	{
		if(e.getActionCommand().equals("Cancel"))
		{
			// On a No answer the method returns with buttonEvent unchanged and the dialog still
			// open; any other result goes on to cancel.
			if(TIBCOMessageDialog.showYesNo("TIBINS5188041", TIBCOConstants.OPTION_YES) == JOptionPane.NO_OPTION)
			{
				// user does not want to quit installer
				return;
			}

			// Set before hiding so the caller sees CANCEL as soon as the modal call returns.
			TIBCODialogUtils.buttonEvent = "CANCEL";
			setVisible(false);
		}
	}

	private void backButtonActionPerformed(ActionEvent e) 
	{
		if(e.getActionCommand().equals("Back"))
		{
			// Same sequence as Next: record the event, close any help window, then hide.
			TIBCODialogUtils.buttonEvent = "BACK";
			if(TIBCODialogUtils.installerHelpPanel != null)
			{
				TIBCODialogUtils.installerHelpPanel.dispose();
				TIBCODialogUtils.installerHelpPanel = null;
			}
			setVisible(false);
		}
	}

	private void helpButtonActionPerformed(ActionEvent e) 
	{
	}

	/**
	 * Returns an autoboxed Boolean, never null; it is meaningful once the dialog has been hidden
	 * and until it is disposed.
	 */
	public Boolean getPurgeDataStatus()
	{
		TIBCOLog.debug("Returning status of purgeData checkbox as "
				+ purgeData.isSelected(), this);
		return purgeData.isSelected();
	}
	
//---------------------------------------------------------------------------------------------------------------------------------------
// Component initialization
//---------------------------------------------------------------------------------------------------------------------------------------
	private void initComponents()
	{
		// Loaded by its fully qualified name; a missing bundle, or any missing key in the
		// getString calls below, throws MissingResourceException and aborts construction.
		ResourceBundle bundle =  ResourceBundle.getBundle("com.tibco.installer.product.bwpluginsharepoint_appserver_common.TIBCOSPPurgeDataPanelResources");
		dialogPane = new JPanel();
		bannerPanel = new TIBCOBackground();
		appLibsPanelBannerLabel = new JLabel();
		contentPanel = new JPanel();
		topLabel = new JLabel();
		bottomLabel = new JLabel();
		purgeData=new JCheckBox();
		buttonBar = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		helpButton = new JButton();
		backButton = new JButton();

		//======== this ========
		setResizable(false);
		// Leaves 6 by 25 pixels around the 594 by 395 dialogPane placed at the origin.
		setMinimumSize(new Dimension(600, 420));
		setTitle(bundle.getString("TIBCODialogLibrary.this.title"));
		setName("frameBasic");
		setModal(true);
		// The window's close control does nothing, so the dialog is left only through the button
		// handlers, which set buttonEvent first.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		Container contentPane = getContentPane();
		// With a null layout every child must get explicit bounds, or it keeps a zero size and is
		// not shown.
		contentPane.setLayout(null);

		//======== dialogPane ========
		{
			// The 12-pixel border does not move children under a null layout; it only adds to the
			// insets used in the size calculation below.
			dialogPane.setBorder(new EmptyBorder(12, 12, 12, 12));
			dialogPane.setMinimumSize(new Dimension(594, 395));
			dialogPane.setMaximumSize(new Dimension(594, 395));
			dialogPane.setBackground(UIManager.getColor("Panel.background"));
			dialogPane.setFocusable(false);
			dialogPane.setPreferredSize(new Dimension(594, 395));
			dialogPane.setLayout(null);

			//======== bannerPanel ========
			{
				bannerPanel.setFocusable(false);
				bannerPanel.setPreferredSize(new Dimension(594, 55));
				bannerPanel.setMaximumSize(new Dimension(594, 55));
				bannerPanel.setMinimumSize(new Dimension(594, 55));
				bannerPanel.setLayout(null);

				//---- appLibsPanelBannerLabel ----
				appLibsPanelBannerLabel.setText(bundle.getString("TIBCOSPPurgeDataPanel.bannerLabel.text"));
				appLibsPanelBannerLabel.setForeground(Color.white);
				appLibsPanelBannerLabel.setLabelFor(bannerPanel);
				appLibsPanelBannerLabel.setFont(appLibsPanelBannerLabel.getFont().deriveFont(appLibsPanelBannerLabel.getFont().getStyle() | Font.BOLD));
				appLibsPanelBannerLabel.setFocusable(false);
				appLibsPanelBannerLabel.setPreferredSize(new Dimension(215, 16));
				appLibsPanelBannerLabel.setMaximumSize(new Dimension(215, 16));
				appLibsPanelBannerLabel.setMinimumSize(new Dimension(215, 16));
				appLibsPanelBannerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				bannerPanel.add(appLibsPanelBannerLabel);
				// Under a null layout these bounds override the preferred size; the right edge is
				// 365+220=585, inside the 594-pixel banner.
				appLibsPanelBannerLabel.setBounds(365, 35, 220, 16);

				/* compute preferred size */
				Dimension preferredSize = new Dimension();
				// Preferred size is the furthest right and bottom edge of any child; here the
				// single label gives 585 by 51 before insets.
				for(int i = 0; i < bannerPanel.getComponentCount(); i++)
				{
					Rectangle bounds = bannerPanel.getComponent(i).getBounds();
					preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
					preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
				}
				// Only right and bottom insets are added, because child coordinates already
				// include any left or top offset.
				Insets insets = bannerPanel.getInsets();
				preferredSize.width += insets.right;
				preferredSize.height += insets.bottom;
				bannerPanel.setMinimumSize(preferredSize);
				bannerPanel.setPreferredSize(preferredSize);
			}
			dialogPane.add(bannerPanel);
			// Fixed bounds win over the computed preferred size; the banner spans y 0 to 55, and
			// the content panel starts at 56.
			bannerPanel.setBounds(0, 0, 594, 55);

			//======== contentPanel ========
			{
				contentPanel.setBorder(new EtchedBorder());
				contentPanel.setAutoscrolls(true);
				contentPanel.setBackground(UIManager.getColor("Panel.background"));
				contentPanel.setFocusable(false);
				contentPanel.setPreferredSize(new Dimension(594, 304));
				contentPanel.setMinimumSize(new Dimension(594, 304));
				contentPanel.setMaximumSize(new Dimension(594, 304));
				contentPanel.setLayout(null);
								
				//---- TopMessageLabel ----
				topLabel.setText(bundle.getString("TIBCOSPPurgeDataPanel.topLabel.text"));
				topLabel.setVerticalAlignment(SwingConstants.TOP);
				contentPanel.add(topLabel);
				// Text is top-aligned in a 30-pixel band, so a longer message is clipped rather
				// than centred.
				topLabel.setBounds(10, 5, 575, 30);

				//---- BottomMessageLabel ----
				bottomLabel.setText(bundle.getString("TIBCOSPPurgeDataPanel.bottomLabel.text"));
				bottomLabel.setVerticalAlignment(SwingConstants.TOP);				
				contentPanel.add(bottomLabel);
				// Ends at y 250+45=295, inside the panel's 304-pixel height.
				bottomLabel.setBounds(10, 250, 575, 45);

				//---- PurgeData? ----
				purgeData.setText(bundle.getString("TIBCOGenericPanel.purgeData.text"));
				purgeData.setFont(new Font("Tahoma", Font.PLAIN, 12));
				contentPanel.add(purgeData);
				// The font is set first so that the preferred height used here reflects 12-point
				// Tahoma.
				purgeData.setBounds(80, 100, 300, purgeData.getPreferredSize().height);
				
				/* compute preferred size */
				Dimension preferredSize = new Dimension();
				// Child edges reach 10+575=585 and 295; the etched border's 2-pixel insets make
				// this 587 by 297.
				for(int i = 0; i < contentPanel.getComponentCount(); i++)
				{
					Rectangle bounds = contentPanel.getComponent(i).getBounds();
					preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
					preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
				}
				Insets insets = contentPanel.getInsets();
				preferredSize.width += insets.right;
				preferredSize.height += insets.bottom;
				contentPanel.setMinimumSize(preferredSize);
				contentPanel.setPreferredSize(preferredSize);
			}
			dialogPane.add(contentPanel);
			// Ends at y 56+304=360, where the button bar begins.
			contentPanel.setBounds(0, 56, 594, 304);

			//======== buttonBar ========
			{
				buttonBar.setBorder(new EmptyBorder(12, 0, 0, 0));
				buttonBar.setBackground(UIManager.getColor("Panel.background"));
				buttonBar.setFocusable(false);
				buttonBar.setPreferredSize(new Dimension(594, 30));
				buttonBar.setMinimumSize(new Dimension(594, 30));
				buttonBar.setMaximumSize(new Dimension(594, 30));
				buttonBar.setLayout(null);

				//---- okButton ----
				okButton.setText(bundle.getString("TIBCODialogLibrary.okButton.text"));
				// charAt(0) throws StringIndexOutOfBoundsException if the bundle value is an empty
				// string.
				okButton.setMnemonic(bundle.getString("TIBCODialogLibrary.cancelButtonMnemonic").charAt(0));
				okButton.setBackground(UIManager.getColor("Button.background"));
				okButton.setRolloverEnabled(false);
				okButton.setPreferredSize(new Dimension(75, 25));
				okButton.setMaximumSize(new Dimension(75, 25));
				okButton.setMinimumSize(new Dimension(75, 25));
				// Each button delegates to a private handler in the same way, keeping the event
				// logic outside the layout code.
				okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						okButtonActionPerformed(e);
					}
				});
				buttonBar.add(okButton);
				// Right-aligned row: back 345 to 420, ok 420 to 495, cancel 500 to 580.
				okButton.setBounds(420, 5, 75, 25);

				//---- cancelButton ----
				cancelButton.setText(bundle.getString("TIBCODialogLibrary.cancelButton.text"));
				cancelButton.setMnemonic(bundle.getString("TIBCODialogLibrary.cancelButtonMnemonic").charAt(0));
				cancelButton.setBackground(UIManager.getColor("Button.background"));
				cancelButton.setRolloverEnabled(false);
				cancelButton.setPreferredSize(new Dimension(80, 25));
				cancelButton.setMinimumSize(new Dimension(80, 25));
				cancelButton.setMaximumSize(new Dimension(80, 25));
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						cancelButtonActionPerformed(e);
					}
				});
				buttonBar.add(cancelButton);
				cancelButton.setBounds(500, 5, 80, 25);

				//---- helpButton ----
				helpButton.setText(bundle.getString("TIBCODialogLibrary.helpButton.text"));
				helpButton.setMinimumSize(new Dimension(65, 20));
				helpButton.setMaximumSize(new Dimension(65, 20));
				helpButton.setMnemonic(bundle.getString("TIBCODialogLibrary.helpButtonMnemonic").charAt(0));
				helpButton.setBackground(UIManager.getColor("Button.background"));
				helpButton.setRolloverEnabled(false);
				helpButton.setPreferredSize(new Dimension(65, 20));
				helpButton.setEnabled(false);
				// It is still added to the bar, so its bounds count in the preferred-size loop
				// even though it is hidden.
				helpButton.setVisible(false);
				helpButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						helpButtonActionPerformed(e);
					}
				});
				buttonBar.add(helpButton);
				helpButton.setBounds(10, 6, 65, 20);

				//---- backButton ----
				backButton.setText(bundle.getString("TIBCODialogLibrary.backButton.text"));
				backButton.setMnemonic(bundle.getString("TIBCODialogLibrary.backButton.mnemonic").charAt(0));
				backButton.setRolloverEnabled(false);
				backButton.setPreferredSize(new Dimension(75, 25));
				backButton.setMinimumSize(new Dimension(75, 25));
				backButton.setMaximumSize(new Dimension(75, 25));
				backButton.setBackground(UIManager.getColor("Button.background"));
				// Hidden and disabled like help, but it keeps its slot left of the ok button.
				backButton.setVisible(false);
				backButton.setEnabled(false);
				backButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						backButtonActionPerformed(e);
					}
				});
				buttonBar.add(backButton);
				backButton.setBounds(345, 5, 75, 25);


				/* compute preferred size */
				Dimension preferredSize = new Dimension();
				// The furthest edges are cancel's 580 and 30; the bar's right and bottom insets
				// are zero, so the result is 580 by 30.
				for(int i = 0; i < buttonBar.getComponentCount(); i++)
				{
					Rectangle bounds = buttonBar.getComponent(i).getBounds();
					preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
					preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
				}
				Insets insets = buttonBar.getInsets();
				preferredSize.width += insets.right;
				preferredSize.height += insets.bottom;
				buttonBar.setMinimumSize(preferredSize);
				buttonBar.setPreferredSize(preferredSize);
			}
			dialogPane.add(buttonBar);
			// The bar spans y 360 to 390, inside the 395-pixel dialogPane.
			buttonBar.setBounds(0, 360, 594, 30);

			/* compute preferred size */
			Dimension preferredSize = new Dimension();
			// The children reach 594 by 390; the 12-pixel insets make this 606 by 402, which the
			// fixed bounds below override.
			for(int i = 0; i < dialogPane.getComponentCount(); i++)
			{
				Rectangle bounds = dialogPane.getComponent(i).getBounds();
				preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
				preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
			}
			Insets insets = dialogPane.getInsets();
			preferredSize.width += insets.right;
			preferredSize.height += insets.bottom;
			dialogPane.setMinimumSize(preferredSize);
			dialogPane.setPreferredSize(preferredSize);
		}
		contentPane.add(dialogPane);
		// Explicit bounds are required because the content pane also has a null layout.
		dialogPane.setBounds(0, 0, 594, 395);

		/* compute preferred size */
		Dimension preferredSize = new Dimension();
		for(int i = 0; i < contentPane.getComponentCount(); i++)
		{
			Rectangle bounds = contentPane.getComponent(i).getBounds();
			preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
			preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
		}
		Insets insets = contentPane.getInsets();
		preferredSize.width += insets.right;
		preferredSize.height += insets.bottom;
		contentPane.setMinimumSize(preferredSize);
		contentPane.setPreferredSize(preferredSize);
		// Final window size, applied after all the preferred-size work and matching the minimum
		// size set earlier.
		setSize(600, 420);

		// A null reference centres the dialog on the screen.
		setLocationRelativeTo(null);
	}
}
