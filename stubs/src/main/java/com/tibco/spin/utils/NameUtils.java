// Stand-in for the host engine's API: names of the services the engine exposes.
package com.tibco.spin.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NameUtils {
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
}
