// Stand-in for the host engine's API: a long binding operation's cancel check that never cancels.
package com.tibco.xml.xdata.bind;

public class DefaultCancelChecker {
    public boolean isCancelled() {
        return false;
    }
}
