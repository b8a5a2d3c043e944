/*
 * Reads one binary record from a socket resource in one of three modes chosen by the
 * BinaryDelimiter type: up to a byte separator, a fixed number of bytes, or everything until the
 * stream ends. Each mode first drains bytes left on the resource as overflow by earlier reads,
 * then reads from the resource's input stream. Before stream reads it resets the socket timeout to
 * the timer's remaining time. Excess bytes arise only when the overflow itself held more than one
 * record, and they are stored back as overflow for the next call. The inherited endReached flag
 * records whether the end of the stream was seen, and null is returned when no bytes were
 * obtained.
 */
package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.PluginProperties;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BinaryDelimitedStreamReader extends DelimitedStreamReader
                implements TCPPluginConstants {

    /**
     * Passes everything to the base reader; the delimiter must be a BinaryDelimiter because the
     * read methods cast it.
     */
    BinaryDelimitedStreamReader(SocketResource resource, BinaryDelimiter delimiter, TCPReadTimer timer) throws Exception {
        super(resource, delimiter, timer);
    }
    
    /**
     * Dispatches on the delimiter type; any type other than the three known constants yields null
     * without touching the stream.
     */
    byte[] readByDelimiterType() throws Exception {
        int type = ((BinaryDelimiter)delimiter).getType();
        if (type == BinaryDelimiter.USE_SEPARATOR) {
            return readUntilSeparator();
        } else if (type == BinaryDelimiter.KNOWN_BYTES) {
            return readKnownLength();
        } else if (type == BinaryDelimiter.END_OF_STREAM) {
        	return readToEndOfStream();
        }
        return null;
    }
    
    /**
     * Returns exactly bytesToRead bytes when available, fewer when the stream ends first, or null
     * when nothing at all was obtained. Overflow is consumed first. Example with bytesToRead 10:
     * an overflow of 10 bytes is returned as is. An overflow of 15 returns its first 10 and keeps
     * the last 5 as overflow. An overflow of 4 is copied to the front, leaving 6 to read with
     * readBytes set to 4.
     */
    private byte[] readKnownLength() throws Exception {
        int bytesToRead = ((BinaryDelimiter)delimiter).getBytesToRead();
        byte[] resultBytes = new byte[bytesToRead];
        trace("TCPReadActivity.readBinaryKnownLength begin: bytesToRead=" + bytesToRead);
        
        int readBytes = 0;
        boolean usingOverflow = false;
        byte[] overflow = resource.getOverflow();
        
        if (overflow != null) {
            if (overflow.length == bytesToRead) {
                resource.setOverflowData(null);
                endReached = false;  // False - won't know for sure unless read returns -1
                return overflow;
            } else if (overflow.length > bytesToRead) {
                byte[] newOverflow = new byte[overflow.length - bytesToRead];
                System.arraycopy(overflow, 0, resultBytes, 0, bytesToRead);
                System.arraycopy(overflow, bytesToRead, newOverflow, 0, 
                                overflow.length - bytesToRead);
                resource.setOverflowData(newOverflow);
                endReached = false;
                return resultBytes;
            } else {
                System.arraycopy(overflow, 0, resultBytes, 0, overflow.length);
                bytesToRead = bytesToRead - overflow.length;
                readBytes = overflow.length;
                usingOverflow = true;
                resource.setOverflowData(null);
            }
        } 
        
        InputStream inputStream = resource.getInputStream();
        
        // Counts above BUFFER_SIZE (8192), or the bw.plugin.tcp.waitUntilBytesToReadReceived
        // property set true, take the looping path, which keeps reading until the full count
        // arrives. Otherwise a single read call is made, and it may return fewer bytes.
        if (bytesToRead > BUFFER_SIZE || 
            PluginProperties.getBoolean("bw.plugin.tcp.waitUntilBytesToReadReceived", false)) {
            int numBytesRead = 0;
            byte[] array = new byte[BUFFER_SIZE];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (;;) {
                
                // The timeout is refreshed before each read, so each read waits at most the time
                // the timer reports as remaining.
                resource.setTimeout(timer.getRemainingTime());
                if (bytesToRead == 0) {
                    break;
                }
                
                int numberOfBytesToRead = 0;
                int bytesReadByInputStream = 0;
                // Each read asks for at most one buffer. For 20000 bytes the reads ask for 8192,
                // 8192, then 3616, or for less whenever an earlier read delivered fewer bytes.
                if (bytesToRead >= BUFFER_SIZE) {
                    numberOfBytesToRead = array.length;
                    bytesReadByInputStream = inputStream.read(array, 0, numberOfBytesToRead);    
                } else {
                    numberOfBytesToRead = bytesToRead;
                    bytesReadByInputStream = inputStream.read(array, 0, numberOfBytesToRead);
                }
                
                trace("TCPRead.readBinaryKnownLength read " + bytesReadByInputStream 
                        + " bytes of binary data");
                if (bytesReadByInputStream != -1) {
                    numBytesRead += bytesReadByInputStream;
                }
                // A read of -1 or 0 ends the loop. If some stream bytes were already read, it
                // marks the end and returns what arrived. If none were read, it returns just the
                // overflow bytes, or null when there were none.
                if (bytesReadByInputStream == -1 || bytesReadByInputStream == 0) {
                    if (numBytesRead > 0) {
                        endReached = true;
                        break;                        
                    } else {
                        if (usingOverflow) {
                            byte[] retArray = new byte[readBytes];
                            System.arraycopy(resultBytes, 0, retArray, 0, retArray.length);
                            return retArray;
                        } else {
                            endReached = true;
                            return null;
                        }
                    }
                }
                // A full-buffer read writes the whole array and a shorter one writes only the
                // bytes returned; both reduce the remaining count.
                if (bytesReadByInputStream < BUFFER_SIZE) {
                    baos.write(array, 0, bytesReadByInputStream);
                    bytesToRead -= bytesReadByInputStream;
                } else {
                    baos.write(array);
                    bytesToRead -= BUFFER_SIZE;
                }                
            }
            byte[] retArray = baos.toByteArray();
            // Overflow bytes copied earlier go in front of the stream bytes.
            if (usingOverflow) {
                byte[] newReturnArray = new byte[readBytes+retArray.length];
                System.arraycopy(resultBytes, 0, newReturnArray, 0, readBytes);
                System.arraycopy(retArray, 0, newReturnArray, readBytes, retArray.length);
                return newReturnArray;
            } else {
                byte[] newReturnArray = new byte[numBytesRead];
                System.arraycopy(retArray, 0, newReturnArray, 0, numBytesRead);
                return newReturnArray;
            }
        } else {
            // Small-count path: one read fills resultBytes after any overflow bytes already placed
            // at offset readBytes.
            resource.setTimeout(timer.getRemainingTime());
            int n = inputStream.read(resultBytes, readBytes, bytesToRead);
            // Nothing was read, so the end is marked and only the overflow bytes, if any, are
            // returned.
            if (n == -1 || n == 0) {
                endReached = true;
                if (usingOverflow) {
                    byte[] retArray = new byte[readBytes];
                    System.arraycopy(resultBytes, 0, retArray, 0, retArray.length);
                    return retArray;
                } else {
                    return null;
                }
            }
            // A short read is taken as the end of the stream, and the array is trimmed to the
            // bytes actually held. For example, a request for 100 that returns 60 gives 60 bytes,
            // plus any overflow in front.
            if (n != bytesToRead) {
                if (usingOverflow) {
                    byte[] newReturnArray = new byte[n+readBytes];
                    System.arraycopy(resultBytes, 0, newReturnArray, 0, newReturnArray.length);
                    resultBytes = newReturnArray;
                } else {
                    byte[] newReturnArray = new byte[n];
                    System.arraycopy(resultBytes, 0, newReturnArray, 0, n);
                    resultBytes = newReturnArray;                    
                }
                endReached = true;
            } else {
                endReached = false; // False - won't know for sure
            }
        }
        return resultBytes;
    }
    
    /**
     * Gathers the overflow plus every byte until the stream reports -1 or a 0-length read, and
     * leaves endReached true on return. It returns null only when neither the overflow nor the
     * stream supplied a byte.
     */
    private byte[] readToEndOfStream() throws Exception {
    	java.io.ByteArrayOutputStream baus = new java.io.ByteArrayOutputStream();
		boolean bytesReadFromStream = false;
		byte[] overflow = this.resource.getOverflow();
		if (overflow != null){
			// An empty overflow array does not count as data, so on its own it cannot turn a null
			// result into an empty array.
			if(overflow.length>0){
				bytesReadFromStream = true;
			}
			baus.write(overflow);
			this.resource.setOverflowData(null);
		}

    	java.io.InputStream  inStream = this.resource.getInputStream();
    	
    	byte[] array = new byte[DelimitedStreamReader.BUFFER_SIZE];
    	int bytesReadByInputStream ;
    	trace("TCPReadActivity.readBinaryToEndOfStream begin");
		while(true){
			this.resource.setTimeout(this.timer.getRemainingTime());
			bytesReadByInputStream = inStream.read(array, 0, BUFFER_SIZE);
			if (bytesReadByInputStream==-1 || bytesReadByInputStream ==0) {
				if(!bytesReadFromStream){
					this.endReached = true;
					return null;
				}
				break;
			}
			bytesReadFromStream = true;
			baus.write(array, 0, bytesReadByInputStream);
		}
		this.endReached = true;
		trace("TCPReadActivity.readBinaryToEndOfStream end");
    	return baus.toByteArray();
	}
    
    /**
     * Returns the bytes before the next occurrence of the binary separator, with the separator
     * dropped. Leftover overflow is searched first. If no complete record is found there, the
     * overflow stays in the buffer, and single bytes are read from the stream until the buffer's
     * tail equals the separator.
     */
    byte[] readUntilSeparator() throws Exception {
        InputStream is = resource.getInputStream();
        // need a byte-based buffer - this can be handled using a ByteArrayOutputStream
        ByteArrayOutputStream baos =  new ByteArrayOutputStream();
        byte[] delimiterBytes = ((BinaryDelimiter)delimiter).getBytesValue();

        // first check for data left over from earlier requests
        byte[] overflow = resource.getOverflow();
        if (overflow != null) {
            // Overflow no longer than the separator is moved to the buffer whole, and the search
            // continues on stream bytes.
            if (overflow.length > delimiterBytes.length) {
                // Slides over every start position where a full separator fits, counting matching
                // bytes.
                for (int i = 0; i+delimiterBytes.length <= overflow.length; i++) {
                    int matched = 0;
                    for (int j = 0; j < delimiterBytes.length; j++) {
                        int k = i + j;
                        if (overflow[k] == delimiterBytes[j]) {
                            matched++;
                        }
                    }
                    if (matched == delimiterBytes.length) {
                        // A separator at the very start is skipped: the rest of the overflow
                        // becomes the buffer, overflow is cleared, and i jumps past the separator
                        // so scanning resumes after it.
                        if (i == 0) {
                            baos.write(overflow, delimiterBytes.length, overflow.length - delimiterBytes.length);
                            resource.setOverflowData(null);
                            i += delimiterBytes.length - 1;
                        } else {
                            // If the buffer already holds overflow from a leading separator, the
                            // record starts after that separator. Example with separator D and
                            // overflow DXXDY: i=0 fills the buffer with XXDY, then i=3 matches
                            // with start=1, so the record XX is returned and Y becomes the new
                            // overflow.
                            int start = baos.size() > 0 ? delimiterBytes.length : 0;
                            baos.reset();
                            baos.write(overflow, start, i - start);
                            if (i+delimiterBytes.length < overflow.length) {
                                byte[] newOverflow = new byte[overflow.length - (i+delimiterBytes.length)];
                                System.arraycopy(overflow, i+delimiterBytes.length, newOverflow, 0, newOverflow.length);
                                resource.setOverflowData(newOverflow);
                                endReached = false;
                                return baos.toByteArray();
                            } else {
                                // A separator that ends the overflow exactly leaves no overflow
                                // behind.
                                if (i+delimiterBytes.length == overflow.length) {
                                    resource.setOverflowData(null);
                                    endReached = false;
                                    return baos.toByteArray();
                                }
                            }
                        }
                    }
                }
            } else {
                baos.write(overflow);
                resource.setOverflowData(null);
            }
        }

        // now read until the end-of-delimiter is found
        resource.setTimeout(timer.getRemainingTime());
        // In the stream phase bytes are read one at a time, so no byte past the separator is
        // consumed and nothing needs to be stored back as overflow.
        while (true) {
            int b = is.read();
            if (b == -1) {
                break;
            }
            baos.write(b);
 
            int matched = 0;
            byte[] baosArray = baos.toByteArray();
            // The tail is compared only once the buffer is longer than the separator, so a
            // returned record holds at least one byte; delimiter.length() is the separator array's
            // length.
            if (baosArray.length > delimiterBytes.length) {
                for (int i = 0; i < delimiter.length(); i++) {
                    if (delimiterBytes[i] == baosArray[(baosArray.length-delimiter.length())+i]) {
                        matched++;
                    } else {
                        break;
                    }
                }
                
                // On a match the separator is cut off the end and the rest is returned; for
                // example, a 5-byte buffer ending in a 2-byte separator returns its first 3 bytes.
                if (matched == delimiter.length()) {
                    byte[] retVal = new byte[baosArray.length-delimiter.length()];
                    for (int i = 0; i < baosArray.length-delimiter.length(); i ++) {
                        retVal[i] = baosArray[i];
                    }                   
                    return retVal;
                }
            }
            resource.setTimeout(timer.getRemainingTime());
        }
        // The stream ended without a separator, so whatever was gathered, including overflow, is
        // returned, or null if nothing was.
        endReached = true;
        if (baos.size() == 0) {
            return null;
        }
        return baos.toByteArray();
    }
}
