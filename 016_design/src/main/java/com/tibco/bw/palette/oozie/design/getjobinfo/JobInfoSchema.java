/*
 * Loads the XML schema that defines the Get Job Info output element, shared through the single
 * INSTANCE. The inherited loadSchema builds the schema from the stream that getSchemaAsInputStream
 * returns.
 */
package com.tibco.bw.palette.oozie.design.getjobinfo;

import com.tibco.bw.design.api.BWExtensionActivitySchema;

import java.io.InputStream;

import org.eclipse.xsd.XSDSchema;

/**
 * Loads the output schema of the Get Job Info activity.
 */
public class JobInfoSchema extends BWExtensionActivitySchema
{
    public final static JobInfoSchema INSTANCE = new JobInfoSchema();
    private static final String SCHEMA_FILE_PATH = "/schema/GetJobInfoOutput.xsd";
    /**
     * @see com.tibco.bw.design.api.BWExtensionActivitySchema#loadSchema()
     */
    @Override
    public XSDSchema loadSchema()
    {
        return super.loadSchema();
    }
    /**
     * @see com.tibco.bw.design.api.BWExtensionActivitySchema#getSchemaAsInputStream()
     */
    @Override
    protected InputStream getSchemaAsInputStream()
    {
        // An absolute path, resolved from the classpath root; getResourceAsStream gives null if
        // the file is not packaged.
        return getClass().getResourceAsStream(SCHEMA_FILE_PATH);
    }
}
