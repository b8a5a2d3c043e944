// Stand-in for the host engine's API: the designer's schema cache; a platform:/resource/<project>/<path> location is the file at path in the folder of the resource's file.
package com.tibco.bw.core.design.model.util;

import java.io.File;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;

public class CacheServiceHelper {
    public static final CacheServiceHelper INSTANCE = new CacheServiceHelper();

    /** The schema at the location, read from its file. */
    public XSDSchema resolveSchema(Resource context, String location) {
        String path = location;
        if (path.startsWith("platform:/resource/")) {
            path = path.substring("platform:/resource/".length());
            path = path.substring(path.indexOf('/') + 1);
        }
        File project = new File(context.getURI().toFileString()).getAbsoluteFile().getParentFile();
        ResourceSetImpl set = new ResourceSetImpl();
        set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XSDResourceFactoryImpl());
        XSDResourceImpl resource = (XSDResourceImpl) set.getResource(URI.createFileURI(new File(project, path).getPath()), true);
        return resource.getSchema();
    }
}
