package com.tibco.installer.product.bwpluginsharepoint_appserver_common;

import com.tibco.dialoglibrary.utils.TIBCODialogUtils;
import com.tibco.installer.util.TIBCOInstallFeatureObject;
import com.tibco.installer.util.TIBCOInstaller;
import com.tibco.installer.util.TIBCOLog;
import com.tibco.installer.util.TIBCOWizardAction;
import com.tibco.installer.util.console.TIBCOConsoleUI;

/**
 * Purge JMS Configuration Data
 * Derives from <code>TIBCOWizardAction</code> and asks, in GUI, console or
 * silent mode, whether the JMS configuration data should be purged. The
 * answer is stored in the <TT>bwpluginsharepoint.purgeData</TT> variable.
 */
public class TIBCOSPPurgeDataPanelWizardAction extends TIBCOWizardAction {
	private TIBCOSPPurgeDataPanel appLibrariesPanel;
	private TIBCOSPPurgeDataNewUIPanel appLibrariesNewUIPanel;
	/*
	 * Store result of user setting in the panel
	 */
	private String purgeDataSelected = "false";

	/**
	 * The main Action entry point
	 */
	public void run() {
		// WAIT is a neutral value so a mode that sets no button event, such as silent mode, never
		// matches CANCEL below.
		TIBCODialogUtils.buttonEvent = "WAIT";
		//
		// call one of the go methods depending on the mode
		// the script is to be run in (0 = GUI, 1 = console, 2 = silent)
		//
		if (TIBCOInstaller.installerMode == 0) {
			if (TIBCOInstaller.newUI == true) {
				_doNewUIGUI();
			} else {
				_doGUI();
			}
		} else if (TIBCOInstaller.installerMode == 1) {
			_doConsole();
		} else if (TIBCOInstaller.installerMode == 2) {
			_doSilent();
		}

		//
		// handle the button request
		//
		if (TIBCODialogUtils.buttonEvent.equals("CANCEL")) {
			// Exit code 101 follows a cancel in any mode.
			TIBCOInstaller.installerExit(101, null);
		}

		// Only GUI mode created a panel; the other modes leave both fields null, so the dispose
		// must stay inside this check.
		if (TIBCOInstaller.installerMode == 0) {
			if (TIBCOInstaller.newUI == true) {
				appLibrariesNewUIPanel.dispose();
			} else {
				appLibrariesPanel.dispose();
			}
		}
		
		/*
		 * The variable is only set when purging was chosen.
		 */
		if ("true".equalsIgnoreCase(purgeDataSelected)) {
			TIBCOLog.debug(
					"setting bwpluginsharepoint.purgeData variable to value "
							+ purgeDataSelected, this);
			TIBCOInstaller.setVariable("bwpluginsharepoint.purgeData",
					"true");
		}
	}

	/**
	 * Determine if a feature has been select based on the feature ID
	 */
	boolean isFeatureSelected(String featureId) {
		boolean result = false;
		for (TIBCOInstallFeatureObject featureObj : TIBCOInstaller.installFeatureObjects) {
			// Feature IDs are compared as name and parent ID joined by an underscore; the first
			// selected match wins.
			String uuid = featureObj.getName() + "_" + featureObj.getParentID();
			if (uuid.equals(featureId) && featureObj.getIsSelected()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * New Skin UI Branching code for this action
	 */
	private void _doNewUIGUI() {
		appLibrariesNewUIPanel = new TIBCOSPPurgeDataNewUIPanel();

		// hide any progress panels that are still visible
		if (TIBCOInstaller.installProgressPanel.isVisible()) {
			TIBCOInstaller.installProgressPanel.setVisible(false);
		}
		if (TIBCOInstaller.progressPanel.isVisible()) {
			TIBCOInstaller.progressPanel.setVisible(false);
		}
		if (TIBCOInstaller.progressNewUIPanel.isVisible()) {
			TIBCOInstaller.progressNewUIPanel.setVisible(false);
		}

		// modal dialog, blocks until closed
		appLibrariesNewUIPanel.setVisible(true);
		if (appLibrariesNewUIPanel.getPurgeDataStatus()) {
			purgeDataSelected = "true";
		} else {
			purgeDataSelected = "false";
		}
		TIBCOLog.debug("purgeDataSelected=" + purgeDataSelected, this);

	}

	/**
	 * Original branching code for this action
	 */
	private void _doGUI() {
		appLibrariesPanel = new TIBCOSPPurgeDataPanel();

		// hide any progress panels that are still visible
		if (TIBCOInstaller.installProgressPanel.isVisible()) {
			TIBCOInstaller.installProgressPanel.setVisible(false);
		}
		if (TIBCOInstaller.progressPanel.isVisible()) {
			TIBCOInstaller.progressPanel.setVisible(false);
		}

		// modal dialog, blocks until closed
		appLibrariesPanel.setVisible(true);
		if (appLibrariesPanel.getPurgeDataStatus()) {
			purgeDataSelected = "true";
		} else {
			purgeDataSelected = "false";
		}
		TIBCOLog.debug("purgeDataSelected=" + purgeDataSelected, this);
	}

	/**
	 * Console UI Code for this action
	 */
	private void _doConsole() {
		// using the TIBCOConsoleUI object, simulate the GUI layout
		TIBCOConsoleUI console = new TIBCOConsoleUI();

		console.printLine();
		console.printTitle("TIBCO Universal Installer");
		console.printLine();
		console.printTitle("Purge JMS Configuration Data");
		console.printLine();

		console.printLine("Please specify true or false.");
		console.printLine();

		boolean done = false;
		while (!done) {
			purgeDataSelected = console.promptString("Do you wish to Purge JMS Configuration Data :", purgeDataSelected);
			// An empty answer counts as false.
			if(purgeDataSelected.toLowerCase().equals("")){
				purgeDataSelected = "false";
				done = true;
			}else if (purgeDataSelected.toLowerCase().equals("true") || purgeDataSelected.toLowerCase().equals("false")) {
				done = true;
			} else {
				console.printLine("Please enter specify true or false ");
				console.printLine();
			}
		}

		console.printLine();
		console.printLine();
		// Show NEXT BACK CANCEL & Treat response accordingly if required
		String result = console.showNextBackCancel("1");

		// Any result other than 1, 2 or 3 leaves buttonEvent at WAIT.
		if (result.equals("1"))
			TIBCODialogUtils.buttonEvent = "NEXT";
		if (result.equals("3"))
			TIBCODialogUtils.buttonEvent = "CANCEL";
		if (result.equals("2"))
			TIBCODialogUtils.buttonEvent = "BACK";

		console.closeConsole();
	}

	/**
	 * Silent install support
	 */
	private void _doSilent()
	{
		/*
		 * Retrieve the following from the .silent file
		 * 
		 * bwpluginsharepoint.purgeData
		 * 
		 * If it is missing, a warning is logged and data is not purged.
		 */
		try
		{
			purgeDataSelected = TIBCOInstaller.silentInstallation.props.getProperty("bwpluginsharepoint.purgeData");

			// A missing property leaves purgeDataSelected null; run() then skips setting the
			// variable without throwing.
			if (purgeDataSelected == null || purgeDataSelected.toLowerCase().equals("")) {
				TIBCOLog.debug("::WARNING::","bwpluginsharepoint.purgeData is not specified in .silent file... data will not be purged",TIBCOSPPurgeDataPanelWizardAction.class);
			}
		}
		catch(IllegalArgumentException ex)
		{
			TIBCOLog.debug(ex.getMessage(), this);
			TIBCOLog.printStackTrace(ex);
			// A malformed silent file ends the process with status 0.
			System.exit(0);
		}
	}

}
