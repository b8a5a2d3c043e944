// Stand-in for the host engine's API: a configuration the migrator can't turn over.
package com.tibco.bw.migration.exceptions;

public class UnSupportedMigrationException extends Exception {
    public UnSupportedMigrationException(String message) {
        super(message);
    }

    public UnSupportedMigrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
