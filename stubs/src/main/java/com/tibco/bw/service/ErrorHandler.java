// Stand-in for the host engine's API: where a binding reports an error it can't answer itself.
package com.tibco.bw.service;

public interface ErrorHandler {
    void onError(ExchangeContext context, Exception error);
}
