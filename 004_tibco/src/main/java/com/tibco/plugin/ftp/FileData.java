package com.tibco.plugin.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class FileData implements FTPPluginConstants {
	
	static boolean discardBom = true;
	
	static {
        String discardUTF8BOM = System.getProperty("DiscardUTF8BOM");
        if(null != discardUTF8BOM) {
        	// Any value other than "true", ignoring case, turns BOM removal off.
        	discardBom = (new Boolean(discardUTF8BOM)).booleanValue();
        }
	}
    // The File object.
    protected File file;

    // The cached last modified time.
    protected long lastModified = -1L;

    // The cached size.
    protected long size = -1L;
    
    // The dirty flag.
    protected boolean dirty = false;

    /**
     * Answer whether we can read the file.
     */
    public boolean canRead() {
	return file.canRead();
    }

    /**
     * Answer whether we can write the file.
     */
    public boolean canWrite() {
	return file.canWrite();
    }

    /**
     * Return the file contents as a byte array.
     */
    public byte[] getBinaryContent() throws FileNotFoundException, IOException {

        // Files over Integer.MAX_VALUE bytes overflow this int cast; a negative or zero result
        // gives an empty array.
        int length = (int)file.length();

	if (0 >= length)
	    return new byte[0]; // Empty, return an empty array.

	byte[] array = new byte[length];
	FileInputStream fis = new FileInputStream(file);
	
	try {
	    // A single read may return fewer bytes than requested; the remaining bytes of the array
	    // stay zero.
	    fis.read(array);
	} finally {
	    fis.close();
	}

	return array;
    }

    /**
     * Return the directory path which contains 'this' file.
     * The directory path will be platform specific.
     * Answer is File.getParent().
     */
    public String getDirectory() {
	String ret = file.getParent();

        return ret;
    }

    /**
     * Answer the File object (internal method only).
     */
    protected File getFile() {
	return file;
    }

    /**
     * Return the fully qualified name of the file. This qulified name
     * will be platform dependant. Answer is File.getAbsolutePath().
     */
    public String getFullName() {
	String ret = file.getAbsolutePath();

        return ret;
    }
    
    public String getCanonicalName() throws IOException {
    	String ret = file.getCanonicalPath();
    	
    	return ret;
    }

    /**
     * Return the last modified time for the file.
     * @see java.util.Date
     */
    public long getLastModified() {
	// -1 means not yet read; the constructor taking a File fills it in, the one taking a String
	// path leaves it -1.
	if (lastModified == -1L) {
	    lastModified = file.lastModified();
	}

	return lastModified;
    }

    /**
     * Return the file name.
     * Answer is File.getName().
     */
    public String getName() {
	String ret = file.getName();

        return ret;
    }

    /**
     * Return the length of the file.
     */
    public long getSize() {
	if(size == -1L) {
	    size = file.length();
	}
	    
	return size;
    }
    
    /**
     * Return the file contents as a string.
     */
    public String getStringContent(String charsetName)
			throws FileNotFoundException, 
						 UnsupportedEncodingException,
						 IOException {

        // Only used to decide emptiness and to size the buffer; the whole stream is read
        // regardless of length.
        int length = (int)file.length();

				if (0 >= length)
						return ""; // Empty, return an empty string.

				Reader is;
				// Without a charset the platform default encoding is used, and skipUtf8Bom then
				// does nothing.
				if ( charsetName == null || charsetName.length() == 0 ) {
						is = new FileReader(file);
				}
				else {
						is = new InputStreamReader(new FileInputStream(file), charsetName);
        }
				StringBuffer textbuf = new StringBuffer(length);

				char[] buf = new char[4096];
				int count = 0;
				try {
            if (discardBom)
								skipUtf8Bom(is, textbuf, charsetName);

						while((count = is.read(buf)) != -1) {
								textbuf.append(buf, 0, count);
            }

				} finally {
						is.close();
				}

				return textbuf.toString();
    }

    /**
     * For a UTF-8 charset, reads the first char from "is" (if available) and
     * appends it to "appendTo" unless it is the BOM.
     */
		private static void skipUtf8Bom(Reader is, StringBuffer appendTo, 
				String charsetName) throws IOException {
        /*
         * UTF-8 BOM is EF BB BF, which as unicode is FEFF. When read using any 
         * variant of UTF-* encoding, you'd read a char of value FEFF, in java
         * a char is sixteen bits so read: '\uFEFF'.
         */
        if ( charsetName != null
                    && ( charsetName.equals("UTF8") || charsetName.equals("UTF-8")  ) ) {
				// Consumes one char only for UTF-8 names; it is put back into the output unless it
				// is the BOM.
				int c1 = is.read();
				if (c1 >= 0 && c1 != '\uFEFF') {
            appendTo.append((char)c1);
				}
        }
    }

    /**
     * Return the type of 'this'.
     * Will be "file" or "directory".
     */
    public String getType() {
	String ret = "file";

	if (file.isDirectory()) {
	    ret = "directory";
	}

        return ret;
    }

    /**
     * Answer the parent directory of 'this'.
     */
    public String getParent() {
    	
	String ret = file.getAbsoluteFile().getParent();
	
        return ret;
    }

    /**
     * Set the dirty flag for this file.
     */
    public void setDirty() {
	dirty = true;
    }

    /**
     * Answer whether the file has been flagged as dirty (modified).
     */
    public boolean isDirty() {
	return dirty;
    }

    @Override
    public String toString() {
	String ret = file.getPath();
	
	return ret;
    }
    
    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    public FileData(File p) {
	super();
	this.file = p;
	// Values are captured at construction, so later file changes are not seen by getSize and
	// getLastModified.
	try {
	    lastModified = p.lastModified();
	    size         = p.length();
	} catch (Exception e) {}
    }
    
    public FileData(String p) {
	super();
	file = new File(p);
    }
}
