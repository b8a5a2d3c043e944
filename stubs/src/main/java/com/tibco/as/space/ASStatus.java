// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

public enum ASStatus {
    SUCCESS, NOT_FOUND, SYS_ERROR, OPERATION_TIMEOUT, LOCKED, MISMATCHED_TUPLE, ALREADY_EXISTS, INVALID_ARG,
    NOT_READY, INVALID_STATE, ENTRY_NOT_LOCKED
}
