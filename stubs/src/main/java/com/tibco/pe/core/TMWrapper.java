// Stand-in for the host engine's API: the engine's XA transaction manager as an event source begins transactions on it.
package com.tibco.pe.core;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.transaction.BWTransaction;

public interface TMWrapper {
    void begin(Object context) throws ActivityException;

    BWTransaction getTransaction(Object context) throws ActivityException;
}
