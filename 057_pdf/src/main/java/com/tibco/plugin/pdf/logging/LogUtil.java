package com.tibco.plugin.pdf.logging;

import com.tibco.plugin.pdf.constants.MessageCode;

/**
 * Trace helpers for the PDF plugin.
 */
public class LogUtil extends AbstractDebugSupport {

    /**
     * PDFR trace ERROR - util
     * 
     * @param e
     *            Throwable instance, it's stack trace will only print in DEBUG
     *            mode.
     * @param msg
     *            String instance to parameter String for <>%s</>
     * @see #errorTrace(Throwable, String...)
     */
    public static void readerErrorTrace(Throwable e, String... msg) {
        // The message is traced under the reader common code; the stack trace of e appears only in
        // debug mode.
        trace(MessageCode.COMMON_READER_ERROR_CODE, e, msg);

    }

    /**
     * MPDF trace ERROR - util
     * 
     * @param errCode
     *            a valid Error Code String
     * @param msg
     *            String instance to parameter String for <>%s</>
     */
    public static void errorTrace(String errCode, String... msg) {
        trace(errCode, msg);
    }

    /**
     * Common trace ERROR - util
     * 
     * @param e
     *            Throwable instance, it's stack trace will only print in DEBUG
     *            mode.
     * @param msg
     *            String instance to parameter String for <>%s</>
     */
    public static void errorTrace(Throwable e, String... msg) {
        // Plugin-wide fallback that is not tied to the reader or the writer.
        trace(MessageCode.PDF_COMMON_ERROR_CODE, e, msg);
    }
    
    /**
     * PDFW trace ERROR - util
     * 
     * @param e
     *            Throwable instance, it's stack trace will only print in DEBUG
     *            mode.
     * @param msg
     *            String instance to parameter String for <>%s</>
     * @see #errorTrace(Throwable, String...)
     */
    public static void writerErrorTrace(Throwable e, String... msg) {
        // Like readerErrorTrace, but traces under the writer common code.
        trace(MessageCode.WRITER_COMMON_ERROR_CODE, e, msg);
    }

    /**
     * MPDF trace ERROR - util
     * 
     * @param errCode
     *            a valid Error Code String
     * @param e
     *            Throwable instance, it's stack trace will only print in DEBUG
     *            mode.
     * @param msg
     *            String instance to parameter String for <>%s</>
     * @see AbstractDebugSupport#trace(String, Throwable, String...)
     */
    public static void errorTrace(String errCode, Throwable e, String... msg) {
        trace(errCode, e, msg);
    }

    /**
     * MPDF trace Debug - util
     * 
     *
     * @param code
     *            a valid DEBUG Code String
     * @param param
     *            String instance to parameter String for <>%s</>
     */
    public static void logDebugTrace(String code, String param) {
        // A single parameter is passed as a one-element varargs array.
        trace(code, param);
    }

    /**
     * Common MPDF trace Debug - util
     * 
     * @param param
     *            a String instance to parameter String for <>%s</>
     */
    public static void commonDebugTrace(String param) {
        
        // The parameter is passed through unchanged into the single placeholder of PDF_DEBUG_CODE.
        String newArg = param;

        
        trace(MessageCode.PDF_DEBUG_CODE, newArg);
    }

    /**
     * MPDF trace INFO Code - util
     * 
     * @param code
     *            a valid INFO Code String
     * @param msgs
     *            String instance to parameter String for <>%s</>
     */
    public static void logInfoTrace(String code, String... msgs) {
        
        // Printing depends on the role the bundle gives the code, not on this method's name.
        trace(code, msgs);
    }

    /**
     * trace Warn log
     * 
     * @param args
     *            - String Array, all elements pass to last formatter parameter
     *            %s, which will be converted to String against the elements
     * @param code
     *            - message code for the WARN trace
     */
    public static void warnTrace(String code, String... args) {
        // Codes with "warnRole" are printed no matter how debug or info are set.
        trace(code, args);
    }

    /**
     * Returns the message text for the given code.
     * 
     * @param msg
     *            Strings for the parameters %s
     */
    public static String getMessageByCode(String code, String... msg) {
        // Unlike trace, this returns the formatted text without filtering by role.
        String msgStr = "";
        msgStr = getMessage(code, msg);
        return msgStr;
    }

}
