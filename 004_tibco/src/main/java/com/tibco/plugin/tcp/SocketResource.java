package com.tibco.plugin.tcp;

import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import org.apache.commons.pool.ObjectPool;

/**
 * One TCP connection: the socket, the data read past the last message (overflow), and the pool it
 * was borrowed from, if any.
 */
public class SocketResource implements TCPPluginConstants {

    private final Socket socket;

    /**
     * Bytes read past the last message. The next read must start with them.
     */
    private byte[] overflow;

    /** The pool the connection goes back to on release; null for a connection of its own. */
    ObjectPool pool;

    public SocketResource(Socket socket) {
        this.socket = socket;
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public SocketAddress getRemoteSocketAddress() {
        return socket.getRemoteSocketAddress();
    }

    Socket getSocket() {
        return socket;
    }

    /**
     * This does not clear the overflow. A reader that consumes it must call setOverflowData(null),
     * as StringDelimiter.Reader does.
     */
    public byte[] getOverflow() {
        return overflow;
    }

    /** The overflow as text, taken: the next read starts after it. */
    public String getOverflowAsString() {
        if (overflow == null) {
            return null;
        }
        // Decoded with the platform charset, not the delimiter's code page.
        String s = new String(overflow);
        overflow = null;
        return s;
    }

    public void setOverflowData(byte[] data) {
        this.overflow = data;
    }

    /** Milliseconds a read waits for data; 0 waits forever. */
    public void setTimeout(int timeoutMillis) throws IOException {
        socket.setSoTimeout(timeoutMillis);
    }

    /**
     * Reads one message framed by the delimiter and returns the read's output: the data (text, or
     * base64 for binary) and whether the end of the stream was reached.
     */
    public XiNode read(Delimiter delimiter, TCPReadTimer timer) throws Exception {
        DelimitedStreamReader reader = delimiter.createReader(this, timer);
        XiNode result = XiFactoryFactory.newInstance().createDocument();
        XiNode actOut = result.appendElement(ACTIVITY_OUTPUT_EXP);
        try {
            if (delimiter.isBinary()) {
                // A binary delimiter's createReader must return a BinaryDelimitedStreamReader, or
                // this cast fails.
                byte[] data = ((BinaryDelimitedStreamReader) reader).readByDelimiterType();
                // With null data no data element is written. The output then holds only the end
                // flag.
                if (data != null) {
                    XiChild.appendBytes(actOut, BINARY_DATA_EX, data);
                }
            } else {
                String data = reader.readUntilDelimiter();
                if (data != null) {
                    XiChild.appendString(actOut, TEXT_DATA_EX, data);
                }
            }
        } catch (SocketTimeoutException e) {
            // Only a timeout becomes BW-TCP-100021. Other I/O errors propagate unchanged.
            throw new TCPPluginException("BW-TCP-100021");
        }
        // Read from the reader after the read, since the reader sets it as it hits the end of the
        // stream.
        XiChild.appendBoolean(actOut, LASTSET_EX, reader.isEndReached());
        return result;
    }

    /** Gives a borrowed connection back to its pool; closes any other. */
    public void release() throws Exception {
        // A pooled connection returns still open and can be borrowed again.
        if (pool != null) {
            pool.returnObject(this);
        } else {
            socket.close();
        }
    }

    public String toString() {
        return "SocketResource[" + socket + "]";
    }
}
