// Stand-in for the host engine's API: the migration tool's log.
package com.tibco.bw.migration;

public interface ILogger {
    void info(String message);

    void error(String message);
}
