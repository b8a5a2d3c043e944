// Stand-in for the host engine's API: work a busy-wait dialog may abort.
package com.tibco.ui.busywait;

public interface Abortable {
    void abort(String reason, Object[] params);
}
