/*
 * Contract that each resource page section implements: build its controls, validate, toggle its
 * visibility, and initialise or update its data.
 */
package com.tibco.plugin.edk.bw.wizard.pages.section;

import org.eclipse.swt.widgets.Composite;

public interface ResourceConfigSection {

    /**
     * Resource type choices; the sections compare against the literal "Abstract".
     */
    public static final String[] RESOURCETYPES = new String[] {
            "Synchronous",
            "Asynchronous",
            "Process Starter",
            "Signal-In",
            "Abstract"
    };
    public void buildSection(Composite parent);
    public boolean validateSection();
    public void updateSectionVisiable(boolean isVisiable);
    public void initSectionData();
    public void updateSectionData();
}
