// Stand-in for the host engine's API: the workspace file of a model resource; the project is the folder the file is in.
package com.tibco.bw.design.util;

import java.io.File;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.resource.Resource;

public class BWResourceUtil {

    /** The resource's file; its project finds members by paths relative to the file's folder. */
    public static IFile getIFile(Resource resource) {
        File file = new File(resource.getURI().toFileString()).getAbsoluteFile();
        return (IFile) workspaceResource(IFile.class, file, file.getParentFile());
    }

    /** The project of the object's file: the file's folder. */
    public static IProject getProject(org.eclipse.emf.ecore.EObject eObject) {
        File folder = new File(org.eclipse.emf.ecore.util.EcoreUtil.getRootContainer(eObject).eResource().getURI().toFileString())
                .getAbsoluteFile().getParentFile();
        return (IProject) workspaceResource(IProject.class, folder, folder);
    }

    private static Object workspaceResource(Class<?> type, File file, File project) {
        return Proxy.newProxyInstance(BWResourceUtil.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
            case "getProject":
                return workspaceResource(IProject.class, project, project);
            case "findMember":
                File member = new File(project, args[0].toString());
                return member.exists() ? workspaceResource(IResource.class, member, project) : null;
            case "exists":
                return file.exists();
            case "getLocation":
                return new Path(file.getPath());
            case "getName":
                return file.getName();
            case "toString":
                return file.toString();
            case "hashCode":
                return file.hashCode();
            case "equals":
                // Equal only to itself; in Eclipse, handles to the same path are equal.
                return proxy == args[0];
            default:
                // Other calls just return false, 0 or null, unlike Eclipse.
                Class<?> returns = method.getReturnType();
                return returns == boolean.class ? (Object) false : returns == int.class ? (Object) 0
                        : returns == long.class ? (Object) 0L : null;
            }
        });
    }
}
