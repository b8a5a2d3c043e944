/*
 * Wraps a TransportDriver so it can be held as a ProcessResource. After release() runs,
 * getTransportDriver returns null.
 */
package com.tibco.plugin.share.http;

import com.tibco.pe.plugin.ProcessResource;
import com.tibco.plugin.share.http.client.JakartaHttpTransportDriver;
import com.tibco.xml.soap.api.transport.TransportDriver;

public class TransportDriverWrapper implements ProcessResource {

    private TransportDriver transportDriver;
    /**
     * A public static key string; it is not final and nothing in this class reads it.
     */
    public static String TRANSPORT_HTTP_DRIVER = "transportDriver";

    public TransportDriverWrapper(TransportDriver driver) {
        transportDriver = driver;
    }

    public TransportDriver getTransportDriver(){
        return transportDriver;
    }

    /**
     * set the activity timoutflag on the jakarta commons httpclient
     * @param activityTimeoutFlag
     */
    public void setActivityTimoutFlag(boolean activityTimeoutFlag){
        ((JakartaHttpTransportDriver)transportDriver).setActivityTimeoutFlag(activityTimeoutFlag);
    }

    /**
     * Only clears the reference and leaves the driver itself alone. Any later call that goes
     * through the driver, including setActivityTimoutFlag, meets null.
     */
    public void release() throws Exception {
        transportDriver = null;
    }
}
