/*
 * Builds, once at class load, the XML schema for a shared FTP connection configuration and returns
 * its root element from getConfigClass. The static block creates a mutable schema holding a type
 * named Config. Host, Port, UserName, Password and FireWall are required; Timeout, Encoding,
 * ProxyHost and ProxyPort are optional. Port and ProxyPort are strings, Timeout an int and
 * FireWall a boolean. The type is wrapped in an element also named Config, and the schema is
 * locked before the fields are assigned.
 */
package com.tibco.plugin.ftp.ui;

import com.tibco.pe.plugin.SharedConfiguration;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Configuration Class for FTPUserChannel
 */
public class FTPUserChannelSharedConfig extends SharedConfiguration {

    private final static SmSchema     configSchema;

    private final static SmElement    configElement;

    /**
     * Public alias for the same element that getConfigClass returns, so other code can reach it
     * without an instance.
     */
    public final static SmElement     SHARED;

    static {
        MutableSchema mutableSchema = SmFactory.newInstance()
                .createMutableSchema();
        MutableType myType = MutableSupport.createType(mutableSchema,
                "Config");
        MutableSupport.addRequiredLocalElement(myType, "Host",
                XSDL.STRING);
        MutableSupport.addRequiredLocalElement(myType, "Port",
                XSDL.STRING);
        MutableSupport.addRequiredLocalElement(myType,
                "UserName", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(myType,
                "Password", XSDL.STRING);
        MutableSupport.addOptionalLocalElement(myType, "Timeout", XSDL.INT);
        MutableSupport.addOptionalLocalElement(myType, "Encoding",
                XSDL.STRING);
        MutableSupport.addRequiredLocalElement(myType, "FireWall", XSDL.BOOLEAN);
        MutableSupport.addOptionalLocalElement(myType, "ProxyHost",
                XSDL.STRING);
        MutableSupport.addOptionalLocalElement(myType, "ProxyPort",
                XSDL.STRING);
        configElement = MutableSupport.createElement(mutableSchema,
                "Config", myType);
        // Locking happens before the schema is published through the static fields, so every
        // reader sees the finished schema.
        mutableSchema.lock();
        configSchema = mutableSchema;
        SHARED = configElement;
    }
    
    public SmElement getConfigClass() {
        return configElement;
    }

}
