/*
 * Manages an FTP control connection. It opens a TCP socket, reads the 220 greeting, and writes
 * commands ending in CRLF through a text writer. readReply assembles single or multiline replies,
 * and checkReply turns unexpected codes into CommandExecutionException. Data connections are set
 * up either in passive mode, by parsing the PASV reply and connecting out, or in active mode, by
 * listening locally, announcing the port with PORT and accepting on a helper thread.
 * startSSLSession swaps in a secured socket and rebuilds the streams; the shared timeout covers
 * connects and reads on every socket opened here.
 */
package com.tibco.plugin.ftp;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.StringTokenizer;

public class FTPControlSocket {

    private Socket socket = null;

    private Writer writer = null;

    private BufferedReader reader = null;

    /**
     * Timeout in milliseconds, used for connect calls, SO_TIMEOUT and the active-mode accept.
     * Under java.net, 0 means waiting without limit.
     */
    int timeout = 0;

    private static final int DEFAULT_PORT = 21;

    private boolean pendingRetry = false;

    static final ExpandedName commandExecutionErrorName = ExpandedName
            .makeName("CommandExecutionException");

    /**
     * FTP commands must end with carriage return plus line feed. Each send method appends this.
     */
    static final String CRLF = "\r\n";

    public FTPControlSocket(String host, int timeoutValue) throws IOException,
            FTPException {
        // Uses FTP's standard control port 21 and reads the welcome reply.
        this(host, DEFAULT_PORT, timeoutValue);
        timeout = timeoutValue;
    }

    public FTPControlSocket(String host, int port, int timeoutValue)
            throws IOException, FTPException {
        this(host, port, timeoutValue, false);
        timeout = timeoutValue;
    }

    /**
     * 
     * @param host
     * @param port
     * @param timeoutValue
     * @param keepFirstHTTPReply
     *            if true, the welcome reply is not read here
     * @throws IOException
     * @throws FTPException
     */
    public FTPControlSocket(String host, int port, int timeoutValue,
            boolean keepFirstHTTPReply) throws IOException, FTPException {
        socket = new Socket();
        SocketAddress address = new InetSocketAddress(host, port);
        // One value bounds both the TCP connect and each later blocking read.
        socket.connect(address, timeoutValue);
        socket.setSoTimeout(timeoutValue);
        initStreams();
        // When keepFirstHTTPReply is true, the first line stays unread for the caller, for example
        // through isHTTPOK; otherwise a 220 greeting is required.
        if (!keepFirstHTTPReply) {
            readWelcomeReply();
        }
        timeout = timeoutValue;
    }

    public FTPControlSocket(InetAddress host, int timeoutValue)
            throws IOException, FTPException {
        this(host, DEFAULT_PORT, timeoutValue);
        timeout = timeoutValue;
    }

    public FTPControlSocket(InetAddress host, int port, int timeoutValue)
            throws IOException, FTPException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), timeoutValue);
        socket.setSoTimeout(timeoutValue);
        initStreams();
        readWelcomeReply();
        timeout = timeoutValue;
    }

    public void startSSLSession(FTPSSLConfiguration connectionData)
            throws IOException, ConnectionErrorException {
        // The old reader is replaced, and any text it had buffered is lost. So this should run
        // only after every reply sent before the handshake has been read.
        socket = connectionData.createSecuredSocket(socket);
        socket.setSoTimeout(timeout);
        initStreams();
    }

    private void readWelcomeReply() throws IOException, FTPException {
        String reply = readReply();
        // Any greeting other than 220, or a closed stream, ends construction with
        // CommandExecutionException.
        checkReply(reply, "220");
    }

    /**
     * The reader and writer use the platform default charset. They are rebuilt each time the
     * socket is replaced, so commands always go over the current socket.
     */
    private void initStreams() throws IOException {
        InputStream inStream = socket.getInputStream();
        reader = new BufferedReader(new InputStreamReader(inStream));

        OutputStream outStream = socket.getOutputStream();
        writer = new OutputStreamWriter(outStream);
    }

    public OutputStream getOutputStream() throws IOException {
        // Returns the raw socket stream. The writer is flushed after every command, so it holds no
        // pending text when this stream is used.
        return socket.getOutputStream();
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    String getHostName2() {
        return socket.getInetAddress().getHostName();
    }

    public void logout() throws IOException {
        // Closes the connection without sending QUIT. The stream closes that follow act on an
        // already closed socket.
        socket.close();
        reader.close();
        writer.close();
    }

    Socket openPassiveSocket(FTPSSLConfiguration sslConnectionData)
            throws IOException, FTPException {
        String firstLine = sendCommandAndReadReply("PASV");

        // A 502 reply means the server does not support PASV. It returns null and leaves the next
        // step to the caller.
        if (firstLine.startsWith("502")) {
            return null;
        }

        checkReply(firstLine, "227");

        // The data address comes from the text between the first '(' and the first ')'.
        int openParenPos = firstLine.indexOf('(');
        int closeParenPos = firstLine.indexOf(')');
        if (openParenPos < 0 || closeParenPos <= openParenPos) {
            throw new FTPException("Malformed PASV reply: " + firstLine);
        }
        String addrString = firstLine.substring(openParenPos + 1,
                closeParenPos);

        int[] addrBytes = new int[6];
        int len = addrString.length();
        int index = 0;
        int addrIx = 0;
        StringBuffer sb = new StringBuffer();

        // Digits build up the current number, and a comma or the last character ends it. Any other
        // character, a seventh number or a value outside 0 to 255 rejects the reply.
        while (index < len) {
            char c = addrString.charAt(index);

            if (Character.isDigit(c)) {
                sb.append(c);
            } else if (c != ',') {
                throw new FTPException("Malformed PASV reply: " + firstLine);
            }

            // The last character is handled in the same pass, so the final number is saved even
            // without a trailing comma.
            if ((c == ',') || (index + 1 == len)) {
                if (addrIx >= addrBytes.length) {
                    throw new FTPException("Malformed PASV reply: " + firstLine);
                }
                try {
                    int b = Integer.parseInt(sb.toString());
                    if (b < 0 || b > 255) {
                        throw new FTPException("Malformed PASV reply: "
                                + firstLine);
                    }
                    addrBytes[addrIx++] = b;
                    sb.setLength(0);
                } catch (NumberFormatException nfe) {
                    throw new FTPException("Malformed PASV reply: " + firstLine);
                }
            }

            index++;
        }

        // Exactly six numbers are required: four host octets and two port bytes.
        if (addrIx != addrBytes.length) {
            throw new FTPException("Malformed PASV reply: " + firstLine);
        }

        String host = addrBytes[0] + "." + addrBytes[1] + "." + addrBytes[2]
                + "." + addrBytes[3];
        // The last two numbers are the port's high and low bytes. For example, 19 and 137 give
        // 19*256+137 = 5001.
        int port = (addrBytes[4] << 8) + addrBytes[5];

        Socket ds = null;
        if (sslConnectionData != null) {
            // The secured path opens its own connection, so the timeout below applies only to
            // reads on it.
            ds = sslConnectionData.createSecuredSocket(host, port);
        } else {
            ds = new Socket();
            ds.connect(new InetSocketAddress(host, port), timeout);
        }
        // Reads on the data socket time out with the same value as the control socket.
        ds.setSoTimeout(timeout);
        return ds;
    }

    ActiveDataSocketHelper openActiveDataSocket(FTPSSLConfiguration connData)
            throws IOException, FTPException {

        int[] addrBytes = new int[6];
        String addrString = socket.getLocalAddress().getHostAddress();

        StringTokenizer t = new StringTokenizer(addrString, ".");

        // The first 4 parts are generally IP address octets
        for (int i = 0; i < 4; i++) {
            // The first four dot-separated parts of the local address become the first four PORT
            // numbers.
            addrBytes[i] = Integer.parseInt(t.nextToken());
        }

        // The PORT command will specify the local IP address and the
        // server will connect back to it. The port number is the
        // unused port that the server can listen at, during the connection
        // estabilishment.
        ServerSocket listenSock = new ServerSocket(0);

        // A failed accept, including a timeout, is stored in the helper's error and not thrown
        // here.
        listenSock.setSoTimeout(timeout);
        ActiveDataSocketHelper dataSockHelper = new ActiveDataSocketHelper(
                listenSock, connData);
        dataSockHelper.start();

        int port = listenSock.getLocalPort();
        // The port is split into high and low bytes. Port 5001 becomes 19 and 137, the reverse of
        // the PASV calculation.
        addrBytes[4] = (port & 0xff00) >> 8; /* 5h octet */
        addrBytes[5] = (port & 0x00ff); /* last(6th.) octet */

        String allAddr = "";
        for (int i = 0; i < addrBytes.length; i++) {
            allAddr += String.valueOf(addrBytes[i]);
            if (i < addrBytes.length - 1) {
                allAddr += ",";
            }
        }

        String command = "PORT " + allAddr;

        // If PORT is not answered with 200, or sending fails, the listening socket is closed. This
        // ends the helper's accept with an error instead of leaving it waiting.
        boolean portAccepted = false;
        try {
            String reply = sendCommandAndReadReply(command);

            checkReply(reply, "200");
            portAccepted = true;
        } finally {
            if (!portAccepted) {
                listenSock.close();
            }
        }

        return dataSockHelper;
    }

    /**
     * Sends a command and reads its reply.
     * 
     * @param request
     * @return
     * @throws IOException
     */
    String sendCommandAndReadReply(String request) throws IOException {
        writer.write(request + CRLF);
        writer.flush();

        // A null from readReply means the stream closed. checkReply turns that into a "no reply"
        // error.
        return readReply();
    }

    /**
     * Sends a command without reading its reply.
     * 
     */
    void sendCommandOnly(String request) throws IOException {
        // The reply stays in the stream. The caller must read it later with readReply, or the next
        // command's reply will be read in its place.
        writer.write(request + CRLF);
        writer.flush();
    }

    /**
     * Reads lines up to the first empty line and joins them with no separator. If "200" appears
     * after the first character, one more line is appended.
     */
    String sendCommandForMultilineReply(String request) throws IOException {
        writer.write(request + CRLF);
        writer.flush();
        String firstCode = "";
        String reply = reader.readLine();
        String secondReply = reply;
        while ((secondReply.length() > 0)) {
            secondReply = reader.readLine();
            reply = reply + secondReply;
        }
        // still have HTTP OK in code.
        if (reply.indexOf("200") > 0) {
            reply = reply + reader.readLine();
        }
        return reply;
    }

    /**
     * For SSL FTP getting HTTP status on connect.
     * 
     * @return
     * @throws IOException
     */
    public String isHTTPOK() throws IOException {
        // Returns null when the line contains "200" or "201", and returns the line otherwise. So a
        // non-null result is the failing status text.
        String reply = reader.readLine();

        if ((reply.indexOf("200") < 0) && (reply.indexOf("201") < 0)) {
            return reply;
        } else {
            return null;
        }
    }

    /**
     * Returns the reply as one string, or null if the stream ends before the first line. Lines of
     * a multiline reply are joined with "\n\r".
     */
    String readReply() throws IOException {
        String line = reader.readLine();
        if (line == null) {
            return null;
        }
        StringBuffer firstLine = new StringBuffer(line);
        // A first line shorter than three characters, such as an empty line, is skipped once and
        // the next line is used.
        if (firstLine.toString().length() < 3) {
            line = reader.readLine();
            if (line == null) {
                return null;
            }
            firstLine = new StringBuffer(line);
        }
        // A line of three characters is a bare code with no separator and is returned as is.
        if (firstLine.toString().length() < 4) {
            return firstLine.toString(); // no second line
        }
        String firstCode = firstLine.toString().substring(0, 3);

        // A '-' after the code starts a multiline reply. Lines are read until one has the same
        // code followed by a space. For example, "230-Welcome" then "230 Login ok" gives
        // "230-Welcome\n\r230 Login ok".
        if (firstLine.charAt(3) == '-') { // multiline reply
            boolean isLast = false;
            while (!isLast) {
                String nextReply = reader.readLine();
                if (nextReply == null) {
                    throw new IOException("Connection closed while reading reply");
                }
                // Lines too short to hold a code are skipped and not added to the reply.
                if (nextReply.length() < 3) {
                    continue;
                }
                String nextCode = nextReply.substring(0, 3);
                // Lines with a different code, or with the same code followed by '-', are kept as
                // text. Only "code plus space" ends the reply.
                if (nextCode.equals(firstCode) && (nextReply.length() > 3)
                        && (nextReply.charAt(3) == ' ')) {
                    // last reply
                    firstLine.append("\n" + "\r" + nextReply);
                    isLast = true;
                } else {
                    firstLine.append("\n" + "\r");
                    firstLine.append(nextReply);
                }
            }
        }

        return firstLine.toString();
    }

    FTPReply checkReply(String reply, String expected) throws IOException,
            FTPException {
        if (reply == null) {
            throw new CommandExecutionException("BW-FTP-100011", "no reply");
        }
        // The reply must be at least four characters long. The diagnostic starts after the
        // separator character at position 3.
        String code = reply.substring(0, 3);
        String diagnostic = reply.substring(4);
        FTPReply r = new FTPReply(code, diagnostic);
        // On a mismatch, the message gets the actual code with its diagnostic and the expected
        // code. For example, a reply "550 No such file" checked against "250" reports 550 with "No
        // such file" and expected 250.
        if (!code.equals(expected)) {
            XiNode element = XiFactoryFactory.newInstance().createElement(
                    commandExecutionErrorName);
            Object[] messageArgs = new Object[2];
            messageArgs[0] = code + ". Detail Description: " + diagnostic;
            messageArgs[1] = expected;
            XiNode doc = XiFactoryFactory.newInstance().createDocument();
            doc.appendChild(element);

            throw new CommandExecutionException("BW-FTP-100011", messageArgs);
        }

        return r;
    }

    /**
     * Verifies whether the specified reply has one of the expected codes.
     * Returns the reply, if valid.
     * 
     * @param reply
     *            Server response
     * @param expected
     *            Expected return codes
     * @return
     * @throws IOException
     * @throws FTPException
     */
    FTPReply checkReply(String reply, String[] expected) throws IOException,
            FTPException {
        if (reply == null) {
            throw new CommandExecutionException("BW-FTP-100011", "no reply");
        }
        // The same parsing rules as the single-code version apply: a reply of at least four
        // characters, with the diagnostic from position 4.
        String code = reply.substring(0, 3);
        String diagnostic = reply.substring(4);
        FTPReply r = new FTPReply(code, diagnostic);

        boolean match = false;
        for (int i = 0; i < expected.length; i++) {
            if (code.equals(expected[i])) {
                match = true;
                break;
            }
        }
        if (!match) {
            String expectedString = null;
            // The accepted codes are joined with commas for the error message. For example,
            // {"150", "125"} gives "150,125".
            for (int i = 0; i < expected.length; i++) {
                if (expectedString == null) {
                    expectedString = expected[i];
                } else {
                    expectedString += "," + expected[i];
                }
            }
            Object[] messageArgs = new Object[2];
            messageArgs[0] = code + ". Detail Description: " + diagnostic;
            messageArgs[1] = expectedString;
            throw new CommandExecutionException("BW-FTP-100011", messageArgs);
        }

        return r;
    }

    void setPendingRetry(boolean doing) {
        pendingRetry = doing;
    }
}
