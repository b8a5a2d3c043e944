// Stand-in for the host engine's API: makes an activity's new configuration object.
package com.tibco.bw.design.api;

import org.eclipse.emf.ecore.EObject;

public interface BWActivityModelHelper {
    EObject createInstance();
}
