/*
 * Delimiter for text reads with no separator, where data runs to the end of the stream. It carries
 * only an encoding, and its reader is the base DelimitedStreamReader.
 */
package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.ActivityContext;

public class NullDelimiter extends Delimiter {
    
    String encoding; 
    
    public NullDelimiter(ActivityContext context, String codePage) {
        this.activityContext = context;
        this.binary = false;
        this.encoding = codePage;
    }
    
    /**
     * Zero length, since there is no separator to strip.
     */
    public int length() {
        return 0;
    }

    public String getValue()
    {
        return null;
    }

    /**
     * Ignores the value; no separator text is kept.
     */
    public void setValue(String s)
    {
    }

    public String getEncoding() {
        return encoding;
    }

    public DelimitedStreamReader createReader(SocketResource resource, TCPReadTimer timer) throws Exception {
        return new DelimitedStreamReader(resource, this, timer);
    }        
    
    public String toString() {
        return "<NullDelimiter>";
    }    
}
