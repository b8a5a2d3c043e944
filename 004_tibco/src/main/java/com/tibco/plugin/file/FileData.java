/*
 * Wraps a File and exposes its name, paths, type, permissions, size, modification time and
 * contents, either as bytes or as decoded text. Size and modification time are cached, with -1
 * meaning not yet read. The File constructor reads both at once, while the String constructor
 * leaves them for the first getter to fetch. A dirty flag can be set and queried by callers. Text
 * reads may drop a leading UTF-8 byte order mark, controlled process-wide by the DiscardUTF8BOM
 * system property.
 */
package com.tibco.plugin.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Event Data representing a file.
 * This is used to track modifications to 
 * file event data.
 */
public class FileData implements FileConstants
{
    protected File file;

    protected long lastModified = -1;
    protected long size = -1;
    protected boolean dirty = false;

	static boolean discardUtf8Bom = true;
	
	static
	{
		String discardUtf8BomProperty = System.getProperty("DiscardUTF8BOM");
		if (discardUtf8BomProperty != null)
			discardUtf8Bom = new Boolean(discardUtf8BomProperty).booleanValue();	
	}
	
    public boolean canRead()
    {
	    return file.canRead();
    }

    public boolean canWrite()
    {
	    return file.canWrite();
    }

    public byte[] getBinaryContent()
    	throws java.io.FileNotFoundException, IOException
    {
		int fileSize = (int) file.length();

		// Empty or missing files yield an empty array without opening a stream.
		if (0 >= fileSize)
			return new byte[0];

		byte[] b = new byte[fileSize];

		FileInputStream fis = new FileInputStream(file);

		try
		{
			int ret = fis.read(b);
		}
		finally
		{
			fis.close();
		}

		return b;
    }

    public String getDirectory()
    {
	    return file.getParent();
    }

    protected File getFile()
    {
    	return file;
    }

    public String getFullName()
    {
	    return file.getAbsolutePath();
    }

    public String getCanonicalName() throws IOException
    {
	    return file.getCanonicalPath();
    }

    public long getLastModified()
    {
	    if (lastModified == -1)
	    	lastModified = file.lastModified();

		return lastModified;
    }

    public String getName()
    {
	    return file.getName();
    }

    public long getSize()
    {
	    if (size == -1)
	    	size = file.length();

		return size;
    }

    public String getStringContent(String encoding)
    	throws java.io.FileNotFoundException, java.io.UnsupportedEncodingException, IOException
    {
		int fileSize = (int) file.length();

		if (0 >= fileSize)
			return "";

		Reader rdr = null;

		if (encoding == null || encoding.length() == 0)
		{
			// With no encoding given, FileReader decodes with the platform default charset.
			rdr = new FileReader(file);
		}
		else
		{
			InputStream in = new FileInputStream(file);

			rdr = new InputStreamReader(in, encoding);
		}

		StringBuffer sb = new StringBuffer(fileSize);

		char[] b = new char[4096];
		int ret = 0;

		try
		{
			if (discardUtf8Bom)			
				skipUtf8Bom(rdr,sb,encoding);
			
			while ((ret = rdr.read(b)) != -1)
				sb.append(b, 0, ret);
		}
		finally
		{
			rdr.close();
		}

		return sb.toString();
    }

	private void skipUtf8Bom(Reader reader, StringBuffer sb, String encoding) throws IOException
	{
		if (encoding==null)
			return;
		if (encoding.equals("UTF8") || encoding.equals("UTF-8"))
		{
			// Reads one character; if it is not the mark, it is appended so the first character is
			// not lost.
			int b = reader.read();
			// end of stream or UTF8 BOM: nothing to keep
			if (b<0 || b == 0xFEFF)
				return;
			sb.append((char)b);
		}
	}

	public String getType()
	{
		return file.isDirectory() ? "directory" : "file";
	}

	public String getParent()
	{
		// Resolved through the absolute file so a bare relative name still has a parent, unlike
		// getDirectory, which can return null.
		return file.getAbsoluteFile().getParent();
	}

    public void setDirty()
    {
    	dirty = true;
    }

    public boolean isDirty()
    {
    	return dirty;
    }

    public String toString()
    {
	    return file.getPath();
    }

    public FileData(File file)
    {
		this.file = file;

		// Failures here are ignored, leaving any field not yet set at -1 so the getters retry
		// lazily.
		try
		{
			lastModified = file.lastModified();
			size = file.length();
		}
		catch (Exception ex)
		{
		}
    }

    public FileData(String fileName)
    {
		file = new File(fileName);
    }
}
