package com.tibco.examples.runner;

import com.tibco.installer.util.TIBCOInstaller;
import com.tibco.installer.util.TIBCOWizardAction;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * Does the installer's part for one wizard action: sets the installer's mode (and its .silent
 * file's properties), runs the action, prints the installer variables it set and exits with the
 * installer's exit code (0 when the action does not end the installation).
 * Usage: InstallerRunner action-class gui|newui|console|silent [file.silent]
 * (console: the answers come from standard input)
 */
public class InstallerRunner {
    private InstallerRunner() {
    }

    /** Runs the action in that mode; the exit code. */
    public static int run(String actionClass, String mode, String silentFile) throws Exception {
        // "console" gives 1 and "silent" gives 2. "gui", "newui" and any other word give 0;
        // "newui" also sets the new-UI flag.
        TIBCOInstaller.installerMode = "console".equals(mode) ? 1 : "silent".equals(mode) ? 2 : 0;
        TIBCOInstaller.newUI = "newui".equals(mode);
        if (silentFile != null) {
            try (InputStream in = new FileInputStream(silentFile)) {
                // The .silent properties are loaded before the action is made, so the action can
                // read them.
                TIBCOInstaller.silentInstallation.props.load(in);
            }
        }
        TIBCOWizardAction action = (TIBCOWizardAction) Class.forName(actionClass).getDeclaredConstructor().newInstance();
        try {
            action.run();
            return 0;
        } catch (TIBCOInstaller.Exit exit) {
            return exit.code;
        }
    }

    public static void main(String[] args) throws Exception {
        // The action class and the mode are required; the .silent file is optional.
        int code = run(args[0], args[1], args.length > 2 ? args[2] : null);
        for (Map.Entry<String, String> variable : TIBCOInstaller.getVariables().entrySet()) {
            System.out.println(variable.getKey() + "=" + variable.getValue());
        }
        System.out.println("exit code " + code);
        // Variables are printed whatever the code is, before exiting with it.
        System.exit(code);
    }
}
