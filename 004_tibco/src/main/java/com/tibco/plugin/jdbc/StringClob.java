/*
 * Wraps a String as a read-only java.sql.Clob. Read and search methods work directly on the text,
 * the write methods throw SQLException, and truncate shortens the stored text in place.
 */
package com.tibco.plugin.jdbc;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public class StringClob implements Clob {
    String text;

    public StringClob(String text) {
        this.text = text;
    }

    public InputStream getAsciiStream() throws SQLException {
        // StringBufferInputStream keeps only the low eight bits of each char.
        return new StringBufferInputStream(text);
    }

    public Reader getCharacterStream() throws SQLException {
        return new StringReader(text);
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        return null;
    }

    public String getSubString(long pos, int length) throws SQLException {
        // Clob positions are 1-based: pos 1 and length 3 on "abcdef" become substring(0, 3), which
        // gives "abc". Out-of-range values make substring throw StringIndexOutOfBoundsException.
        return text.substring((int) (pos - 1), (int) (pos - 1 + length));
    }

    public long length() throws SQLException {
        return text.length();
    }

    public long position(String searchstr, long start) throws SQLException {
        // start is 1-based
        int pos = text.indexOf(searchstr, (int) (start - 1));

        // indexOf returns a 0-based index. A result of -1, meaning not found, is returned
        // unchanged; otherwise one is added. For example, searching for "cd" in "abcdef" from
        // start 1 finds index 2 and returns 3.
        if (pos == -1)
            return pos;

        return (pos + 1);
    }

    public long position(Clob searchstr, long start) throws SQLException {
        // An empty search clob or empty text returns -1 without searching.
        if ((searchstr.length() <= 0) || (text == null) || (text.length() <= 0))
            return -1;

        // Reads the whole search clob as a string from position 1 and matches it with the String
        // overload, using the same start position.
        return position(searchstr.getSubString(1, (int) searchstr.length()),
                        start);
    }

    public OutputStream setAsciiStream(long pos) throws SQLException{
        throw new SQLException("Unsupported method setAsciiStream()");
    }
    public Writer setCharacterStream(long pos) throws SQLException{
        throw new SQLException("Unsupported method setCharacterStream()");
    }
    public int setString(long pos, String str) throws SQLException{
        throw new SQLException("Unsupported method setString()");
    }
    public int setString(long pos, String str, int offset, int len) throws SQLException{
        throw new SQLException("Unsupported method setString()");
    }
    public void truncate(long len) throws SQLException{
        // Keeps the first len characters, and a len longer than the text makes substring throw.
        text=text.substring(0,(int)len);
    }
    public void free() throws SQLException{
    }
}
