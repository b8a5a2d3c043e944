package com.tibco.plugin.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * A blob with a byte array behind it
 * for fast access. 
 *
 */
public class ByteArrayBlob implements Blob
{
	/**
	 * Backing bytes returned by every read; setBytes and truncate replace this array rather than
	 * editing it in place.
	 */
	byte[] data;
	ByteArrayInputStream stream;
	public ByteArrayBlob(byte[] data) {
		this.data = data;
	}

	public long length() throws SQLException {
		return data.length;
	}

	/**
	 * Positions are 1-based as in JDBC; position 2 with length 3 on a 5-byte array copies indexes
	 * 1 to 3.
	 */
	public byte[] getBytes(long position, int length) throws SQLException {
		// First check to make sure it's a valid position
		if(position == 0 || (position -1 + length > data.length))
			throw new SQLException("Invalid position requested!");
		//byte order 1 based
		byte [] bytes = new byte[length];
		System.arraycopy(data, (int)position - 1, bytes, 0, length);
		return bytes;
	}

	public InputStream getBinaryStream() throws SQLException {
		return new ByteArrayInputStream(data);
	}

	public long position(byte pattern[], long start) throws SQLException {
		throw new SQLException("Unsupported method position()");
	}

	public long position(Blob pattern, long start) throws SQLException {
		throw new SQLException("Unsupported method position()");
	}

	public int setBytes(long position, byte[] bytes, int offset, int len) throws SQLException {
		// If they set a bytes that pointer is passed the end of the array...
		if(position - 1 > data.length)
			throw new SQLException("Invalid position '"+position+"' in BLOB");
		// If the len is bigger than the array, then extend the array out to the right
		if(position - 1 + len > data.length) {
			// Grows the array to exactly position minus one plus len; setting 4 bytes at position 3
			// of a 5-byte array gives 6 bytes.
			byte[]temp = new byte[(int)position - 1 + len];
			System.arraycopy(data, 0, temp, 0, data.length);
			data = temp;
		}
		// Like getBytes, position is 1-based as in JDBC, so position equal to data.length + 1
		// appends.
		System.arraycopy(bytes,offset, data, (int)position - 1, len);
		return len;
	}
	public int setBytes(long position, byte [] bytes) throws SQLException {
		return setBytes(position, bytes, 0, bytes.length);
	}

	public OutputStream setBinaryStream(long position) throws SQLException {
		throw new SQLException("Unsupported method setBinaryStream()");
	}

	public InputStream getBinaryStream (long pos, long length)
		throws SQLException {
		return null;
	}

	/**
	 * Keeps the first length bytes; a length above the current size makes arraycopy throw instead
	 * of padding.
	 */
	public void truncate(long length) throws SQLException {
		byte[] temp = new byte[(int)length];
		System.arraycopy(data, 0, temp, 0, (int)length);
		data = temp;
	}

	public void free() throws SQLException {
	}
}
