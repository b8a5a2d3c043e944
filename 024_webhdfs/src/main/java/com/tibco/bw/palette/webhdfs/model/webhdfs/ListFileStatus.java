/*
 * Model type with only the inherited connection attribute, no extra fields.
 */
package com.tibco.bw.palette.webhdfs.model.webhdfs;

public interface ListFileStatus extends HDFSAbstractObject {
} // ListFileStatus
