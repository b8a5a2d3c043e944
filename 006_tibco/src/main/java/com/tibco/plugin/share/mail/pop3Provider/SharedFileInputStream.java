package com.tibco.plugin.share.mail.pop3Provider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.mail.internet.SharedInputStream;

/*
 * File backed SharedInputStream. Each substream opens its own buffered stream on the
 * same file, skips to its absolute start position and limits reads to its length.
 */
public class SharedFileInputStream extends InputStream implements SharedInputStream {
    private BufferedInputStream bufferedIn;
    private File file;

    // mark/reset support
    private boolean marked = false;
    private long bytesSinceMark = 0;

    private long position = 0;
    SharedFileInputStream parent = null;
    private boolean closed = false;
    long limit = -1;
    long start = 0;

    /**
     * Creates a shared input stream from the specified file.
     * 
     * @param file the file to create the stream from
     * @throws FileNotFoundException if there is a problem opening the file
     */
    public SharedFileInputStream(File file) throws FileNotFoundException {
        bufferedIn = new BufferedInputStream(new FileInputStream(file));
        this.file = file;
    }

    /**
     * Creates a shared input stream from this SharedFileInputStream. A substream is created with the specified start and
     * end positions, creating the new input stream's response to the available(), skip(), read(), and reset() methods.
     * 
     * @param file the file to read from
     * @param start the index at which the substream starts
     * @param end the index at which the substream end
     * @param parent the stream this substream is created from
     * @see newStream(long start, long end)
     */
    private SharedFileInputStream(File file, long start, long end, SharedFileInputStream parent)
            throws IOException, FileNotFoundException {
        // Each substream opens its own file handle and does not share the parent's buffered
        // stream.
        this(file);
        this.parent = parent;

        // to properly support nested streams, keep track of the actual starting
        // position
        this.start = start;

        if (start < 0) {
            start = 0;
        }

        // An end of -1 is the end of the parent stream (a body part's content ends with its part).
        if (end == -1 && parent != null && parent.limit > -1)
            end = parent.limit;

        if (end > -1 && end < start)
            end = start;

        // compute absolute start position
        SharedFileInputStream ssis = this.parent;
        // Offsets nest; for example, a stream starting at 10 inside a parent that starts at 100
        // begins at absolute byte 110.
        long absoluteStart = start;
        while (ssis != null) {
            absoluteStart += ssis.start;
            ssis = ssis.parent;
        }

        // advance to proper position
        while (position < absoluteStart) {
            skip(absoluteStart - position);
        }

        // reset position values
        bytesSinceMark = 0;
        // Position is reset so it counts from the start of the substream, not of the file.
        position = 0;

        // limit is the length of the substream
        if (end > -1)
            limit = end - start;

    }

    /**
     * Force the stream to be closed.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            close();
        } catch (Exception e) {
            // ignore
        }
    }

    public long getPosition() {
        return position;
    }

    public InputStream newStream(long start, long end) {
        try {
            return new SharedFileInputStream(file, start, end, this);
        } catch (Exception ex) {
            // Any error while opening the substream returns null instead of throwing.
            return null;
        }
    }

    public int available() throws IOException {
        return clampToLimit(bufferedIn.available());
    }

    public boolean markSupported() {
        return bufferedIn.markSupported();
    }

    public void mark(int readlimit) {
        bufferedIn.mark(readlimit);
        marked = true;
        bytesSinceMark = 0;
    }

    public void reset() throws IOException {
        bufferedIn.reset();
        // Position moves back by the bytes read since mark, so the limit checks stay in step with
        // the underlying stream.
        position -= bytesSinceMark;
        bytesSinceMark = 0;
        if (position < 0) {
            position = 0;
        }
    }

    public int read() throws IOException {
        int b = isAtLimit() ? -1 : bufferedIn.read();
        if (b != -1)
            advance(1);
        return b;
    }

    public int read(byte b[]) throws IOException {
        int count = isAtLimit() ? -1 : bufferedIn.read(b);
        // advance clamps the count to the limit, but the underlying read can still place bytes
        // past the limit into the buffer.
        if (count > 0)
            count = advance(count);
        return count;
    }

    public int read(byte b[], int off, int len) throws IOException {
        int count = isAtLimit() ? -1 : bufferedIn.read(b, off, len);
        if (count > 0)
            count = advance(count);
        return count;
    }

    public long skip(long count) throws IOException {
        count = isAtLimit() ? 0 : bufferedIn.skip(count);
        if (count > 0)
            count = advance((int) count);
        return count;
    }

    private int advance(int count) {
        // Position never moves past the limit, even when the underlying stream returned more
        // bytes.
        count = clampToLimit(count);
        if (marked)
            bytesSinceMark += count;
        position += count;
        return count;
    }

    private boolean isAtLimit() {
        // A limit of -1 means the stream has no bound.
        return (limit > -1 && position >= limit);
    }

    private int clampToLimit(int count) {
        if (limit > -1) {
            // Once position is below the limit, the remainder is smaller than the int count being
            // clamped.
            long remain = limit - position;
            if (count > remain)
                count = (int) remain; // cast is OK, remain < int max
        }
        return count;
    }

    public void close() throws IOException {
        if (!closed) {
            // Closes only this stream's own handle; the parent and sibling substreams stay open.
            bufferedIn.close();
            // Set to null, so that GC can reaped it. This is needed
            // because live SharedFileInputStreams are referenced by the
            // descendant streams, which in turn can be referenced by
            // the content object.
            bufferedIn = null;
            closed = true;
        }
    }

    public String getFileName() {
        return file.getAbsolutePath();
    }

    public void deleteFiles() {
        try {
            // The result of delete is ignored, so a file that cannot be deleted is left in place
            // without any notice.
            file.delete();
        } catch (Exception ignored) {
        }
    }
}
