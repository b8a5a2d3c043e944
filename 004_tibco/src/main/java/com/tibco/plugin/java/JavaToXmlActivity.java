/*
 * Converts a Java object into an XML document for a process activity. setConfigParms must run
 * before eval. It reads the class name, builds the output schema term around an element taken from
 * a Java schema resource or from an inline namespace, and then either enables constructing the
 * class itself or builds an input term that carries a native object reference. At run time eval
 * gets the object by constructing a new instance (optionally cached) or by reading it from the
 * input. buildOutputData then converts it under the output root element. Any configuration error
 * replaces both terms with error markers.
 */
package com.tibco.plugin.java;

import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.helpers.SmNamespaceHelper;
import com.tibco.xml.xdata.UtilitySchema;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Iterator;

public class JavaToXmlActivity extends JavaPluginBaseActivity
{
    /**
     * Set only by checkConstructDeclaredClass. In eval it chooses between constructing an instance
     * and reading one from input, and when true setConfigParms skips building the input term.
     */
    private boolean m_constructDeclaredClassObject = false;
    /**
     * Set only after the construction checks pass, and read only by createDeclaredClassObject to
     * decide whether the new instance is kept for later calls.
     */
    private boolean m_cacheDeclaredClassObject = false;
    /**
     * Once non-null, createDeclaredClassObject returns this same instance on every later eval. The
     * activity instance therefore shares it across all calls until destroy.
     */
    private Object m_declaredClassObject = null;

    
    public JavaToXmlActivity()
    {}
    
    
    public void destroy() throws Exception
    {
        super.destroy();
        // Releasing the cached instance here means a later construction would have to create a new
        // object.
        m_declaredClassObject = null;
    }   
    
    
    public XiNode eval(ProcessContext processcontext, XiNode inputNode) throws ActivityException
    {
        if(context.isTracing())
        {
            context.trace(JavaPluginUtil.formatLocationMessage(getClass().getName(), "eval", "Start"), processcontext);
        }
        // The object comes from exactly one source, chosen by the configuration flag, and both
        // branches throw ActivityException subclasses rather than return null.
        Object inputObject = null;
        if(m_constructDeclaredClassObject)
        {
            inputObject = createDeclaredClassObject(processcontext);
        }
        else
        {
            inputObject = readInputObject(processcontext, inputNode);
        }
        
        XiNode outputData = buildOutputData(processcontext, inputObject);        
        if(context.isTracing())
        {
            context.trace(JavaPluginUtil.formatLocationMessage(getClass().getName(), "eval", "End"), processcontext);
        }
        return outputData;
    }

    
    public SmElement[] getErrorClasses()
    {    
        SmElement[] exceptionList = new SmElement[1];
        // Only one error class is declared, so conversion failures surface to the process as this
        // single fault type.
        exceptionList[0] = JavaPluginExceptionLoader.getInstance().getJavaToXMLConversionException();
        return exceptionList; 
    }


    // Replaces input and output terms with error markers carrying the first configuration error.
    void createErrorMarkerTerms()
    {
        ConfigError[] errorArray = getConfigErrors();
        // Only the first error's summary goes into the markers, so later errors in the list never
        // reach the schema terms.
        if(errorArray != null && errorArray.length > 0)
        { 
            m_inputTerm = UtilitySchema.createErrorMarkerElement(ELM_JAVATOXML_INPUT_ROOT_EXP_NAME, errorArray[0].getSummary());
            m_outputTerm = UtilitySchema.createErrorMarkerElement(ELM_JAVATOXML_OUTPUT_ROOT_EXP_NAME, errorArray[0].getSummary());
        }
    }   
    
    
    private Object readInputObject(ProcessContext processcontext, XiNode inputNode)
                                               throws ActivityException
    {
        Object inputObject = null;
        if(context.isTracing())
        {
            context.trace(JavaPluginUtil.formatLocation(getClass().getName(), "getInputData"), processcontext);
        }
        try
        {
 
            // The object node is the first child under the input root. When the input is
            // repeatable, any further sibling elements are not converted.
            inputNode = XiChild.getChild(inputNode, ELM_JAVATOXML_INPUT_ROOT_EXP_NAME);
            inputNode = inputNode.getFirstChild();              
            // Object.class is passed as the target type, so the converter decides the concrete
            // class and the name check below enforces it.
            inputObject = JavaObjectConverter.xiNode2Object(inputNode, Object.class, 
                                                 processcontext,repoAgent.getSmNamespaceProvider(),null);
                
        }
        catch(ConversionException conversionexception)
        {
            throw new JavaToXMLConversionException(conversionexception);          
        }
        catch(Throwable throwable)
        {
            throw new JavaPluginException(throwable, "BW-JAVA-100013", throwable.getClass().getName(),
                                          throwable.toString());        
        }            
        
        if(inputObject == null)
        {
            throw new JavaPluginException("BW-JAVA-100042", getJavaClassName());       
        }
            
        String readClassName = inputObject.getClass().getName();    
        // The comparison is on the exact runtime class name, so a subclass is rejected. For
        // example, a configured com.acme.Base with an input com.acme.Sub raises BW-JAVA-100043.
        if(!getJavaClassName().equals(readClassName))
        {
            throw new JavaPluginException("BW-JAVA-100043", getJavaClassName(), readClassName);
        }
        return inputObject;
    }
    
    
    
    
    XiNode buildOutputData(ProcessContext processcontext, Object object)
                           throws ActivityException
    {
        
        if(context.isTracing())
        {
            context.trace(JavaPluginUtil.formatLocation(getClass().getName(), "getOutputData"), processcontext);
        }
    	XiFactory factory = XiFactoryFactory.newInstance();
        XiNode outputNode = factory.createDocument();            

        // Converted content is appended under this root element, not directly under the document
        // node.
        XiNode rootElm = outputNode.appendElement(ELM_JAVATOXML_OUTPUT_ROOT_EXP_NAME);            

        // The output term built by createOutputClassFromElement has the chosen Java element as its
        // sole particle.
        SmElement outputElm = (SmElement)getOutputTerm();
        SmModelGroup smep = outputElm.getType().getContentModel();

        SmElement javaElm = null;
        Iterator it = smep.getParticles();
        // The loop stops at the first particle, so that particle's element supplies the name and
        // type for the conversion.
        while(it.hasNext() && javaElm == null)
        {
            SmElement smelement1 = (SmElement)((SmParticle)it.next()).getTerm();              
            javaElm = smelement1;
        }

        ExpandedName javaElmName = javaElm.getExpandedName();
        SmType javaElmType = javaElm.getType();            
        try
        {
            // The object is written as a child of rootElm, using the schema element's name and
            // type. Namespace lookups use the provider and resolver held by the base class.
            JavaObjectConverter.object2XiNode(object, rootElm, processcontext, 
                                  javaElmName, javaElmType,getSmNamespaceProvider(), getNamespaceResolver());                             
        }
        catch(ConversionException conversionexception)
        {
            throw new JavaToXMLConversionException(conversionexception);  
        
        }
        catch(Throwable throwable)
        {
            throw new JavaPluginException(throwable, "BW-JAVA-100014", throwable.getClass().getName(),
                                          throwable.toString());
        }

        // The document node is returned, so the caller receives the full tree with the output root
        // inside it.
        return outputNode;    
    }
    
    
    
    Object createDeclaredClassObject(ProcessContext processcontext)
                              throws ActivityException
    {
    	// When caching is off this field stays null, so every call constructs a new instance.
    	if(m_declaredClassObject != null)
        {
            return m_declaredClassObject;
        }
        
        Object newObj = null;

        try
        {            
            // The class is loaded and initialized through the shared class loader, the same loader
            // used by the configuration-time check.
            Class<?> userClass = Class.forName(getJavaClassName(), true, SharedClassLoader.getInstance());
            // Passing null as the parameter types asks for the no-argument constructor, which
            // checkConstructDeclaredClass already required at configuration time.
            Constructor<?> constructor = userClass.getDeclaredConstructor(null);
            newObj = JavaClassMethodUtility.createNewInstance(constructor, null);
            
         }
        catch(ClassNotFoundException notfoundexception)
        {
            throw new JavaPluginException("BW-JAVA-100017",  getJavaClassName(), notfoundexception.toString());
        }
 
        catch(InstantiationException instantiantionexception)
        {
               throw new JavaPluginException("BW-JAVA-100020", getJavaClassName(), 
                        instantiantionexception.getClass().getName(), instantiantionexception.toString());
        }
        catch(IllegalAccessException illegalaccessexception)
        {
                throw new JavaPluginException("BW-JAVA-100020", getJavaClassName(), 
                        illegalaccessexception.getClass().getName(), illegalaccessexception.toString());        
        }
        catch(InvocationTargetException invocationtargetexception)
        {
            // The constructor's own exception is unwrapped, so the error names what the user code
            // threw rather than the reflection wrapper.
            Throwable throwable = invocationtargetexception.getTargetException();
            throw new JavaPluginException("BW-JAVA-100021",  getJavaClassName(), 
                    throwable.getClass().getName(), throwable.toString());        
        }
        catch(Throwable throwable1)
        {
            throw new JavaPluginException("BW-JAVA-100020", getJavaClassName(), 
                    throwable1.getClass().getName(), throwable1.toString());                
        } 
        
        // Only a successfully created object reaches this point. With caching on, the early return
        // above serves it from now on.
        if(m_cacheDeclaredClassObject)
        {
            m_declaredClassObject = newObj;
        }
        else
        {
            m_declaredClassObject = null;
        }  
        
        return newObj;
    }     

    public void init(ActivityContext activitycontext) throws ActivityException
    {    
        super.init(activitycontext);      
    }
    
    
    public void setConfigParms(XiNode xinode, RepoAgent agent) throws ActivityException
    {
        super.setConfigParms(xinode, agent);          
        // Errors already recorded by the base class stop all further setup, leaving error markers
        // in place of the terms.
        if(!getConfigErrorList().isEmpty())
        {
            createErrorMarkerTerms();
        }
        else
        {
   
            if(tracingOn)
            {
                JavaPluginUtil.printTrace(hashCode(), getClass().getName(), "setConfigParms");
            }
            
            // The class name is read first because the schema lookup, the input element name and
            // the construction check all depend on it.
            setJavaClassName(XiChild.getString(xinode,  FLD_SCHEMA_CLASS_NAME_EXP_NAME));
            
           // If the flag cannot be parsed it stays false, and configuration falls through to the
           // inline namespace path.
           boolean useJavaSchema = false;
           try {
        	   useJavaSchema = XiChild.getBoolean(xinode, 
        			   FLD_USE_JAVA_SCHEMA_EXP_NAME);   
           }
           catch (XmlAtomicValueCastException e) {
        	   e.printStackTrace();
           }
                      
           if(useJavaSchema)
            {
                String schemaDefinition = (String)XiChild.getString(xinode, 
                                      FLD_CONFIG_SCHEMA_DEFINITION_EXP_NAME);                           
                // A null or empty resource name is recorded as an empty-field error before any
                // resource loading is tried.
                if(schemaDefinition == null || schemaDefinition.length() <= 0)
                {
                    getConfigErrorList().add(JavaPluginUtil.createEmptyFieldConfigError("ae.activities.JavaToXmlActivity", "JavaSchemaResource") );
                    createErrorMarkerTerms();
                    return;                      
                }   
                
                // Each of the three steps is checked in turn, so the output term is only built
                // once the resource information has loaded without errors.
                loadJavaSchemaResourceInfo(schemaDefinition);
                if(!getConfigErrorList().isEmpty())
                {
                   createErrorMarkerTerms();
                   return;
                } 
                createOutputClassFromResource(schemaDefinition, agent);
                if(!getConfigErrorList().isEmpty())
                {
                    createErrorMarkerTerms();
                    return;
                }                        
            }
            else
            {
                // Without a Java schema resource, the schema model embedded in this configuration
                // supplies the namespace.
                SmNamespace namespace =  getSchemaModel(xinode, "ae.activities.JavaToXmlActivity");
                createOutputClassFromNamespace(namespace,agent);
                if(!getConfigErrorList().isEmpty())
                {
                    createErrorMarkerTerms();
                    return;
                }
            }
            
            // This check runs only after the output term exists. When it fails, setConfigParms
            // returns at once and the input term is not built.
            ConfigError e =  checkConstructDeclaredClass(xinode);
            if (e != null) {
            	getConfigErrorList().add(e);
            	return;
            }
            // When the activity constructs its own object, eval never reads the input, so no input
            // term is built.
            if(!m_constructDeclaredClassObject)
            {               
                createInputClass(xinode);
                if(!getConfigErrorList().isEmpty())
                {
                    createErrorMarkerTerms();
                    return;
                }
            }
 
        }
        
    }


    /**
     * Enables construction of the configured class only when the flag is set and the class can be
     * instantiated with no arguments. It returns the first problem found as a ConfigError, or null
     * when all is well.
     */
    private ConfigError checkConstructDeclaredClass(XiNode xinode) {
        if(tracingOn)
        {
            JavaPluginUtil.printTrace(hashCode(), getClass().getName(), 
                                           "checkConstructDeclaredClass");
        }           
         String constructObject = XiChild.getString(xinode, FLD_CONFIG_CONSTRUCT_CLASST_EXP_NAME);
         // The Boolean string constructor yields true only for "true", ignoring case. A null or
         // any other value disables construction and skips the cache flag.
         if(!(new Boolean(constructObject).booleanValue()))
         {
        	 m_constructDeclaredClassObject = false;
        	 return null;
         } 
         
         try
         {
        	 Class<?> clazz = Class.forName(getJavaClassName(), true, 
                                          SharedClassLoader.getInstance());           
        	 // Interfaces and abstract classes cannot be instantiated, so each gets its own error
        	 // code.
        	 if((clazz).isInterface())
        	 {
        		 return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100023", getJavaClassName());            
        	 }
        	 else if(Modifier.isAbstract(clazz.getModifiers()))
        	 {
        		 return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100022", getJavaClassName());   
        	 }
        	 else if(clazz.getDeclaredConstructor(null) == null) 
        	 {
        		 // Just check to see that no-argument constructor exists.
        		   return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100044", getJavaClassName());
        	 }
        
        	 // The flag is set only after every check passes, so a failure leaves it at its
        	 // previous value.
        	 m_constructDeclaredClassObject = true;
         }
         catch(ClassNotFoundException notfoundexception)
         {
            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100017", getJavaClassName(), notfoundexception.toString());
        
         }
         catch (NoSuchMethodException nsme) {
        	 return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100044", getJavaClassName());
         }
         catch(Throwable throwable)
         {
             return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100016", getJavaClassName(), 
                   throwable.getClass().getName(), throwable.toString());
          
         }
         
         // Cache constructed class is only checked when construct declared class is set.
         String cacheClass = XiChild.getString(xinode, FLD_CONFIG_CACHE_CONSTRUCTED_CLASS_EXP_NAME);
         // The cache setting is read only after construction is enabled. It uses the same parsing
         // as above, where only "true" in any case turns it on.
         if((new Boolean(cacheClass).booleanValue()))
         {
        	 m_cacheDeclaredClassObject = true;
         }
         else{
        	 m_cacheDeclaredClassObject = false;
             }
		return null;
    }   
    
    
     
     /**
      * Builds the input term. A root element named JavaToXmlActivityInput holds one element typed
      * as a native Java object reference, occurring exactly once, or one or more times when the
      * activity is repeatable. Failures become a BW-JAVA-100011 configuration error.
      */
     void createInputClass(XiNode xinode)
     {
         if(tracingOn)
         {
             JavaPluginUtil.printTrace(hashCode(), getClass().getName(), 
                                          "createInputClass");
         }

         SmFactory smfactory = SmFactory.newInstance();
         MutableSchema schema = smfactory.createMutableSchema();
         schema.setNamespace("www.tibco.com/plugin/java/JavaToXmlActivityInput");
         try
         {
            // The element's local name is the full class name, dots included, for example
            // "com.acme.Order".
            setJavaClassElementName(ExpandedName.makeName("www.tibco.com/plugin/java/JavaToXmlActivityInput", getJavaClassName()));
            MutableElement mutableelement = MutableSupport.createElement(schema, getJavaClassElementName().getLocalName(), UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);            
            MutableType mutabletype = MutableSupport.createType(schema, "MutTypeJavaToXmlInputRoot");                   
            // The element's occurrences run from 1 to 1, or from 1 to Integer.MAX_VALUE when the
            // activity is repeatable.
            MutableSupport.addElement(mutabletype, mutableelement, 1, isRepeatable() ? Integer.MAX_VALUE : 1);                    
            setInputTerm(MutableSupport.createElement(schema, "JavaToXmlActivityInput", mutabletype));                   
         }               
         catch(Throwable throwable)
         {
           getConfigErrorList().add(ConfigErrorsHelperBW.createConfigError("BW-JAVA-100011", throwable.getClass().getName(), throwable.toString()));
        }     
     }
     
     
     
     /**
      * Resolves the namespace from the loaded Java schema resource and hands it to
      * createOutputClassFromNamespace. A missing namespace and any failure are both recorded as
      * configuration errors instead of being thrown.
      */
     void createOutputClassFromResource(String schemaResourceName, RepoAgent agent)
     {
         if(tracingOn)
         {
             JavaPluginUtil.printTrace(hashCode(), getClass().getName(), 
                                          "createOutputClass1");
         }
         
         try
         {
        	 SmNamespace namespace = getJavaSchemaSmNamespace("ae.activities.JavaToXmlActivity");
             // A null namespace means the resource did not provide the expected schema, and the
             // error names both the resource and the namespace it should have had.
             if(namespace == null)
             {
                 String expectedNamespace = getJavaSchemaResourceSchemaNamespace();
                 getConfigErrorList().add(ConfigErrorsHelperBW.createConfigError("BW-JAVA-100053", schemaResourceName, expectedNamespace));
                 return;                        
             }
             
             createOutputClassFromNamespace(namespace, agent);
         }
         catch(Throwable throwable)
         {
            if(tracingOn)
            {
                JavaPluginUtil.printTraceWithException(hashCode(), getClass().getName(), "createOutputClass", throwable);
            }
	    getConfigErrorList().add(ConfigErrorsHelperBW.createConfigError("BW-JAVA-100012", throwable.getClass().getName(), 
                                     throwable.toString()));
            return;
         }  
    }
     
     
    
    /**
     * Picks the output element from the namespace and builds the output term around it. Any
     * failure, including a lookup that finds no element at all, is recorded as a BW-JAVA-100012
     * configuration error.
     */
    void createOutputClassFromNamespace(SmNamespace namespace, RepoAgent agent)
    {
        if(tracingOn)
        {
            JavaPluginUtil.printTrace(hashCode(), getClass().getName(), 
                                         "createOutputClass");
        }

        SmFactory smfactory = SmFactory.newInstance();
        MutableSchema schema = smfactory.createMutableSchema();
        schema.setNamespace("www.tibco.com/plugin/java/JavaToXmlActivityOutput");
        
        String javaClassName = getJavaClassName();
        try
        {
            MutableType mutabletype = MutableSupport.createType(schema, "MutTypeJavaToXmlOutputRoot");            
            SmElement smelement = null;
            if(javaClassName != null)
            {
            	// The package is stripped so that the lookup uses the simple name. For example,
            	// "com.acme.Order" gives position 8 and "Order". A name with no dot, or whose only
            	// dot is first, is used whole.
            	int position = javaClassName.lastIndexOf('.');
            	if(position > 0)
            	{
            		javaClassName = javaClassName.substring(position + 1);                                  		
            	}
            	smelement = SmNamespaceHelper.getElement(namespace, javaClassName);            	
            }
            
            // The fallback runs when the class name is null or when no element in the namespace
            // matches the simple name.
            if(smelement == null)
            {
                // Use heuristic looking for root element
                // (i.e. root with simplest content model)
                smelement = SmNamespaceHelper.getBestRoot(namespace);
            }
            
            // The element's references are resolved against the repository's target namespaces,
            // and this step is skipped when no agent is given.
            if(agent != null)
            {
                smelement.resolveAndCheck(agent.getTargetNamespaceProvider());
            }            
            
            createOutputClassFromElement(smelement);                      
        }        
        catch(Throwable throwable)
        {
           if(tracingOn)
           {
               JavaPluginUtil.printTraceWithException(hashCode(), getClass().getName(), "createOutputClass", throwable);
           }
           getConfigErrorList().add(ConfigErrorsHelperBW.createConfigError("BW-JAVA-100012", throwable.getClass().getName(), throwable.toString()));
        }  
    }
     
     
     /**
      * Wraps the given element as the sole particle of a new root type named
      * JavaToXmlActivityOutput and installs it as the output term. buildOutputData relies on this
      * element being the first particle. Exceptions propagate to the caller's catch.
      */
     void createOutputClassFromElement(SmElement smelement) throws Throwable
     {
         if(tracingOn)
         {
             JavaPluginUtil.printTrace(hashCode(), getClass().getName(), 
                                          "createOutputClass2");
         }

         SmFactory smfactory = SmFactory.newInstance();
         MutableSchema schema = smfactory.createMutableSchema();
         schema.setNamespace("www.tibco.com/plugin/java/JavaToXmlActivityOutput");
       
         MutableType mutabletype = MutableSupport.createType(schema, "MutTypeJavaToXmlOutputRoot");               
         // The occurrences match the input term: exactly one, or unbounded when the activity is
         // repeatable.
         MutableSupport.addElement(mutabletype, smelement, 1, isRepeatable() ? Integer.MAX_VALUE : 1);                                    
         setOutputTerm(MutableSupport.createElement(schema, "JavaToXmlActivityOutput", mutabletype));               
     }
}
