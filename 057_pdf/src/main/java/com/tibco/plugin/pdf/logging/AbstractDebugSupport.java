package com.tibco.plugin.pdf.logging;

import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.PluginProperties;
import com.tibco.plugin.pdf.constants.MessageCode;
import com.tibco.sdk.MMessageBundle;
import com.tibco.share.util.Trace;

import java.util.Date;

/**
 * Base trace support for the PDF plugin. Messages are looked up by code in the
 * message bundle and written according to the role of the code.
 * 
 * e.g <code>
 *         trace(code, msg1, msg2, msg3);
 * </code>
 */

public abstract class AbstractDebugSupport {

    // By default, debug is on.
    public static boolean forceDebug = true;


    private static final String PDF_RESOURCE_BUNDLE_ID = "BW-PDF";

    private final static String PDF_LOG_LEVEL_INFO = "com.tibco.plugin.pdf.info";
    private final static String PDF_LOG_LEVEL_DEBUG = "com.tibco.plugin.pdf.debug";
    
    // static block register the MessageCode into Message Bundle
    static {
        // This runs once when the class loads, before any lookup, so getRole and getMessage can
        // resolve the codes.
        MMessageBundle.addResourceBundle(PDF_RESOURCE_BUNDLE_ID, MessageCode.class.getName());
    }
    
    /**
     * With no engine properties loaded, info output stays on. After that, only the exact value
     * "false", ignoring case, turns it off.
     */
    public static boolean isInfo() {
        if (Engine.props == null) {
            return true;
        }
        String ss = PluginProperties.getProperty(PDF_LOG_LEVEL_INFO);
        if ("false".equalsIgnoreCase(ss)) {
            return false;
        }
        return true;
    }

    /**
     * Checks the system property first so debug can be turned on without engine properties. Any
     * value other than "true" means off.
     */
    public static boolean isDebug() {
        String str = System.getProperty(PDF_LOG_LEVEL_DEBUG);
        if ("true".equalsIgnoreCase(str)) {
            return true;
        }
        
        if (Engine.props == null) {
            return false;
        }
        String ss = PluginProperties.getProperty(PDF_LOG_LEVEL_DEBUG);
        if ("true".equalsIgnoreCase(ss)) {
            return true;
        }
        return false;
    }

    // ////////////////////////////////////////////////////////////
    // //// trace --- EXception
    /**
     * @param code
     *            MessageCode
     * @param excpetion
     *            stack trace is printed only in debug mode
     * @param args
     */
    public static void trace(String code, Throwable excpetion, String... args) {

        // The message itself is still filtered by its role; the stack trace below is printed only
        // in debug mode, whatever the role.
        if (args != null) {
            trace(code, args);
        }

        if (excpetion == null) {
            return;
        }
        if (!isDebug()) {
            return;
        }
        
        String role = MMessageBundle.getRole(code);
        Trace tracer = Trace.lookupTraceObject(role);

        // With no tracer for the role, the stack trace goes to standard error.
        if (tracer == null) {
            excpetion.printStackTrace();
            return;
        }

        if (tracer.isOn()) {
            tracer.printStackTrace(excpetion);
        }

    }
    
    public static void realTrace(String code, String... args) {
        String role = MMessageBundle.getRole(code);
        // When the tracer is missing, the line is built by hand and printed to standard output,
        // e.g. "<date> debugRole [BW-Plugin]  BW-PDF-200001  <message>".
        Trace tracer = Trace.lookupTraceObject(role, Trace.getUserCtxClassLoader());
        if (tracer == null) {
            String now = new Date().toString();
            StringBuilder sb = new StringBuilder(now).append(new StringBuilder(" ")
                    .append(role).toString())
                    .append(" [BW-Plugin]").append(
                            new StringBuilder("  ").append(code).toString()).append("  ").append(
                            getMessage(code, args));
            System.out.println(sb.toString());
            return;
        }
        // The tracer's own switch can still suppress a message that passed the role check in
        // trace().
        if (tracer.isOn()) {
            String category = MMessageBundle.getCategory(code);
            String message = MMessageBundle.getMessage(code, args);
            tracer.trace(code, role, category, message);
        }
    }

    // // trace String Array
    /**
     * Used for normal messages without an exception. To trace an exception see
     * <code>trace(String, Throwable, String...)</code>.
     * 
     * @param code
     *            - a message code registered in the message bundle
     * @param args
     *            -- Strings for parsing <%s>, it is might null
     */
    public static void trace(String code, String... args) {
        // Warn and error roles are always printed. A role missing from the four listed prints
        // nothing.
        String role = MMessageBundle.getRole(code);

        // message should be printed.
        if ("debugRole".equals(role) && isDebug()) {
            realTrace(code, args);
        }
        else if ("infoRole".equals(role) && isInfo()) {
            realTrace(code, args);
        }
        else if ("warnRole".equals(role)) {
            realTrace(code, args);
        }
        else if ("errorRole".equals(role)) {
            realTrace(code, args);
        }
    }

    public static String getMessage(String code, String[] args) {
        return MMessageBundle.getMessage(code, args);
    }
}
