// Stand-in for the host engine's API: names of the services the engine exposes.
package com.tibco.spin.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NameUtils {
    /**
     * The number of leading folders two paths (split at '/', the last segment a file's name)
     * share; -1 when either has no segment.
     */
    public static int getCommonAncestor(String[] path1, String[] path2) {
        if (path1.length == 0 || path2.length == 0) {
            return -1;
        }
        int i = 0;
        while (i < path1.length - 1 && i < path2.length - 1 && path1[i].equals(path2[i])) {
            i++;
        }
        return i;
    }

    /** The last segment of a path or URL (after the last '/'). */
    public static String getChildName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The path a process's service is reached under: the process's project path, with a leading '/'. */
    public static String getServicePath(String processName) {
        if (processName == null) {
            return null;
        }
        return processName.startsWith("/") ? processName : "/" + processName;
    }

    /** This machine's name, else "localhost". */
    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    /** The last segment of a path (no '/'), or the name itself. */
    public static String mangleChildName(String path) {
        if (path == null) {
            return null;
        }
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /** The path up to and with its last '/', without a leading '/' ("" for none). */
    public static String mangleParentPath(String path) {
        if (path == null) {
            return "";
        }
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.substring(0, p.lastIndexOf('/') + 1);
    }

    /** A path with each character not allowed in a URL path written as '_'. */
    public static String manglePath(String path) {
        if (path == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (char c : path.toCharArray()) {
            b.append(Character.isLetterOrDigit(c) || "/-._~".indexOf(c) >= 0 ? c : '_');
        }
        return b.toString();
    }

    /** A path with each character not allowed in a URL path percent-escaped. */
    public static String mangleURL(String path) {
        if (path == null) {
            return null;
        }
        try {
            return new java.net.URI(null, null, path, null).getRawPath();
        } catch (java.net.URISyntaxException e) {
            return manglePath(path);
        }
    }

    /** A process path without its ".process" extension. */
    public static String removeProcessExtension(String processURL) {
        return processURL != null && processURL.endsWith(".process") ? processURL.substring(0, processURL.length() - 8) : processURL;
    }

    /** The port a text names (a shared resource's Port: "8080"), else the port of a URL; -1 for none. */
    public static int getPortNumber(String url) {
        try {
            return Integer.parseInt(url.trim());
        } catch (RuntimeException e) {
            // not a number: a URL's
        }
        try {
            return java.net.URI.create(url).getPort();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The kind of resource a path asks for: the filter (a URL's query, e.g. "wsdl") when given, else the path's file extension; null for none. */
    public static String getFilter(String path, String filter) {
        if (filter != null && filter.length() > 0) {
            return filter;
        }
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }

    /** A path written by mangleURL, back with its characters (percent-escapes decoded). */
    public static String unmanglePath(String path) {
        if (path == null) {
            return null;
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '%' && i + 2 < path.length() && Character.digit(path.charAt(i + 1), 16) >= 0 && Character.digit(path.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(path.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        return new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The name of a process's service implementation: its last segment without the extension. */
    public static String getServiceImplName(String processURL) {
        return mangleChildName(removeProcessExtension(processURL));
    }

    /** The path up to its last '/' (with a leading '/'), "/" for none. */
    public static String getParentPath(String path) {
        if (path == null) {
            return "/";
        }
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    /** The name with each character an XML name can't hold where it stands as '_'. */
    public static String mangleName(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean ok = i == 0 ? Character.isLetter(c) || c == '_' : Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
            sb.append(ok ? c : '_');
        }
        return sb.toString();
    }
}
