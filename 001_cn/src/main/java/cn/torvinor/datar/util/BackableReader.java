/*
 * Wraps a Reader so that chars already read can be stepped back over and read again, keeping the
 * most recent ones in a ring buffer. Each batch from the wrapped reader is copied into the ring at
 * readPos. back moves backPos toward older chars, and later reads serve the chars between backPos
 * and readPos from the ring before asking the wrapped reader again. The read helpers scan forward
 * up to a delimiter, quote, end marker or non-whitespace char. The back helpers mirror them
 * scanning backward but still return text in reading order.
 */
package cn.torvinor.datar.util;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

public class BackableReader extends FilterReader {

    /**
     * Set by close, by ensureOpen on a closed reader and by a read whose range runs past the
     * buffer.
     */
    private boolean closed;
    /**
     * Ring of the latest chars taken from the wrapped reader; null once closed.
     */
    private char[] cache;
    /**
     * Ring slot where the next chars from the wrapped reader are stored.
     */
    private int readPos;
    /**
     * Ring slot of the last char handed out; slots after it up to readPos hold chars stepped back
     * over and waiting to be read again.
     */
    private int backPos;
    /**
     * Total chars taken from the wrapped reader, used by back to tell whether the ring has ever
     * wrapped.
     */
    private int count;

    public BackableReader(Reader in) {
        super(in);
        cache = new char[1 << 9]; // 512
        // backPos sits just behind readPos, which is the "nothing pending" state tested in read.
        backPos = cache.length - 1;
        readPos = 0;
    }

    public BackableReader(Reader in, int cacheSize) {
        super(in);
        // A read keeps at most cacheSize - 1 chars, so a ring of 2 is the smallest that can hold
        // any.
        if (cacheSize < 2)
            cacheSize = 2;
        cache = new char[cacheSize];
        backPos = cache.length - 1;
        readPos = 0;
    }

    @Override
    public int read() throws IOException {
        char cb[] = new char[1];
        if (read(cb, 0, 1) == -1)
            return -1;
        return cb[0];
    }

    public String readTrim() throws IOException {
        StringBuilder r = new StringBuilder();
        int b = -1;

        while ((b = read()) == 0 || Character.isWhitespace(b)) {
            if (b == -1)
                break;
            r.append((char) b);
        }

        if (b != -1)
            back();

        return r.reverse().toString();
    }

    public String read(int len) throws IOException {
        char cb[] = new char[len];
        int length;
        if ((length = read(cb, 0, len)) == -1)
            return null;
        return String.valueOf(cb, 0, length);
    }

    /**
     * Starts just after an opening quote and consumes the closing quote but leaves it out; a
     * backslash and the char after it are kept as they are. Returns null if input ends first.
     */
    public String readInQuotes(char quote) throws IOException {
        StringBuilder r = new StringBuilder();
        int b = -1;

        while (true) {
            b = read();
            if (b == -1)
                return null;
            r.append((char) b);
            if (b == '\\') {
                if ((b = read()) == -1)
                    return null;
                r.append((char) b);
                continue;
            } else if (b == quote) {
                if (r.length() == 0)
                    return r.toString();
                else if (r.charAt(r.length() - 1) == quote)
                    return r.substring(0, r.length() - 1);
                else
                    return null;
            }
        }
    }

    /**
     * The delimiter is read and kept at the end; at end of input the text read so far is returned,
     * possibly empty.
     */
    public String read(char delim) throws IOException {
        StringBuilder r = new StringBuilder();
        int b = -1;

        while ((b = read()) != delim) {
            if (b == -1)
                break;
            r.append((char) b);
        }

        if (b != -1)
            r.append((char) b);
        return r.toString();
    }

    /**
     * Passing -1 at end of input to indexOf finds nothing, so the loop body sees it and stops.
     */
    public String read(String delims) throws IOException {
        if (delims == null || "".equals(delims.trim()))
            return null;
        StringBuilder r = new StringBuilder();
        int b = -1;

        while (delims.indexOf(b = read()) == -1) {
            if (b == -1)
                break;
            r.append((char) b);
        }

        if (b != -1)
            r.append((char) b);
        return r.toString();
    }

    /**
     * Reads until the text ends with end, which is included; null on empty end or when input runs
     * out. After a mismatch the match index restarts at the longest tail of the text that begins end.
     */
    public String readEndWith(String end) throws IOException {
        if (end == null || "".equals(end))
            return null;
        StringBuilder r = new StringBuilder();
        int e = 0;
        int b = -1;

        while (true) {
            b = read();
            if (b == -1)
                return null;
            r.append((char) b);

            if (b == end.charAt(e++)) {
                if (e == end.length()) {
                    return r.toString();
                }
                continue;
            }

            // Example with end "aab" on input "aaab": after "aa" matched, the third 'a' fails, and
            // the tail "aa" still begins end, so e stays 2 and the following 'b' completes the
            // match.
            for (e--; e > 0 && !r.substring(r.length() - e).equals(end.substring(0, e)); e--);
        }
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        // Once closed, only chars still pending in the ring can be read.
        if (closed && backPos + 1 >= readPos)
            return -1;
        // A range past cbuf's end ends the stream and sets closed for later calls; a wrapped reader
        // that is not ready yet is read all the same, and its read waits for input or its end.
        ensureOpen();
        if (off + len > cbuf.length) {
            closed = true;
            return -1;
        }
        // No chars are pending, so fresh chars come from the wrapped reader and are also recorded
        // in the ring.
        if ((backPos + 1) % cache.length == readPos) {
            int length = super.read(cbuf, off, len);
            if (length == -1)
                return length;
            count += length;

            int copyStart = off;
            int copyLen = length;
            // Only the last cache.length - 1 chars are kept; for example, 1000 chars into a ring
            // of 512 keeps the final 511, starting at off + 489.
            if (copyLen > cache.length - 1) {
                copyLen = cache.length - 1;
                copyStart = off + length - copyLen;
            }

            // delta is the room up to the array's end; a longer copy wraps to index 0.
            int delta = cache.length - readPos;
            if (copyLen > delta) {
                System.arraycopy(cbuf, copyStart, cache, readPos, delta);
                System.arraycopy(cbuf, copyStart + delta, cache, 0, copyLen - delta);
            } else {
                System.arraycopy(cbuf, copyStart, cache, readPos, copyLen);
            }
            readPos = (readPos + copyLen) % cache.length;
            // After fresh input nothing is pending, so backPos goes just behind the new readPos.
            backPos = (readPos + cache.length - 1) % cache.length;
            return length;
        } else {
            int backStart = (backPos + 1) % cache.length;
            // Number of pending chars: for a ring of 8 with readPos 2 and backPos 5, slots 6, 7, 0
            // and 1 give 4.
            int cacheLen = readPos > backStart ? readPos - backStart : readPos
                    + cache.length - backStart;
            int delta = cache.length - backStart;
            // More was asked than is pending, so the pending chars are served first; the second
            // call then finds nothing pending and reads the wrapped reader. An end of input there
            // still returns the cached count.
            if (len > cacheLen) {
                read(cbuf, off, cacheLen);
                int length = read(cbuf, off + cacheLen, len - cacheLen);
                if (length == -1)
                    length = 0;
                return cacheLen + length;
            }

            if (len > delta) {
                System.arraycopy(cache, backStart, cbuf, off, delta);
                System.arraycopy(cache, 0, cbuf, off + delta, len - delta);
                backPos = (backPos + len) % cache.length;
            } else {
                System.arraycopy(cache, backStart, cbuf, off, len);
                backPos = (backPos + len) % cache.length;
            }
            return len;
        }
    }

    /**
     * Returns the char stepped back over, or -1 when nothing can be stepped back.
     */
    public int back() throws IOException {
        char cb[] = new char[1];
        if (back(cb, 0, 1) == -1)
            return -1;
        return cb[0];
    }

    /**
     * Steps back over whitespace and NUL chars and returns them in reading order.
     */
    public String backTrim() throws IOException {
        StringBuilder r = new StringBuilder();
        int b = -1;

        while ((b = back()) == 0 || Character.isWhitespace(b)) {
            r.append((char) b);
        }

        // The non-whitespace char that ended the scan is read again so the position stays just
        // after it.
        if (b != -1)
            read();
        return r.reverse().toString();
    }

    public String back(int len) throws IOException {
        char cb[] = new char[len];
        int length;
        if ((length = back(cb, 0, len)) == -1)
            return null;
        return String.valueOf(cb, 0, length);
    }

    /**
     * Starts just before a closing quote and steps back to the matching opening quote; a quote
     * preceded by a backslash does not end the scan.
     */
    public String backInQuotes(char quote) throws IOException {
        StringBuilder r = new StringBuilder();
        int b = -1;

        while (true) {
            b = back();
            if (b == -1)
                return null;
            if (b == quote) {
                r.append((char) b);
                b = back();
                if (b == '\\') {
                    r.append((char) b);
                    continue;
                } else {
                    if (b != -1)
                        read();
                    if (r.length() == 0)
                        return "";
                    else if (r.charAt(r.length() - 1) == quote)
                        return r.reverse().substring(1);
                    else
                        return null;
                }
            }
            r.append((char) b);
        }
    }

    /**
     * Steps back up to and including delim; the delim comes first in the returned text.
     */
    public String back(char delim) throws IOException {
        StringBuilder r = new StringBuilder();
        int b = -1;

        while ((b = back()) != delim) {
            if (b == -1)
                break;
            r.append((char) b);
        }

        if (b != -1)
            r.append((char) b);
        return r.reverse().toString();
    }

    public String back(String delims) throws IOException {
        if (delims == null || "".equals(delims.trim()))
            return null;
        StringBuilder r = new StringBuilder();
        int b = -1;

        while (delims.indexOf(b = back()) == -1) {
            if (b == -1)
                break;
            r.append((char) b);
        }

        if (b != -1)
            r.append((char) b);
        return r.reverse().toString();
    }

    /**
     * Example with end "baa" going back over "baaa": the third 'a' fails against 'b', the text
     * "aaa" still starts with "aa", so e returns to 0 and the next 'b' completes it.
     */
    public String backEndWith(String end) throws IOException {
        if (end == null || "".equals(end))
            return null;
        StringBuilder r = new StringBuilder();
        int b = -1;
        int e = end.length() - 1;

        while (true) {
            b = back();
            if (b == -1)
                return null;
            r.append((char) b);

            if (b == end.charAt(e--)) {
                if (e == -1) {
                    return r.reverse().toString();
                }
                continue;
            }

            String text = new StringBuilder(r).reverse().toString();
            for (e++; e < end.length() - 1 && !text.startsWith(end.substring(e + 1)); e++);
        }
    }

    /**
     * Chars are copied out oldest first, so the result reads in forward order.
     */
    public int back(char[] cbuf, int off, int len) throws IOException {
        if (!canBack() || off + len > cbuf.length)
            return -1;
        // How far back is possible: with backPos 6 and readPos 2, slots 3 to 6 give 4 chars.
        int canBackLen = backPos > readPos ? backPos - readPos : backPos + 1
                + cache.length - readPos;
        int backLen = len;
        if (backLen > canBackLen)
            backLen = canBackLen;

        // The back range crosses index 0 and would continue from the array's end.
        if (backLen > backPos + 1) {
            // The ring has not wrapped yet, so only slots 0 to backPos hold data. backPos moves to
            // the empty last slot, which makes canBack return false from then on.
            if (count < cache.length && cache[cache.length - 1] == 0) {
                backLen = backPos + 1;
                System.arraycopy(cache, 0, cbuf, 0, backLen);
                backPos = cache.length - 1;
            } else {
                // The ring has wrapped: the older part comes from the array's end, then slots 0 to
                // backPos follow.
                System.arraycopy(cache, cache.length
                        - (backLen - backPos - 1), cbuf, 0, backLen - backPos
                        - 1);
                System.arraycopy(cache, 0, cbuf, backLen - backPos - 1,
                        backPos + 1);
                backPos = (backPos + cache.length - backLen) % cache.length;
            }
        } else {
            System.arraycopy(cache, backPos + 1 - backLen, cbuf, 0, backLen);
            backPos = (backPos + cache.length - backLen) % cache.length;
        }
        return backLen;
    }

    public boolean canBack() throws IOException {
        // A 0 at backPos is taken as an unfilled slot, so stored NUL chars also stop back(). The
        // cached chars stay there whether or not the wrapped reader is ready.
        ensureOpen();
        if (cache[backPos] == 0 || backPos == readPos)
            return false;
        return true;
    }

    @Override
    public boolean ready() throws IOException {
        ensureOpen();
        // backPos below readPos, or a slot after backPos other than readPos (cached chars pending),
        // means the reader is ready without asking the wrapped reader.
        if (backPos < readPos || (backPos + 1) % cache.length != readPos)
            return true;
        return super.ready();
    }

    private void ensureOpen() throws IOException {
        if (cache == null) {
            closed = true;
            throw new IOException("Stream closed");
        }
    }

    @Override
    public void close() throws IOException {
        // With the ring dropped, ensureOpen throws on any later read, back or ready.
        cache = null;
        closed = true;
        super.close();
    }

    /**
     * True after close and also after a read whose range ran past its buffer.
     */
    public boolean isClosed() {
        return closed;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void mark(int readAheadLimit) throws IOException {
        throw new IOException("mark/reset not supported");
    }

    @Override
    public void reset() throws IOException {
        throw new IOException("mark/reset not supported");
    }

    /**
     * Always returns an empty string; the ring contents are not exposed.
     */
    public String getCacheString() {
        return "";
    }

}
