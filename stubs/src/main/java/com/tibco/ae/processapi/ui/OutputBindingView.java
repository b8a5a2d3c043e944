// Stand-in for the host engine's API: the designer's output view of an activity; refreshed when its schema changes.
package com.tibco.ae.processapi.ui;

public class OutputBindingView {
    /** Shows the activity's current output schema; the runners' designer shows no output view. */
    public void refresh() {
    }
}
