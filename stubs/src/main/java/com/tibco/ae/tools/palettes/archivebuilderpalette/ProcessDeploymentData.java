// Stand-in for the host engine's API: what a resource adds when the project is built for deployment.
package com.tibco.ae.tools.palettes.archivebuilderpalette;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.objectrepo.object.SubstitutionVariable;

import java.io.File;

public interface ProcessDeploymentData {
    /** Files the deployment carries along. */
    File[] getExtraParData();

    /** The resource the engine starts for it. */
    AEResource getProcessStarter();

    /** The service-level variables the resource refers to. */
    SubstitutionVariable[] getReferencedServiceLevelVariables();
}
