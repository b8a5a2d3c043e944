// Stand-in for the installer host's API: the installer wizard; in console mode its interface is the console one.
package com.installshield.wizard;

public class Wizard {
    private final Object ui = new com.installshield.wizard.console.ConsoleWizardUI();

    public Object getUI() {
        return ui;
    }
}
