/*
 * Runtime service agent that creates one instance of a configured Java class and holds it for the
 * agent's lifetime. init reads the constructor choice from the configuration node and checks the
 * class. It reads argument values from a parameter table when the constructor takes any, records
 * an optional cleanup method, and then builds the instance. destroy calls that cleanup method by
 * reflection on the held instance and logs any failure instead of throwing, then drops the
 * reference. className, cleanupEnabled and cleanupMethodName are set during init and read again at
 * destroy.
 */
package com.tibco.plugin.java;

import com.tibco.ae.processapi.DesignerErrorsHelperBW;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.AgentContext;
import com.tibco.pe.plugin.ServiceAgentBaseClass;
import com.tibco.pe.plugin.ServiceAgentRestartInfo;
import com.tibco.pe.plugin.SharedClassLoader;
import com.tibco.pe.plugin.TraceMessageBW;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JavaGlobalServiceAgent extends ServiceAgentBaseClass implements JavaPluginConstants {
	
	static {
		// Registered once at class load, under the same resource type key that the
		// getPropertyDisplayName lookups below use for display names in error messages.
		DesignerErrorsHelperBW.addResourceBundle("JAVAPLUGIN", "com.tibco.plugin.java.MessageCode");
		DesignerErrorsHelperBW.addResourceBundle("COMMON", CommonCode.COMMON_MESSAGE_PACKAGE);
		DesignerErrorsHelperBW.addPropertiesBundle("ae.shared.JavaGlobalServiceAgent", "com.tibco.plugin.java.Resources");
	}
	/**
	 * Set by configureCleanupMethod and read by invokeCleanupMethod; stays false unless the
	 * configuration turns cleanup on and names a method that resolves.
	 */
	private boolean cleanupEnabled = false;
	/**
	 * After a successful lookup this holds the resolved Method's name rather than the raw
	 * configured text.
	 */
	private String cleanupMethodName = null;
	/**
	 * Null until init finishes createInstance, and null again after destroy; getContainedObject
	 * hands out this reference.
	 */
	private Object containedObject = null;
	/**
	 * Set in init from the constructor's declaring class before configureCleanupMethod runs, so
	 * that method's errors can name the class; invokeCleanupMethod later reloads the class by this
	 * name. loadConstructor has its own local of the same name and does not set this field.
	 */
	private String className = null;
	
	public JavaGlobalServiceAgent() {
		super();
	}
	
	public void activate() throws ActivityException {
		if (context.isTracing())
			context.trace(JavaPluginUtil.formatLocation(getClass().getName(), "activate"));
	}
	
	public void deactivate() {
		if (context.isTracing())
			context.trace(JavaPluginUtil.formatLocation(getClass().getName(), "deactivate"));
	}
	
	public void destroy() {
		if (context.isTracing())
			context.trace(JavaPluginUtil.formatLocation(getClass().getName(), "destroy"));
		// Cleanup must run before the reference is cleared, because invokeCleanupMethod does
		// nothing when containedObject is null.
		invokeCleanupMethod();
		containedObject = null;
	}
	
	public boolean isActive() {
		if (context.isTracing())
			context.trace(JavaPluginUtil.formatLocation(getClass().getName(), "isActive"));
		// Always reports false, whatever the agent's state.
		return false;
	}
	
	public ServiceAgentRestartInfo onRestart(long arg0, MTrackingInfo arg1) {
		if (context.isTracing())
			context.trace(JavaPluginUtil.formatLocation(getClass().getName(), "onRestart"));
		// No restart information is produced; callers receive null.
		return null;
	}
	
	public Object getContainedObject() {
		return containedObject;
	}	

	/*
	 * called from init and used to create the instance
	 */
	Object createInstance(Constructor constructor, Object[] params) throws JavaPluginException {
		// Every failure is rewrapped as a JavaPluginException naming the declaring class: bad
		// arguments give BW-JAVA-100019, an exception thrown by the constructor body gives
		// BW-JAVA-100021, and instantiation, access and any other throwable give BW-JAVA-100020.
		Object constructorObj = null;
	
		try {
			constructorObj = JavaClassMethodUtility.createNewInstance(constructor, params);
		} catch (InstantiationException ee) {
			throw new JavaPluginException("BW-JAVA-100020", constructor.getDeclaringClass().getName(),
					ee.getClass().getName(), ee.toString());
		} catch (IllegalAccessException ee) {
			throw new JavaPluginException("BW-JAVA-100020", constructor.getDeclaringClass().getName(),
					ee.getClass().getName(), ee.toString());
		} catch (IllegalArgumentException ee) {
			throw new JavaPluginException("BW-JAVA-100019", constructor.getDeclaringClass().getName(),
					ee.getLocalizedMessage());
		} catch (InvocationTargetException ee) {
			// Unwraps the reflection wrapper so the message reports the constructor's own
			// exception type and text.
			Throwable javaException = ee.getTargetException();
			throw new JavaPluginException("BW-JAVA-100021", constructor.getDeclaringClass().getName(),
					javaException.getClass().getName(), javaException.toString());
		} catch (Throwable ee) {
			throw new JavaPluginException("BW-JAVA-100020", constructor.getDeclaringClass().getName(),
					ee.getClass().getName(), ee.toString());
		}
		
		
		return constructorObj;
	}

	/*
	 * called from init get a constructor from the node
	 */
	Constructor loadConstructor(XiNode rootNode) throws JavaPluginException {
		// construct constructor obj
		Constructor constructorObj = null;
		// locate child
		XiNode constructorNode = XiChild.getChild(rootNode, FLD_CONFIG_CONSTRUCTOR_INFO_EXP_NAME);
		// An absent constructor node is reported as the missing required property
		// ConstructorClass, the same error as a blank class name below.
		if (constructorNode == null) {
			throw new JavaPluginException("BW-COMMON-100004",
				JavaPluginUtil.getPropertyDisplayName("ae.shared.JavaGlobalServiceAgent", "ConstructorClass"));
		}
		//collect the class name
		// update the class loader from the constructor node
		JavaClassMethodUtility.updateClassLoader(context.getRepoAgent(),constructorNode);	
		String className = JavaClassMethodUtility.getClassName(constructorNode);	
		// Null and "" are both treated as missing. validateJavaClass is given no UI object and no
		// error list here, so a failure reaches init as an exception.
		if (className != null && className.length() > 0) {
			JavaPluginUtil.validateJavaClass(className, null, null);
		} else {
			// no entry for className - throw ex
			throw new JavaPluginException("BW-COMMON-100004",
					JavaPluginUtil.getPropertyDisplayName("ae.shared.JavaGlobalServiceAgent", "ConstructorClass"));
		}
		// collect the method name
		String methodName = JavaClassMethodUtility.getMethodName(constructorNode);
		// A method name is required even though the constructor is resolved from the whole node.
		// Lookup failures map to BW-JAVA-100026 (no such constructor), 100028 (security), 100017
		// (class not found) and 100030 (anything else).
		if (methodName != null && methodName.length() > 0) {
			try {
				// create a constructor from the name and parameters
				constructorObj = JavaClassMethodUtility.getConstructor(constructorNode);
			} catch (NoSuchMethodException ee) {
				JavaPluginException pe = new JavaPluginException("BW-JAVA-100026", 
						methodName, className, ee.toString());
				throw pe;
			} catch (SecurityException ee) {
				JavaPluginException pe = new JavaPluginException("BW-JAVA-100028",
						methodName, className, ee.toString());
				throw pe;
			} catch (ClassNotFoundException ee) {
				// unable to find specified class
				throw new JavaPluginException("BW-JAVA-100017", className, ee.toString());
			} catch (Throwable ee) {
				throw new JavaPluginException("BW-JAVA-100030", methodName, className, ee.toString());
			}
		} else {
			// no entry for methodName - throw ex
			throw new JavaPluginException("BW-COMMON-100004"
					, JavaPluginUtil.getPropertyDisplayName("ae.shared.JavaGlobalServiceAgent", "ConstructorName"));
		}
		return constructorObj;
	}

	/*
	 * called from init, parses the input table
	 * depending on the constructor used returns a parameter values object
	 * that can be passed in to create instance
	 */
	Object[] loadConstructorParameters(Constructor currConstructor, XiNode rootNode) throws JavaPluginException {
		Object[] constParams = null;
		// A null constructor is reported as a missing ConstructorName.
		if (currConstructor == null) {
			// constructor not yet set
			throw new JavaPluginException("BW-COMMON-100004",
					JavaPluginUtil.getPropertyDisplayName("ae.shared.JavaGlobalServiceAgent", "ConstructorName"));
		} else {
			// If the constructor has parameters, collect them
			if (currConstructor.getParameterTypes().length > 0) {

				// collect parameter names, types, and values
				// obtain table node from settings
				XiNode paramTableNode = XiChild.getChild(rootNode, FLD_CONSTRUCTOR_PARAM_TABLE_EXP_NAME);

				// The table is only required when the constructor has arguments; if it is absent,
				// that is reported as an internal error rather than a missing property.
				if (paramTableNode == null)
					throw new JavaPluginException("BW-COMMON-101005", getClass().getName()
							, "getConstructorParameterValues", "paramTableNode == null");
				constParams = JavaPluginUtil.getParamValuesFromTableNode(paramTableNode, null, null);
			}
		}
		return constParams;
	}

	void configureCleanupMethod(XiNode rootNode) throws JavaPluginException {
		// see if cleanup is selected
		this.cleanupMethodName = null;
		// new Boolean(String) yields true only for "true" in any letter case, so null, blank or
		// any other text disables cleanup.
		Boolean confVal = new Boolean(XiChild.getString(rootNode, FLD_CONFIG_METHOD_INVOKE_CLEANUP_METHOD_EXP_NAME));
		if (confVal.booleanValue()) {
			// cleanup is selected
			// set flag to enabled
			this.cleanupEnabled = true;
			XiNode cleanupNode = XiChild.getChild(rootNode, FLD_CONFIG_METHOD_CLEANUP_EXP_NAME);
			if (cleanupNode == null) {
				this.cleanupEnabled = false;
				return;
			}
			this.cleanupMethodName = JavaClassMethodUtility.getMethodName(cleanupNode);
			if (this.cleanupMethodName != null && this.cleanupMethodName.length() > 0) {
				Method existingMethod = null;
				try {
					// Any lookup failure aborts init with an error that names className, which
					// init has already set by this point.
					existingMethod = JavaClassMethodUtility.getMethod(cleanupNode);
					// set cleanupMethodName
					this.cleanupMethodName = existingMethod.getName();
				} catch (NoSuchMethodException ee) {
					throw new JavaPluginException("BW-JAVA-100027", this.cleanupMethodName, this.className, ee.toString());
				} catch (SecurityException ee) {
					throw new JavaPluginException("BW-JAVA-100028", this.cleanupMethodName, this.className, ee.toString());
				} catch (ClassNotFoundException ee) {
					// unable to find specified class
					throw new JavaPluginException("BW-JAVA-100029", this.cleanupMethodName, this.className, ee.toString());
				} catch (Throwable ee) {
					throw new JavaPluginException("BW-JAVA-100030", this.cleanupMethodName, this.className, ee
						.toString());
				}
			} else {
				this.cleanupEnabled = false;
			}
		} else {
			this.cleanupEnabled = false;
		}
	}

	@Override
	public void init(XiNode rootNode, AgentContext context) throws ActivityException {
		// The base init receives the context before the tracing and loadConstructor below use
		// this.context.
		super.init(rootNode, context);
		// obtain the constructor itself
		
		if (this.context.isTracing())
			this.context.trace(JavaPluginUtil.formatLocation(getClass().getName(), "init"));
		
		// Order matters: the constructor is resolved first, then className is recorded, then
		// arguments are read and cleanup is configured, and only then is the instance created. If
		// any step throws, containedObject stays null.
		Constructor currConstructor = loadConstructor(rootNode);
		this.className = currConstructor.getDeclaringClass().getName();
		// load any required parameters
		Object[] constParams = loadConstructorParameters(currConstructor, rootNode);
		// configure cleanup method
		configureCleanupMethod(rootNode);
		// instantiate object
		this.containedObject = createInstance(currConstructor, constParams);
	}

	/*
	 * called upon service agent shutdown
	 */
	void invokeCleanupMethod() {

		if (this.context.isTracing()) {
			this.context.trace(JavaPluginUtil.formatLocation(getClass().getName(), "invokeCleanupMethod"));
		}

		// Cleanup runs only when it is enabled, a method name was resolved and an instance exists;
		// otherwise the method just traces.
		if (this.cleanupEnabled == true) {
			// run the cleanup method
			// make sure there is a method to run
			if (this.cleanupMethodName != null) {
				// make sure there is an object
				if (this.containedObject != null) {
					try {
						// The class is looked up again by name through the shared class loader.
						// getMethod with null parameter types finds only a public method that
						// takes no arguments.
						Method method = Class.forName(this.className, true, SharedClassLoader.getInstance())
							.getMethod(this.cleanupMethodName, null);
						// run the method
						JavaClassMethodUtility.invokeMethod(method, this.containedObject, null);

					} catch (InvocationTargetException ex) {
						// Unwrapped so the log shows the cleanup method's own exception under
						// BW-JAVA-100038. Other failures, such as a missing class or method, are
						// logged under BW-JAVA-100036. Nothing propagates, so destroy still clears
						// the instance.
						Throwable e1 = ex.getTargetException();
						TraceMessageBW tme = TraceMessageBW.build("BW-JAVA-100038", className
							+ "." + this.cleanupMethodName, e1.toString());
						context.getEngineContext().logException(tme, e1);
					} catch (Throwable e) {
						TraceMessageBW tme = TraceMessageBW.build("BW-JAVA-100036", className + "."
							+ this.cleanupMethodName, e.getClass().getName(), e.toString());
						context.getEngineContext().logException(tme, e);
					}

				}
			}
		}

	}

}
