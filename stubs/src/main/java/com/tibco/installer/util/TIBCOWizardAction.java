// Stand-in for the installer host's API: an action the installer wizard runs at its place in the sequence.
package com.tibco.installer.util;

public abstract class TIBCOWizardAction {
    /** Does the action's part: asks (dialog, console or the .silent file) and sets installer variables. */
    public abstract void run();
}
