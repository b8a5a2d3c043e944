/*
 * Supplies the error schema elements each RV activity kind declares, all taken from the shared
 * RVPluginExceptionsLoader instance.
 */
package com.tibco.plugin.tibrv;

import com.tibco.pe.plugin.ActivityExceptionsLoader;
import com.tibco.xml.schema.SmElement;

public class RVUtils {
    public static SmElement[] getPubActivityErrorClasses() {

        return new SmElement[]{
                RVPluginExceptionsLoader.getInstance().getTransportException(),
                RVPluginExceptionsLoader.getInstance().getSerializationException(),
                RVPluginExceptionsLoader.getInstance().getGenericRVException(),
        };
    }

    /**
     * Request-reply adds the engine's activity timeout error to the three errors declared for
     * publish.
     */
    public static SmElement[] getRequestReplyActivityErrorClasses() {

        return new SmElement[]{
                RVPluginExceptionsLoader.getInstance().getTransportException(),
                RVPluginExceptionsLoader.getInstance().getSerializationException(),
                RVPluginExceptionsLoader.getInstance().getGenericRVException(),
                ActivityExceptionsLoader.getActivityTimedOutException()

        };
    }

    /**
     * Reply declares only the generic RV error.
     */
    public static SmElement[] getReplyActivityErrorClasses() {

        return new SmElement[]{
                RVPluginExceptionsLoader.getInstance().getGenericRVException(),
        };
    }
}
