// Stand-in for the host engine's API: the designer's input-mapping view of an activity; refreshed when its schema changes.
package com.tibco.ae.processapi.ui;

public class InputBindingView {
    /** Shows the activity's current input schema; the runners' designer shows no mapping view. */
    public void refresh() {
    }
}
