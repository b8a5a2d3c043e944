/*
 * Specializes the plugin fault for Oozie activities. Its constructors turn error codes into
 * strings before forwarding to PluginException: an int code is converted directly, and when no
 * code is passed, the bundle message's own code is used. The cause-taking variant renders the
 * cause's stack trace as the message parameter. buildFault creates the fault element in the given
 * processing context and stores it as the fault's data. getFaultElementQName names that element in
 * the Oozie exceptions namespace.
 */
package com.tibco.bw.palette.oozie.runtime.exception;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.neo.localized.BundleMessage;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;

public class OozieException extends PluginException {

    private static final long serialVersionUID = 1L;

    public <N> OozieException(ActivityContext<N> activityContext, String errorCode, BundleMessage bundleMessage) {
        super(activityContext, errorCode, bundleMessage);
    }

    /**
     * The integer is turned into text with String.valueOf, so an error code of 42 is forwarded as
     * "42".
     */
    public <N> OozieException(ActivityContext<N> activityContext, int errorCode, BundleMessage bundleMessage) {
        super(activityContext, String.valueOf(errorCode), bundleMessage);
    }

    /**
     * The error code comes from the bundle message itself, so callers only supply the message.
     */
    public <N> OozieException(ActivityContext<N> activityContext, BundleMessage bundleMessage) {
        super(activityContext, String.valueOf(bundleMessage.getErrorCode()), bundleMessage);
    }
    
    public <N> OozieException(ActivityContext<N> activityContext, String errorCode, String message, Throwable cause) {
        super(activityContext, errorCode, message, cause);
    }
    
    public <N> OozieException(ActivityContext<N> activityContext,  String message) {
        super(activityContext, message);
    }

    public OozieException(ActivityContext<?> activityContext, BundleMessage bundleMessage, Object... params) {
        super(activityContext, String.valueOf(bundleMessage.getErrorCode()), bundleMessage, params);
    }

    /**
     * The whole stack trace of e, not only its message, is passed as the formatting parameter for
     * the bundle text.
     */
    public OozieException(ActivityContext<?> activityContext, String errorcode, BundleMessage bundleMessage,
            Throwable e) {
        super(activityContext, e, errorcode, bundleMessage, getExceptionStackMessage(e));
    }

    @Override
    public <N> void buildFault(ProcessingContext<N> pcx) {

        N faultData = createFaultMessageElement(pcx);
        setData(faultData);
    }

    public QName getFaultElementQName() {

        return new QName("http://schemas.tibco.com/bw/plugins/oozie/OozieExceptions", "OozieException");
    }

    /**
     * Prints the stack trace into an in-memory writer and returns it as one string, so e must not
     * be null.
     */
    private static String getExceptionStackMessage(Throwable e) {
        final StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
