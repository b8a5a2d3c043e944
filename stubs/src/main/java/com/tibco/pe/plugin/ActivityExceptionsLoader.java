// Stand-in for the host engine's API: loads a fault schema (XSD) shipped beside the plug-in's classes.
package com.tibco.pe.plugin;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.SmSchema;
import org.xml.sax.InputSource;

import java.io.InputStream;

public class ActivityExceptionsLoader {
    private static SmElement activityTimedOut;

    /** The fault an activity raises when its wait times out: msg and msgCode. */
    public static synchronized SmElement getActivityTimedOutException() {
        if (activityTimedOut == null) {
            MutableSchema schema = SmFactory.newInstance().createMutableSchema();
            MutableType type = MutableSupport.createType(schema, "ActivityTimedOutException");
            MutableSupport.addRequiredLocalElement(type, "msg", XSDL.STRING);
            MutableSupport.addRequiredLocalElement(type, "msgCode", XSDL.STRING);
            activityTimedOut = MutableSupport.createElement(schema, "ActivityTimedOutException", type);
            schema.lock();
        }
        return activityTimedOut;
    }

    protected ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }

    /** Parses the schema resource at that class-path location; name is the schema's display name. */
    protected SmSchema loadSchema(String resourcePath, String name) {
        try (InputStream in = getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IllegalStateException("schema " + name + " not found: " + resourcePath);
            }
            return SmFactory.newInstance().parse(new InputSource(in), SmFactory.createSchemaSpace(), null);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("schema " + name + " unreadable: " + resourcePath, e);
        }
    }
}
