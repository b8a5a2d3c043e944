// Stand-in for the host engine's API: the texts of the qualified-name chooser.
package com.tibco.ae.processapi.ui;

public class QNamePanelResources {
    public static final String DOCUMENTATION = "Documentation";
    public static final String TREE = "Tree";
}
