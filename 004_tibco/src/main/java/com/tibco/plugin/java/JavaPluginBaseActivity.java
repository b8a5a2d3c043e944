/*
 * Holds the shared configuration and schema logic for activities that convert between Java objects
 * and XML. setConfigParms clears the input and output terms and the error list, reads the
 * repeatable flag, then loadJavaClassSchemaInfo loads a schema resource node from the repository
 * and takes the Java class name from it. init needs that class name to be set already; it loads
 * the class and builds its schema namespace and type. Problems found during configuration are
 * collected in one lazily created list, which getConfigErrors reports. Depending on the
 * use-Java-schema flag, getSmNamespaceProvider, getSchemaModel and getJavaSchemaSmNamespace either
 * resolve namespaces through the repository or generate one from a selector class.
 */
package com.tibco.plugin.java;

import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.errors.CommonCode;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.ConfigErrorsHelperBW;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.SmNamespaceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base Activity for JavaToXml Plugin and XmlToJava Plugin
 */
public abstract class JavaPluginBaseActivity extends Activity implements JavaPluginConstants {

	// input and output terms
	SmParticleTerm m_inputTerm = null;
	SmParticleTerm m_outputTerm = null;

	// configuration error list
	ArrayList m_configErrorList = null;

	// schema parameters for the java class type.
	String m_javaClassName = null;
	/**
	 * The class object, namespace and type fields below are filled by init from m_javaClassName;
	 * before init they stay null.
	 */
	Class m_javaClassType = null;
	SmNamespace m_javaClassSmNamespace = null;
	String m_javaClassSchemaNameSpace = null;
	SmType m_javaClassSmType = null;
	ExpandedName m_JavaClassElementName = null;
	DefaultNamespaceContext m_namespaceResolver = null;

	// java schema resourse
	XiNode m_javaSchemaResourceXiNode = null;

	/**
	 * Read from configuration in setConfigParms; it falls back to false when the configured value
	 * cannot be parsed.
	 */
	boolean m_isRepeatable = false;

	// tracing
	boolean tracingOn = JavaPluginConstants.DUBUG_TRACING_ON;

	static {
		// Registers the message and property bundles with ConfigErrorsHelperBW once, when the
		// class is loaded, before any instance creates the BW-JAVA and BW-COMMON config errors
		// used below.
		ConfigErrorsHelperBW.addResourceBundle("JAVAPLUGIN",
				"com.tibco.plugin.java.MessageCode");
		ConfigErrorsHelperBW.addResourceBundle("COMMON",
				CommonCode.COMMON_MESSAGE_PACKAGE);

		ConfigErrorsHelperBW.addPropertiesBundle(
				"ae.activities.JavaToXmlActivity",
				"com.tibco.plugin.java.Resources");
		ConfigErrorsHelperBW.addPropertiesBundle(
				"ae.activities.XmlToJavaActivity",
				"com.tibco.plugin.java.Resources");
	}

	public void destroy() throws Exception {
	}

	public ConfigError[] getConfigErrors() {
		// Returns null, not an empty array, when there are no errors. toArray fills the one-slot
		// array when the list holds one error; with three errors it returns a new array of length
		// 3.
		return (this.getConfigErrorList().isEmpty()) ? null
				: ((ConfigError[]) this.getConfigErrorList()
						.toArray(new ConfigError[1]));
	}

	public SmParticleTerm getInputTerm() {
		return m_inputTerm;
	}

	public SmParticleTerm getOutputTerm() {
		return m_outputTerm;
	}

	/**
	 * The steps run in a fixed order: derive the schema namespace string from the class name, load
	 * the class, generate the schema, then look up the type inside it. Each step depends on the
	 * one before it.
	 */
	public void init(ActivityContext activityContext) throws ActivityException {
		super.init(activityContext);

		// A null or empty class name means configuration never produced one, for example because
		// loading the schema resource failed. init then stops with BW-COMMON-101005.
		if ((this.getJavaClassName() == null)
				|| (this.getJavaClassName().length() <= 0)) {
			throw new JavaPluginException("BW-COMMON-101005", this.getClass()
					.getName(), "init", "m_javaClassName == null");
		}

		// build java class schema parameters.
		try {
			this
					.setJavaClassSchemaNameSpace(JavaPluginUtil
							.getJavaClassSchemaNameSpace(this.getJavaClassName()));
			// A missing class raises ClassNotFoundException and is reported as BW-JAVA-100017 with
			// the class name. Any other failure in this block becomes BW-JAVA-000015.
			this.setJavaClassType(JavaObjectConverter
					.getClassByClassname(this.getJavaClassName()));
			JavaPluginSchemaConversionErrorHandler errorHandler = new JavaPluginSchemaConversionErrorHandler();
			// getSmNamespaceProvider may regenerate a schema from the configuration itself, so
			// this step can also add config errors to the list.
			this
					.setJavaClassSmNamespace(JavaPluginUtil
							.createSchema(this.getJavaClassName(),
									this.getJavaClassSchemaNameSpace(), this
											.getSmNamespaceProvider(),
									errorHandler));
		} catch (ClassNotFoundException e) {
			throw new JavaPluginException(e, "BW-JAVA-100017", this
					.getJavaClassName(), e.toString());
		} catch (Throwable e) {
			throw new JavaPluginException(e, "BW-JAVA-000015", e.toString());
		}

		try {
			// The type is looked up by using the full class name as its name within the generated
			// namespace. It has its own try so that a failed lookup is also reported as
			// BW-JAVA-000015.
			this.setJavaClassSmType(SmNamespaceHelper.getType(this
					.getJavaClassSmNamespace(), this.getJavaClassName()));
		} catch (Throwable t) {
			throw new JavaPluginException(t, "BW-JAVA-000015", t.toString());
		}

	}

	public void loadJavaClassSchemaInfo(XiNode configXiNode) {

		if (tracingOn) {
			JavaPluginUtil.printTrace(this.hashCode(), this.getClass()
					.getName(), "loadJavaClassSchemaInfo1");
		}

		// The class name is cleared first, so any early return below leaves it null and a later
		// init fails with BW-COMMON-101005.
		this.setJavaClassName(null);
		String schemaResourceName = XiChild.getString(configXiNode,
				FLD_CONFIG_SCHEMA_DEFINITION_EXP_NAME);

		this.loadJavaSchemaResourceInfo(schemaResourceName);
	}

	public void loadJavaSchemaResourceInfo(String javaSchemaResource) {

		if (tracingOn) {
			JavaPluginUtil.printTrace(this.hashCode(), this.getClass()
					.getName(),
					"loadJavaClassSchemaInfo2"
							);
		}
		// A null or empty resource name records no error and leaves the class name null.
		if ((javaSchemaResource == null) || (javaSchemaResource.length() <= 0)) {

		} else {
			try {
				// get short resource name
				String rasourceName = "";
				// The factory is registered under the text after the last dot. For example,
				// "a.b.MySchema" gives "MySchema".
				int index = javaSchemaResource.lastIndexOf(".");
				if (index >= 0) {
					rasourceName = javaSchemaResource
							.substring(index + 1);
				}
				ObjectProvider objectProvider = repoAgent.getObjectProvider();
				try {
					// A NotAllowedException from registration is ignored, and loading the resource
					// continues.
					objectProvider.registerFactory(rasourceName,
							XiNode.class.getName(),
							new SharedResourceObjectFactory(), false);
				} catch (NotAllowedException ex) {

				}

				// load java class resource from repositry.
				this
						.setJavaSchemaResourceXiNode((XiNode) objectProvider
								.getObject(repoAgent.getRepoURI(javaSchemaResource),
										XiNode.class, false));
			} catch (ObjectRepoException e) {
				// Any failure while loading records BW-JAVA-100039 with the resource name and
				// returns, leaving the class name null.
				this.getConfigErrorList().add(
						ConfigErrorsHelperBW.createConfigError("BW-JAVA-100039",
								javaSchemaResource, e.toString()));
				return;
			} catch (Throwable t) {
				this.getConfigErrorList().add(
						ConfigErrorsHelperBW.createConfigError("BW-JAVA-100039",
								javaSchemaResource, t.toString()));
				return;
			}

			// A resource that loads as null is reported as BW-JAVA-100040.
			if (this.getJavaSchemaResourceXiNode() == null) {
				this.getConfigErrorList().add(
						ConfigErrorsHelperBW.createConfigError("BW-JAVA-100040",
								javaSchemaResource));
				return;
			} else {
				// The class loader is updated with the resource's class node before the class name
				// is read from it.
				JavaClassMethodUtility.updateClassLoader(repoAgent,
						this.getJavaSchemaResourceClassNode());
				String className = this.getJavaSchemaResourceClassName();
				// A resource with no class name records BW-JAVA-100041, and m_javaClassName stays
				// null.
				if ((className == null) || (className.length() <= 0)) {
					this.getConfigErrorList().add(
							ConfigErrorsHelperBW.createConfigError(
									"BW-JAVA-100041", javaSchemaResource));
					return;
				}
				this.setJavaClassName(className);
			}
		}
	}

	public void setConfigParms(XiNode configParms, RepoAgent repoAgent)
			throws ActivityException {
		// The superclass runs first. Later steps read the inherited configParms and repoAgent
		// fields, not these parameters.
		super.setConfigParms(configParms, repoAgent);

		if (tracingOn) {
			JavaPluginUtil.printTrace(this.hashCode(), this.getClass()
					.getName(), "setConfigParms"
					);
		}

		// Resetting the terms and clearing the error list means each reconfiguration starts fresh,
		// and errors from an earlier configuration do not remain.
		this.setInputTerm(null);
		this.setOutputTerm(null);
		this.getConfigErrorList().clear();

		try {
			// Cast or argument failures quietly set false. Any other Throwable records
			// BW-COMMON-100043 and leaves the previous flag value unchanged.
			this.setRepeatable(XiChild.getBoolean(configParms,
					FLD_CONFIG_IS_REPEATABLE_EXP_NAME));
		} catch (XmlAtomicValueCastException ase) {
			this.setRepeatable(false);
		} catch (IllegalArgumentException ae) {
			this.setRepeatable(false);
		} catch (Throwable t) {
			this.getConfigErrorList().add(
					ConfigErrorsHelperBW.createConfigError("BW-COMMON-100043", t
							.toString()));
		}

		this.loadJavaClassSchemaInfo(configParms);
		
	}

	/**
	 * Create an SM schema definition for the class with name <code>className</code>.
	 * Configuration errors found during schema generation are appended
	 * to the list of configuration errors for this activity.
	 */
	SmNamespace createNamespaceForClass(String className, String activityType) {
		SmNamespace returnSchema = null;
		
		JavaPluginSchemaConversionErrorHandler errorHandler = new JavaPluginSchemaConversionErrorHandler();

		try {
			// For the XmlToJava activity type, the class must also be serializable. Otherwise
			// BW-JAVA-100049 is recorded and null is returned before any schema is generated.
			if (activityType == "ae.activities.XmlToJavaActivity") {
				Class classType = JavaObjectConverter.getClassByClassname(className);
				boolean isSerializable = JavaPluginUtil.isClassSerializable(classType);
				// If the user is trying to deserialize the class, it has to be serializable
				if (! isSerializable) {
					this.getConfigErrorList().add(
							ConfigErrorsHelperBW.createConfigError(
									"BW-JAVA-100049", className));
					
					return null;
				}
			}

			
			// The schema is generated against the process-scope provider. Conversion problems are
			// reported through errorHandler.errorCode instead of being thrown.
			SmNamespace namespace = JavaPluginUtil.createSchema(
								className, procDef.getProcessScopeProvider(), 
								errorHandler);
			
			// Code 0 keeps the namespace. Every other code except code 1 for JavaToXml discards it
			// and records an error.
			switch (errorHandler.errorCode) {
			
				case 0 : {
					break;
				}
				// Code 1 keeps the namespace without an error for JavaToXml. For any other type it
				// records BW-JAVA-100056.
				case 1 : {
					// tolerated for the output activity (JavaToXml)
					if (activityType == "ae.activities.JavaToXmlActivity") {
						
					} else { // for XmltoJava
						namespace = null;
						String offendingClassName = errorHandler.exception.getOffendingClassName();
						// When the handler reports no offending class, the top-level class name is
						// used in the message.
						if (null == offendingClassName) {
							offendingClassName = className;
						}
						this.getConfigErrorList().add(
								ConfigErrorsHelperBW.createConfigError(
										"BW-JAVA-100056", 
										offendingClassName, 
										className));
					}
					
					break;
				}
				// Codes 2 and any unlisted code both record BW-JAVA-100048 with the exception's
				// class and message.
				case 2 : {
					namespace = null;
					this.getConfigErrorList().add(
							ConfigErrorsHelperBW.createConfigError(
									"BW-JAVA-100048", 
									className,
									errorHandler.exception.getClass().getName(),
									errorHandler.exception.getMessage()));
		
					break;
				} 
				// Code 3 records BW-JAVA-100051 with only the exception message.
				case 3 : {
					namespace = null;
					this.getConfigErrorList().add(
							ConfigErrorsHelperBW.createConfigError(
									"BW-JAVA-100051", 
									className,
									errorHandler.exception.getMessage()));
		
					break;
				}	
				default: {
					namespace = null;
					this.getConfigErrorList().add(
							ConfigErrorsHelperBW.createConfigError(
									"BW-JAVA-100048", 
									className,
									errorHandler.exception.getClass().getName(),
									errorHandler.exception.getMessage()));
		
					break;
				}	
				
			}
			
			returnSchema = namespace;
			
		} catch (ClassNotFoundException cnfe) {
			this.getConfigErrorList().add(
					ConfigErrorsHelperBW.createConfigError(
							"BW-JAVA-100017", 
							className,
							cnfe.toString()));
			
		} catch (com.tibco.xml.conversion.ConversionException cverte) {
			// A thrown ConversionException is mapped the same way as the handler codes: code 3
			// becomes BW-JAVA-100051, and anything else becomes BW-JAVA-100048.
			if (cverte.getErrorCode() == 3) {
				this.getConfigErrorList().add(
						ConfigErrorsHelperBW.createConfigError(
								"BW-JAVA-100051", 
								className,
								cverte.getLocalizedMessage()));
			} else {
				this.getConfigErrorList().add(
						ConfigErrorsHelperBW.createConfigError(
								"BW-JAVA-100048", 
								className,
								cverte.getClass().getName(),
								cverte.toString()));
			}
			returnSchema = null;
		} catch (Throwable th) {
			this.getConfigErrorList().add(
					ConfigErrorsHelperBW.createConfigError(
							"BW-JAVA-100048", 
							className,
							th.getClass().getName(),
							th.toString()));
			returnSchema = null;
		}

		// The result is null whenever an error was recorded. The only non-null result besides code
		// 0 is code 1 for JavaToXml.
		return returnSchema;
		
	}
	
	protected SmNamespace getSchemaModel(XiNode configXiNode, 
			String activityName) {
		SmNamespace smNamespace = null;
		// Boolean(String) is true only for "true" in any letter case, so a missing field (null)
		// selects the selector-class branch.
		if(new Boolean(XiChild.getString(configXiNode,
				FLD_USE_JAVA_SCHEMA_EXP_NAME)).booleanValue()) {
			String javaSchemaResource =
				XiChild.getString(configXiNode,
						FLD_CONFIG_SCHEMA_DEFINITION_EXP_NAME);
			String className =
				XiChild.getString(configXiNode,
						FLD_SCHEMA_CLASS_NAME_EXP_NAME);
			
			// With the Java schema flag set, an empty resource field records an empty-field error
			// and returns null.
			if((javaSchemaResource == null) || (javaSchemaResource.length() <= 0)) {
				this.getConfigErrorList().add(
						JavaPluginUtil.createEmptyFieldConfigError(activityName, "JavaSchemaResource"));
			}
			else {
				// The namespace comes from the already loaded schema resource node, not from
				// configXiNode. It is resolved through getSmNamespaceProvider, which returns the
				// repository provider when the flag is set.
				this.setJavaClassName(className);
				String targetNamespace = this.getJavaSchemaResourceSchemaNamespace();
				XiChild.getString(configXiNode,
						JAVA_SCHEMA_RESOURCE_SCHEMA_NAMESPACE_EX_NAME);
				smNamespace = 
					this.getSmNamespaceProvider().
					getNamespace(targetNamespace);
			}
		}
		else {
			XiNode selectorClassXiNode =
				XiChild.getChild(configXiNode,
						FLD_SELECTOR_CLASS_NAME_EXP_NAME);
			// A missing selector node records an empty-field error for SelectorClassName and
			// returns null right away.
			if(selectorClassXiNode == null) {
				this.getConfigErrorList().add(
						JavaPluginUtil.createEmptyFieldConfigError(activityName, "SelectorClassName"));
				return null;
			} 
			// The class loader is updated from the selector node before its class name is read, as
			// in loadJavaSchemaResourceInfo.
			JavaClassMethodUtility.updateClassLoader(repoAgent, selectorClassXiNode);
			
			String className = JavaClassMethodUtility.getClassName(selectorClassXiNode);
			if ((className == null) || (className.length() <= 0)) {
				this.getConfigErrorList().add(
						JavaPluginUtil.createEmptyFieldConfigError(activityName, "SelectorClassName"));
			} else {
				this.setJavaClassName(className);
				smNamespace = createNamespaceForClass(className,
						activityName);
			}	
		}
		return smNamespace;
	}

	/**
	 * Returns an SmNamespaceProvider initialized with the schema model.
	 */
	protected SmNamespaceProvider getSmNamespaceProvider() {
		SmNamespaceProvider smNamespaceProvider = null;

		// This reads the activity's own configParms field. With the flag clear, each call
		// regenerates the schema and can add config errors again.
		if(new Boolean(XiChild.getString(configParms,
			FLD_USE_JAVA_SCHEMA_EXP_NAME)).booleanValue()) {
			smNamespaceProvider = repoAgent.getSmNamespaceProvider();
		}
		else {
			// getSchemaModel can return null after recording a config error, in which case the
			// provider is left empty.
			SmNamespace schema = 
				getSchemaModel(configParms, 
						"ae.activities.JavaToXmlActivity");
			MySmNamespaceProvider tmpNsp = new MySmNamespaceProvider();
			if (schema != null) {
				// The generated namespace is registered under its own URI. Looking up any other
				// URI returns null.
				tmpNsp.addNamespace(schema.getNamespace(), schema);
			}
			smNamespaceProvider = tmpNsp;
		}
		return smNamespaceProvider;
	}
	
	/**
	 * Returns namespace of java schema resource.
	 */
	public SmNamespace getJavaSchemaSmNamespace(String activityName) {
		
		// Does the same as getSchemaModel but reads configParms. A null resource namespace skips
		// the lookup, and the selector branch does not update the class loader.
		SmNamespace smNamespace = null;
		if(new Boolean(XiChild.getString(configParms,
			FLD_USE_JAVA_SCHEMA_EXP_NAME)).booleanValue()) {
			String targetNamespace = this.getJavaSchemaResourceSchemaNamespace();
			if (targetNamespace != null) {
				smNamespace = this.getSmNamespaceProvider()
					.getNamespace(targetNamespace);
			}
		}
		else {
			XiNode selectorClassXiNode =
				XiChild.getChild(configParms,
						FLD_SELECTOR_CLASS_NAME_EXP_NAME);
		
			if(selectorClassXiNode == null) {
				this.getConfigErrorList().add(
						JavaPluginUtil.createEmptyFieldConfigError(activityName, "SelectorClassName"));
				return null;
			}
			 
		
			String className = JavaClassMethodUtility.getClassName(selectorClassXiNode);
			if ((className == null) || (className.length() <= 0)) {
				this.getConfigErrorList().add(
						JavaPluginUtil.createEmptyFieldConfigError(activityName, "SelectorClassName"));
			} else {
				this.setJavaClassName(className);
				smNamespace = 
					createNamespaceForClass(
							className, 
							activityName);
			}
		}
		return smNamespace;
	}

	/**
	 * Holds namespaces in a plain HashMap keyed by URI. It supports lookup by URI only:
	 * getNamespaces throws.
	 */
	private class MySmNamespaceProvider 
			implements SmNamespaceProvider {
		private HashMap namespaces = new HashMap();
		
		public void addNamespace(String uri, SmNamespace namespace) {
			namespaces.put(uri, namespace);
		}
		
		/* (non-Javadoc)
		 * @see com.tibco.xml.schema.SmNamespaceProvider#getNamespaces()
		 */
		public Iterator getNamespaces() {
			throw new UnsupportedOperationException("getNamespaces() not supported");
		}
		/* (non-Javadoc)
		 * @see com.tibco.xml.schema.SmNamespaceProvider#getNamespace(java.lang.String)
		 */
		public SmNamespace getNamespace(String uri) {
			
			// Returns null for a URI that was never added.
			return (SmNamespace)namespaces.get(uri);
		}		
	}

	public boolean isRepeatable() {
		return m_isRepeatable;
	}

	public void setRepeatable(boolean isRepeatable) {
		this.m_isRepeatable = isRepeatable;
	}

	public String getJavaClassName() {
		return m_javaClassName;
	}

	public void setJavaClassName(String className) {
		this.m_javaClassName = className;
	}

	public String getJavaClassSchemaNameSpace() {
		return m_javaClassSchemaNameSpace;
	}

	public void setJavaClassSchemaNameSpace(String javaclassschemanamespace) {
		this.m_javaClassSchemaNameSpace = javaclassschemanamespace;
	}

	public Class getJavaClassType() {
		return m_javaClassType;
	}

	public void setJavaClassType(Class javaClassType) {
		this.m_javaClassType = javaClassType;
	}

	public SmNamespace getJavaClassSmNamespace() {
		return m_javaClassSmNamespace;
	}

	public void setJavaClassSmNamespace(SmNamespace javaClassSmNamespace) {
		this.m_javaClassSmNamespace = javaClassSmNamespace;
	}

	public SmType getJavaClassSmType() {
		return m_javaClassSmType;
	}

	public void setJavaClassSmType(SmType smType) {
		this.m_javaClassSmType = smType;
	}

	public NamespaceResolver getNamespaceResolver() {
		// The resolver is created empty on first use and the same instance is returned afterwards.
		if (this.m_namespaceResolver == null) {
			this.m_namespaceResolver = new DefaultNamespaceContext(
					new HashMap());
		}
		return m_namespaceResolver;
	}

	public ExpandedName getJavaClassElementName() {
		return m_JavaClassElementName;
	}

	public void setJavaClassElementName(ExpandedName elementName) {
		this.m_JavaClassElementName = elementName;
	}

	public ArrayList getConfigErrorList() {
		// Created on first access, so getConfigErrors, setConfigParms and the schema methods all
		// share one list.
		if (this.m_configErrorList == null) {
			this.m_configErrorList = new ArrayList();
		}
		return this.m_configErrorList;
	}

	protected void setInputTerm(SmParticleTerm term) {
		this.m_inputTerm = term;
	}

	protected void setOutputTerm(SmParticleTerm term) {
		this.m_outputTerm = term;
	}

	public XiNode getJavaSchemaResourceXiNode() {
		return m_javaSchemaResourceXiNode;
	}

	public void setJavaSchemaResourceXiNode(XiNode javaSchemaResourceXiNode) {
		this.m_javaSchemaResourceXiNode = javaSchemaResourceXiNode;
	}

	/**
	 * Returns null when the resource node or its config element is missing, or when the namespace
	 * field is absent.
	 */
	public String getJavaSchemaResourceSchemaNamespace() {
		String namespace = null;
		XiNode configNode = this.getJavaSchemaResourceCongifNode();
		if (configNode != null) {
			namespace = XiChild.getString(configNode,
					JAVA_SCHEMA_RESOURCE_SCHEMA_NAMESPACE_EX_NAME);
		}
		return namespace;
	}

	public XiNode getJavaSchemaResourceClassNode() {
		XiNode classNode = null;
		XiNode configNode = this.getJavaSchemaResourceCongifNode();
		if (configNode != null) {
			classNode = XiChild.getChild(configNode,
					JAVA_SCHEMA_RESOURCE_CLASS_ENVELOPE_EX_NAME);
		}
		return classNode;
	}

	/**
	 * Follows the path resource, then config, then class envelope, then class name. Any missing
	 * step returns null, which loadJavaSchemaResourceInfo reports as BW-JAVA-100041.
	 */
	public String getJavaSchemaResourceClassName() {
		String className = null;
		XiNode configNode = this.getJavaSchemaResourceCongifNode();
		if (configNode != null) {
			XiNode node = XiChild.getChild(configNode,
					JAVA_SCHEMA_RESOURCE_CLASS_ENVELOPE_EX_NAME);
			if (node != null) {
				className = XiChild.getString(node,
						JAVA_SCHEMA_RESOURCE_CLASS_NAME_EX_NAME);
			}
		}
		return className;
	}

	public XiNode getJavaSchemaResourceCongifNode() {
		XiNode configNode = null;
		XiNode resourceNode = this.getJavaSchemaResourceXiNode();
		if (resourceNode != null) {
			// unwrap an optional JavaSchemaResource element
			XiNode node = XiChild.getChild(resourceNode, ExpandedName
					.makeName("JavaSchemaResource"));
			if (node != null) {
				resourceNode = node;
			}

			configNode = XiChild.getChild(resourceNode, ExpandedName
					.makeName("config"));

		}
		return configNode;
	}

}
