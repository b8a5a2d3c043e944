/*
 * Builds the XML Schema input, output and fault types for HDFS palette activities, and leaves the
 * per-operation content to subclasses. getInputType and getOutputType each store the configuration
 * in the shared config field and create a schema under a namespace built from the target
 * namespace, the configuration and the direction. Each then adds a root sequence element and calls
 * the subclass hook to fill it, before compiling the schema and resolving the root element. The
 * subclass hooks read config, so they rely on the getter that calls them having set it first.
 */
package com.tibco.bw.palette.webhdfs.design;

import com.tibco.bw.design.api.BWActivitySignature;
import com.tibco.bw.design.util.XSDUtility;
import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.webhdfs.design.schema.HDFSSchema;
import com.tibco.bw.palette.webhdfs.design.schema.JavaObjectSchema;
import com.tibco.bw.palette.webhdfs.model.webhdfs.constant.HDFSConstants;

import java.util.List;

import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;

public abstract class HDFSSingnatrue extends BWActivitySignature implements HDFSConstants {

    /**
     * Holds the configuration from the latest getInputType or getOutputType call; each call
     * overwrites it, and the subclass hooks read it.
     */
    protected Configuration config;
    public boolean hasInput() {
        return true;
    }

    @Override
    public boolean hasOutput() {
        return true;
    }

    @Override
    public XSDElementDeclaration getInputType(Configuration configuration) {
        this.config = configuration;
        XSDElementDeclaration inputType = null;
        String namespace = createNamespace(new Object[]{getTargetNamespace(),config,"input"});

        XSDSchema inputSchema = XSDUtility.createSchema(namespace);
        XSDModelGroup rootInput = XSDUtility.addComplexTypeElement(inputSchema, "ActivityInput", "ActivityInput", XSDCompositor.SEQUENCE_LITERAL);

        // Subclass content is added first, so the optional timeout element comes last in the
        // ActivityInput sequence.
        constructInputType(rootInput, inputSchema);
        addActivityTimeout(rootInput);

        inputSchema = compileSchema(inputSchema);

        inputType = inputSchema.resolveElementDeclaration("ActivityInput");
        return inputType;
    }

    protected void addActivityTimeout(XSDModelGroup rootInput) {
        // An optional long element that occurs zero or one time; output types get no timeout.
        XSDUtility.addSimpleTypeElement(rootInput, "timeout", "long", 0, 1);
    }

    @Override
    public XSDElementDeclaration getOutputType(Configuration configuration) {
        this.config = configuration;
        XSDElementDeclaration outPutType = null;
        String namespace = createNamespace(new Object[]{getTargetNamespace(),config,"output"});

        XSDSchema outPutSchema = XSDUtility.createSchema(namespace);
        XSDModelGroup rootOutPut = XSDUtility.addComplexTypeElement(outPutSchema, "ActivityOutput", "ActivityOutput", XSDCompositor.SEQUENCE_LITERAL);

        constructOutputType(rootOutPut, outPutSchema);

        outPutSchema = compileSchema(outPutSchema);

        outPutType = outPutSchema.resolveElementDeclaration("ActivityOutput");
        return outPutType;
    }

    @Override
    public List<XSDElementDeclaration> getFaultTypes(Configuration configuration) {
        // Fault elements come from HDFSSchema alone; the configuration argument is not consulted.
        HDFSSchema exceptionSchema = new HDFSSchema();
        return exceptionSchema.getFaultElements();
    }

	@Override
	public XSDTypeDefinition addObjectElement(XSDModelGroup parentModelGroup,
			String elementBaseName, int minOccurs, int maxOccurs) {
		// Appends an element typed with the shared Java-object simple type to the parent group,
		// then returns that type to the caller.
		XSDSchema schema = parentModelGroup.getSchema();
		XSDSimpleTypeDefinition simpleType = JavaObjectSchema.getJavaObjectType();
		parentModelGroup.getContents().add(JavaObjectSchema.generateElementForJavaObject(xsdFactory, schema, elementBaseName,JavaObjectSchema.getJavaObjectType(), minOccurs,
		         maxOccurs));
		XSDSimpleTypeDefinition temp = simpleType;
		simpleType = null;
		return temp;
	}
	
   public abstract void constructInputType(XSDModelGroup activityInput, XSDSchema inputSchema);
   
   public abstract void constructOutputType(XSDModelGroup activityOutput, XSDSchema outPutSchema);
   
   public abstract String getTargetNamespace();

}
