/*
 * Base type for the rules that mark where one TCP read ends, plus the factory that builds the
 * right rule from configuration and input XML nodes. getSeparator reads the separator name, the
 * encoding and optional overrides, then returns a NullDelimiter, StringDelimiter or
 * BinaryDelimiter. Each subclass supplies its own length, value and stream reader through
 * createReader.
 */
package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.StringTokenizer;

public abstract class Delimiter 
               implements TCPPluginConstants {
    ActivityContext activityContext;
    /**
     * Set by each subclass constructor, for example true in BinaryDelimiter and false in
     * NullDelimiter.
     */
    boolean binary ;
    
    public abstract int length();

    public abstract String getValue();

    public abstract DelimitedStreamReader createReader(SocketResource resource, TCPReadTimer timer) throws Exception;
    
    public final ActivityContext getActivityContext() {
        return activityContext;
    }

    public final boolean isBinary() {
        return binary;
    }

    /**
     * ex holds the configured values and in holds the per-call input; where both supply a value,
     * the input wins. The separator name is read from the binary or the text field depending on
     * isBinaryData.
     */
    public static Delimiter getSeparator(XiNode ex, XiNode in, boolean isBinaryData, ActivityContext context) throws ActivityException {
        String separator = null;
        if (isBinaryData) {
            separator = XiChild.getString(ex, SEPARATOR_BIN_EX);
        } else {
            separator = XiChild.getString(ex, SEPARATOR_EX);
        }
        String encoding = XiChild.getString(ex, ENCODING_EX);
        // The input encoding overrides the configured one and is passed on as the code page.
        String codePage = XiChild.getString(in, ENCODING_IN_EX, encoding);
        // With no separator, binary reads use a byte count and text reads go to the end of the
        // stream.
        if ((separator == null) || (separator.equals("SEPARATOR_NONE"))) {
          if(isBinaryData){
        		// The configured count is the default and the input count overrides it; -1 means
        		// neither supplied one.
        		int val = XiChild.getInt(ex, BYTES_TO_READ_EX, -1);
                val = XiChild.getInt(in, BYTES_TO_READ_IN_EX, val);
                // A count of zero is rejected with TCP_READ_E2. A count of -1 reads to the end of
                // the stream, and any other count, for example 512, reads exactly that many bytes.
                if (val==0){
                	throw new TCPPluginException(MessageCode.TCP_READ_E2);
                }
                if(val == -1){
                	return new BinaryDelimiter(BinaryDelimiter.END_OF_STREAM, context);
                }else{
                	BinaryDelimiter delActivity = new BinaryDelimiter(BinaryDelimiter.KNOWN_BYTES, context);
                    delActivity.setBytesToRead(val);
                    return delActivity;
                }
            }
            return new NullDelimiter(context, codePage);
        } else if (separator.equals("SEPARATOR_LF")) {
            return new StringDelimiter("\n", codePage, context);
        } else if (separator.equals("SEPARATOR_LFLF")) {
            return new StringDelimiter("\n\n", codePage, context);
        } else if (separator.equals("SEPARATOR_CRLF")) {
            return new StringDelimiter("\r\n", codePage, context);
        } else if (separator.equals("SEPARATOR_BLANK_LF_R")) {
            // Gives the same two-newline separator as SEPARATOR_LFLF.
            return new StringDelimiter("\n\n", codePage, context);
        } else if (separator.equals("SEPARATOR_BLANK_CRLF")) {
            return new StringDelimiter("\r\n\r\n", codePage, context);
        } else if (separator.equals("SEPARATOR_MLLP")) {
            return new StringDelimiter((char)0x1c + "\r", codePage, context);
        } else if (separator.equals("SEPARATOR_BINARY_ZERO")) {
            return new StringDelimiter("\0", codePage, context);
        } else if (separator.equals("SEPARATOR_USER_STRING")) {
            // A user separator from the input takes precedence over the configured one.
            if (in != null) {
                String val = XiChild.getString(in, USER_DEFINED_SEPARATOR_INPUT_EX);
                if (val != null) {
                    return new StringDelimiter(val, codePage, context);
                }
            }
            // With no user string in either place, control falls through to the unknown-separator
            // error below.
            String val = XiChild.getString(ex, USER_DEFINED_SEPARATOR_EX);
            if (val != null) {
                return new StringDelimiter(val, codePage, context);
            }
        } else if (separator.equals("SEPARATOR_USER_BINARY")) {
            if (in != null) {
                String val = XiChild.getString(in, USER_DEFINED_SEPARATOR_INPUT_EX);
                if (val != null) {
                    byte [] bytes = parseBytes(val);
                    BinaryDelimiter delActivity = new BinaryDelimiter(BinaryDelimiter.USE_SEPARATOR, context);
                    delActivity.setDelimiter(bytes);
                    return delActivity;                    
                }
            }        
            String val = XiChild.getString(ex, USER_DEFINED_SEPARATOR_EX);
            if (val != null) {
                byte [] bytes = parseBytes(val);
                BinaryDelimiter delActivity = new BinaryDelimiter(BinaryDelimiter.USE_SEPARATOR, context);
                delActivity.setDelimiter(bytes);
                return delActivity;
            }  else {
                return null;
            }
        }
        // Any unrecognised separator name is reported with that name as the message argument.
        throw new TCPPluginException(MessageCode.UNKNOWN_SEPARATOR_TYPE, separator);
    }
    
    /**
     * Parses a comma-separated list of byte literals with Byte.decode after trimming each one, so
     * decimal, hex with 0x or # and leading-zero octal forms are accepted. For example, "0x0D, 10"
     * gives {13, 10}. Values outside -128..127 or non-numbers throw NumberFormatException.
     * Adjacent commas produce no empty token, because StringTokenizer skips them.
     */
    static byte[] parseBytes(String val) throws NumberFormatException {
        StringTokenizer st = new StringTokenizer(val, ",");
        byte [] bytes = new byte[st.countTokens()];
        int i = 0;
        int value = 0;
        String s = null;
        while (st.hasMoreTokens()) {
            s = st.nextToken();
            s = s.trim();
            value = Byte.decode(s).byteValue();
            bytes[i] = (byte)value;
            i ++;
        }  
        return bytes;
    }
}
