/*
 * Builds, once in a static block, the schema of the notify shared configuration: a global
 * notifySharedConfig element with a required waitNotifyGroup string and an optional xsdString
 * string. getConfigClass returns that element for every instance.
 */
package com.tibco.plugin.waitnotify;

import com.tibco.pe.plugin.SharedConfiguration;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

public class NotifySharedConfig extends SharedConfiguration {
    
    
    /**
     * The schema and type are static, so every instance returns the same element.
     */
    static MutableSchema notifySchema = SmFactory.newInstance().createMutableSchema();
    static MutableType notifyType = MutableSupport.createType(notifySchema, "notifySharedConfig");
    
    public static SmElement notifyDataElement;
    
    static {
        MutableSupport.addRequiredLocalElement(notifyType, "waitNotifyGroup", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(notifyType, "xsdString", XSDL.STRING);
        // global element "notifySharedConfig"
        notifyDataElement = MutableSupport.createElement(notifySchema, "notifySharedConfig", notifyType);
    }

	public SmElement getConfigClass() {
        return notifyDataElement;
    }
    
}
