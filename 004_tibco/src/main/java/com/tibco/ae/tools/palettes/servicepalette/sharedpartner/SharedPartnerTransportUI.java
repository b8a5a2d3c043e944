package com.tibco.ae.tools.palettes.servicepalette.sharedpartner;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.models.TreeFilter;
import com.tibco.ae.processapi.ui.tab.FormBuilder;
import com.tibco.xml.datamodel.XiNode;

import java.util.List;

import javax.swing.Icon;

/**
 * The designer side of a partner's transport (a partner binding type): the shared partner
 * configuration lists partners, each row (name, binding type, endpoint URI), and builds the
 * selected row's form through the transport named by its binding type.
 */
public interface SharedPartnerTransportUI {

    /**
     * The name this transport is known by.
     */
    String getName();

    String getDisplayName();

    Icon getPluginIcon();

    void setCallback(SharedPartnerTransportUICallback callback);

    /** The endpoint URI as the partner table shows it. */
    String getDisplayTextFor(String endpointUri);

    boolean isApplicableToProcess();

    /** Which resources hold this transport's endpoints. */
    TreeFilter[] getEndpointAEResourceTypes();

    /** The endpoints of a resource, or null when it holds none of this transport's. */
    String[] getEndpoints(AEResource resource);

    AEResource getResourceReference(String endpointUri);

    boolean acceptsEndpointURI(String endpointUri);

    String generateEndpointURI(String resourcePath, String endpoint);

    /** The form of a partner row: (name, binding type, endpoint URI). */
    ConfigForm buildExtendedForm(FormBuilder formBuilder, String formName, String[] row);

    /**
     * Gets the row in the same (name, binding type, endpoint URI) layout that buildExtendedForm
     * gets.
     */
    void afterTableUpdate(ConfigForm form, String rowName, String[] row);

    /**
     * Adds to references the resources the partner refers to.
     */
    void gatherReferences(XiNode partner, List references);

    /**
     * Called when a resource moves from oldPath to newPath.
     */
    boolean referenceChanged(XiNode partner, String oldPath, String newPath);
}
