// Stand-in for the host engine's API: the designer's windows, as palettes reach the view group of the inspected resource.
package com.tibco.ae.designerapi.ui;

public abstract class DesignerWindowManager {
    /** The views (tabs) the inspected resource is configured in. */
    public abstract NamedViewGroup getConfigViewGroup();
}
