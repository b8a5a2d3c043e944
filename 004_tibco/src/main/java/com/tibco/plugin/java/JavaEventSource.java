/*
 * Adapts a user-written JavaProcessStarter subclass to the engine's event source lifecycle.
 * setConfigParms reads the configuration node and takes one of two paths: it loads inline compiled
 * bytecode into SharedClassLoader, or, when the external-class flag is "true", it loads a selected
 * external class and its init method. It also reads the global-instance name and the
 * output-conversion flag, then builds the output schema element. init loads the class if needed,
 * creates a fresh starter instance, passes it the context, global instance, output term and
 * namespace provider, and invokes its init method by reflection. activate, deactivate and destroy
 * then call onStart, onStop and onShutdown on that same instance, so setConfigParms must run
 * before init.
 */
package com.tibco.plugin.java;

import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.helpers.SmNamespaceHelper;
import com.tibco.xml.xdata.UtilitySchema;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class JavaEventSource extends EventSource {
    /**
     * Name of class
     */
    private String className;

    /**
     * Name of the package
     */
    private String packageName;

    /**
     * Class to invoke.
     */
    private Class theClass;

    /**
     * Value of debug flag
     */
    boolean tracingOn = JavaPluginConstants.DUBUG_TRACING_ON;

    /**
     * Flag to check activity is active or not
     */
    private boolean isActive;

    /**
     * Method init
     */
    private Method initMethod;

    /**
     * method onStart
     */
    private Method onStartMethod;

    /**
     * method onStop
     */
    private Method onStopMethod;

    /**
     * method onShutDown
     */
    private Method onShutdownMethod;

    /**
     * method getOutputObjectType
     */
    private Method outputObjectTypeMethod;

    /**
     * Instance of the Java Process Starter
     */
    private JavaProcessStarter javaProcessStarter;

    /**
     * Name of Global Instance
     */
    private String javaGlobalInstance;

    /**
     * "true" when the process starter is defined in an external class
     */
    private String javaProcessStarterAsExternalClass = "";

    /**
     * The output term of the event starter.
     */
    private MutableElement outputElement;

    /**
     * Rebuilt on every getErrorTerms call.
     */
    private SmElement[] errorOutputClass;

    /**
     * Qualified name used by init to load the starter class. For inline code it is built from
     * packageName and className at the end of setConfigParms; in external mode it comes from the
     * selector node.
     */
    private String classQName = "";

    /**
     * Kept as a string. Only the exact value "false" selects the raw Java object output; any other
     * value, "true" included, selects XML conversion.
     */
    private String convertJavaObjectToXML = "false";

    /**
     * Name of the init method, when Process Starter is defined in external class, else null.
     */
    private String initMethodOfExternalClass;

    /**
     * Parameter types for init method defined in external class.
     */
    private Class[] initMethodParamTypes;

    /**
     * Parameter values for init method defined in external class.
     */
    private Object[] initMethodParamValues;

    /**
     * Namespace of the generated output schema; it has the same value as the public constant in
     * JavaEventSourceConstants.
     */
    private final String JAVA_EVENT_SOURCE_NAMESPACE = "www.tibco.com/bw/plugin/java/JavaEventSource";

    /**
     * Lifecycle method names are resolved with getMethod and no parameter types, so the starter
     * must declare them public and without arguments.
     */
    private static final String initMethodName = JavaEventSourceConstants.INIT_METHOD;

    private static final String onStartMethodName = JavaEventSourceConstants.ON_START_METHOD;

    private static final String onStopMethodName = JavaEventSourceConstants.ON_STOP_METHOD;

    private static final String onShutdownMethodName = JavaEventSourceConstants.ON_SHUTDOWN_METHOD;

    /* (non-Javadoc)
    * @see com.tibco.pe.plugin.EventSource#setConfigParms(com.tibco.xml.datamodel.XiNode, com.tibco.bw.store.RepoAgent)
    */
    public void setConfigParms(XiNode node, RepoAgent repoAgent) throws ActivityException {
        super.setConfigParms(node, repoAgent);

        // A first pass finds only the external-class flag, because the second pass decides how to
        // treat SelectorClassName and InitMethodParameters from it, whatever order the children
        // come in. It stops at the first match.
        Iterator childIter = XiChild.getIterator(node); // iterate throuh each field

        while(childIter.hasNext()){
            XiNode child = (XiNode)childIter.next(); //get next child

            if(child == null){
                continue;
            }

            ExpandedName nsName = child.getName();

            if(nsName == null){
                continue;
            }

            String localName = nsName.getLocalName();

            if(localName.equals(JavaEventSourceConstants.externalClassName)){
                this.javaProcessStarterAsExternalClass = child.getStringValue();
                break;
            }
        }

        // The second pass reads every other field; if a name repeats, the later child overwrites
        // the earlier value.
        childIter = XiChild.getIterator(node); // iterate throuh each field

        while(childIter.hasNext()){

            XiNode child = (XiNode)childIter.next(); //get next child

            if(child == null){
                continue;
            }

            ExpandedName nsName = child.getName();

            if(nsName == null){
                continue;
            }

            String localName = nsName.getLocalName();

            if (localName.equals(JavaEventSourceConstants.CODEFORM_FILENAME )){
                this.className = child.getStringValue();
            }else if (localName.equals(JavaEventSourceConstants.CODEFORM_PACKAGENAME )){
                this.packageName = child.getStringValue();
            }else if (localName.equals(JavaEventSourceConstants.CODEFORM_BYTECODE)){
                 // loadClassData builds names from this.packageName and this.className, so
                 // fileName and packageName must already have been read, which means they must
                 // come before byteCode in the node.
                 loadClassData(child);
            }else if (localName.equals("JavaGlobalInstance")){
                 this.javaGlobalInstance = child.getStringValue();
            }else if(localName.equals(JavaEventSourceConstants.CONVERT_OUTPUT_OBJECT_TO_XML)){
                this.convertJavaObjectToXML = child.getStringValue();
            }else if(localName.equals(JavaEventSourceConstants.FLD_SELECTOR_CLASS_NAME)){
                //Init external class.
                if(javaProcessStarterAsExternalClass.equals("true")){
                    initExternalClass(child);
                }
            }else if(localName.equals(JavaEventSourceConstants.INIT_METHOD_PARAMETERS)){
                if(javaProcessStarterAsExternalClass.equals("true")){
                    // Parameter values are read only in external mode; their types were taken from
                    // the selector node by initExternalClass.
                    initMethodParamValues = getInitParamValues(child);
                }
            }
        }

        if(!javaProcessStarterAsExternalClass.equals("true")){
            // For example, packageName "a.b" and className "Foo" give "a.b.Foo", while an empty
            // package gives just "Foo". In external mode classQName was already set from the
            // selector.
            classQName = ("".equals(packageName) ? "" : packageName + ".") + className;
        }

        // Built last because, in conversion mode, it calls getOutputObjectType on the class and
        // instance that the loading steps above have just created.
        initOutputElement();
    }

    /* (non-Javadoc)
     * @see com.tibco.pe.plugin.EventSource#init(com.tibco.pe.plugin.EventSourceContext)
     */
    public void init(EventSourceContext context) throws ActivityException {

         // The base init stores the context that getJavaGlobalInstance later reads the engine
         // context from.
         super.init(context);

         try{
            // Reuses the class loaded during configuration and only loads by classQName when none
            // was loaded. Any failure is reported as BW-JAVA-100000, and the cause is not kept.
            if (theClass == null) {
                theClass = Class.forName(classQName,true,SharedClassLoader.getInstance());
            }
         }catch (Throwable ee) {
            throw new JavaPluginException("BW-JAVA-100000");
         }

         try{
            // A new instance replaces the one made during configuration; that earlier instance
            // served only getOutputObjectType.
            javaProcessStarter = (JavaProcessStarter)theClass.newInstance();
            javaProcessStarter.setEventSourceContext(context);
            // getJavaGlobalInstance throws if the named service agent or its contained object is
            // missing, so init fails before any user init code runs.
            if(javaGlobalInstance != null) {
                Object javaGlobalInstanceObj = getJavaGlobalInstance();
                javaProcessStarter.setJavaGlobalInstance(javaGlobalInstanceObj);
            }

            javaProcessStarter.setOutputTerm(outputElement);
            javaProcessStarter.setNamespaceProvider(super.procDef.getProcessScopeProvider());
            javaProcessStarter.setConvertObjectToXml(convertJavaObjectToXML);

            // In external mode the selected method is invoked with the configured parameter types
            // and values only when a method name was chosen; with no name, both init and
            // initialized() are skipped. Inline code always calls the no-argument "init" method.
            if(this.javaProcessStarterAsExternalClass.equals("true")){
                if(initMethodOfExternalClass != null && !initMethodOfExternalClass.equals("")){
                    initMethod = theClass.getMethod(initMethodOfExternalClass, initMethodParamTypes);
                    JavaClassMethodUtility.invokeMethod(initMethod, javaProcessStarter, initMethodParamValues);
                    javaProcessStarter.initialized();
                }
            }else{
                initMethod = theClass.getMethod(initMethodName);
                initMethod.invoke(javaProcessStarter, new Object[] {});
                javaProcessStarter.initialized();
            }

        }catch (SecurityException se) {
            // Every reflection failure is labelled with the "init" constant, whichever method was
            // invoked.
            throw new InvocationException(initMethodName,se);
        }catch(NoSuchMethodException nse) {
            throw new InvocationException(initMethodName,nse);
        }catch(IllegalArgumentException iae) {
            throw new InvocationException(initMethodName,iae);
        }catch (IllegalAccessException iae) {
            throw new InvocationException(initMethodName,iae);
        }catch (InvocationTargetException ite) {
            // The exception thrown inside the starter is unwrapped, so the cause reported is the
            // starter's own error rather than the reflection wrapper.
            Throwable targetThrowable = ite.getTargetException();
            throw new InvocationException(initMethodName,targetThrowable);
        }catch (InstantiationException ie) {
            throw new InvocationException(initMethodName,ie);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.pe.plugin.EventSource#activate()
     */
    public void activate() throws ActivityException {
        try {
            // getMethod finds public methods, inherited ones included, so an onStart declared in a
            // superclass is used.
            onStartMethod = theClass.getMethod(onStartMethodName);
            JavaClassMethodUtility.invokeMethod(onStartMethod, javaProcessStarter, null);
        }catch (SecurityException se) {
            throw new InvocationException(onStartMethodName,se);
        }catch(NoSuchMethodException nse) {
            throw new InvocationException(onStartMethodName,nse);
        }catch(IllegalArgumentException iae) {
            throw new InvocationException(onStartMethodName,iae);
        }catch (IllegalAccessException iae) {
            throw new InvocationException(onStartMethodName,iae);
        }catch (InvocationTargetException ite) {
            Throwable targetThrowable = ite.getTargetException();
            throw new InvocationException(onStartMethodName,targetThrowable);
        }
        // Reached only if onStart returned normally; when it throws, the source stays inactive.
        isActive = true;
    }

    /* (non-Javadoc)
     * @see com.tibco.pe.plugin.EventSource#deactivate()
     */
    public void deactivate() {
        // Any failure is printed and swallowed, so deactivation always ends by marking the source
        // inactive.
        try {
            onStopMethod = theClass.getMethod(onStopMethodName);
            JavaClassMethodUtility.invokeMethod(onStopMethod, javaProcessStarter, null);
        }catch (Throwable t) {
            t.printStackTrace();
        }
        isActive = false;
    }

    /* (non-Javadoc)
     * @see com.tibco.pe.plugin.EventSource#destroy()
     */
    public void destroy() {
        // Errors are printed and ignored; isActive is left unchanged.
        try {
            onShutdownMethod = theClass.getMethod(onShutdownMethodName);
            JavaClassMethodUtility.invokeMethod(onShutdownMethod, javaProcessStarter, null);
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the output element.
     * @throws ActivityException
     */
    private void initOutputElement()
    throws ActivityException {

        if(convertJavaObjectToXML.equals("false")){
            outputElement = createRawOutputElement();
        }else{
            outputElement = createConvertedOutputElement();
        }
    }

    /**
     * Create Output element where a java object is kept inside.
     * @return the output element
     */
    private MutableElement createRawOutputElement(){
        // Raw output is an element named JavaEventSourceOutput whose type holds one required
        // javaObject child of the native Java object reference type, which carries the object
        // unconverted.
        SmFactory factory = SmFactory.newInstance();
        MutableSchema schema = factory.createMutableSchema();
        schema.setNamespace(JAVA_EVENT_SOURCE_NAMESPACE);

        String typeName = JavaEventSourceConstants.JAVA_EVENT_SOURCE_OUTPUT;
        MutableType outputType = MutableSupport.createType(schema, typeName);
        // add single javaObject field of type JavaNativeObject
        MutableSupport.addRequiredLocalElement(outputType,
                JavaEventSourceConstants.JAVA_OBJECT_EXP_NAME.getLocalName(),
                UtilitySchema.JAVA_NATIVE_OBJECT_REFERENCE_TYPE);
        return MutableSupport.createElement(schema,
                JavaEventSourceConstants.JAVA_EVENT_SOURCE_OUTPUT, outputType);
    }

    /**
     * Create output element with XML conversion.
     * @return the output element
     */
    private MutableElement createConvertedOutputElement()
    throws ActivityException {
        // Falls back to java.lang.Object when no class was loaded. Otherwise it asks the starter
        // instance made during configuration for its output type, and any failure there becomes
        // BW-JAVA-100000.
        String outputObjectTypeClassName = "java.lang.Object";
        Class outputObjectTypeClass = null;

        if(theClass != null){
            try{
                outputObjectTypeMethod = theClass.getMethod("getOutputObjectType");
                outputObjectTypeClass = (Class)JavaClassMethodUtility.invokeMethod(
                        outputObjectTypeMethod, javaProcessStarter, null);
                outputObjectTypeClassName = outputObjectTypeClass.getName();
            }catch (Throwable e) {
                throw new JavaPluginException("BW-JAVA-100000");
            }
        }

        // createNamespaceForClass introspects the class into a schema namespace and returns null
        // on any failure.
        SmNamespace smNs = createNamespaceForClass(outputObjectTypeClassName);

        SmFactory factory = SmFactory.newInstance();
        MutableSchema schema = factory.createMutableSchema();
        schema.setNamespace(JAVA_EVENT_SOURCE_NAMESPACE);

        String typeName = JavaEventSourceConstants.JAVA_EVENT_SOURCE_OUTPUT;
        MutableType outputType = MutableSupport.createType(schema, typeName);
        // The namespace's best root element becomes the single child of the output type, required
        // exactly once (1..1).
        SmElement term =  SmNamespaceHelper.getBestRoot(smNs);
        int minOccurs = 1;
        int maxOccurs = 1;

        term.getType();

        MutableSupport.addElement(outputType, term, minOccurs, maxOccurs);

        MutableElement outputElement = MutableSupport.createElement(schema,
                JavaEventSourceConstants.JAVA_EVENT_SOURCE_OUTPUT, outputType);

        return outputElement;
    }

    /**
     * Gets parameter types of a method from a table. This table is defined in the plugin xml.
     * @param paramTable
     * @return the parameter types, or null if the class or method name is missing
     * @throws JavaPluginException
     */
    Class[] getParamTypes(XiNode paramTable) throws JavaPluginException {

        XiNode classNameNode = XiChild.getChild(paramTable, JavaClassMethodUtility.CLASS_NAME_FIELD);
        // Returns null when the class or method name field is missing; getMethod treats null
        // parameter types as an empty list, so init would then look up a no-argument method.
        if(classNameNode == null){
            return null;
        }

        XiNode methodNameNode = XiChild.getChild(paramTable, JavaClassMethodUtility.METHOD_NAME_FIELD);
        if(methodNameNode == null){
            return null;
        }

        // The array is sized by the number of parameter fields. Each name is mapped to a primitive
        // class or loaded through SharedClassLoader; for example ["int", "java.lang.String"] gives
        // {int.class, String.class}.
        Class [] types = new Class[XiChild.getChildCount(paramTable, JavaClassMethodUtility.METHOD_PARAMETER_FIELD)];

        Iterator childIter = XiChild.getIterator(paramTable, JavaClassMethodUtility.METHOD_PARAMETER_FIELD);

        int index = 0;

        while(childIter.hasNext()){
                XiNode field =  (XiNode)childIter.next();
                String typeStr = field.getStringValue();

                if (typeStr.equals("boolean")){
                    types[index++] = boolean.class;
                }else if(typeStr.equals("char")){
                    types[index++] = char.class;
                }else if(typeStr.equals("byte")){
                    types[index++] = byte.class;
                }else if(typeStr.equals("short")){
                    types[index++] = short.class;
                }else if(typeStr.equals("int")){
                    types[index++] = int.class;
                }else if(typeStr.equals("long")){
                    types[index++] = long.class;
                }else if(typeStr.equals("float")){
                    types[index++] = float.class;
                }else if(typeStr.equals("double")){
                    types[index++] = double.class;
                }else if(typeStr.equals("void")){
                    types[index++] = void.class;
                }else{
                    try{
                        // index is incremented before forName runs, so when a class is not found
                        // its slot stays null and the later types keep their positions.
                        types[index++] = Class.forName(typeStr, true, SharedClassLoader.getInstance());
                    }catch(ClassNotFoundException cnfe){
                        cnfe.printStackTrace();
                    }
                }
        }

        return types;
    }

    /**
     * Gets parameter values from a XiNode table defined in the plugin xml.
     * @param paramTable
     * @return the parameter values
     * @throws JavaPluginException
     */
    Object[] getInitParamValues(XiNode paramTable) throws JavaPluginException {
        return JavaPluginUtil.getParamValuesFromTableNode(paramTable, null, null);
    }

    /**
     * Creates the schema namespace for the output class.
     * @param outputObjectTypeClassName
     * @return the namespace, or null if it could not be created
     */
    SmNamespace createNamespaceForClass(String outputObjectTypeClassName) {
        SmNamespace smNs = null;
        JavaPluginSchemaConversionErrorHandler errorHandler =
            new JavaPluginSchemaConversionErrorHandler();

        try{
            // An unknown class name throws ClassNotFoundException, which, like any other error
            // during schema creation, makes the method return null.
            Class javaObjectClass = JavaObjectConverter.getClassByClassname(outputObjectTypeClassName);

            // Introspect input/output object type
            smNs = JavaPluginUtil.createSchema(outputObjectTypeClassName,
                    procDef.getProcessScopeProvider(),
                    errorHandler);
        }catch (ClassNotFoundException e) {
            smNs = null;
        }catch(Throwable t){
            smNs = null;
        }

        return smNs;
    }

    /**
     * Gets Java Global Instance by its name.
     */
    Object getJavaGlobalInstance() throws ActivityException {

        // The agent is found by the configured instance name; an agent of another type fails on
        // this cast with a ClassCastException.
        JavaGlobalServiceAgent jgsa =
            (JavaGlobalServiceAgent)context.getEngineContext().getServiceAgent(javaGlobalInstance);

        if(jgsa == null){
            throw new JavaPluginException("BW-JAVA-100059", javaGlobalInstance);
        }

        Object javaGlobalInstanceObj = null;

        javaGlobalInstanceObj = jgsa.getContainedObject();

        if(javaGlobalInstanceObj == null){
            throw new JavaPluginException("BW-COMMON-101005", this.getClass().getName()
                    ,"getJavaGlobalInstance", "javaGlobalInstance == null");
        }

        return javaGlobalInstanceObj;
    }

    /**
     * Loads the class data and creates class
     * @param codeTable
     */
    protected synchronized void loadClassData(XiNode codeTable) {

        // Clears the shared loader before registering this table. Every entry is then registered
        // under its package-qualified name, including entries whose bytecode could not be decoded
        // (null).
        SharedClassLoader.reset();

        Iterator childIter = XiChild.getIterator(codeTable);

        while (childIter.hasNext()) {

            XiNode classFile = (XiNode)childIter.next();

            String name = XiChild.getString(classFile, JavaEventSourceConstants.NAME_FIELD, "");

            XiNode bytecodeNd = XiChild.getChild(classFile, JavaEventSourceConstants.BYTECODE_FIELD);
            byte[] bytecode = null;
            try {
                // Decoding errors are ignored and leave bytecode null.
                bytecode = XiValue.getBytesBase64(bytecodeNd);
            } catch (Exception ex) {
            }

            String qualifiedName = ("".equals(this.packageName) ? "" : this.packageName + ".") + name;
            SharedClassLoader.addClass(this.getClass().getClassLoader(), qualifiedName, bytecode);

            // Only the entry whose name equals className is loaded and instantiated; failures are
            // printed, and theClass then remains unset for init to retry by name.
            if (bytecode != null && !name.equals("") && name.equals(this.className)) {
                try {
                    this.theClass = Class.forName(qualifiedName, true,SharedClassLoader.getInstance());
                    javaProcessStarter = (JavaProcessStarter)theClass.newInstance();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the external process starter class and its init method selected in the configuration.
     * @param selectorClassValueNode
     * @throws JavaPluginException
     */
    private void initExternalClass(XiNode selectorClassValueNode) throws JavaPluginException{
        // Refreshes the shared loader from the repository for the selected class, then reads the
        // class name, init method name and parameter types from the same node.
        JavaClassMethodUtility.updateClassLoader(repoAgent, selectorClassValueNode);
        this.classQName = JavaClassMethodUtility.getClassName(selectorClassValueNode);
        this.initMethodOfExternalClass = JavaClassMethodUtility.getMethodName(selectorClassValueNode);
        initMethodParamTypes = getParamTypes(selectorClassValueNode);

        try{
            // On failure theClass keeps its previous value, and init later retries loading by
            // classQName.
            this.theClass = Class.forName(this.classQName, true,SharedClassLoader.getInstance());
            javaProcessStarter = (JavaProcessStarter)theClass.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.pe.plugin.EventSource#getOutputClass()
     */
    public SmElement getOutputClass() {
        return outputElement;
    }

    /* (non-Javadoc)
     * @see com.tibco.pe.plugin.EventSource#getErrorTerms()
     */
    public SmParticleTerm[] getErrorTerms() {
        // A single error term is exposed, the Java event source exception element.
        SmElement jese_element =  JavaPluginExceptionLoader.getInstance().getJavaEventSourceException();

        ArrayList errTermList = new ArrayList();
        errTermList.add(jese_element);

        errorOutputClass = (SmElement[])errTermList.toArray(new SmElement[0]);

        return this.errorOutputClass;
    }

    /* (non-Javadoc)
     * @see com.tibco.pe.plugin.EventSource#isActive()
     */
    public boolean isActive() {
        // True between a successful activate and the next deactivate.
        return isActive;
    }
}
