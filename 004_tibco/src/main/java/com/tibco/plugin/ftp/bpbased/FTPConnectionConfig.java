/*
 * Immutable holder for the settings of one FTP connection: firewall flag, user name, password,
 * host and port, all set once through the constructor and read back through getters.
 */
package com.tibco.plugin.ftp.bpbased;

class FTPConnectionConfig {

    private boolean useFirewall;
    private String userName;
    private String password;
    private String host;
    private int port;

    public FTPConnectionConfig(boolean setfire, String name, String pass, String theHost, int p) {
        useFirewall = setfire;
        userName = name;
        password = pass;
        host = theHost;
        port = p;
    }

    public boolean getUseFirewall() {
        return useFirewall;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    public int getPort(){
        return port;
    }


}
