// Stand-in for the host engine's API: the URI of a service made from a process's project-relative path.
package com.tibco.bw.service.serviceAgent;

public class ServiceUriUtils {
    /** The path as a project-absolute URI ("Processes/Receive.process" gives "/Processes/Receive.process"). */
    public static String createServiceUriFromRelativePath(String relativePath) {
        if (relativePath == null) {
            return "/";
        }
        return relativePath.startsWith("/") ? relativePath : "/" + relativePath;
    }

    /** The URI of the service a path names: without the engine's services root ("/bw/services"), with a leading '/'. */
    public static String normalizeServiceUri(String path) {
        if (path == null) {
            return "/";
        }
        if (path.startsWith("/bw/services/")) {
            path = path.substring("/bw/services".length());
        }
        return createServiceUriFromRelativePath(path);
    }
}
