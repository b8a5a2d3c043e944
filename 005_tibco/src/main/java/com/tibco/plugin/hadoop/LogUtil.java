/*
 * Writes plugin log messages identified by message codes registered in MMessageBundle. Each trace
 * call resolves the code's role and category and drops debug messages unless the debug property is
 * on. It then hands the text to the Trace object registered for that role if that tracer is on.
 * When no tracer is registered, it prints a timestamped line to standard output. The timestamp
 * format is one static value shared by all callers.
 */
package com.tibco.plugin.hadoop;

import com.tibco.plugin.hadoop.hdfs.exception.HDFSMessageCode;
import com.tibco.sdk.MMessageBundle;
import com.tibco.share.util.Trace;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LogUtil
{
    static {
        //Add both hadoop and HDFS to avoid error log.
        MMessageBundle.addResourceBundle("BW-hadoop", MessageCode.class.getName());
        // Both bundles are registered when the class loads, so codes from either set resolve
        // before the first trace call.
        MMessageBundle.addResourceBundle("BW-HDFS", HDFSMessageCode.class.getName());
    }
    
    public static void trace(String messageCode, String... parameters) {
            String role = MMessageBundle.getRole(messageCode);
            // Debug-role messages are skipped unless TRAPropertyUtils reports debug enabled; other
            // roles go on to the Trace lookup.
            if (role.equals("debugRole") && !isDebugOn())
                    return;
            Trace tracer = Trace.lookupTraceObject(role);
            // With no Trace object for the role, the line is built as timestamp, role label,
            // bracketed category, code and message, for example "<time> Info [category]
            // BW-BigData-300001 text".
            if (tracer == null) {
                    String customMessage = new StringBuilder(getTimeStamp())
                                    .append(" ").append(getRoleText(role)).append(" [")
                                    .append(MMessageBundle.getCategory(messageCode)).append("] ")
                                    .append(messageCode).append(" ")
                                    .append(MMessageBundle.getMessage(messageCode, parameters)).toString();
                    System.out.println(customMessage);
            } else if (tracer.isOn()) {
                    tracer.trace(messageCode, role, MMessageBundle.getCategory(messageCode),
                                    MMessageBundle.getMessage(messageCode, parameters));
            }
    }
   
    /**
     * Same flow as above, but the message takes two parameters: the id and the node serialized to
     * XML text.
     */
    public static void trace(String messageCode, String uniqueID, XiNode node) {
            String role = MMessageBundle.getRole(messageCode);
            if (role.equals("debugRole") && !isDebugOn())
                    return;
            Trace tracer = Trace.lookupTraceObject(role);
            if (tracer == null) {
                    String customMessage = new StringBuilder(getTimeStamp())
                                    .append(" ").append(getRoleText(role)).append(" [")
                                    .append(MMessageBundle.getCategory(messageCode)).append("] ")
                                    .append(messageCode).append(" ")
                                    .append(MMessageBundle.getMessage(messageCode, uniqueID, XiSerializer.serialize(node))).toString();
                    System.out.println(customMessage);
            } else if (tracer.isOn()) {
                    tracer.trace(messageCode, role, MMessageBundle.getCategory(messageCode),
                                    MMessageBundle.getMessage(messageCode, uniqueID, XiSerializer.serialize(node)));
            }
    }
   
    private static String getRoleText(String role) {
            if ("infoRole".equals(role))
                    return "Info";
            if ("warnRole".equals(role))
                    return "Warn";
            if ("errorRole".equals(role))
                    return "Error";
            if ("debugRole".equals(role)) {
                    return "Debug";
            }
            // Unknown roles are printed as their raw key.
            return role;
    }
   
    private static String getTimeStamp() {
    	String sign = "";
    	String pattern;
    	if (getTimeStampFormat() == null) {
			Calendar calendar = Calendar.getInstance(); 
			// The offset is whole hours by integer division. ZONE_OFFSET 19800000 plus DST 0 gives
			// 19800000 / 3600000 = 5, so a half-hour zone prints as GMT +5.
			int millisPerHour = (60 * 60 * 1000); // Milliseconds in an hour.
			int dstOffset = calendar.get(Calendar.DST_OFFSET); //Daylight savings offset
			int utcOffset = calendar.get(Calendar.ZONE_OFFSET); 
			int totalOffset = (utcOffset + dstOffset)/millisPerHour;
			// Only non-negative offsets get an explicit plus; a negative value such as -5 carries
			// its own minus and prints as GMT -5.
			if (totalOffset >= 0) {
				sign = "+";
			}
    		// The sign and digits follow the quoted GMT unquoted; SimpleDateFormat treats them as
    		// literal text because they are not pattern letters.
    		pattern = "yyyy MMM dd HH:mm:ss:SSS 'GMT' " + sign + totalOffset;
    	} else {
    		// A format set through setTimeStampFormat replaces the default pattern entirely,
    		// including the zone offset.
    		pattern = getTimeStampFormat();
    	}
    	// A new formatter is built per call, with the US locale so month names stay in English.
    	SimpleDateFormat timeformat = new SimpleDateFormat(
		pattern, Locale.US);
		return timeformat.format(new Date());
    } 
    /**
     * Shared by every trace call in the process; null selects the built-in pattern.
     */
    private static String timeStampFormat;
    
    private static String getTimeStampFormat() {
    	return timeStampFormat;
    }
    
    /**
     * Sets the timestamp format shared by all trace logging, which uses the static methods.
     * @param tsformat - the format which the timestamp should be displayed. 
     */
    public void setTimeStampFormat(String tsformat) {
    	LogUtil.timeStampFormat = tsformat;
    }
   
    public static void error(Throwable throwable) {
            String role = "errorRole";
            Trace tracer = Trace.lookupTraceObject(role);
            // Prints when no error tracer exists or when it is on; a registered but switched-off
            // tracer suppresses the stack trace.
            if ((tracer == null) || tracer.isOn())
                    throwable.printStackTrace();
    }

    public static boolean isDebugOn() {
            return TRAPropertyUtils.enableDebugProperty();
    }
}
