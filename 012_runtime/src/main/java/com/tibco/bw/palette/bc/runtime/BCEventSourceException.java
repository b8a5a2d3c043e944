/*
 * Fault for event sources. It is built like BCActivityException, but it also keeps the exception
 * that caused it, and it reports the same fault element, so faults from activities and event
 * sources share one element.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.bw.runtime.EventSourceContext;
import com.tibco.bw.runtime.EventSourceFault;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.LocalizedMessage;

import javax.xml.namespace.QName;

public class BCEventSourceException extends EventSourceFault {

	private static final long serialVersionUID = -2991279210287494699L;

    public <N> BCEventSourceException(EventSourceContext<N> context, LocalizedMessage lm, Exception e) {
        super(context, lm, e);
    }
    
    /**
     * Wraps the bundle entry and its arguments in a LocalizedMessage, then passes the cause on.
     */
    public <N> BCEventSourceException(EventSourceContext<N> context, BundleMessage bm, Exception e, Object... args) {
        super(context, new LocalizedMessage(bm, args), e);
    }
    
    public QName getFaultElementQName() {
        QName qn = new QName("http://schemas.tibco.com/bw/plugins/ax/bc/BCExceptions", "BCPluginException");
        return qn;
    }
}
