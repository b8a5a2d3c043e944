/*
 * Shared configuration resource whose config class is whatever the public static jmsAppElement
 * holds, which starts as null.
 */
package com.tibco.plugin.jms;

import com.tibco.pe.plugin.SharedConfiguration;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;

public class JMSAppProp extends SharedConfiguration {

    static MutableSchema appSchema;
    static MutableType appType;
    public static SmElement jmsAppElement = null;

    public SmElement getConfigClass() {
        return jmsAppElement;
    }

}
