/*
 * Runs TIBCOSharePointServerDeploymentPanelWizardAction in mode 2 with sharepoint.deploy set in
 * the silent properties and expects true. It then runs again in mode 1 and expects the same
 * variable to be overwritten with false.
 */
package com.tibco.installer.product.bwpluginsharepoint_dotnet_common2013;

import com.tibco.installer.util.TIBCOInstaller;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The deployment step: its variable from the .silent file, and false when the console asks nothing. */
public class TIBCOSharePointServerDeploymentPanelWizardActionTest {
    @Test
    public void silentAndConsole() {
        // Clears silent properties left by other tests sharing TIBCOInstaller's static state.
        TIBCOInstaller.silentInstallation.props.clear();
        TIBCOInstaller.installerMode = 2;
        TIBCOInstaller.silentInstallation.props.setProperty("sharepoint.deploy", "true");
        new TIBCOSharePointServerDeploymentPanelWizardAction().run();
        assertEquals("true", TIBCOInstaller.getVariables().get("sharepoint.deploy"));
        TIBCOInstaller.installerMode = 1;
        new TIBCOSharePointServerDeploymentPanelWizardAction().run();
        assertEquals("false", TIBCOInstaller.getVariables().get("sharepoint.deploy"));
    }
}
