/*
 * Forwards every JMS connection exception unchanged to the delegate listener given at
 * construction, so that delegate must be non-null.
 */
package com.tibco.plugin.share.jms.impl;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

public class BridgeExceptionListener implements ExceptionListener {

    private ExceptionListener delegate = null;
    
    public BridgeExceptionListener(ExceptionListener delegate) {
        this.delegate = delegate;
    }

    public void onException(JMSException exception) {
        this.delegate.onException(exception);
    }
}
