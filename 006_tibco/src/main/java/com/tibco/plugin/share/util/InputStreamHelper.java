package com.tibco.plugin.share.util;

import java.io.InputStream;
import java.util.Vector;

/**
 * The InputSteamHelper provides functions deal with java.io.InputStream object.
 *
 */
public class InputStreamHelper {

	/**
	 * Converts the given input stream to byte array.
	 * @param in the input stream which contains the data
	 * @return the byte array
	 * @throws Exception if anything goes wrong
	 */
    public static byte[] inputStreamToByteArray(InputStream in) throws Exception {
    	// Chunk lengths and chunks are kept in parallel at the same index, so chunk i holds only
    	// len[i] valid bytes.
    	Vector	len = new Vector(); //len of arrays
    	Vector	content = new Vector(); //the data
    	byte[]	readingArray = null;
    	int		totalBytes = 0;
    	int		c;

    	//read the stream in chunks until it ends
    	for (;;)
    	{
	    	// A fresh array per read is required because each one is stored in content; reusing
	    	// one buffer would overwrite earlier data.
	    	readingArray = new byte[8192];
	    	c = in.read(readingArray);
	    	// A read of 0 bytes does not end the loop; only -1 does. An empty stream yields a
	    	// zero-length array.
	    	if (c == -1) //end of stream
	    		break;
	    	totalBytes+= c;
	    	len.add(new Integer(c));
	    	content.add(readingArray);
    	}
    	//copy the content to result array
    	byte[] result = new byte[totalBytes];
    	int pos = 0;
    	// Example: reads of 8192 and 100 bytes give totalBytes 8292, copied in order into one
    	// array.
    	for (int i = 0; i< len.size(); i++)
    	{
    		readingArray = (byte[])content.elementAt(i);
    		for (c = 0; c<((Integer)len.elementAt(i)).intValue(); c++)
    			result[pos++] = readingArray[c];
    	}
        return result;
    }
    

}
