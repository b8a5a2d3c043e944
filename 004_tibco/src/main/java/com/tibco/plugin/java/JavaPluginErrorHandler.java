package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerError;

/**
 * Both helpers are static. Each call logs the error, then asks the resource's designer document to
 * re-run its error check.
 */
public class JavaPluginErrorHandler {
    private AEResource resource = null;

    /**
     * Constructor for the class
     * @param r - the resource Object
     */
    public JavaPluginErrorHandler(AEResource r) {
        this.resource = r;
    }

    /**
     * Method for generating the Error Dialog. This converts the error
     * code into a form that can be parsed by the DesignerError object
     * @param resource - the AEResource object whose document is checked for errors
     * @param msg - the format string that comes from the ResourceBundle file
     * @param param - the message argument, may be null
     * @param cause - Error Cause (not used)
     */
    public static void displayErrorDialog(AEResource resource, String msg, String param, Throwable cause) {
        DesignerError error = null;
        String args[] = null;

        // A null param selects the message-only constructor, so the format gets no argument.
        // Otherwise it gets exactly one.
        if (param != null) {
            args = new String[1];
            args[0] = param;
            error = new DesignerError(msg, args);
        } else {
            error = new DesignerError(msg);
        }

        displayErrorDialog(resource, error);
    }

    /**
     * Adds the error to the error log and checks the resource's document for errors.
     * @param resource - the AEResource object whose document is checked for errors
     * @param error - the error to log
     */
    public static void displayErrorDialog(AEResource resource, DesignerError error) {
        DesignerError.addToErrorLog(error);
        // resource must not be null, since its document is rechecked after logging.
        resource.getDesignerDocument().checkForErrors();
    }
}
