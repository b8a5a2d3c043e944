/*
 * Fault raised by the activities of this palette. It carries a localized message bound to the
 * activity context, and it always names the same fault element, so callers can match the fault by
 * that element.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.LocalizedMessage;

import javax.xml.namespace.QName;

public class BCActivityException extends ActivityFault {

	private static final long serialVersionUID = -2991279210287494699L;

    public <N> BCActivityException(ActivityContext<N> aac, LocalizedMessage lm) {
        super(aac, lm);
    }
    
    /**
     * Builds the localized message from the bundle entry and its format arguments.
     */
    public <N> BCActivityException(ActivityContext<N> context, BundleMessage bm, Object... args) {
        super(context, new LocalizedMessage(bm, args));
    }
    
    public QName getFaultElementQName() {
        QName qn = new QName("http://schemas.tibco.com/bw/plugins/ax/bc/BCExceptions", "BCPluginException");
        return qn;
    }
}
