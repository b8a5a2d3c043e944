/*
 * Builds, once at class load, a locked XML schema for a shared JDBC configuration. Its single
 * element, jdbcSharedConfig, requires six children: connection, location, driver, user and
 * password as strings, and maxConnections as an int. getConfigClass returns that element.
 */
package com.tibco.plugin.jdbc.ui;

import com.tibco.pe.plugin.SharedConfiguration;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

public class JDBCSharedConfig extends SharedConfiguration {

    /**
     * Holds the locked schema that SHARED belongs to.
     */
    private static final SmSchema sharedSchema;
    public static final SmElement SHARED;

    static {
        // The _shared_ configuration schema
        MutableSchema schema =
            SmFactory.newInstance().createMutableSchema();
        // Namespace of the shared configuration element.
        schema.setNamespace("www.tibco.com/sample/JDBCSharedConfig");
        MutableType type = MutableSupport.createType(schema,
            "jdbcSharedConfig");
        SHARED = MutableSupport.createElement(schema,
            "jdbcSharedConfig", type);

        // Each child is required, so a configuration missing any of the six does not match the
        // type.
        MutableSupport.addRequiredLocalElement(type,
            "connection", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(type,
            "location", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(type,
            "maxConnections", XSDL.INT);

        // additional parameters for a shared configuration
        MutableSupport.addRequiredLocalElement(type,
        		"driver", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(type,
        		"user", XSDL.STRING);
        MutableSupport.addRequiredLocalElement(type,
        		"password", XSDL.STRING);

        // Locks the schema after all six children are added, so every child must be declared
        // before this call.
        schema.lock();
        sharedSchema = schema;
    }

    public SmElement getConfigClass() {
        return SHARED;
    }

}// JDBCSharedConfig
