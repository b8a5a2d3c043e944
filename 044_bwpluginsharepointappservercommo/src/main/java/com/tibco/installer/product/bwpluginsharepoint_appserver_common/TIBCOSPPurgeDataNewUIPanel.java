/*
 * Shows a modal installer dialog that asks, through a single checkbox, whether to purge JMS
 * configuration data, and reports the user's choice through shared static state. initComponents
 * builds a fixed, absolutely positioned layout with text from a resource bundle. The button
 * handlers then write NEXT, CANCEL or BACK into TIBCODialogUtils.buttonEvent and hide the dialog.
 * Because the dialog is modal, a caller's setVisible(true) returns once a handler hides it, and
 * the caller can then read buttonEvent and getPurgeDataStatus.
 */
package com.tibco.installer.product.bwpluginsharepoint_appserver_common;

import com.tibco.dialoglibrary.TIBCOBackgroundNewUI;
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
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * This  class provides the form for purging JMS configuration data.
 */
public class TIBCOSPPurgeDataNewUIPanel extends JDialog {

	/**
     * Default Constructor
     */
    public TIBCOSPPurgeDataNewUIPanel() {
        // Builds and lays out every component but shows nothing, so the caller decides when to
        // call setVisible(true).
        initComponents();
    }

        
    /**
     * Handles the OK button. No action command is set on okButton, so the command defaults to its
     * bundle text, and this branch runs only when that text is exactly Next.
     */
    private void okButtonActionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals("Next")) {
        	
        	boolean isValidated = true;
        	// The result of _canExit decides whether the dialog closes; since it returns true,
        	// Next always hides the dialog.
        	isValidated = _canExit();
			if(isValidated) {
                
                // Callers read this shared static field after the modal dialog returns, to learn
                // which button closed it.
                TIBCODialogUtils.buttonEvent = "NEXT";
               
                // The help window is held in a shared static field; disposing it and setting the
                // field to null keeps a later panel from finding a disposed window there.
                if (TIBCODialogUtils.installerHelpPanel != null) {
                      TIBCODialogUtils.installerHelpPanel.dispose();
                      TIBCODialogUtils.installerHelpPanel = null;
                }
                    
                // Hiding a modal dialog releases the caller blocked in setVisible(true); the
                // dialog is not disposed, so the checkbox state stays readable afterwards.
                setVisible(false);
            }
        }
    }
    
    
    /**
     * Validation hook for Next; it makes no checks and returns true for every state of the
     * checkbox.
     */
    private boolean _canExit() {
    	
		return true;
	}

	/**
	 * Asks for confirmation before cancelling. Only when the user confirms does it record CANCEL
	 * and hide the dialog; otherwise the dialog stays open and buttonEvent keeps its previous
	 * value.
	 */
	private void cancelButtonActionPerformed(ActionEvent e) {
    	if (e.getActionCommand().equals("Cancel")) {
    		// a result of 1 means the user declined to cancel
    		if (TIBCOMessageDialog.showYesNo("TIBINS5188041", TIBCOConstants.OPTION_YES)
    				== 1) {
    			return;
    		}		

    		TIBCODialogUtils.buttonEvent = "CANCEL";
    		setVisible(false);
    	}    	
    }

    /**
     * Records BACK and closes the dialog the same way Next does, including clearing the shared
     * help window; the action command must be exactly Back.
     */
    private void backButtonActionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals("Back")) {
            TIBCODialogUtils.buttonEvent = "BACK";
            
            if (TIBCODialogUtils.installerHelpPanel != null) {
                  TIBCODialogUtils.installerHelpPanel.dispose();
                  TIBCODialogUtils.installerHelpPanel = null;
            }               
            setVisible(false);
        }
    }
    
    /**
     * Empty handler; the help button it serves is created disabled and invisible.
     */
    private void helpButtonActionPerformed(ActionEvent e) {
        
    }    
    
    
    
    	
	/**
	 * Reports whether the purge checkbox is ticked, logging the value first. The result is
	 * autoboxed from isSelected, so it is never null.
	 */
	public Boolean getPurgeDataStatus(){
		TIBCOLog.debug("Returning status of purgeData checkbox as " + purgeData.isSelected(),
				this);
			return purgeData.isSelected();
	}


    /**
     * Creates every component, then places each one with absolute bounds, because all the panels
     * use a null layout. Sizes, colors and the Arial 13 font are fixed here. Button texts,
     * mnemonics, the title, the banner text and the checkbox text come from the bundle, and a
     * missing key makes getString throw MissingResourceException.
     */
    private void initComponents() {
        // The fully qualified bundle must be on the classpath; otherwise getBundle throws
        // MissingResourceException and construction fails.
        ResourceBundle bundle = ResourceBundle.getBundle("com.tibco.installer.product.bwpluginsharepoint_appserver_common.TIBCOSPPurgeDataPanelNewUIResources");

	    dialogPane = new JPanel();
	    bannerPanel = new TIBCOBackgroundNewUI();
	    basicPanelBannerLabel = new JLabel();
	    contentPanel = new JPanel();
	    topLabel = new JLabel();
	    purgeData = new JCheckBox();
	    buttonBar = new JPanel();
	    okButton = new JButton();
	    cancelButton = new JButton();
	    helpButton = new JButton();
	    afTomcatBannerLabel = new JLabel();

	    //======== this ========
	    setResizable(false);
	    setMinimumSize(new Dimension(600, 420));
	    setTitle(bundle.getString("TIBCODialogLibrary.this.title"));
	    setName("frameBasic");
	    // Modal, so the caller's setVisible(true) blocks until a button handler hides the dialog.
	    setModal(true);
	    // The window close button does nothing, so in this class the dialog is left only through
	    // Next, Cancel or Back, and each of them sets buttonEvent before hiding it.
	    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	    setFont(new Font("Arial", Font.PLAIN, 13));
	    setBackground(Color.white);
	    Container contentPane = getContentPane();
	    // With a null layout, children appear only where setBounds puts them; the preferred sizes
	    // computed below never move anything.
	    contentPane.setLayout(null);

	    //======== dialogPane ========
	    {
	        dialogPane.setBorder(new EmptyBorder(12, 12, 12, 12));
	        dialogPane.setMinimumSize(new Dimension(594, 395));
	        dialogPane.setMaximumSize(new Dimension(594, 395));
	        dialogPane.setBackground(Color.white);
	        dialogPane.setFocusable(false);
	        dialogPane.setPreferredSize(new Dimension(594, 395));
	        dialogPane.setFont(new Font("Arial", Font.PLAIN, 13));
	        dialogPane.setLayout(null);

	        //======== bannerPanel ========
	        {
	            bannerPanel.setFocusable(false);
	            bannerPanel.setPreferredSize(new Dimension(594, 55));
	            bannerPanel.setMaximumSize(new Dimension(594, 55));
	            bannerPanel.setMinimumSize(new Dimension(594, 55));
	            bannerPanel.setBackground(Color.white);
	            bannerPanel.setLayout(null);

	            //---- basicPanelBannerLabel ----
	            basicPanelBannerLabel.setText(bundle.getString("TIBCOBasicPanel.bannerLabel.text"));
	            basicPanelBannerLabel.setForeground(Color.white);
	            basicPanelBannerLabel.setLabelFor(bannerPanel);
	            basicPanelBannerLabel.setFont(basicPanelBannerLabel.getFont().deriveFont(basicPanelBannerLabel.getFont().getStyle() | Font.BOLD));
	            basicPanelBannerLabel.setFocusable(false);
	            basicPanelBannerLabel.setPreferredSize(new Dimension(215, 16));
	            basicPanelBannerLabel.setMaximumSize(new Dimension(215, 16));
	            basicPanelBannerLabel.setMinimumSize(new Dimension(215, 16));
	            basicPanelBannerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	            bannerPanel.add(basicPanelBannerLabel);
	            // Bounds must be set before the preferred-size loop below, which reads each
	            // child's getBounds.
	            basicPanelBannerLabel.setBounds(365, 35, 220, 16);

	            {
	                // compute preferred size
	                Dimension preferredSize = new Dimension();
	                // The preferred size is the farthest right and bottom edge of any child, plus
	                // the right and bottom insets. Here the single label ends at 365+220=585 and
	                // 35+16=51, so the banner's preferred size becomes 585x51 plus its insets,
	                // replacing the 594x55 set above.
	                for(int i = 0; i < bannerPanel.getComponentCount(); i++) {
	                    Rectangle bounds = bannerPanel.getComponent(i).getBounds();
	                    preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
	                    preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
	                }
	                Insets insets = bannerPanel.getInsets();
	                preferredSize.width += insets.right;
	                preferredSize.height += insets.bottom;
	                bannerPanel.setMinimumSize(preferredSize);
	                bannerPanel.setPreferredSize(preferredSize);
	            }
	        }
	        dialogPane.add(bannerPanel);
	        // These bounds, not the preferred size computed above, decide where the banner sits on
	        // dialogPane.
	        bannerPanel.setBounds(0, 0, 480, 55);

	        //======== contentPanel ========
	        {
	            contentPanel.setBorder(null);
	            contentPanel.setAutoscrolls(true);
	            contentPanel.setBackground(Color.white);
	            contentPanel.setFocusable(false);
	            contentPanel.setPreferredSize(new Dimension(594, 304));
	            contentPanel.setMinimumSize(new Dimension(594, 304));
	            contentPanel.setMaximumSize(new Dimension(594, 304));
	            contentPanel.setLayout(null);

	            //---- topLabel ----
	            topLabel.setVerticalAlignment(SwingConstants.TOP);
	            topLabel.setText("Purge JMS Configuration Data");
	            topLabel.setBackground(Color.white);
	            topLabel.setFont(new Font("Arial", Font.PLAIN, 13));
	            topLabel.setForeground(Color.gray);
	            topLabel.setHorizontalAlignment(SwingConstants.LEFT);
	            contentPanel.add(topLabel);
	            topLabel.setBounds(15, 15, 575, 45);

	            //---- purgeData ----
	            purgeData.setText(bundle.getString("TIBCOGenericPanel.purgeData.text"));
	            purgeData.setFont(new Font("Arial", Font.PLAIN, 13));
	            purgeData.setForeground(new Color(0x0099ff));
	            purgeData.setBackground(Color.white);
	            contentPanel.add(purgeData);
	            purgeData.setBounds(15, 75, 300, 23);

	            {
	                // compute preferred size
	                Dimension preferredSize = new Dimension();
	                // With no border the insets are zero. topLabel ends at 15+575=590 and
	                // 15+45=60, and purgeData ends at 15+300=315 and 75+23=98, so the preferred
	                // size becomes 590x98, overriding the 594x304 set above.
	                for(int i = 0; i < contentPanel.getComponentCount(); i++) {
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
	        }
	        dialogPane.add(contentPanel);
	        contentPanel.setBounds(0, 56, 785, 309);

	        //======== buttonBar ========
	        {
	            buttonBar.setBorder(new EmptyBorder(12, 0, 0, 0));
	            buttonBar.setBackground(Color.white);
	            buttonBar.setFocusable(false);
	            buttonBar.setPreferredSize(new Dimension(594, 30));
	            buttonBar.setMinimumSize(new Dimension(594, 30));
	            buttonBar.setMaximumSize(new Dimension(594, 30));
	            buttonBar.setFont(new Font("Arial", Font.PLAIN, 13));
	            buttonBar.setLayout(null);

	            //---- okButton ----
	            okButton.setText(bundle.getString("TIBCODialogLibrary.okButton.text"));
	            // charAt(0) takes the first character of the mnemonic string; an empty value would
	            // throw StringIndexOutOfBoundsException.
	            okButton.setMnemonic(bundle.getString("TIBCODialogLibrary.cancelButtonMnemonic").charAt(0));
	            okButton.setBackground(Color.white);
	            okButton.setRolloverEnabled(false);
	            okButton.setPreferredSize(new Dimension(75, 25));
	            okButton.setMaximumSize(new Dimension(75, 25));
	            okButton.setMinimumSize(new Dimension(75, 25));
	            okButton.setFont(new Font("Arial", Font.PLAIN, 13));
	            okButton.setForeground(new Color(0x0099ff));
	            okButton.setBorder(new MatteBorder(1, 1, 1, 1,new Color(0x0099ff)));
	            okButton.setContentAreaFilled(false);
	            okButton.setOpaque(true);
	            // Forwards clicks to okButtonActionPerformed, which acts only on the Next command.
	            okButton.addActionListener(new ActionListener() {
	                @Override
	                public void actionPerformed(ActionEvent e) {
	                    okButtonActionPerformed(e);
	                }
	            });
	            buttonBar.add(okButton);
	            // The OK button sits at the far right (690 to 765), with Cancel just left of it
	            // (605 to 685).
	            okButton.setBounds(690, 5, 75, 25);

	            //---- cancelButton ----
	            cancelButton.setText(bundle.getString("TIBCODialogLibrary.cancelButton.text"));
	            cancelButton.setMnemonic(bundle.getString("TIBCODialogLibrary.cancelButtonMnemonic").charAt(0));
	            cancelButton.setBackground(Color.white);
	            cancelButton.setRolloverEnabled(false);
	            cancelButton.setPreferredSize(new Dimension(80, 25));
	            cancelButton.setMinimumSize(new Dimension(80, 25));
	            cancelButton.setMaximumSize(new Dimension(80, 25));
	            cancelButton.setFont(new Font("Arial", Font.PLAIN, 13));
	            cancelButton.setBorder(null);
	            cancelButton.setForeground(new Color(0x0099ff));
	            cancelButton.setContentAreaFilled(false);
	            cancelButton.setOpaque(true);
	            cancelButton.addActionListener(new ActionListener() {
	                @Override
	                public void actionPerformed(ActionEvent e) {
	                    cancelButtonActionPerformed(e);
	                }
	            });
	            buttonBar.add(cancelButton);
	            cancelButton.setBounds(605, 5, 80, 25);

	            //---- helpButton ----
	            helpButton.setText(bundle.getString("TIBCODialogLibrary.helpButton.text"));
	            helpButton.setMinimumSize(new Dimension(65, 20));
	            helpButton.setMaximumSize(new Dimension(65, 20));
	            helpButton.setMnemonic(bundle.getString("TIBCODialogLibrary.helpButtonMnemonic").charAt(0));
	            helpButton.setBackground(UIManager.getColor("Button.background"));
	            helpButton.setRolloverEnabled(false);
	            helpButton.setPreferredSize(new Dimension(65, 20));
	            // Disabled and hidden, so users cannot trigger helpButtonActionPerformed through
	            // this button.
	            helpButton.setEnabled(false);
	            helpButton.setVisible(false);
	            helpButton.addActionListener(new ActionListener() {
	                @Override
	                public void actionPerformed(ActionEvent e) {
	                    helpButtonActionPerformed(e);
	                }
	            });
	            buttonBar.add(helpButton);
	            helpButton.setBounds(10, 6, 65, 20);

	            {
	                // compute preferred size
	                Dimension preferredSize = new Dimension();
	                // The hidden help button still counts here, because only bounds are read. The
	                // result is 765x30, from okButton's edges 690+75 and 5+25; the 12-pixel top
	                // border adds nothing, since only the right and bottom insets are added.
	                for(int i = 0; i < buttonBar.getComponentCount(); i++) {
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
	        }
	        dialogPane.add(buttonBar);
	        buttonBar.setBounds(0, 435, 780, 40);

	        //---- afTomcatBannerLabel ----
	        afTomcatBannerLabel.setForeground(Color.gray);
	        afTomcatBannerLabel.setLabelFor(bannerPanel);
	        afTomcatBannerLabel.setFocusable(false);
	        afTomcatBannerLabel.setPreferredSize(new Dimension(215, 16));
	        afTomcatBannerLabel.setMaximumSize(new Dimension(215, 16));
	        afTomcatBannerLabel.setMinimumSize(new Dimension(215, 16));
	        afTomcatBannerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	        afTomcatBannerLabel.setText("Purge JMS Configuration Data");
	        afTomcatBannerLabel.setFont(new Font("Arial", Font.PLAIN, 13));
	        dialogPane.add(afTomcatBannerLabel);
	        // This gray, right-aligned heading sits directly on dialogPane, over the banner's
	        // area, rather than inside bannerPanel.
	        afTomcatBannerLabel.setBounds(490, 20, 275, 16);

	        {
	            // compute preferred size
	            Dimension preferredSize = new Dimension();
	            // The EmptyBorder gives insets of 12. The farthest edges are contentPanel's right
	            // at 785 and buttonBar's bottom at 435+40=475, so the preferred size becomes
	            // 797x487.
	            for(int i = 0; i < dialogPane.getComponentCount(); i++) {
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
	    }
	    contentPane.add(dialogPane);
	    // The explicit 785x475 bounds decide the pane's actual size; the 797x487 preferred size
	    // matters only to code that queries it.
	    dialogPane.setBounds(0, 0, 785, 475);

	    {
	        // compute preferred size
	        Dimension preferredSize = new Dimension();
	        // The content pane holds only dialogPane, so the farthest edges are 785 and 475, plus
	        // the content pane's own right and bottom insets.
	        for(int i = 0; i < contentPane.getComponentCount(); i++) {
	            Rectangle bounds = contentPane.getComponent(i).getBounds();
	            preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
	            preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
	        }
	        Insets insets = contentPane.getInsets();
	        preferredSize.width += insets.right;
	        preferredSize.height += insets.bottom;
	        contentPane.setMinimumSize(preferredSize);
	        contentPane.setPreferredSize(preferredSize);
	    }
	    // The shown size of 785x500 is above the 600x420 minimum set earlier;
	    // setLocationRelativeTo(null) centers the dialog on the screen.
	    setSize(785, 500);
	    setLocationRelativeTo(null);
	}

    private JPanel dialogPane;

	private TIBCOBackgroundNewUI bannerPanel;

	private JLabel basicPanelBannerLabel;

	private JPanel contentPanel;

	private JLabel topLabel;

	/**
	 * The dialog's only user input, read by getPurgeDataStatus once the dialog has been hidden.
	 */
	private JCheckBox purgeData;

	private JPanel buttonBar;

	/**
	 * Shows the bundle's OK text, but its handler acts only on the Next command, so that text
	 * decides whether clicking it does anything.
	 */
	private JButton okButton;

	private JButton cancelButton;

	/**
	 * Kept disabled and invisible by initComponents; its bounds still feed buttonBar's
	 * preferred-size calculation.
	 */
	private JButton helpButton;

	private JLabel afTomcatBannerLabel;

}
