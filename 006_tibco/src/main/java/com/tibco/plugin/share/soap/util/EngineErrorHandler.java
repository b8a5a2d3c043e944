/*
 * Forwards exceptions reported through the error handler interface to the engine context given at
 * construction.
 */
package com.tibco.plugin.share.soap.util;

import com.tibco.pe.plugin.EngineContext;

public class EngineErrorHandler implements IErrorHandler
{
    protected EngineContext engine;
    public void handleException (Exception ex)
    {
        // The exception's own message, possibly null, becomes the engine message.
        engine.handleException(ex.getMessage(),ex);
    }
    public void handleException (String message,Exception ex)
    {
        engine.handleException(message,ex);
    }
    public EngineErrorHandler(EngineContext context)
    {
        this.engine = context;
    }
}
