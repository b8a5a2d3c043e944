/*
 * Turns XML input into Java objects and returns references to them. setConfigParms builds the
 * input and output schema terms, either from a Java schema resource or from a classpath schema
 * model, and checks the shared config error list after its steps. On the first error it replaces
 * both terms with error markers and stops. At run time eval calls readInputObjects, which converts
 * children of the input root into objects, and then buildOutputDocument, which checks each object
 * into the process context and writes the returned reference strings under the element name that
 * createOutputTerm set.
 */
package com.tibco.plugin.java;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.helpers.SmNamespaceHelper;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Uses state inherited from JavaPluginBaseActivity: the activity context, the repeatable flag, the
 * class name and element name, and the input and output terms.
 */
public class XmlToJavaActivity extends JavaPluginBaseActivity {

	/**
	 * Runs the two phases in order, so nothing is checked in unless every input node converted;
	 * the trace calls run only when the context has tracing on.
	 */
	public XiNode eval(ProcessContext pc, XiNode pcontent)
			throws ActivityException {
		if (this.context.isTracing()) {
			this.context.trace(JavaPluginUtil.formatLocationMessage(this
					.getClass().getName(), "eval", "Start"), pc);
		}
		XiNode ret = buildOutputDocument(pc, readInputObjects(pc, pcontent));

		if (this.context.isTracing()) {
			this.context.trace(JavaPluginUtil.formatLocationMessage(this
					.getClass().getName(), "eval", "End"), pc);
		}
		return ret;
	}

	/**
	 * Declares a single error element, the same one that XMLToJavaConversionException returns from
	 * getExceptionType.
	 */
	public SmElement[] getErrorClasses() {

		SmElement[] errs = new SmElement[1];
		errs[0] = JavaPluginExceptionLoader.getInstance()
				.getXMLToJavaConversionException();
		return errs;
	}

	/**
	 * Uses only the summary of the first config error for both markers; with no errors it leaves
	 * the current terms as they are.
	 */
	void setErrorMarkerTerms() {
		ConfigError[] errors = getConfigErrors();
		if (null == errors || errors.length <= 0)
			return;

		m_inputTerm = UtilitySchema.createErrorMarkerElement(
				ELM_XMLTOJAVA_INPUT_ROOT_EXP_NAME, errors[0].getSummary());
		m_outputTerm = UtilitySchema.createErrorMarkerElement(
				ELM_XMLTOJAVA_OUTPUT_ROOT_EXP_NAME, errors[0].getSummary());
	}

	/**
	 * Walks the children of the input root in order and converts each into an instance of the
	 * configured Java class. A null result is dropped, so three nodes with one null result give a
	 * list of two.
	 */
	ArrayList readInputObjects(ProcessContext pc, XiNode pcontent)
			throws ActivityException {
		ArrayList objList = new ArrayList();

		if (this.context.isTracing()) {
			this.context.trace(JavaPluginUtil.formatLocation(this.getClass()
					.getName(), "getInputData"), pc);
		}

		XiNode objNode = XiChild.getChild(pcontent,
				ELM_XMLTOJAVA_INPUT_ROOT_EXP_NAME).getFirstChild();

		while (objNode != null) {
			try {
				Object obj = JavaObjectConverter.xiNode2Object(objNode,
						getJavaClassType(), pc, getSmNamespaceProvider(),
						getNamespaceResolver());
				if (obj != null) {
					objList.add(obj);
				}
			} catch (com.tibco.xml.conversion.ConversionException e) {
				// Being thrown from a catch block, this exception is not caught again by the
				// Throwable clause below, so callers see the declared conversion fault.
				throw new XMLToJavaConversionException(e);
			} catch (Throwable e) {
				// Any other failure, Errors included, reaches the caller as a JavaPluginException
				// carrying the cause's class name and text.
				throw new JavaPluginException(e,
						MessageCode.ACTIVITY_OUTPUT_CONVERSION_ERROR, e
								.getClass().getName(), e.toString());
			}
			// Without repeatable, setting objNode to null ends the loop after the first child,
			// even if more siblings exist.
			if (isRepeatable())
				objNode = objNode.getNextSibling();
			else
				objNode = null;
		}
		return objList;
	}

	/**
	 * Builds a new document with the output root and, for each object in list order, appends one
	 * child holding its check-in reference, named by getJavaClassElementName as set in
	 * createOutputTerm. An empty list gives a root with no children.
	 */
	XiNode buildOutputDocument(ProcessContext pc, ArrayList objList)
			throws ActivityException {
		XiNode outputDoc = null;
		if (this.context.isTracing()) {
			this.context.trace(JavaPluginUtil.formatLocation(this.getClass()
					.getName(), "getOutputData"), pc);
		}
		try {
			XiNode template = XiFactoryFactory.newInstance().createDocument();
			XiNode parent = template
					.appendElement(ELM_XMLTOJAVA_OUTPUT_ROOT_EXP_NAME);
			Iterator itr = objList.iterator();
			while (itr.hasNext()) {
				Object obj = itr.next();
				// Each converted object must be Serializable; if it is not, the cast throws
				// ClassCastException, which the catch below wraps in a JavaPluginException.
				String ref = pc.checkinObject((Serializable) obj);
				XiChild.appendString(parent, getJavaClassElementName(), ref);
			}
			outputDoc = template;
		} catch (Throwable e) {
			throw new JavaPluginException(e,
					MessageCode.ACTIVITY_OUTPUT_CONVERSION_ERROR, e.getClass()
							.getName(), e.toString());
		}

		return outputDoc;
	}

	public void init(ActivityContext context) throws ActivityException {
		super.init(context);
	}

	/**
	 * Reads the configuration and builds the terms. After super and after each branch, a non-empty
	 * error list leads to setErrorMarkerTerms and a return, so later steps run only while the list
	 * is empty.
	 */
	public void setConfigParms(XiNode config, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(config, repoAgent);
		// The base class may already have recorded errors; stopping here keeps its markers in
		// place of terms built from a bad configuration.
		if (!getConfigErrorList().isEmpty()) {
			setErrorMarkerTerms();
			return;
		}
		if (tracingOn)
			JavaPluginUtil.printTrace(this.hashCode(), this.getClass()
					.getName(), "setConfigParms");
        
        // Must run before both term builders: createInputTermFromNamespace looks up the element by
        // this name and createOutputTerm names its element after it.
        setJavaClassName( XiChild.getString( config, FLD_SCHEMA_CLASS_NAME_EXP_NAME ) );

        boolean useJavaSchema = false;
        try {
            // A value that cannot be read as a boolean is printed and treated as false, which
            // selects the classpath branch.
            useJavaSchema = XiChild.getBoolean( config, FLD_USE_JAVA_SCHEMA_EXP_NAME );
        } catch ( XmlAtomicValueCastException e ) {
            e.printStackTrace();
        }

		if (useJavaSchema) {
            // Java Schema Plugin
            String javaSchema = XiChild.getString( config, FLD_CONFIG_SCHEMA_DEFINITION_EXP_NAME );
            
            // A null or empty resource name is recorded as an empty-field config error for the
            // JavaSchemaResource field.
            if (javaSchema == null || javaSchema.length() <= 0) {
                getConfigErrorList().add(
                        JavaPluginUtil.createEmptyFieldConfigError(
                                "ae.activities.XmlToJavaActivity",
                                "JavaSchemaResource"));
                setErrorMarkerTerms();
                return;
            } else {
                // Any config error recorded while loading the resource stops setup before the
                // input term is built from it.
                loadJavaSchemaResourceInfo(javaSchema);
                if (!getConfigErrorList().isEmpty()) {
                    setErrorMarkerTerms();
                    return;
                }
                createInputTermFromResource(javaSchema);
	            if( !getConfigErrorList().isEmpty() ) {
	                setErrorMarkerTerms();
	                return;
	            }            
			}
		} else {
            // Classpath Plugin
            SmNamespace sns = getSchemaModel(config, "ae.activities.XmlToJavaActivity");
            // Errors from getSchemaModel and from this call are both caught by the single check
            // that follows.
            createInputTermFromNamespace(sns);
	        if( !getConfigErrorList().isEmpty() ) {
	            setErrorMarkerTerms();
	            return;
	        }            
		}

        // The output term is built the same way in both branches, from the class name set above.
        createOutputTerm(config);
        if( !getConfigErrorList().isEmpty() ) {
            setErrorMarkerTerms();
            return;
        }
    }

    /**
     * A missing namespace becomes a SCHEMA_RETRIEVAL_ERROR naming the resource and the namespace.
     * Any exception becomes a config error, so setup never throws from here.
     */
    void createInputTermFromResource(String resourceName) {
        if (tracingOn) {
            JavaPluginUtil.printTrace(this.hashCode(),
                    this.getClass().getName(), "createInputClass1");
        }
        try {
            SmNamespace sns = getJavaSchemaSmNamespace("ae.activities.XmlToJavaActivity");   
            if (sns == null) {
                String ns = getJavaSchemaResourceSchemaNamespace();                
                getConfigErrorList().add(ConfigErrorsHelperBW.createConfigError(MessageCode.SCHEMA_RETRIEVAL_ERROR, resourceName, ns));
                return;
            }
            // look up the top-level element by the simple class name
            String toplevelElementClassName = getJavaSchemaResourceClassName();
            // Strips the package so the lookup uses the simple name, for example com.acme.Order
            // becomes Order; a name with no period is used unchanged.
            int lastPeriod = toplevelElementClassName.lastIndexOf('.');
            if (lastPeriod >= 0) {
                toplevelElementClassName = toplevelElementClassName.substring(lastPeriod+1);
            }        
            SmElement topClass = (SmElement)sns.getComponent(1, toplevelElementClassName);
            // When no top-level element has that simple name, the namespace's best root element is
            // used instead.
            if (topClass == null) {
                topClass = SmNamespaceHelper.getBestRoot(sns);
                
            }
            createInputTermFromElement(topClass);
        } catch (Throwable e) {
            if (tracingOn) {
                JavaPluginUtil.printTraceWithException(this.hashCode(), this
                        .getClass().getName(), "createOutputClass", e);
            }
            getConfigErrorList().add(
                    ConfigErrorsHelperBW.createConfigError(
                            MessageCode.OUTPUT_SCHEMA_CREATE_ERROR, e.getClass()
                                    .getName(), e.toString()));
            return;
        }
    }
    
    /*
     * Create input term (must be called on a valid input model)
     */
    void createInputTermFromElement(SmElement elem) {
        if (tracingOn)
            JavaPluginUtil.printTrace(this.hashCode(), this.getClass()
                    .getName(), "createInputClass2");
        // Wraps the given element in a new schema; the XmlToJavaActivityInput element, of a root
        // type that contains it, becomes the input term.
        SmFactory factory = SmFactory.newInstance();
        MutableSchema schema = factory.createMutableSchema();
        
        schema.setNamespace("www.tibco.com/plugin/java/XmlToJavaActivityInput");        
        
        try {            
            MutableType rootType = MutableSupport.createType(schema, "MutTypeXmlToJavaInputRoot");
            
            // The bounds are 1 and Integer.MAX_VALUE when repeatable, or 1 and 1 otherwise; this
            // matches readInputObjects, which reads every child or only the first.
            MutableSupport.addElement(rootType, elem, 1, (isRepeatable())?Integer.MAX_VALUE:1);
            SmElement inputTerm = 
                MutableSupport.createElement(schema, "XmlToJavaActivityInput", rootType);        
            setInputTerm(inputTerm);
        } catch (Throwable e) {
            getConfigErrorList().add(ConfigErrorsHelperBW.createConfigError(MessageCode.INPUT_SCHEMA_CREATE_ERROR, e.getClass().getName(), e.toString()));
            return;
        }
    }

    /*
     * Create input term (must be called on a valid input model + javaclass)
     */
	void createInputTermFromNamespace(SmNamespace sns) {
		if (tracingOn)
			JavaPluginUtil.printTrace(this.hashCode(), this.getClass()
					.getName(), "createInputClass");
		SmFactory factory = SmFactory.newInstance();
		MutableSchema schema = factory.createMutableSchema();
		
		schema.setNamespace("www.tibco.com/plugin/java/XmlToJavaActivityInput");		
		String javaClassName = getJavaClassName();		
		try {
            MutableType rootType = MutableSupport.createType(schema, "MutTypeXmlToJavaInputRoot");
            SmElement inputTerm = null;
            // A null class name skips the lookup and falls through to the best root below.
            if (javaClassName != null) {
                // should strip off the package name and compare simple names
                int lastPeriod = javaClassName.lastIndexOf('.');
                // Only a period after the first character strips the package: a.b.Order becomes
                // Order, while a name with no period is looked up unchanged.
                if (lastPeriod > 0) {
                    javaClassName = javaClassName.substring(lastPeriod+1);
                }
                inputTerm = SmNamespaceHelper.getElement(sns, javaClassName);
            }			
            // Falls back to the best root when there is no class name or no element with its
            // simple name.
            if (inputTerm == null) {
                inputTerm = SmNamespaceHelper.getBestRoot(sns);
            }
            
			MutableSupport.addElement(rootType, inputTerm, 1, (isRepeatable())?Integer.MAX_VALUE:1);
			inputTerm = MutableSupport.createElement(schema, "XmlToJavaActivityInput", rootType);
			setInputTerm(inputTerm);
		} catch (Throwable e) {
			getConfigErrorList().add(ConfigErrorsHelperBW.createConfigError(
					MessageCode.INPUT_SCHEMA_CREATE_ERROR, e.getClass()
							.getName(), e.toString()));
			return;
		}
	}
	
	/*
	 * Create output term (assumes setJavaClassName was called to initialize class name).
	 */
	void createOutputTerm(XiNode config) {
		if (tracingOn)
			JavaPluginUtil.printTrace(this.hashCode(), this.getClass()
					.getName(), "createOutputClass");
		SmFactory factory = SmFactory.newInstance();
		MutableSchema schema = factory.createMutableSchema();

        schema.setNamespace("www.tibco.com/plugin/java/XmlToJavaActivityOutput");        
		
        // The output element is named with the full class name, for example com.acme.Order, and
        // typed as a Java object reference; buildOutputDocument writes reference strings under
        // this same name.
        try {
            //Set name for output element
            setJavaClassElementName(ExpandedName.makeName("www.tibco.com/plugin/java/XmlToJavaActivityOutput", getJavaClassName()));
            // Create output object reference element
            MutableElement outputTerm = MutableSupport.createElement(
                    schema, getJavaClassElementName().getLocalName(), UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);            
            MutableType rootType = MutableSupport.createType(schema, "MutTypeXmlToJavaOutputRoot");

            // Uses the same bounds as the input: many references when repeatable and one
            // otherwise, one for each converted object.
            MutableSupport.addElement(rootType, outputTerm, 1, (isRepeatable())?Integer.MAX_VALUE:1);
            outputTerm = MutableSupport.createElement(schema, "XmlToJavaActivityOutput", rootType);        
            setOutputTerm(outputTerm);
        } catch (Throwable e) {
            // Recorded as a config error, which setConfigParms then turns into error markers.
            getConfigErrorList().add(ConfigErrorsHelperBW.createConfigError(MessageCode.OUTPUT_SCHEMA_CREATE_ERROR, e.getClass().getName(), e.toString()));
            return;
        }

	}
}
