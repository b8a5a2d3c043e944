// Stand-in for the installer host's API: the wizard's console interface.
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;

public class ConsoleWizardUI {
    private final TTYDisplay tty = new TTYDisplay();

    public TTYDisplay getTTY() {
        return tty;
    }
}
