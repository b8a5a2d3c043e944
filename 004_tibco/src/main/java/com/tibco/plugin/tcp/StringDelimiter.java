/*
 * Reads one text message from a TCP connection, up to a separator, one byte at a time. The
 * separator is encoded with the same code page as the message so that bytes can be compared. Data
 * held over from an earlier read is used first. On a match the message comes back decoded and
 * without the separator; at end of stream, whatever was collected comes back instead.
 */
package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.ActivityContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;

/**
 * A text separator (LF, CRLF, the MLLP trailer, a user string); the message and the separator are
 * in the code page given, else the platform's.
 */
public class StringDelimiter extends Delimiter {

    String value;

    /**
     * Null or blank selects the platform's default charset in both getBytes and toString.
     */
    String codePage;

    public StringDelimiter(String separator, String codePage, ActivityContext context) {
        this.value = separator;
        this.codePage = codePage;
        this.activityContext = context;
        this.binary = false;
    }

    public int length() {
        // Counts characters of the separator, not its encoded bytes.
        return value.length();
    }

    public String getValue() {
        return value;
    }

    byte[] getBytes(String s) throws Exception {
        if (codePage != null && codePage.trim().length() > 0) {
            return s.getBytes(codePage);
        }
        return s.getBytes();
    }

    String toString(byte[] b) throws Exception {
        if (codePage != null && codePage.trim().length() > 0) {
            return new String(b, codePage);
        }
        return new String(b);
    }

    public DelimitedStreamReader createReader(SocketResource resource, TCPReadTimer timer) throws Exception {
        return new Reader(resource, this, timer);
    }

    public String toString() {
        return "<StringDelimiter>";
    }

    /**
     * Reads byte by byte until the separator's bytes, so nothing of the next message leaves the
     * socket; the message is returned without the separator.
     */
    static class Reader extends DelimitedStreamReader {

        Reader(SocketResource resource, StringDelimiter delimiter, TCPReadTimer timer) throws Exception {
            super(resource, delimiter, timer);
        }

        public String readUntilDelimiter() throws Exception {
            StringDelimiter sd = (StringDelimiter) delimiter;
            byte[] sep = sd.getBytes(sd.getValue());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The held-over bytes are cleared once copied, so they can't be returned twice.
            byte[] overflow = resource.getOverflow();
            if (overflow != null) {
                baos.write(overflow);
                resource.setOverflowData(null);
            }
            InputStream is = resource.getInputStream();
            trace("readUntilDelimiter begin: separator of " + sep.length + " bytes");
            while (true) {
                // Each byte waits at most the time the timer has left, so the timeout covers the
                // whole message, not each byte.
                resource.setTimeout(timer.getRemainingTime());
                int b;
                try {
                    b = is.read();
                } catch (SocketTimeoutException e) {
                    throw new TCPPluginException("BW-TCP-100021");
                }
                // Marks the stream as ended; the bytes collected so far are returned after the
                // loop without a separator.
                if (b == -1) {
                    endReached = true;
                    break;
                }
                baos.write(b);
                int n = baos.size();
                // After each byte, the last sep.length bytes are compared with the separator. For
                // a CRLF separator and the buffer "AB\r\n", n is 4, so buf[2] and buf[3] are
                // compared with 0D 0A.
                if (n >= sep.length) {
                    byte[] buf = baos.toByteArray();
                    boolean matched = true;
                    for (int i = 0; i < sep.length; i++) {
                        if (buf[n - sep.length + i] != sep[i]) {
                            matched = false;
                            break;
                        }
                    }
                    if (matched) {
                        // an MLLP frame starts with 0x0B (Write sends it before the data)
                        int start = "\u001C\r".equals(sd.getValue()) && buf[0] == 0x0b ? 1 : 0;
                        byte[] msg = new byte[n - sep.length - start];
                        System.arraycopy(buf, start, msg, 0, msg.length);
                        endReached = false;
                        return sd.toString(msg);
                    }
                }
            }
            // An end of stream with nothing read gives null, so the caller adds no text element.
            if (baos.size() == 0) {
                return null;
            }
            return sd.toString(baos.toByteArray());
        }
    }
}
