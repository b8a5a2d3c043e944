/*
 * Lifecycle fault for the PDF palette runtime. It carries only a message, which it passes straight
 * to the base fault.
 */
package com.tibco.bw.palette.pdf.runtime;

import com.tibco.bw.runtime.ActivityLifecycleFault;

public class PDFActivityLifecycleFault extends ActivityLifecycleFault {

    private static final long serialVersionUID = 6098514979064369160L;

    public PDFActivityLifecycleFault(final String message) {
        super(message);
    }
}
