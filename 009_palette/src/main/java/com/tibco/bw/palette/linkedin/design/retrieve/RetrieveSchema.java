/*
 * Exposes the Retrieve activity's input, output and fault element declarations, all taken from one
 * XSD on the classpath. A single eager instance serves the static getters: each getter calls
 * loadSchema on it, and the base class reads the schema through getSchemaAsInputStream.
 */
package com.tibco.bw.palette.linkedin.design.retrieve;

import com.tibco.bw.design.api.BWExtensionActivitySchema;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

public class RetrieveSchema extends BWExtensionActivitySchema {

    /**
     * Created when the class loads; the static methods need an instance because loadSchema is an
     * instance method.
     */
    private static RetrieveSchema INSTANCE = new RetrieveSchema();
    // classpath location of the activity schema
    private static final String SCHEMA_FILE_PATH = "/schema/RetrieveSchema.xsd";

    private static final String INPUT_TYPE_ELEMENT_NAME = "RetrieveInput";


    private static final String OUTPUT_TYPE_ELEMENT_NAME = "RetrieveOutput";


    /**
     * Fault element names to look up; adding a name here adds a fault type once that name
     * resolves.
     */
    private static final String [] LINKEDIN_PLUGIN_FAULT_TYPE_ELEMENT_NAMES = {
            "RetrieveFault"
    };

    public static XSDElementDeclaration getInputType() {
        XSDSchema activitySignatureSchema = INSTANCE.loadSchema();
        XSDElementDeclaration activityInputType = null;
        // If the schema fails to load, the result stays null instead of throwing.
        if (activitySignatureSchema != null) {
            activityInputType = activitySignatureSchema.resolveElementDeclaration(INPUT_TYPE_ELEMENT_NAME);
        }
        return activityInputType;
    }

    public static XSDElementDeclaration getOutputType() {
        XSDSchema activitySignatureSchema = INSTANCE.loadSchema();
        XSDElementDeclaration activityOutputType = null;
        if (activitySignatureSchema != null) {
            activityOutputType = activitySignatureSchema.resolveElementDeclaration(OUTPUT_TYPE_ELEMENT_NAME);
        }
        return activityOutputType;
    }

    public static List<XSDElementDeclaration> getFaultElements() {
        List<XSDElementDeclaration> faultTypeElements = new ArrayList<XSDElementDeclaration>();
        XSDSchema faultSchema = INSTANCE.loadSchema();

        // A null schema gives an empty list, and names that resolve to null are left out.
        if (faultSchema != null) {
            for (String faultElementName : LINKEDIN_PLUGIN_FAULT_TYPE_ELEMENT_NAMES) {
                XSDElementDeclaration faultTypesElement = faultSchema.resolveElementDeclaration(faultElementName);
                if (faultTypesElement != null) {
                    faultTypeElements.add(faultTypesElement);
                }
            }
            return faultTypeElements;
        } else {
            return faultTypeElements;
        }
    }

    @Override
    protected InputStream getSchemaAsInputStream() {
        // The leading slash resolves the path from the classpath root, not from this class's
        // package; an absent resource yields null.
        return this.getClass().getResourceAsStream(SCHEMA_FILE_PATH);
    }


}
