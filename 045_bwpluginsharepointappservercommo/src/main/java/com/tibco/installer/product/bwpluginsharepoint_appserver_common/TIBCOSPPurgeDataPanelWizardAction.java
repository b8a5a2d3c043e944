/*
 * Runs one installer wizard step that asks whether to purge JMS configuration data, through a GUI
 * panel, a console prompt or the silent-file property, chosen by the global installer mode. Each
 * path stores its answer as text in purgeDataSelected. Afterwards run handles cancellation through
 * the static TIBCODialogUtils.buttonEvent, disposes whichever panel was shown, and sets the
 * bwpluginsharepoint.purgeData installer variable only when the answer is "true".
 */
package com.tibco.installer.product.bwpluginsharepoint_appserver_common;

import java.util.Iterator;

import com.installshield.util.TTYDisplay;
import com.installshield.util.TTYPrompt;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.tibco.dialoglibrary.utils.TIBCODialogUtils;
import com.tibco.installer.util.TIBCOInstallFeatureObject;
import com.tibco.installer.util.TIBCOInstaller;
import com.tibco.installer.util.TIBCOLog;
import com.tibco.installer.util.TIBCOWizardAction;

public class TIBCOSPPurgeDataPanelWizardAction extends TIBCOWizardAction {
	private TIBCOSPPurgeDataPanel appLibrariesPanel;
	private TIBCOSPPurgeDataNewUIPanel appLibrariesNewUIPanel;
	/**
	 * Kept as text so console input can be stored directly; the initial "false" is also the
	 * default offered by the console prompt.
	 */
	private String purgeDataSelected="false";
	
	public void run(){
		// Resets the shared event so a "CANCEL" left by an earlier step cannot end the installer
		// here; in this class only the console path sets NEXT, BACK or CANCEL.
		TIBCODialogUtils.buttonEvent = "WAIT";
	
		if (TIBCOInstaller.installerMode == 0) {
		    if(TIBCOInstaller.newUI){
		    	_doNewUIGUI();
		    }else{
		        _doGUI();
		    }
		} else if (TIBCOInstaller.installerMode == 1) {
		    _doConsole();
		} else if (TIBCOInstaller.installerMode == 2) {
		    _doSilent();
		}
	
		if (TIBCODialogUtils.buttonEvent.equals("CANCEL")) {
		    // Exit code 101 ends the installer when the user chose Cancel.
		    TIBCOInstaller.installerExit(101, null);
		}
		// Disposal relies on the same mode and newUI values as the dispatch above, since only the
		// panel that was created is non-null.
		if (TIBCOInstaller.installerMode == 0) {
			if(TIBCOInstaller.newUI){
				appLibrariesNewUIPanel.dispose();
			}else{
				appLibrariesPanel.dispose();
			}
	    }
		// Add property purgeData to the product file only if it is true.
		if("true".equalsIgnoreCase(purgeDataSelected)){
		    TIBCOLog.debug("setting bwpluginsharepoint.purgeData variable to value " +purgeDataSelected, this);
		    TIBCOInstaller.setVariable("bwpluginsharepoint.purgeData","true");
		}
		    
	}
	
	/**
	 * Builds each feature's key as name, underscore, parent ID, e.g. "core" with parent "root"
	 * gives "core_root", and returns true only when a matching feature is also selected.
	 */
	boolean isFeatureSelected(String featureName) {
		Iterator iter = TIBCOInstaller.installFeatureObjects.iterator(); // <TIBCOInstallFeatureObject>
	
		while (iter.hasNext()) {
		    TIBCOInstallFeatureObject featureObj = (TIBCOInstallFeatureObject) iter.next();
		    String uuid = featureObj.getName()+"_"+featureObj.getParentID();
		    if (uuid.equals(featureName) && featureObj.getIsSelected()) {
			   	return true;
		    }	    	
		}
		return false;
	}
	private void _doNewUIGUI() {
    	appLibrariesNewUIPanel = new TIBCOSPPurgeDataNewUIPanel();
		
		// Hides the progress panels so the purge panel is the one in view; the new-UI path also
		// hides progressNewUIPanel.
		if(TIBCOInstaller.installProgressPanel.isVisible()) TIBCOInstaller.installProgressPanel.setVisible(false);
		if(TIBCOInstaller.progressPanel.isVisible()) TIBCOInstaller.progressPanel.setVisible(false);
		if(TIBCOInstaller.progressNewUIPanel.isVisible()) TIBCOInstaller.progressNewUIPanel.setVisible(false);
		appLibrariesNewUIPanel.setVisible(true);
		
	    // Maps the panel's boolean to the literal strings that run compares against.
	    if(appLibrariesNewUIPanel.getPurgeDataStatus()){
	    	purgeDataSelected="true";
	    }
	    else{
	    	purgeDataSelected="false";
	    }
	    TIBCOLog.debug("purgeDataSelected=" + purgeDataSelected, this);
    }
	private void _doGUI() {
    	appLibrariesPanel = new TIBCOSPPurgeDataPanel();
		
		if(TIBCOInstaller.installProgressPanel.isVisible()) TIBCOInstaller.installProgressPanel.setVisible(false);
		if(TIBCOInstaller.progressPanel.isVisible()) TIBCOInstaller.progressPanel.setVisible(false);
		appLibrariesPanel.setVisible(true);
		
	    if(appLibrariesPanel.getPurgeDataStatus()){
	    	purgeDataSelected="true";
	    }
	    else{
	    	purgeDataSelected="false";
	    }
	    TIBCOLog.debug("purgeDataSelected=" + purgeDataSelected, this);
    }
	
	private void _doConsole() {
    	ConsoleWizardUI consoleUI = (ConsoleWizardUI) TIBCOInstaller.installerWizard.getUI();
		TTYDisplay tty = consoleUI.getTTY();
		TTYPrompt prompt;
	        int navigationChoice;
	        boolean done = false;
	        
		tty.printLine();
		tty.printHRule();
		tty.printLine("TIBCO Universal Installer");
		tty.printLine();
		tty.printLine("Purge JMS Configuration Data");
		tty.printLine();
		tty.printLine("Please specify true or false");
		tty.printLine();
		tty.printLine();
	
		done=false;
		while (!done) { 
		    // Passes the current value as the prompt's default.
		    purgeDataSelected=tty.prompt("Do you wish to Purge JMS Configuration Data :", purgeDataSelected);
	
		    // empty input means false; anything other than true or false prompts again.
		    if (purgeDataSelected.toLowerCase().equals("")) {
				purgeDataSelected="false";
				done=true;
		    } else if (purgeDataSelected.toLowerCase().equals("true") || purgeDataSelected.toLowerCase().equals("false")) {
		    	done=true;
		    } else {
				tty.printLine("Please enter specify true or false ");
				tty.printLine();
		    }
		}
	
		tty.printLine();
		tty.printLine();
	
		prompt = new TTYPrompt("Choose '1' for Next, '2' for Previous, or '3' to Cancel", "");
		prompt.setDefaultValue(1);
	
		done = false;
		// Repeats until 1, 2 or 3 is entered, each other integer prompting again.
		while (!done) {
		    navigationChoice = tty.promptInt(prompt);
		    tty.printLine();
		    if (navigationChoice == 1) {
			done = true;
			TIBCODialogUtils.buttonEvent = "NEXT";
		    } else if (navigationChoice == 2) {
			done = true;
			TIBCODialogUtils.buttonEvent = "BACK";
		    } else if (navigationChoice == 3) {
			done = true;
			TIBCODialogUtils.buttonEvent = "CANCEL";
		    }
		}
	}
	private void _doSilent() {
		try {
		    // Null when the key is absent from the .silent file; any value other than "true" in
		    // some case leaves data unpurged.
		    purgeDataSelected = TIBCOInstaller.silentInstallation.props.getProperty("bwpluginsharepoint.purgeData");
		    
		    // check that it is specified
		    if (purgeDataSelected==null || purgeDataSelected.toLowerCase().equals(""))
		    {
		    	TIBCOLog.debug("::WARNING::", "bwpluginsharepoint.purgeData is not specified in .silent file... data will not be purged", TIBCOSPPurgeDataPanelWizardAction.class);
		    	
		    }
		} catch (IllegalArgumentException e) {
		    TIBCOLog.debug(e.getMessage(), this);
		    TIBCOLog.printStackTrace(e);
		    // After logging, an IllegalArgumentException ends the JVM with status 0.
		    System.exit(0);
		}
	}
}
