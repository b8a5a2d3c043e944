/*
 * Lifecycle fault raised for WebHDFS shared resource failures, carrying a LocalizedMessage and,
 * when given, the cause; create in the factory uses the two-argument form.
 */
package com.tibco.bw.sharedresource.webhdfs.runtime;

import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceLifeCycleFault;
import com.tibco.neo.localized.LocalizedMessage;

public class WebHDFSSRException extends SharedResourceLifeCycleFault
{
    private static final long serialVersionUID = 1L;

    public WebHDFSSRException(
            final LocalizedMessage message,
            final Throwable e)
    {
        super(message, e);
    }

    public WebHDFSSRException(final LocalizedMessage message)
    {
        super(message);
    }
}
