/*
 * Binds one configured Java method or constructor to a process activity. At configuration time it
 * loads the class, checks it, and builds XML schema elements for the inputs, the output and each
 * declared exception. At run time it turns XML input into Java arguments, calls the member through
 * reflection and turns the result back into XML. setConfigParms is the entry point. It resolves
 * the class and member, sets the construct and cache flags, then builds the input, output and
 * exception terms in that order, because each step reads fields the one before it set. Errors are
 * collected in one list, and init fails on the first of them. eval finds a receiver (none, a
 * global service object, a cached instance, a fresh instance, or an object reference from the
 * input), then converts the parameters, invokes the member and builds the output; the cached
 * instance is saved for restart, restored in onRestart and released in destroy.
 */
package com.tibco.plugin.java;

import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.plugin.share.java.JavaExceptionSchema;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.xdata.UtilitySchema;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * All fields are filled by setConfigParms and its helpers and only read during eval. The one
 * exception is m_declaredClassObject, which getTargetObject fills lazily under a lock on this
 * instance, onRestart replaces and destroy clears.
 */
public class JavaMethodActivity extends Activity implements JavaPluginConstants {

    // true to invoke cleanup method
    private boolean m_invokeCleanupMethod  = false;

    // name of the cleanup method invoked on destroy
    private String m_cleanupMethodName = null;
    
    // true to construct new Java class object 
    private boolean m_constructDeclaredClassObject = false;
    
    // true to cache (constructed) (serializable) Java class object
    private boolean m_cacheDeclaredClassObject     = false;
    
    // non-null only if caching is true
    private Object  m_declaredClassObject = null;
    
    // declared Java class name
    private String  m_declaredClassName  = null;
    /**
     * Built from m_declaredClassName by setDeclaredClassName. It is the name of the input child
     * that carries the receiver object reference, matching the element createInputTerm adds under
     * the same class name.
     */
    private ExpandedName m_expandedDeclaredClassName = null;
    
    // construct Java class object using this constructor
    private Constructor m_declaredConstructor = null;
    
    // call Java class method using this method
    private Method   m_declaredMethod     = null;
    
    // declared (declaredClassName + "." + method.getName())
    // or (declaredClassName + "." + short constructor name) name
    private String       m_declaredMethodName   = null;
    
    // true if declared method is static Java method
    private boolean m_isDeclaredMethodStatic    = false;
    
    // true if declared method is Java class constructor
    private boolean m_isDeclaredMethodConstructor = false;
    
    /**
     * Either a simple type found by JavaObjectConverter or the native object reference type;
     * createOutputTerm sets it and getOutputData passes it to appendObject.
     */
    private SmType  m_declaredMethodReturnSmType = null;
    
    /**
     * Set by createOutputTerm before its void check. It holds the method's return type, or the
     * declaring class when a constructor is configured, and getOutputData derives its array flag
     * from it.
     */
    private Class   m_declaredMethodReturnClass = null;
    
    // input parameters in Java method signature parentheses
    private Class[]  m_declaredMethodParamClass     = null;
    
    // Java exception class which is defined in Java method exception signature
    private Class[]  m_declaredMethodExceptionClass = null;
    
    // input element terminal
    private SmElement m_inputTerm  = null;
    
     // output element terminal
    private SmElement m_outputTerm = null;
    
    /**
     * Created lazily by getConfigErrorList and cleared at the start of every setConfigParms; a
     * non-empty list makes getConfigErrors return an array and init throw.
     */
    ArrayList m_configErrorList    = null;
    
    // exception elements based on Java method exception signatures
    SmElement[] m_exceptionTerm   = null;
    
    private static final boolean ENABLED = true;
    
    /**
     * Gates the printTrace calls of the configuration-time methods, while the run-time methods
     * check context.isTracing() instead.
     */
    boolean m_tracingOn = JavaPluginConstants.DUBUG_TRACING_ON;

    /**
     * Repository reference of a global service agent, kept only when the configured string is
     * non-empty. When set, the receiver comes from that agent and the input schema has no
     * object-reference element.
     */
    private String m_javaGlobalServiceAgentRef = null;
    
    /**
     * Does no work; every field gets its value in setConfigParms or keeps its default.
     */
    public JavaMethodActivity() {
    }

    static {
        // Add the resource bundle for Java plugin.
        ConfigErrorsHelperBW.addResourceBundle("JAVAPLUGIN", "com.tibco.plugin.java.MessageCode");
        // The COMMON bundle backs the BW-COMMON codes raised in init and getJavaGlobalInstance,
        // next to the JAVAPLUGIN bundle for the BW-JAVA codes.
        ConfigErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
        // Its key matches the key passed to createEmptyFieldConfigError in setConfigParms for
        // missing class and method names.
        ConfigErrorsHelperBW.addPropertiesBundle("ae.activities.JavaMethodActivity", "com.tibco.plugin.java.Resources");
    }
    
    // super (Activity class) overwritten methods
    // implement the interface modelled in the super (Activity) class

    //inherited from com.tibco.pe.plugin.Activity
    public void destroy() throws Exception {
        
        // Cleanup runs only when it was enabled, a name was recorded and an object is cached.
        // Every exit path, normal or failing, drops the cached reference, so a later
        // getTargetObject in cache mode constructs a new instance.
        Method cleanup = null;
        if (context.isTracing()) {
            context.trace(JavaPluginUtil.formatLocation(this.getClass().getName(), "destroy"));
        }
        // invoke cleanup method before destroy constructed Java class object
        if (m_invokeCleanupMethod && m_cleanupMethodName != null) {
            try {
                if (m_declaredClassObject != null) {
                    // The method is looked up again by name on each destroy, with initialization
                    // through the shared loader; getMethod with null parameter types finds only a
                    // public method with no parameters.
                    cleanup = Class.forName(m_declaredClassName, true, SharedClassLoader.getInstance()).getMethod(m_cleanupMethodName, (Class[]) null);
                    JavaClassMethodUtility.invokeMethod(cleanup, m_declaredClassObject, (Object[]) null);
                }
            } catch (InvocationTargetException e) {
                // cachingObject is true
                m_declaredClassObject = null;
                // The target exception is what the cleanup body itself threw, reported as code
                // 100038 with the qualified cleanup name and no exception XML.
                Throwable targetException = e.getTargetException();
                // no exception schema definition, generate exception without SOAP fault
                throw new JavaPluginException("BW-JAVA-100038", m_declaredClassName+"."+m_cleanupMethodName,
                                                                targetException.toString());
            } catch (Throwable ee) {
                // cachingObject is true
                m_declaredClassObject = null;
                // Any other failure, such as a missing class or method or an access error, is
                // wrapped as 100036 together with its cause.
                throw new JavaPluginException(ee, "BW-JAVA-100036", m_declaredClassName+"."+m_cleanupMethodName,
                                                        ee.getClass().getName(), ee.toString());
            }
        }
        // The normal path clears the reference too, so after destroy no object is held whatever
        // the cleanup setting.
        m_declaredClassObject = null;
    }

    //inherited from com.tibco.pe.plugin.Activity
    public void onRestart(ProcessContext context, Serializable fields) {
        // The parameter named context is the process context, while this.context is the activity's
        // own context used for tracing and restart saving.
        if (this.context.isTracing()) {
            this.context.trace(JavaPluginUtil.formatLocation(this.getClass().getName(), "onRestart"), context);
        }
        // Restores the object that getTargetObject stored with saveForRestart, so the next call in
        // cache mode returns it instead of constructing a new one.
        m_declaredClassObject = fields;
    }

    //inherited from com.tibco.pe.plugin.Activity
    public XiNode eval(ProcessContext context, XiNode inputData) throws ActivityException {
        // new JavaProcessContext interface to access current process context from the Java activity context
        JavaProcessContextImpl javaProcessContext = new JavaProcessContextImpl(context);

        //reflection parameter types
        Class[] paramTypes=new Class[]{JavaProcessContext.class};
        // Optional hook: a receiver class that declares setJavaProcessContext(JavaProcessContext)
        // gets the current process context before each call.
        String strJavaProcessContext = "setJavaProcessContext";
        if (this.context.isTracing()) {
            this.context.trace(JavaPluginUtil.formatLocationMessage(this.getClass().getName(), "eval", "Start"), context);
        }
        //Handle when inputTerm is null
        XiNode tmpInput = null;

        // With no input schema, tmpInput stays null. That is safe because getTargetObject returns
        // before reading the input unless an object-reference element exists, and
        // getMethodParamValues reads it only when parameters exist, and either case makes
        // createInputTerm build m_inputTerm.
        if (m_inputTerm != null) {
            tmpInput = XiChild.getChild(inputData, ELM_METHOD_INPUT_ROOT_EXP_NAME);
        }
       
        // construct (if necessary) or set up reference to Java class object
        java.lang.Object targetObject = getTargetObject(context, tmpInput);
        // hand the process context to the target object when its class declares setJavaProcessContext
        try {
        	Object m_declaredMethodValue = null;
        	Class objClass;
        	// The class probed is the one declaring the configured method, which for an inherited
        	// method is a superclass of the configured class, or the constructor's own class.
        	if(m_declaredMethod != null){
        		objClass = m_declaredMethod.getDeclaringClass();
            }
            else{
            	objClass = m_declaredConstructor.getDeclaringClass();
            }
        	// getMethod searches public methods, inherited ones included; a class without the
        	// setter raises NoSuchMethodException, which is ignored below.
        	Method setter = objClass.getMethod(strJavaProcessContext, paramTypes);
        	// An instance setter needs a receiver, so for static methods and constructors (target
        	// null) only a static setter is called; a freshly constructed object never gets the
        	// context here.
        	if (targetObject != null || Modifier.isStatic(setter.getModifiers())) {
        		JavaClassMethodUtility.invokeMethod(setter,
                    targetObject, new Object[]{javaProcessContext});
        	}
		} catch (SecurityException e) {
			// These reflective failures are printed to standard error and eval goes on to the main
			// call as if the setter were absent.
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			// the class has no setJavaProcessContext method
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
        // prepare method parameter values
        java.lang.Object[] paramValues = getMethodParamValues(context, tmpInput);
       
        // invoke Java class method
        java.lang.Object returnValue = null;
        
        // For a constructor configuration the converted parameters go to the constructor, and the
        // new object is the return value that createOutputTerm typed as the declaring class.
        if (m_isDeclaredMethodConstructor) {
            // construct Java class object only
            returnValue = constructDeclaredClassObject(context, paramValues);
        } else {
            // targetObject is null for static methods; otherwise it is whatever getTargetObject
            // chose.
            returnValue = invokeTargetMethod(context, targetObject, paramValues);
        }
         // prepare return value
        XiNode outputNode = getOutputData(context, returnValue);
        if (this.context.isTracing()) {
            this.context.trace(JavaPluginUtil.formatLocationMessage(this.getClass().getName(), "eval", "End")
                               , context);
        }
        // Null when the method returns void, since no output term was built.
        return outputNode;
    }

    //non-overwitten methods

    // two characteristics of the target object (instance) of the declared method,
    // and the method parameters:
    // (1) "alway construct", 
    // (2) "cache once serializable" vs "serialize every time",
    // there are four scenarios here:
    //
    // caching the constructed serializable Java classs object
    // (1) false vs (2) false, no caching serializable Java class object,
    // reconstrut Java class object for every eval call
    //
    // (1) false vs (2) true, construction of (serializable) Java class
    // object only once
    //
    //  (1) true vs (2) false, (1) true overwrites (2) false, reconstruct Java
    //  class object for every eval during a process engine session, 
    //  (1) true does not require serializable testing here.
    //
    //  (1) true vs (2) true, (1) true overwrites (2) true, reconstruct Java
    //  class object for every eval during a process engine session.
    //
    //
    // For Java method associated with Java class object, if caching setup, the class
    // object is saved for restart when it is constructed. At the onRestart, Java class
    // object is reset.

    Object getTargetObject(ProcessContext context, XiNode inputData) throws ActivityException {
        // Receiver choice, first match wins: static or constructor gives null, then the global
        // service object, then the cached instance, then a fresh instance, and last the object
        // reference in the input.
        if (this.context.isTracing()) {
            this.context.trace(JavaPluginUtil.formatLocation(this.getClass().getName(), "getTargetObject"), context);
        }
        // A static method needs no receiver, and a constructor creates its own object, so neither
        // uses one.
        if (m_isDeclaredMethodStatic || m_isDeclaredMethodConstructor) {
            return null;
        }
        // The global service reference takes precedence over the cache and construct flags.
        if( m_javaGlobalServiceAgentRef != null) {
            // reference to the Java global instance
            return getJavaGlobalInstance(context);
        }
        if (m_cacheDeclaredClassObject) {
            // double-check for the performance            
            if (m_declaredClassObject != null) {
                // Fast path without locking once the instance exists.
                return m_declaredClassObject;
            } else {
                // Re-checking inside the lock ensures that concurrent first calls construct and
                // save exactly one instance.
                synchronized(this) {
		    if (m_declaredClassObject == null) {
                        // change object state here.
                        m_declaredClassObject = constructDeclaredClassObject(context, null);
                        // The cast relies on setDeclaredClassCacheInfo having rejected
                        // non-serializable classes with config error 100024 when caching was
                        // enabled.
                        this.context.saveForRestart(context, (Serializable) m_declaredClassObject);
                    }
                    return m_declaredClassObject;
                }
            }
        }
        
        // A new instance through the default constructor on every call, never stored, so state
        // does not carry over between calls.
        if (m_constructDeclaredClassObject) {
            // always construct a new Java class object
            return constructDeclaredClassObject(context, null);
        }
        // Otherwise the receiver arrives in the input under the element named after the declared
        // class; for a class demo.Counter the child is named demo.Counter and holds an object
        // reference that is converted back to the Java object.
        XiNode declaredclasstemp = XiChild.getChild(inputData, m_expandedDeclaredClassName);
        java.lang.Object contained = null;
        try {
            contained = JavaObjectConverter.xiNode2Object(declaredclasstemp
                                                          ,Object.class
                                                          ,context
                                                          ,getSchemaCache()
                                                          , null);
        } catch (ConversionException ee) {
            // Object references do not have a definition of a SOAPFault. Generate
            // Exception without SOAP fault.
             throw new JavaPluginException(ee, "BW-JAVA-100013", ee.getClass().getName(),ee.toString());
        } catch (Throwable e) {
             // Any conversion failure, checked or not, is reported as 100013 naming the cause's
             // class.
             throw new JavaPluginException(e, "BW-JAVA-100013", e.getClass().getName(),e.toString());
        }
        // A null result is not rejected here; when the later call fails, invokeTargetMethod
        // reports a null receiver of a non-static method as 100034.
        return contained;
    }

    /**
     * Resolves the receiver for a method bound to a global service. Unlike the other receiver
     * paths it fails hard when the agent or its object is missing.
     */
    Object getJavaGlobalInstance(ProcessContext context) throws ActivityException
    {
        if (this.context.isTracing()) {
            this.context.trace(JavaPluginUtil.formatLocation(this.getClass().getName(),
            	"getJavaGlobalInstance"), context);
        }

        // The agent is found by the reference name from setConfigParms and cast without a type
        // check, so a different agent type under that name fails with ClassCastException.
        JavaGlobalServiceAgent javaGlobalServiceAgent =
        (JavaGlobalServiceAgent) this.context.getEngineContext().getServiceAgent(m_javaGlobalServiceAgentRef);

        // 100059 is the same code checkGlobalServiceConfig uses at configuration time for an
        // unresolvable reference.
        if( javaGlobalServiceAgent == null) {
            throw new JavaPluginException("BW-JAVA-100059", m_javaGlobalServiceAgentRef);
        }

        // Verify that the JavaGlobalInstance is constructed correctly.
        java.lang.Object javaGlobalInstance =
        javaGlobalServiceAgent.getContainedObject();

        // An agent that exists but holds no object is reported with a general BW-COMMON code
        // naming this method.
        if( javaGlobalInstance == null) {
            throw new JavaPluginException("BW-COMMON-101005", this.getClass().getName(),
            "getJavaGlobalInstance", "javaGlobalInstance == null");
        }

        return javaGlobalInstance;
    }

    
    // prepare method parameter values before method invocation
    Object[] getMethodParamValues(ProcessContext context, XiNode inputData) throws ActivityException {
        // Stays null for a member with no parameters, so the call then receives a null argument
        // array, which reflection treats as no arguments.
        Object[] contained = null;     
        if (this.context.isTracing()) {
            this.context.trace(JavaPluginUtil.formatLocation(this.getClass().getName(), "getMethodParamValues"), context);
        }
        // Take care of the due parameters
        if (m_declaredMethodParamClass != null && m_declaredMethodParamClass.length > 0) {
            // Names Parameter1..ParameterN in declaration order, the same names createInputTerm
            // gave the elements; for a method taking (int, String) they are Parameter1 and
            // Parameter2.
            ExpandedName[] exp_local_names = new ExpandedName[m_declaredMethodParamClass.length];
            for (int i = 0; i < exp_local_names.length; i++) {
                exp_local_names[i] = ExpandedName.makeName("Parameter" + (i + 1));
            }            
            try {                
                // Converts each named child of MethodParameters to the class at the same index, so
                // the order of the names and the classes must line up.
                contained = JavaObjectConverter.convertObjectsToArray(XiChild.getChild(inputData, ELM_METHOD_PARAMETERS_EXP_NAME),
                                                              m_declaredMethodParamClass, exp_local_names, context,getSchemaCache());                
            } catch(ConversionException e) {
                throw new JavaPluginException(e, "BW-JAVA-100013", e.getClass().getName(), e.toString());
            }catch(Throwable e) {

                throw new JavaPluginException(e, "BW-JAVA-100013", e.getClass().getName(),e.toString());
            }           
        }
        return contained;
    }

    // prepare return value after method invocation
    XiNode getOutputData(ProcessContext context, Object returnValue) throws ActivityException {
        if (this.context.isTracing()) {
            this.context.trace(JavaPluginUtil.formatLocation(this.getClass().getName(), "getOutputData"), context);
        }
        // some Java method may not have return values.
        if( m_outputTerm == null) {
            // No output term means a void method, and the activity then yields no output node.
            return null;
        }
        // Builds a new document whose root is the method output element, with the return value
        // appended beneath it.
        XiNode methodOutput = XiFactoryFactory.newInstance().createDocument();
        XiNode rootOutput = methodOutput.appendElement(METHOD_OUTPUT_ROOTNAME_EXP_NAME);
        // The array flag repeats createOutputTerm's rule: a one-dimensional array other than
        // byte[] becomes a repeating element; String[] gives true, while byte[], int[][] and plain
        // String (no component type) give false.
        try {
            // the return value is unbounded when it is a one-dimensional array other than byte[]
            boolean arrayReturnValue = getDeclaredMethodReturnClass() != byte[].class && getDeclaredMethodReturnClass().getComponentType() != null && !getDeclaredMethodReturnClass().getComponentType().isArray();
            JavaObjectConverter.appendObject(rootOutput, returnValue,
                    m_declaredMethodReturnSmType       
                    ,ELM_METHOD_RETURN_EXP_NAME
                    ,context
                    ,arrayReturnValue
                    ,false
                    ,getSchemaCache());            
        } catch (ConversionException ee) {
            // No SOAP Fault for output fault.
            throw new JavaPluginException(ee, "BW-JAVA-100014", ee.getClass().getName(), ee.toString());
        } catch(Throwable e) {
            throw new JavaPluginException(e, "BW-JAVA-100014", e.getClass().getName(), e.toString());
        }
        return methodOutput;
    }

    // Java class object construction
    Object constructDeclaredClassObject(ProcessContext context, Object[] constructorParams) throws ActivityException {
        if (this.context.isTracing()) {
            this.context.trace(JavaPluginUtil.formatLocation(this.getClass().getName(), "constructDeclaredClassObject"),context);
        }
        // constructorParams is null when building a receiver through the default constructor, and
        // holds the converted parameters when the constructor itself is the configured member.
        Object constructed = null;
        try {
            constructed = JavaClassMethodUtility.createNewInstance(m_declaredConstructor, constructorParams);
        } catch (InstantiationException e) {
            // repository design time abstract class check is mandatory
            // However, it can be a runtime problem
            throw new JavaPluginException("BW-JAVA-100020", m_declaredConstructor.getDeclaringClass().getName(),
                                     e.getClass().getName(), e.toString());
        } catch (IllegalAccessException e) {
            throw new JavaPluginException("BW-JAVA-100020", m_declaredConstructor.getDeclaringClass().getName(),
                                    e.getClass().getName(), e.toString());
        } catch (IllegalArgumentException e) {
            // parameter mismatch
            throw new JavaPluginException("BW-JAVA-100019", m_declaredConstructor.getDeclaringClass().getName(),
                                     e.getLocalizedMessage());
        } catch (InvocationTargetException ee) {           
            
            // The constructor body threw; its exception is turned into XML using the declared
            // exception classes and the same namespace createExceptionTerms used, so the process
            // can match it against the error schemas.
            Throwable th = ee.getTargetException();
            XiNode javaException = JavaPluginUtil.createJavaExceptionXiNode(context
                                      , m_declaredMethodExceptionClass, th
                                      ,"www.tibco.com/plugin/java/JavaMethodActivityException");
            throw new JavaPluginException(javaException, "BW-JAVA-100021", m_declaredConstructor.getDeclaringClass().getName(),
                                    th.getClass().getName(), th.toString());
        } catch (Throwable eee) {
            // Unlike the other branches, this one names m_declaredClassName rather than the
            // constructor's declaring class.
            throw new JavaPluginException("BW-JAVA-100020", m_declaredClassName,
                                     eee.getClass().getName(), eee.toString());
        }
        return constructed;
    }

    // Java class invocation (parameters)
    Object invokeTargetMethod(ProcessContext context, Object targetObject, Object[] params) throws ActivityException {
        Object returnValue = null;        
        if (this.context.isTracing()) {
            this.context.trace(JavaPluginUtil.formatLocationMessage(this.getClass().getName(),
                        "invokeMethod",
                        "Start invoke target method.")
                        ,context);
        }
        try {
        	Object m_declaredMethodValue = null;
            // getDeclaredMethod is only non-null for method configurations, which is the only case
            // eval routes here.
            returnValue = JavaClassMethodUtility.invokeMethod(getDeclaredMethod(), targetObject, params);
        } catch (IllegalAccessException e) {
            throw new JavaPluginException(e, "BW-JAVA-100035", getDeclaredMethodName(),
                                     e.getClass().getName(), e.toString());
        } catch(IllegalArgumentException e) {
            // Picks the error code from the receiver: "null" stands for a missing receiver in the
            // class-name comparison below.
            String targetObjectClassName="null";
            String str = e.getMessage();
            if (null != targetObject) {
            	targetObjectClassName = targetObject.getClass().getName();
            }            
            String declaredClassName = getDeclaredClassName();
            String shortDeclaredMethodName = getDeclaredMethodName();
            // Comparison is by exact class name, so a subclass instance gets 100032 too; for
            // example, declared demo.Shape with a demo.Circle receiver.
            if (!declaredClassName.equals(targetObjectClassName)) {
                    throw new JavaPluginException("BW-JAVA-100032", declaredClassName,
                                 declaredClassName, targetObjectClassName, e.getLocalizedMessage());
            }
            // With matching names, a receiver that the declaring class accepts points to an
            // argument mismatch (100031). Otherwise the same name names a different class, such as
            // one from another class loader (100033).
            if (getDeclaredMethod().getDeclaringClass().isInstance(targetObject) && !str.startsWith("object is not an instance of declaring class")) {
                throw new JavaPluginException("BW-JAVA-100031", shortDeclaredMethodName, e.getLocalizedMessage());
            } else {
                // classloader problem
                throw new JavaPluginException("BW-JAVA-100033", declaredClassName, declaredClassName, e.getLocalizedMessage());
            }
        } catch (InvocationTargetException ee) {
            // An exception thrown by the method body is turned into exception XML and reported as
            // 100037, so the process can handle it as a declared fault.
            Throwable th = ee.getTargetException();
            XiNode javaException = JavaPluginUtil.createJavaExceptionXiNode(context
                                ,m_declaredMethodExceptionClass,th
                                ,"www.tibco.com/plugin/java/JavaMethodActivityException");            
            throw new JavaPluginException(javaException, "BW-JAVA-100037", getDeclaredMethodName(),
                                   th.getClass().getName(), th.toString());
        } catch(Throwable ee) {
            String declaredClassnName = getDeclaredClassName();
            // A non-static method with no receiver gets its own code, 100034, before the general
            // 100035.
            if (  !m_isDeclaredMethodStatic && targetObject == null) {
                throw new JavaPluginException("BW-JAVA-100034", declaredClassnName, ee.toString());
            }
            throw new JavaPluginException(ee, "BW-JAVA-100035", getDeclaredMethodName(),
                    ee.getClass().getName(), ee.toString());
        }
        if (this.context.isTracing()) {
            this.context.trace(JavaPluginUtil.formatLocationMessage(this.getClass().getName(),
                    "invokeMethod",
                    "Invoke target method Successful."), context);
        }
        return returnValue;
    }


    /**
     * Returns any configuration errors that occured during initialization.
     *
     * @return an array containing error codes, or null if no errors occurred.
     */
    @Override
    public ConfigError[] getConfigErrors() {
        // Returns null rather than an empty array; init and createErrorMarkerTerms both test for
        // null to mean no errors.
        return getConfigErrorList().isEmpty() ? null : (ConfigError[]) getConfigErrorList().toArray(new ConfigError[1]);
    }     

    /**
     * Null when the member needs neither a receiver reference nor parameters.
     */
    public SmElement getInputClass() {
        return m_inputTerm;
    }

    /**
     * Null for a void method or before configuration.
     */
    public SmElement getOutputClass() {
         return m_outputTerm;
    }

    /**
     * Null when the member declares no exceptions; otherwise one element per throws entry, in
     * declaration order.
     */
    public SmElement[] getErrorClasses() {
        return m_exceptionTerm;
    }

    /**
     * Replaces the input and output terms with error-marker elements that carry only the first
     * error's summary, whatever number of errors are listed.
     */
    void createErrorMarkerTerms() {
        ConfigError[] configErrors = getConfigErrors();
        if (null != configErrors && configErrors.length > 0) {
            m_inputTerm = UtilitySchema.createErrorMarkerElement(ExpandedName.makeName(
                              "www.tibco.com/plugin/java/JavaMethodActivityInput"
                              , "JavaMethodActivityInput"), configErrors[0].getSummary());
            m_outputTerm = UtilitySchema.createErrorMarkerElement(ExpandedName.makeName(
                             "www.tibco.com/plugin/java/JavaMethodActivityOutput"
                             , "JavaMethodActivityOutput"), configErrors[0].getSummary());
        }
    }


    @Override
    public void init(ActivityContext cxt) throws ActivityException {

        // The parent is initialised first, then any configuration error blocks initialisation with
        // a BW-COMMON error carrying the first recorded error.
        super.init(cxt);
        ConfigError[] configErrors = getConfigErrors();
        if (configErrors != null) {
            throw new JavaPluginException("BW-COMMON-100043", configErrors[0]);
        }        
    }

    /**
     * Each recorded error rebuilds the marker terms at once, so the schemas reflect the failure
     * even though setConfigParms stops right after.
     */
    private void addConfigError(ConfigError e) {
        getConfigErrorList().add(e);
        createErrorMarkerTerms();
    }

    /**
     * Reads the cache and cleanup options for both method and constructor configurations. It
     * returns the first problem found, or null.
     */
    private ConfigError setDeclaredClassCacheInfo(XiNode methodConfig, Class clazz, RepoAgent cxt) {
        if (m_tracingOn) {
            JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "setDeclaredClassCacheingInfo");
        }
        // new Boolean(String) is true only for "true" in any case; a missing value gives false, so
        // caching is off by default.
        Boolean cacheInfo = new Boolean(XiChild.getString(methodConfig, FLD_CONFIG_METHOD_CACHE_CONSTRUCTED_CLASS_EXP_NAME));        
        if (cacheInfo != null && cacheInfo.booleanValue() == true) {
                m_cacheDeclaredClassObject = true;
                
                // A cached object is saved for restart, so its class must be serializable.
                // m_cacheDeclaredClassObject is already true when this error is returned, but the
                // error stops init.
                if (!JavaPluginUtil.isClassSerializable(clazz)) {
                    return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100024", clazz.getName());
                }

                // Clears any name from an earlier configuration before the cleanup option is read
                // again.
                m_cleanupMethodName = null; 
                
                Boolean cleanup = new Boolean(XiChild.getString(methodConfig, FLD_CONFIG_METHOD_INVOKE_CLEANUP_METHOD_EXP_NAME));
                if (cleanup.booleanValue() == true) {
                     m_invokeCleanupMethod = true;
                    XiNode cleanupNode = XiChild.getChild(methodConfig, FLD_CONFIG_METHOD_CLEANUP_EXP_NAME);
                    // Cleanup enabled but no method node: the name stays null, so destroy skips
                    // the cleanup call.
                    if (cleanupNode == null) {
                        return null;
                    }
                    m_cleanupMethodName = JavaClassMethodUtility.getMethodName(cleanupNode);
                    if( m_cleanupMethodName != null && m_cleanupMethodName.length()>0 ) {
                        try {
                            // Resolving the method confirms it exists, and its reflected name
                            // replaces the configured one; its signature is not compared with the
                            // no-argument lookup destroy performs.
                            Method mm = JavaClassMethodUtility.getMethod(cleanupNode);
                            // there is no operation signatures check yet.
                            m_cleanupMethodName = mm.getName();
                            return null;
                        } catch (NoSuchMethodException e) {
                            // invocation only, simple description is sufficient
                            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100027", m_cleanupMethodName,
                                    clazz.getName(), e.toString());
                        } catch (SecurityException e) {
                            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100028", m_cleanupMethodName,
                                    clazz.getName(), e.toString());
                        } catch (ClassNotFoundException e) {
                            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100029", m_cleanupMethodName,
                                    clazz.getName(), e.toString());
                        } catch (Throwable e) {
                            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100030", m_cleanupMethodName,
                                    clazz.getName(), e.toString());
                        }
                    }
                    else {
                        // An empty cleanup name is accepted without a lookup.
                        return null;
                    }
               
                } else {
                    // Cleanup is off for this cached configuration.
                    m_invokeCleanupMethod = false;
                }

        } else {
            // Caching off leaves the cleanup fields untouched; destroy still tests
            // m_invokeCleanupMethod, but without a cached object it calls nothing.
            m_cacheDeclaredClassObject = false;
        }
        return null;
    }

    /**
     * Prepares the no-argument constructor used when the activity must build its own receiver.
     * Interfaces, abstract classes and non-public classes are refused first.
     */
    private ConfigError setDefaultConstructor(Class clazz) {
        if (m_tracingOn) {
            JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "setDefaultConstructor");
        }
        try {    
            if (clazz.isInterface()) {                   
                return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100023", clazz.getName());                              
            } else {
                int modifiers = clazz.getModifiers();
                if (Modifier.isAbstract(modifiers)) {
                    return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100022",
                                              clazz.getName());
                } else if (!Modifier.isPublic(modifiers)) {
                    return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100054",
                                                         getDeclaredClassName() + "( )", getDeclaredClassName(), clazz.getName());
                } else {
                    // getDeclaredConstructor with null parameter types finds the no-argument
                    // constructor of any access. Its absence raises NoSuchMethodException, which
                    // becomes 100044 below.
                    m_declaredConstructor = clazz.getDeclaredConstructor((Class[]) null);
                    // Stays false because the configured member is a method; this constructor only
                    // builds receivers.
                    m_isDeclaredMethodConstructor = false;
                    if (m_declaredConstructor != null) {
                        return null;
                    }
                    return  ConfigErrorsHelperBW.createConfigError("BW-JAVA-100044", clazz.getName());
                }
            }
        } catch (NoSuchMethodException ee) {
            // no default constructor
            return  ConfigErrorsHelperBW.createConfigError("BW-JAVA-100044", clazz.getName());
        } catch (Throwable eee) {
            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100016", clazz.getName(), eee.getClass().getName(),
                    eee.toString());
        }
    }

    /**
     * Records the method, its qualified name and whether it is static. It fails when the declaring
     * class is not public.
     */
    private ConfigError setDeclaredMethod(Method m) {
        if (m_tracingOn) {
            JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "setDeclaredMethod");
        }
        m_declaredMethod = m;
        // The qualified name joins the configured class and the method name, for example
        // demo.Counter.next, even when an inherited method is declared in a superclass.
        m_declaredMethodName = getDeclaredClassName() + "." + m.getName();
        m_isDeclaredMethodConstructor = false;
        Class cls = m.getDeclaringClass();
        int modifiers = cls.getModifiers();        
        // m_declaredMethod and its name are already set when this error is returned; interfaces
        // and classes get separate codes.
        if (!Modifier.isPublic(modifiers)) {
            if (Modifier.isInterface(modifiers)) {

                    return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100055",
                         m.getName(), getDeclaredClassName() , cls.getName());
            } else {
                    return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100054",
                        m.getName(), getDeclaredClassName() , cls.getName());
            }
        }
        // The static flag decides whether eval needs a receiver and whether createInputTerm adds
        // the object-reference element.
        if (Modifier.isStatic(m.getModifiers())) {
            m_isDeclaredMethodStatic = true;
        } else {
            m_isDeclaredMethodStatic = false;        	
        }

	return null;
    }

    private ConfigError setDeclaredConstructor(Constructor ctr) {
        if (m_tracingOn) {
            JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "setDeclaredConstructor");
        }
        // Constructor.getName returns the binary class name, so the part after the last dot is
        // kept: demo.Counter gives Counter and demo.Outer$Inner gives Outer$Inner, making the
        // qualified name demo.Counter.Counter.
        String compactName = ctr.getName();
        int pos = compactName.lastIndexOf(".");
        if (pos > 0) {
            compactName = compactName.substring(pos + 1);
        }        
        Class clazz = ctr.getDeclaringClass();
        int modifiers = clazz.getModifiers();
        // Abstract classes cannot be instantiated, so they are rejected before a constructor is
        // stored.
        if (Modifier.isAbstract(modifiers)) {
            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100022", clazz.getName());
        } else if (!Modifier.isPublic(modifiers)) {
            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100054",  compactName + "(..)",
                                                       getDeclaredClassName(), clazz.getName());
        }
        // A constructor configuration needs no receiver, so the construct flag is not read on this
        // path.
        m_declaredConstructor = ctr;
        m_declaredMethodName = getDeclaredClassName() + "." + compactName;
        m_isDeclaredMethodConstructor = true;
        return null;
    }

    /**
     * Turns the configured class and member into reflective objects. Every exception from loading
     * and lookup is converted into a config error rather than thrown.
     */
    private ConfigError setMethodInfo(XiNode methodConfigurationXiNode, XiNode methodInfo, String clazzName, String validMethodName, RepoAgent cxt) {
        Class clazz = null;
        if (m_tracingOn) {
            JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "setMethodInfo");
        }
        try {      
            // Set before loading so that the naming helpers used in later error messages already
            // have the class name.
            setDeclaredClassName(clazzName);
            // Loading runs static initializers through the shared class loader, the same loader
            // destroy uses for the cleanup lookup.
            clazz = Class.forName(clazzName, true, SharedClassLoader.getInstance());
            // it is time to retrieve the Java method
            if (JavaClassMethodUtility.isConstructor(methodInfo)) {
                // Constructor and method paths are chosen by the configured member node, not by
                // the method name.
                Constructor ctr = JavaClassMethodUtility.getConstructor(methodInfo);
                ConfigError error = setDeclaredConstructor(ctr);
                if (error != null) {
                    return error;
                }
            } else {
                Method m = JavaClassMethodUtility.getMethod(methodInfo);
                ConfigError error = setDeclaredMethod(m);
                if (error != null) {
                    return error;
                }

                // The construct flag is read from the node passed as the first argument, which
                // setConfigParms supplies as the whole activity configuration.
                Boolean construct = new Boolean(XiChild.getString(methodConfigurationXiNode, FLD_CONFIG_METHOD_CONSTRUCT_CLASS_EXP_NAME));
                if (construct != null && construct.booleanValue() == true) {
                    // The default constructor is needed only when the activity builds its own
                    // receiver for each call.
                    error = setDefaultConstructor(clazz);
                    if (error != null) {
                        return error;
                    }
                    m_constructDeclaredClassObject = true;
                } else {
                    m_constructDeclaredClassObject = false;
                }
              
            }
            // Cache settings are read for both paths, after the member is known to be valid.
            ConfigError error = setDeclaredClassCacheInfo(methodConfigurationXiNode, clazz, cxt);
            if (error == null) {
                return null;
            } else {
                return error;
            }
        } catch (NoSuchMethodException ee) {
            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100026", validMethodName,
                                 clazzName, ee.toString());
        } catch (SecurityException e) {
            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100028", validMethodName,
                                      clazzName, e.toString());
        } catch (ClassNotFoundException ee) {
            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100029", validMethodName,
                                     clazzName, ee.toString());
        } catch (Throwable eee) {
            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100030", validMethodName,
                                     clazzName, eee.toString());
        }
     }

    /**
     * Compares the global service's stored constructor settings with this activity's class and
     * classpath. It returns the first disagreement as a config error, or null when they agree.
     */
    private ConfigError checkGlobalServiceConfig( String globalServiceName, String classname,
        String classpath, RepoAgent cxt) {
        java.lang.Object javaGlobal = null;
        XiNode nodeConfig = null;

        try {
            final ObjectProvider op = cxt.getObjectProvider();

            // Register the shared resource factory.
            // Allow for multiple calls from different plugin components.
            try {
                // Registration may already have happened, from another activity or component, so
                // NotAllowedException from a repeated registration is ignored.
                op.registerFactory("serviceagent",
                XiNode.class.getName(), new SharedResourceObjectFactory(),
                false);
            }
            catch( com.tibco.objectrepo.NotAllowedException e) {
                // exception handling for multiple registration of same factory!
            }

            // Any failure while fetching or resolving the shared resource becomes 100058, carrying
            // the reference and the exception text.
            javaGlobal = op.getObject( cxt.getRepoURI(globalServiceName), XiNode.class, false);

            nodeConfig =
            (javaGlobal == null) ? null :
            (XiNode)javaGlobal;
            // Global variables in the fetched configuration are substituted before any values are
            // compared.
            nodeConfig = GlobalVariablesUtils.resolveGlobalVariables(nodeConfig, op, op.getProjectId(cxt.getVFileFactory()));
        }
        catch (Throwable e) {
            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100058",
                                // reference
                                    globalServiceName,
                                    // exception
                                    e.toString());

        }


        // A reference that resolves to nothing is reported like a missing agent, with 100059.
        if (null == nodeConfig) {

            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100059",
                                // reference
                                    globalServiceName
                                    );
        }

        // now getting the config child of the whole class
        XiNode nodeConfig_Config = XiChild.getChild( nodeConfig,
                ExpandedName.makeName("config"));

        // The resource must contain a config child; otherwise it cannot be a global service
        // definition.
        if( nodeConfig_Config== null) {
            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100059",
                                // reference
                                    globalServiceName
                                    );
        }

        // now getting the constructor info child of the global service
        XiNode nodeConfig_ConstructorInfo = XiChild.getChild(
                nodeConfig_Config,
                FLD_CONFIG_CONSTRUCTOR_INFO_EXP_NAME
                );

        // Without constructor info there is no class to compare, so 100060 is returned.
        if( nodeConfig_ConstructorInfo == null) {
            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100060",
                                // method-reference
                                    globalServiceName
                                    );
        }

        // CHECKING THE AGREEMENT ON JAVA CLASS
        {
            String clsNameConsCfg =
            JavaClassMethodUtility.getClassName(nodeConfig_ConstructorInfo);

            String clsNameConsCall = classname;

            // An empty class name in the service counts as missing constructor info.
            if( clsNameConsCfg==null || clsNameConsCfg.length()<=0) {
                return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100060",
                                    globalServiceName
                                    );
            }

            // Class names must be exactly equal; a subclass or superclass name does not match.
            if( clsNameConsCall == null ||
                    !clsNameConsCall.equals(clsNameConsCfg)) {
                        // declared class name differs from the global service class name
                        return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100061",
                                   globalServiceName
                                );
            }
        }
            {
                // CHECKING THE AGREEMENT ON JAVA CLASSPATH
                {
                    String clsPathNameConfig =
                            JavaClassMethodUtility.getClasspathName(nodeConfig_ConstructorInfo);

                    String clsPathNameCall = classpath;

                    // Classpath agreement runs in both directions: a mismatch is any case where
                    // either side is non-empty and differs from the other. For example,
                    // "lib/a.jar" against null fails, while null against null or an empty string
                    // against null passes.
                    if( clsPathNameConfig != null &&
                            clsPathNameConfig.length() > 0 &&
                            !clsPathNameConfig.equals(clsPathNameCall)) {
                                    return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100062",
                                           globalServiceName
                                            );
                            }
                    if( clsPathNameCall != null &&
                            clsPathNameCall.length() > 0 &&
                            !clsPathNameCall.equals(clsPathNameConfig)) {
                                    return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100062",
                                           globalServiceName
                                            );
                            }
            }
        }



        // no problem found
        return null;
    }


    /**
     * Order matters: state is reset, the class loader is updated, class and global service
     * agreement are checked, the member is resolved, and then the input, output and exception
     * terms are built. The first failure is recorded and ends the method.
     */
    @Override
    public void setConfigParms(XiNode config, RepoAgent cxt) throws ActivityException {
    	super.setConfigParms(config, cxt);
        if (m_tracingOn) {
            JavaPluginUtil.printTrace(this.hashCode(), this.getClass().getName(), "setConfigParms");
        }

        // Clears errors and schema terms left by an earlier configuration of this same instance.
        getConfigErrorList().clear();
        m_exceptionTerm = null;
        m_inputTerm = null;
        m_outputTerm = null;
        ConfigError cfgErr = null;
        m_javaGlobalServiceAgentRef = XiChild.getString(config,
                FLD_JAVA_GLOBAL_SERVICE_AGENT_EXP_NAME );

        // An empty reference string means no global service, stored as null so later checks need
        // only a null test.
        if( !(m_javaGlobalServiceAgentRef != null
            && m_javaGlobalServiceAgentRef.length() > 0)) {
            m_javaGlobalServiceAgentRef = null;
        }

        XiNode methodConfigurationXiNode = XiChild.getChild(config, FLD_CONFIG_METHOD_INFO_EXP_NAME);        
        // Without method info nothing can be configured, so this is reported as a missing class.
        if (methodConfigurationXiNode == null) {
            addConfigError(JavaPluginUtil.createEmptyFieldConfigError(
                    "ae.activities.JavaMethodActivity", "MethodClass"));
            return;
        }

        // Called before the class name is read and before setMethodInfo loads the class.
        JavaClassMethodUtility.updateClassLoader(cxt, methodConfigurationXiNode);
        
        String clsName = JavaClassMethodUtility.getClassName(methodConfigurationXiNode);



        // CHECKING OF CONFIGURATION AGREEMENT

        if (null == clsName || clsName.length() <= 0) {
        	// Missing Class Name
            addConfigError(JavaPluginUtil.createEmptyFieldConfigError("ae.activities.JavaMethodActivity", "MethodClass"));
            return;
         } else {
             // Global service agreement is checked before the method name, so a mismatch hides a
             // missing method name.
             if( m_javaGlobalServiceAgentRef != null)
             {
                 
                 String clsPath = JavaClassMethodUtility
                         .getClasspathName(methodConfigurationXiNode);

                // the global service configuration must match the declared class and classpath
                cfgErr = checkGlobalServiceConfig(
                                m_javaGlobalServiceAgentRef,
                                clsName,
                                clsPath,
                                cxt);
                if( cfgErr != null) {
                        addConfigError(cfgErr);
                        return;
                    }
            }
        }

        String methodName = JavaClassMethodUtility.getMethodName(methodConfigurationXiNode);

        if (null == methodName || methodName.length() <= 0 ) {            
            addConfigError(JavaPluginUtil.createEmptyFieldConfigError("ae.activities.JavaMethodActivity", "MethodName"));
            return;
        }

        // The whole configuration goes in as the first argument, for the construct and cache
        // flags; the method info node goes second, for the member.
        cfgErr = setMethodInfo(config, methodConfigurationXiNode, clsName ,methodName, cxt);
        if (cfgErr != null) {
            addConfigError(cfgErr);
            return;
        }

        // Needs the member and the static, constructor and construct flags from setMethodInfo.
        cfgErr = createInputTerm(methodConfigurationXiNode);
        if (cfgErr != null) {
            addConfigError(cfgErr);
            return;
        }

        // Also records the return class and return type that getOutputData reads.
        cfgErr = createOutputTerm(methodConfigurationXiNode);        
        if (cfgErr != null) {
            addConfigError(cfgErr);
            return;
        }
        // Also records the exception classes that the run-time exception XML is built from.
        cfgErr = createExceptionTerms(methodConfigurationXiNode);
        if (cfgErr != null) {
            addConfigError(cfgErr);
            return;
        }
        // no config error
    }

    /**
     * Builds the input schema: an optional object-reference element named after the class, then a
     * MethodParameters element holding Parameter1..N. It also records the parameter classes that
     * getMethodParamValues converts to.
     */
    private ConfigError createInputTerm(XiNode methodConfigXiNode) {
        Object[] paramValues=null;
        SmElement methodParamElement=null;        
        MutableType inputRootType=null , methodParamType=null;
        MutableElement  paramElement, declaredClassElement;
        MutableSchema mSchema = SmFactory.newInstance().createMutableSchema();
        mSchema.setNamespace("www.tibco.com/plugin/java/JavaMethodActivityInput");

        // Take care of the due parameters.
        if (m_isDeclaredMethodConstructor ) {
            // A constructor's own parameters are the activity's parameters.
            m_declaredMethodParamClass = m_declaredConstructor.getParameterTypes();
        }
        else {
            m_declaredMethodParamClass = m_declaredMethod.getParameterTypes();
        }
        // The parameter type is built even when no parameters exist; it is attached only when
        // there is at least one.
        methodParamType = MutableSupport.createType(mSchema, "MutTypeMethodParameters");        
        for (int i = 0; i < m_declaredMethodParamClass.length; i++) {
            paramElement = null;
            String paramName = "Parameter"+(i+1);
            SmType st = null;
            String className = null;

            // Any array except byte[] becomes a repeating element of its component type; String[]
            // gives Parameter1 with 0..unbounded occurrences, while byte[] stays a single required
            // element.
            boolean arrayParameter = (m_declaredMethodParamClass[i].isArray() && (m_declaredMethodParamClass[i] != byte[].class ));       
            try {
                if (arrayParameter == true) {
                    className = m_declaredMethodParamClass[i].getComponentType().getName();
                    st = JavaObjectConverter.getSimpleType(className , null, m_declaredMethodParamClass[i].getComponentType(), null);
                    // A component with no simple XML type is passed as an object reference.
                    if (st == null) {
                                    st = UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE;
                    }
                    paramElement =  MutableSupport.addLocalElement(methodParamType,paramName,
                                    st,0,Integer.MAX_VALUE);
                } else {
                          className = m_declaredMethodParamClass[i].getName();
                          st = JavaObjectConverter.getSimpleType(className , null , m_declaredMethodParamClass[i], null);
                    if (st == null) {
                          st = UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE;
                    }
                    // Add a parameter element
                    paramElement = MutableSupport.addRequiredLocalElement(methodParamType, paramName, st);
                }
                // Object-reference elements carry the Java class name as an annotation so the
                // expected class is recorded in the schema.
                if (st == UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
                    JavaPluginUtil.setClassNameAnnotation(mSchema,paramElement, className) ;
                 }
            } catch (Throwable ee) {
                return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100011" ,ee.getClass().getName(), ee.toString());
            }
        }//for
        // Let's sub-assemble the root term from the method parameters.
        // The declared class pointer will be always the first element within.
        inputRootType = MutableSupport.createType(mSchema, "MutTypeMethodInputRoot");
        declaredClassElement = null;        
        // The receiver element is needed only for an instance method whose object neither the
        // activity builds nor a global service provides.
        if (! m_isDeclaredMethodStatic && !m_isDeclaredMethodConstructor && !m_constructDeclaredClassObject
        	&& m_javaGlobalServiceAgentRef == null) {
            declaredClassElement = MutableSupport.addRequiredLocalElement(inputRootType,
                                           getDeclaredClassName(), UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);
            JavaPluginUtil.setClassNameAnnotation(mSchema, declaredClassElement,getDeclaredClassName()) ;
        }        
        // MethodParameters is required whenever the member takes parameters.
        if (m_declaredMethodParamClass.length > 0) {            
            MutableSupport.addRequiredLocalElement(
                                            inputRootType, "MethodParameters"
                                            ,methodParamType);
        }
        // The same two conditions decide whether any input exists; with neither there is no input
        // term, and eval skips reading input.
        if ((!m_isDeclaredMethodStatic && !m_isDeclaredMethodConstructor &&
             !m_constructDeclaredClassObject
             && m_javaGlobalServiceAgentRef == null )
				|| m_declaredMethodParamClass.length > 0) {
                m_inputTerm = MutableSupport.createElement(mSchema, "JavaMethodActivityInput", inputRootType);
        } else {
            m_inputTerm = null;
        }
	// Conversion failures are caught per parameter and become 100011; otherwise there is no error.
	return null;
    }

    /**
     * Builds the output schema around a MethodReturnValue element, and records the return class
     * and type for getOutputData. Void methods get no output term.
     */
    private ConfigError createOutputTerm(XiNode methodConfigXiNode) {
        Class clazz=null;
        Object[] paramValues=null;
        SmElement outputTerm=null;          
        MutableType outputRootType=null;
        
        MutableSchema mSchema = SmFactory.newInstance().createMutableSchema();
        mSchema.setNamespace("www.tibco.com/plugin/java/JavaMethodActivityOutput");
        MutableElement returnValueElement=null;
        Class rClass = null;
        String errMessage = null;
        SmType type = null;
        String className = null;
        //Take care of the return value.

        // a constructor returns its declaring class
        if (m_isDeclaredMethodConstructor) {
            // A constructor's result is the new object, so its output type is the declaring class.
            rClass = m_declaredConstructor.getDeclaringClass();
        } else {
            rClass = m_declaredMethod.getReturnType();
        }
       // Recorded before the void check, so a void method still has its return class set.
       setDeclaredMethodReturnClass( rClass);

        // no output for void methods
        if (rClass == null || rClass.getName().equals("void")) {
            return null;
        }
        outputRootType = MutableSupport.createType(mSchema, "MutTypeMethodOutputRoot");
        try {
            boolean arrayReturnValue=false;            
            // Non-serializable return classes are refused unless the declared type is Object or an
            // interface, where the runtime object may still be serializable.
            if( !JavaPluginUtil.isClassSerializable(rClass) ) {
                if(rClass.getName().equals("java.lang.Object") || rClass.isInterface()) {
                // just let it pass
                } else {
                    return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100025", getDeclaredMethodName(),
                    rClass.getName());
                    }
            }
            // The same array rule getOutputData applies: one-dimensional and not byte[]; for
            // example int[] repeats while int[][] is one element.
            arrayReturnValue = (rClass.isArray() && (rClass.getComponentType().isArray() == false) && rClass != byte[].class );

            if (arrayReturnValue) {
                className = rClass.getComponentType().getName();                
                type = JavaObjectConverter.getSimpleType(className, null, rClass.getComponentType(), null);
                if (type == null) {
                    type = UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE;
                }                      
                // Unbounded occurrences carry the array elements one per element.
                returnValueElement =  MutableSupport.addLocalElement(outputRootType,"MethodReturnValue",
                                                                                   type,0, Integer.MAX_VALUE);
             } else {
                className = rClass.getName();
                type = JavaObjectConverter.getSimpleType(className, null, rClass, null);
                if (type == null) {
                    type = UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE;
                }
                // A non-array return value is a single optional element.
                returnValueElement = MutableSupport.addOptionalLocalElement(
                                            outputRootType,"MethodReturnValue",type);
            }
            if (type == UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE) {
                JavaPluginUtil.setClassNameAnnotation(mSchema,returnValueElement, className) ;
            }
            // The type is stored only on success; a failure leaves the earlier value, but its
            // config error then blocks init.
            setDeclaredMethodReturnSmType(type);
            m_outputTerm = MutableSupport.createElement(mSchema,"JavaMethodActivityOutput", outputRootType);
        } catch (Throwable ee) {
            return ConfigErrorsHelperBW.createConfigError("BW-JAVA-100012" , ee.getClass().getName(), ee.toString());
	
        }
        return null;
    }


    private ConfigError createExceptionTerms(XiNode methodConfigXiNode) {
        // Reset first so a member without a throws clause leaves no stale terms.
        m_exceptionTerm = null;
        MutableSchema mSchema = SmFactory.newInstance().createMutableSchema();
        mSchema.setNamespace("www.tibco.com/plugin/java/JavaMethodActivityException");
        if (m_isDeclaredMethodConstructor) {

                m_declaredMethodExceptionClass = m_declaredConstructor
                        .getExceptionTypes();
        } else {
                m_declaredMethodExceptionClass = m_declaredMethod
                        .getExceptionTypes();
        }
        // No declared exceptions: both the classes and the terms stay null, and
        // createJavaExceptionXiNode later receives null.
        if (m_declaredMethodExceptionClass == null  ||  m_declaredMethodExceptionClass.length <= 0) {
            m_declaredMethodExceptionClass = null;
            return null;
        }

        // One schema element per declared exception, in throws-clause order, all in the exception
        // namespace shared with the run-time exception XML.
        m_exceptionTerm = new SmElement[ m_declaredMethodExceptionClass.length];        
        for(int i=0;i<m_declaredMethodExceptionClass.length; i++) {
            String exceptionName = m_declaredMethodExceptionClass[i].getName();
            m_exceptionTerm[i] = JavaExceptionSchema.createJavaExceptionSmElement(mSchema, exceptionName);
        }

        return null;
    }

    private String getDeclaredClassName() {
        return m_declaredClassName;
    }

    /**
     * Keeps the plain and expanded forms in step, since getTargetObject looks up the receiver
     * element by the expanded name.
     */
    private void setDeclaredClassName(String claName) {
        m_declaredClassName = claName;
        m_expandedDeclaredClassName = ExpandedName.makeName(m_declaredClassName);
    }

    private Method getDeclaredMethod() {
        return m_declaredMethod;
    }

    private String getDeclaredMethodName() {
        return m_declaredMethodName;
    }

    /**
     * Comes from the repository agent the parent keeps, and is passed to every conversion so
     * object types can be resolved.
     */
    public SmNamespaceProvider getSchemaCache() {
        return repoAgent.getSmNamespaceProvider();
    }

    public SmType getDeclaredMethodReturnSmType() {
        return m_declaredMethodReturnSmType;
    }

    public Class getDeclaredMethodReturnClass() {
        return m_declaredMethodReturnClass;
    }

    public void setDeclaredMethodReturnSmType(SmType declaredMethodReturnSmType) {
        this.m_declaredMethodReturnSmType = declaredMethodReturnSmType;
    }

    public void setDeclaredMethodReturnClass(Class declaredMethodReturnClass) {
        this.m_declaredMethodReturnClass = declaredMethodReturnClass;
    }


    /**
     * Created on first use, so getConfigErrors and addConfigError never see a null list.
     */
    public ArrayList getConfigErrorList() {
        if (m_configErrorList == null) {
            m_configErrorList = new ArrayList();
        }
        return m_configErrorList;
    }

}
