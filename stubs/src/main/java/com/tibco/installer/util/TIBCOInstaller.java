// Stand-in for the installer host's API: the running installer: its mode, panels, features, .silent file, variables and exit.
package com.tibco.installer.util;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JPanel;

public class TIBCOInstaller {
    /** 0 GUI, 1 console, 2 silent. */
    public static int installerMode;
    /** The GUI's newer look. */
    public static boolean newUI;
    /** The wizard's progress panels, hidden while an action shows its dialog. */
    public static Component installProgressPanel = new JPanel();
    public static Component progressPanel = new JPanel();
    public static Component progressNewUIPanel = new JPanel();
    public static List<TIBCOInstallFeatureObject> installFeatureObjects = new ArrayList<>();
    public static SilentInstallation silentInstallation = new SilentInstallation();
    public static com.installshield.wizard.Wizard installerWizard = new com.installshield.wizard.Wizard();
    private static final Map<String, String> VARIABLES = new LinkedHashMap<>();

    public static void setVariable(String name, String value) {
        VARIABLES.put(name, value);
    }

    public static Map<String, String> getVariables() {
        return VARIABLES;
    }

    /** Ends the installation with that code: the stand-in throws {@link Exit}, which the runner turns into the process's exit code. */
    public static void installerExit(int code, String message) {
        throw new Exit(code, message);
    }

    /** The .silent file's properties. */
    public static class SilentInstallation {
        public Properties props = new Properties();
    }

    /** The installer is ending with this code. */
    public static class Exit extends RuntimeException {
        public final int code;

        Exit(int code, String message) {
            super("installer exit " + code + (message == null ? "" : ": " + message));
            this.code = code;
        }
    }
}
