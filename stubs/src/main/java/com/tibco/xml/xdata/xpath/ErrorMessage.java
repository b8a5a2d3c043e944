// Stand-in for the host engine's API: an error found in a formula, with the filter that could mend it (or null).
package com.tibco.xml.xdata.xpath;

public class ErrorMessage {
    private final String message;
    private final Object filter;

    public ErrorMessage(String message, Object filter) {
        this.message = message;
        this.filter = filter;
    }

    public String getMessage() {
        return message;
    }

    public Object getFilter() {
        return filter;
    }
}
