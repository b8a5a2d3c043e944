/*
 * Mutable state for one FTP control connection. The constructor opens the socket to host and port
 * and wraps its streams. reset clears the per-command reply state, and disconnect closes the
 * sockets and streams. Fields are package-private and are read and written directly by other
 * classes in the package.
 */
package com.tibco.plugin.ftp.bpbased;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

class Session {
    Socket socket;
    ServerSocket serverSocket;
    Socket dataSocket;
    PrintWriter writer;
    InputStream inputStream;
    DataOutputStream outputStream;
    String encoding;

    String pendingReply;
    int replyCode;
    boolean binaryMode;
    boolean asciiMode;

    String currentDirectory;

    Object pendingResult;

    Session(String host, int port)
        throws IOException
        {
        encoding = null;
        currentDirectory = null;
        replyCode = 0;
        binaryMode = true;
        asciiMode = false;
        socket = new Socket(host, port);
        // The writer uses autoflush, so each println is flushed at once. outputStream below puts
        // its own separate buffer on the same socket stream, so its bytes go out only when it is
        // flushed.
        writer = new PrintWriter(new BufferedOutputStream(socket.getOutputStream()), true);
        inputStream = new BufferedInputStream(socket.getInputStream());
        outputStream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

    /**
     * Clears the reply code, pending reply and pending result, and restores binary mode. Sockets,
     * encoding and currentDirectory are kept, so the connection can be reused.
     */
    public void reset()
        {
        pendingReply = null;
        replyCode = 0;
        binaryMode = true;
        asciiMode = false;
        pendingResult = null;
        }

    public void disconnect()
            throws Exception
        {
            // Closes happen in this order. If any close throws, the closes after it are skipped
            // and the exception goes to the caller.
            try
            {
                if(socket != null)
                    socket.close();
                if(dataSocket != null)
                    dataSocket.close();
                if(inputStream != null)
                    inputStream.close();
                if(writer != null)
                    writer.close();
                if(serverSocket != null)
                    serverSocket.close();
            }
            catch(Exception e)
            {
                throw e;
            }
        }

    public void setEncoding(String s)
        {
        encoding = s;
        }
}
