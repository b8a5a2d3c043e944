/*
 * Wraps a TibrvListener as a process resource, and release only drops the held reference.
 */
package com.tibco.plugin.tibrv;

import com.tibco.pe.plugin.ProcessResource;
import com.tibco.tibrv.TibrvListener;

/**
 * Process resource holding a Tibrv listener.
 */
public class RVResource implements ProcessResource {

    TibrvListener listener;

    public RVResource(TibrvListener listener) {
        this.listener = listener;
    }

    public TibrvListener getTibrvListener() {
        return this.listener;
    }

    @Override
    public void release() {
        // The listener is only dereferenced here; nothing else is done to it.
        if (listener != null) {
            listener = null;
        }
    }
}
