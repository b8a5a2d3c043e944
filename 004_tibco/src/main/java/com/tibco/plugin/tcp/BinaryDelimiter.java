/*
 * Describes how a binary TCP read finds the end of a record (by stream end, a fixed byte count or
 * a byte separator) and builds the BinaryDelimitedStreamReader that acts on it. Only the field for
 * the chosen type is filled, through setBytesToRead or setDelimiter.
 */
package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.ActivityContext;

public class BinaryDelimiter extends Delimiter
               implements TCPPluginConstants {

    public static final int END_OF_STREAM = 1;
    public static final int KNOWN_BYTES = 2;
    public static final int USE_SEPARATOR = 3;
    
    int type;
    byte [] delimiterBytes;
    int bytesToRead;
    
    public BinaryDelimiter(int type, ActivityContext context) {
        this.type = type;        
        this.activityContext = context;
        binary = true;
    }
    
    public int getType() { return type; }
    public int getBytesToRead() { return bytesToRead; }
    public void setBytesToRead(int bytesToRead) {
        this.bytesToRead = bytesToRead;
    }
    public void setDelimiter(byte[] delimiter) {
        this.delimiterBytes = delimiter;
    }
    /**
     * Valid only after setDelimiter has supplied an array, as done for USE_SEPARATOR; otherwise
     * delimiterBytes is null.
     */
    public int length() { return delimiterBytes.length; }
    public String getValue() { return null; }
    public byte[] getBytesValue() {
        return delimiterBytes;
    }
    public DelimitedStreamReader createReader(SocketResource resource, TCPReadTimer timer) 
                  throws Exception {
        return new BinaryDelimitedStreamReader(resource, this, timer);
    }
}
