/*
 * Two fixed instances, ACTIVE and PASV. The private constructor stops any others, so modes are
 * compared by identity.
 */
package com.tibco.plugin.ftp;

public class FTPConnectMode {
    public static FTPConnectMode ACTIVE = new FTPConnectMode();

    public static FTPConnectMode PASV = new FTPConnectMode();

    private FTPConnectMode() {
    }

}
