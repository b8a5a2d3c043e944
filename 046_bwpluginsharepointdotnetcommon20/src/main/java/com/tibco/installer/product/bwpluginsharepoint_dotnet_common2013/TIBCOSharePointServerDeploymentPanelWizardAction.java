/*
 * Shows a SharePoint deployment step in the installer and publishes whether to deploy as the
 * installer variable sharepoint.deploy. run picks the path from TIBCOInstaller.installerMode: 0
 * opens the new-UI or classic panel, 1 prints a console banner, 2 reads the silent-install
 * properties. Each path may set isDeploy, which run writes out after handling cancel and panel
 * disposal.
 */
package com.tibco.installer.product.bwpluginsharepoint_dotnet_common2013;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.tibco.dialoglibrary.utils.TIBCODialogUtils;
import com.tibco.installer.util.TIBCOInstaller;
import com.tibco.installer.util.TIBCOLog;
import com.tibco.installer.util.TIBCOWizardAction;

public class TIBCOSharePointServerDeploymentPanelWizardAction extends TIBCOWizardAction
{
  /**
   * Kept as a field so run can dispose the classic panel after _doGUI returns.
   */
  private TIBCOSharePointServerDeploymentPanel appLibrariesPanel;
  private TIBCOSharePointServerDeploymentNewUIPanel appLibrariesNewUIPanel;
  /**
   * Stays false unless the GUI or silent path assigns it, so the console path publishes false.
   */
  private boolean isDeploy = false;

  public void run()
  {
    // Resets the shared button state so the CANCEL check below does not see a value left from an
    // earlier step.
    TIBCODialogUtils.buttonEvent = "WAIT";
    if (TIBCOInstaller.installerMode == 0) {
      if (TIBCOInstaller.newUI)
      {
        _doNewUIGUI();
      }
      else
      {
        _doGUI();
      }
    }
    else if (TIBCOInstaller.installerMode == 1) {
      _doConsole();
    }
    else if (TIBCOInstaller.installerMode == 2)
    {
      _doSilent();
    }

    if (TIBCODialogUtils.buttonEvent.equals("CANCEL")) {
      // Exits with code 101 before sharepoint.deploy is set.
      TIBCOInstaller.installerExit(101, null);
    }
    // The classic panel only exists when the new UI was not used
    if (TIBCOInstaller.installerMode == 0 && appLibrariesPanel != null) {
      appLibrariesPanel.dispose();
    }

    TIBCOInstaller.setVariable("sharepoint.deploy", String.valueOf(isDeploy));
  }

  private void _doNewUIGUI()
  {
    appLibrariesNewUIPanel = new TIBCOSharePointServerDeploymentNewUIPanel();

    // Hides any visible progress panel so the deployment panel shows alone; the new-UI path also
    // hides the new-UI progress panel.
    if (TIBCOInstaller.installProgressPanel.isVisible())
      TIBCOInstaller.installProgressPanel.setVisible(false);
    if (TIBCOInstaller.progressPanel.isVisible())
      TIBCOInstaller.progressPanel.setVisible(false);
    if (TIBCOInstaller.progressNewUIPanel.isVisible()) {
      TIBCOInstaller.progressNewUIPanel.setVisible(false);
    }

    appLibrariesNewUIPanel.setVisible(true);

    // Read right after setVisible returns.
    this.isDeploy = this.appLibrariesNewUIPanel.isDeploy();
  }

  private void _doGUI()
  {
    appLibrariesPanel = new TIBCOSharePointServerDeploymentPanel();

    if (TIBCOInstaller.installProgressPanel.isVisible())
      TIBCOInstaller.installProgressPanel.setVisible(false);
    if (TIBCOInstaller.progressPanel.isVisible()) {
      TIBCOInstaller.progressPanel.setVisible(false);
    }
    appLibrariesPanel.setVisible(true);

    this.isDeploy = this.appLibrariesPanel.isDeploy();
  }

  private void _doConsole()
  {
    // The cast relies on console mode using a ConsoleWizardUI.
    ConsoleWizardUI consoleUI = (ConsoleWizardUI)TIBCOInstaller.installerWizard.getUI();
    TTYDisplay tty = consoleUI.getTTY();
    boolean done = false;

    tty.printLine();
    tty.printHRule();

    tty.printLine("TIBCO Universal Installer");
    tty.printLine();

    tty.printLine("TIBCO SharePoint Deployment Business");
    tty.printLine();
    tty.printLine();
    tty.printLine();

    tty.printLine();
  }

  private void _doSilent()
  {
    try {
      // Boolean(String) gives true only for "true" in any case; a missing property gives false.
      this.isDeploy = new Boolean(TIBCOInstaller.silentInstallation.props.getProperty("sharepoint.deploy")).booleanValue();
    } 
    catch (IllegalArgumentException e) {
      TIBCOLog.debug(e.getMessage(), this);
      TIBCOLog.printStackTrace(e);
      System.exit(0);
    }
  }
}
