/*
 * Base reader that bundles the socket resource, delimiter, activity context, read timer and
 * end-of-stream flag used by the delimiter-specific subclasses. It also reads text on its own
 * until the stream ends. NullDelimiter creates it directly, and readUntilDelimiter then returns
 * all remaining characters decoded with the delimiter's encoding, prefixed by any overflow text
 * kept on the resource.
 */
package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.ActivityContext;

import java.io.InputStreamReader;

public class DelimitedStreamReader {

    SocketResource resource;

    Delimiter delimiter;

    ActivityContext context;
    
    boolean endReached = false; // indicates whether the end has
                                  // been reached on the input stream
    TCPReadTimer timer;

    // buffer size used for reads
    static final int BUFFER_SIZE = 8192;
    
    DelimitedStreamReader(SocketResource resource, Delimiter delimiter, TCPReadTimer timer)
                  throws Exception {
        this.resource = resource;
        this.delimiter = delimiter;
        // The context is taken from the delimiter, so tracing follows that delimiter's activity.
        this.context = delimiter.getActivityContext();
        this.timer = timer;
    }

    boolean isEndReached() {
        return endReached;
    }

    public String readUntilDelimiter() throws Exception {
        // The cast means only a NullDelimiter can use this method, which also ensures data is set
        // on every normal exit from the loop.
        String encoding = ((NullDelimiter)delimiter).getEncoding();
        InputStreamReader inputStreamReader = null;
        // A null or blank encoding falls back to InputStreamReader's platform default charset.
        if ((encoding != null) && (!encoding.trim().equals(""))) {
            inputStreamReader = new InputStreamReader(resource.getInputStream(), encoding);
        } else {
            inputStreamReader = new InputStreamReader(resource.getInputStream());
        }

        trace("readUntilDelimiter begin: no delimiter specified; will read to end of stream");
        String data = null;
        String overflow = resource.getOverflowAsString();
        StringBuffer buf;
        if (overflow != null) {
            buf = new StringBuffer(overflow);
        } else {
            buf = new StringBuffer();
        }
        char[] ch = new char[BUFFER_SIZE];
        
        int n = -1;
        while (true) {
            trace("readUntilDelimiter reading with buffer size " + BUFFER_SIZE);
            resource.setTimeout(timer.getRemainingTime());
            try {
                // Read failures are rethrown as TCPPluginException with TCP_READ_E1 and the
                // original exception text.
                n = inputStreamReader.read(ch, 0, BUFFER_SIZE);
            } catch (Exception ex) {
                throw new TCPPluginException(MessageCode.TCP_READ_E1, ex.toString());
            }
            trace("readUntilDelimiter read returned n=" + n + ", buf=" + new String(ch));
            if (n == -1) {
                endReached = true; // no more data
                if (delimiter instanceof NullDelimiter) { 
                    data = buf.toString();
                } 
                break;
            }
            // A zero-length read is retried rather than treated as the end.
            if (n == 0) {
                trace("readUntilDelimiter: read returned 0; restarting loop");
                continue;
            }

            buf.append(ch, 0, n);
        }
        return data;
    }

    void trace(String msg) {
        if (context != null && context.isTracing()) {
            context.trace(msg);
        }
    }
}
