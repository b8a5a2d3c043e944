/*
 * Formats trace messages built from message codes into single strings. The static block registers
 * the resource and property bundles when the class loads, before any toString runs, so codes can
 * be looked up. Every overload builds a TraceMessageBW and passes it to toString(TraceMessageBW).
 */
package com.tibco.plugin.share.soap.util;

import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.TraceMessageBW;

public class TraceUtils implements CommonConstants {

    static {
        ConfigErrorsHelperBW.addResourceBundle("SOAPPLUGIN", "com.tibco.plugin.share.soap.errors.MessageCode");
        
        ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
        
        ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.SOAPEventSourceUI",
        		"com.tibco.plugin.soap.Resources");
    }

    public static String toString(TraceMessageBW msg) {
    	return msg.getMsgCode() + ' ' + msg.getMsgText();
    }
 
    public static String toString(String msgCode) {
        return toString(TraceMessageBW.build(msgCode));
    }

    public static String toString(String msgCode, String dynamicText) {
        return toString(TraceMessageBW.build(msgCode, dynamicText));
    }

    public static String toString(String msgCode, Throwable exp) {
    	// Runtime exceptions also get their stack trace printed to standard error, while checked
    	// ones are reduced to their localized message.
    	printStackTraceIfRuntime(exp);
        return toString(TraceMessageBW.build(msgCode, exp.getLocalizedMessage()));
    }

    public static String toString(String msgCode, Class c, Throwable exp) {
    	printStackTraceIfRuntime(exp);
        // Uses exp.toString(), which includes the exception class name, instead of the localized
        // message alone.
        return toString(TraceMessageBW.build(msgCode, exp.toString()));
    }
    
    private static void printStackTraceIfRuntime(Throwable exp) {
        if (exp instanceof RuntimeException) {
        	exp.printStackTrace();
        }
    }

}
