/*
 * openActiveDataSocket starts this thread before it sends PORT, so the accept is already waiting
 * when the server connects back. The result ends up either in dataSocket or in error, so a caller
 * should let run finish and check getError before it calls getDataSocket.
 */
package com.tibco.plugin.ftp;

import java.net.ServerSocket;
import java.net.Socket;

// Accepts the incoming data connection of an active-mode transfer
// on a separate thread.
public class ActiveDataSocketHelper extends Thread {

    private ServerSocket serverSocket;

    private Socket dataSocket;

    private FTPSSLConfiguration sslConfiguration;

    private Exception error;

    ActiveDataSocketHelper(ServerSocket serverSocket,
            FTPSSLConfiguration configuration) {
        super("ActiveDataSocketHelper");

        this.serverSocket = serverSocket;
        this.sslConfiguration = configuration;
    }

    /**
     * With an SSL configuration the accepted plain socket is wrapped in a secured one. dataSocket
     * is still null if accept failed.
     */
    Socket getDataSocket() throws ConnectionErrorException {
        if (sslConfiguration == null) {
            return dataSocket;
        }

        return sslConfiguration.createSecuredSocket(dataSocket);
    }

    Exception getError() {
        return error;
    }

    public void run() {
        try {
            // This blocks until the server connects, or until the server socket's SO_TIMEOUT runs
            // out. The opener sets that timeout to the control connection's timeout.
            dataSocket = serverSocket.accept();
        } catch (Exception ex) {
            error = ex;
        }
    }

}
