// Stand-in for the host engine's API: an error the designer shows against a resource: a summary (or a key of the designer's texts) and a detail.
package com.tibco.ae.designerapi;

public class DesignerError {
    private final String summary;
    private final String detail;
    private String type;

    /** The error's text: its summary. */
    public String getMessage() {
        return summary;
    }

    public DesignerError(String summary) {
        this(summary, (String) null);
    }

    public DesignerError(String summary, String detail) {
        this.summary = AEResourceUtils.getDisplayNameForProperty(summary);
        this.detail = detail;
    }

    /** The key's text with the parameters in its {0}, {1}... places. */
    public DesignerError(String key, String... params) {
        this(java.text.MessageFormat.format(AEResourceUtils.getDisplayNameForProperty(key), (Object[]) params), (String) null);
    }

    /** A summary with the exception as its detail. */
    public DesignerError(String summary, Exception cause) {
        this(summary, cause == null ? null : String.valueOf(cause));
    }

    /** An error from an exception: its message, its class when it has none. */
    public DesignerError(Throwable cause) {
        this(cause.getMessage() != null ? cause.getMessage() : cause.getClass().getName(), (String) null);
    }

    /** Adds the error to the designer's error log; the runners print it. */
    public static void addToErrorLog(DesignerError error) {
        System.err.println("designer error: " + error);
    }

    public static void addToErrorLog(DesignerError[] errors) {
        for (DesignerError error : errors) {
            addToErrorLog(error);
        }
    }

    /** Logs the error of that key. */
    public static void logError(String key) {
        addToErrorLog(new DesignerError(key));
    }

    /** Logs the error of that key with its parameters. */
    public static void logError(String key, String... params) {
        addToErrorLog(new DesignerError(key, params));
    }

    private AEResource associatedResource;

    /** The resource the error is shown against. */
    public void setAssociatedResource(AEResource resource) {
        associatedResource = resource;
    }

    /** The kind of entry (an error or a warning), a key of the designer's texts. */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetail() {
        return detail;
    }

    public String toString() {
        return detail == null ? summary : summary + ": " + detail;
    }
}
