// Stand-in for the old repository's API: its log (standard error).
package com.tibco.repo;

public class RepoLog {
    public static void error(String msg) {
        System.err.println("[repo] ERROR " + msg);
    }

    public static void warning(String msg) {
        System.err.println("[repo] WARNING " + msg);
    }
}
