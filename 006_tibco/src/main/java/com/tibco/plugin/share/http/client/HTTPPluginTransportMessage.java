package com.tibco.plugin.share.http.client;

import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

/**
 * Extends the DefaultTransportMessage with a new MIME support flag.
 */
public class HTTPPluginTransportMessage extends DefaultTransportMessage {
    /**
     * Defaults to false until set.
     */
    private boolean newMimeSupport;
    /**
     * @return Returns the newMimeSupport.
     */
    public boolean isNewMimeSupport() {
        return newMimeSupport;
    }
    /**
     * @param newMimeSupport The newMimeSupport to set.
     */
    public void setNewMimeSupport(boolean newMimeSupport) {
        this.newMimeSupport = newMimeSupport;
    }
}
