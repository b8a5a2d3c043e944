/*
 * Names an operation; both binding and endpoint operation descriptions extend this contract.
 */
package com.tibco.plugin.soap.conf;

public interface OperationDesc {
    
    public String getOperationName();
}
