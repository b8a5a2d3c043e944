package com.tibco.plugin.transaction.xa;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.AEResourceOperations;
import com.tibco.ae.designerapi.DesignerResource;
import com.tibco.ae.processapi.XiNodeActivityModel;
import com.tibco.ae.processapi.ui.javachooser.JavaClassMethodUtility;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Utility methods for reading XA transaction manager configurations.
 *
 */
public class XATransactionManagerUtil implements XATransactionManagerConstants {

    /**
     * If the passed in String is a Design time property reference of the form
     * %%...%% , the method attempts to resolve it to an actual string value,
     * otherwise the method returns the input string.
     *
     * @param designerResource the <code>AEResource</code> from which the value will be
     *            used to find the global variable.
     * @param str the String to resolve.
     * @exception XATransactionManagerException if the String will not be
     *                resolved.
     */
    static String resolveGlobalVariable(AEResource designerResource, String str)
            throws XATransactionManagerException {

        // Check if this reference a shared resource global variable
        if (str != null && str.length() > 4 && str.startsWith("%%") && str.endsWith("%%")) {

            // Strips the leading and trailing "%%"; for example "%%TMHost%%" becomes "TMHost". The
            // length check above requires at least one character between the markers, so "%%%%" is
            // returned unchanged.
            String property = str.substring(2, str.length() - 2);

            try {
                // Any failure here, including a missing variable that makes getGlobalVar return
                // null so the trim call throws, is reported as BW-COMMON-101007 with the variable
                // name.
                str = designerResource.getDesignerDocument().getResourceStore()
                        .getGlobalVar(property).trim();
            } catch (Throwable t) {
                throw new XATransactionManagerException(t, "BW-COMMON-101007", property, t.getMessage()); //$NON-NLS-1$
            }
            // Reached only if the lookup returned a non-null string, so after trim str is never
            // null and BW-COMMON-101008 is not raised along this path.
            if (str == null) {
                throw new XATransactionManagerException("BW-COMMON-101008", property); //$NON-NLS-1$
            }
            return str;
        }

        // this is not one, return the input string as is.
        return str;
    }

    /**
     * Populates a Hastable from input XiNode
     *
     * @param configurationInfo the <code>XATransactionManagerConfigurationInfo</code> that
     *            receives the optional properties.
     * @param tmConfigXiNode the <code>XiNode</code> from which the Hashtable will be
     *            populated.
     * @param designerResource the <code>AEResource</code> from which the global variables values may be
     *            used to create the optional properties, and if this is null,
     *            global variables are not resolved and substituted with their values
     *            therefore
     */
    static void populateOptionalProperties(XATransactionManagerConfigurationInfo configurationInfo, XiNode tmConfigXiNode,
            AEResource designerResource) {

        // New Hashtable object
        configurationInfo.optionalProperties = new Hashtable();
        // The table is reset before this check, so a configuration with no OptionalTMProperties
        // still leaves an empty, non-null table.
        if (tmConfigXiNode == null) {
            // Nothing to parsed, just return
            return;
        }

        // Fetch XiNodes from the outer xinode of type OptionalTMProperty
        Iterator optionalTMPropsIterator = XiChild.getIterator(tmConfigXiNode);

        // Now loop through each optional property
        while (optionalTMPropsIterator.hasNext()) {
            // get the optional TM Property (it is XINode itself)
            XiNode optionalTMPropXiNode = (XiNode) optionalTMPropsIterator.next();
            // Each property is parsed on its own; a failure in one row is swallowed by the catch
            // below, so that row is dropped and the rest are still read.
            try {
                String name = XiChild.getString(optionalTMPropXiNode, FLD_TM_PROPS_NAME_COL_EXP_NAME);
                String type = XiChild.getString(optionalTMPropXiNode, FLD_TM_PROPS_TYPE_COL_EXP_NAME);
                String value = XiChild.getString(optionalTMPropXiNode, FLD_TM_PROPS_VALUE_COL_EXP_NAME);

                // Rows with an empty name or an empty value are skipped before resolution, so a
                // value that resolves to an empty global variable is still stored.
                if (name == null || name.length() <= 0 || value == null || value.length() <= 0) {
                    continue;
                }
                // Global variables are resolved here only when a designer resource is given; the
                // repository path passes null because it resolves the whole configuration
                // beforehand.
                if (designerResource != null) {
                    // Process the name for being a global variable
                    name = resolveGlobalVariable(designerResource, name);
                    // Process the value for being a global variable
                    value = resolveGlobalVariable(designerResource, value);
                }

                // Since we are going into a hashtable, we need to do some
                // manipulation. Value should get stored as
                // the data type from it's type column. For String, we can do
                // nothing. For others, we need to resort to
                // primitive wrappers (int is Integer and so on.)

                if ("boolean".equals(type)) //$NON-NLS-1$
                {
                    // Boolean.valueOf never throws; any text other than "true", in any case,
                    // becomes false.
                    configurationInfo.optionalProperties.put(name, Boolean.valueOf(value));
                } else if ("byte".equals(type)) //$NON-NLS-1$
                {
                    // The numeric valueOf calls throw NumberFormatException for text that does not
                    // parse or is out of range, for example "300" as a byte, and the row is then
                    // dropped.
                    configurationInfo.optionalProperties.put(name, Byte.valueOf(value));
                } else if ("char".equals(type)) //$NON-NLS-1$
                {
                    // Only the first character is kept; "abc" is stored as 'a'.
                    configurationInfo.optionalProperties.put(name, new Character(value.charAt(0)));
                } else if ("short".equals(type)) //$NON-NLS-1$
                {
                    configurationInfo.optionalProperties.put(name, Short.valueOf(value));
                } else if ("int".equals(type)) //$NON-NLS-1$
                {
                    configurationInfo.optionalProperties.put(name, Integer.valueOf(value));
                } else if ("long".equals(type)) //$NON-NLS-1$
                {
                    configurationInfo.optionalProperties.put(name, Long.valueOf(value));
                } else if ("float".equals(type)) //$NON-NLS-1$
                {
                    configurationInfo.optionalProperties.put(name, Float.valueOf(value));
                } else if ("double".equals(type)) //$NON-NLS-1$
                {
                    configurationInfo.optionalProperties.put(name, Double.valueOf(value));
                } else {
                    // It is a string or unknown type; store the value as it is.
                    configurationInfo.optionalProperties.put(name, value);
                }

            } catch (Exception e) {
                // Cannot do much here as well
            }
        }
    }

	/**
	 * Get the custom transaction manager configuration information.
	 * 
	 * @param designerResource
	 *            the <code>AEResource</code> from which the global variables
	 *            values may be used to create the optional properties, and if
	 *            this is null, global variables are not resolved and
	 *            substituted with their values therefore
	 * 
	 * @param transactionManagerName
	 *            name of the transaction manager (which corresponds to
	 *            repository file name), and if this is null, the method will
	 *            throw an error saying can not be found
	 * 
	 * @exception XATransactionManagerException
	 *                if error occurs.
	 */
	public static XATransactionManagerConfigurationInfo getCustomTransactionManagerConfigurationInfo(
			AEResource designerResource, String transactionManagerName)
			throws XATransactionManagerException {

        // Created before validation, so the object is returned only after every required field has
        // been read.
        XATransactionManagerConfigurationInfo configurationInfo = new XATransactionManagerConfigurationInfo();

        if (transactionManagerName == null)
        {
            // A null name is reported with the literal text "null" in the message.
            throw new XATransactionManagerException("BW-XATM-100014", "null"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Resolves the name against the designer document; a null designerResource fails here with
        // a NullPointerException, not an XATransactionManagerException.
        DesignerResource transactionManager = (DesignerResource) AEResourceOperations.resolveResourceReferenceFor(
            transactionManagerName, designerResource.getDesignerDocument(), false);

        if (transactionManager == null)
        {
            throw new XATransactionManagerException("BW-XATM-100014", transactionManagerName); //$NON-NLS-1$
        }

		XiNode configXiNode = ((XiNodeActivityModel) transactionManager
				.getModel()).getConfigurationXML();
		// Get the class name
		XiNode classXiNode = XiChild.getChild(configXiNode, ExpandedName
				.makeName("TMClass")); //$NON-NLS-1$
		// TMClass is mandatory; a missing class element is treated as an invalid configuration.
		if (classXiNode == null) {
            throw new XATransactionManagerException("BW-XATM-100013", transactionManagerName); //$NON-NLS-1$
		}

		configurationInfo.tmClassName = JavaClassMethodUtility
				.getClassName(classXiNode);

        // get the timeout value
        String transactionTimeout = XiChild.getString(configXiNode, ExpandedName.makeName("TransactionTimeout")); //$NON-NLS-1$
        // An empty or absent timeout becomes 0, which begin(ProcessContext) reads as "do not set a
        // timeout".
        if ((transactionTimeout != null) && (transactionTimeout.length() > 0))
        {
            try
            {
                // Text that is not an integer, such as "30s", is reported with the same code as a
                // missing TMClass.
                configurationInfo.transactionTimeout = new Integer(transactionTimeout);
            }
            catch (NumberFormatException e)
            {
                throw new XATransactionManagerException("BW-XATM-100013", transactionManagerName); //$NON-NLS-1$
            }
            catch (Throwable t)
            {
                throw new XATransactionManagerException("BW-XATM-100013", transactionManagerName); //$NON-NLS-1$
            }
        }
		else
		{
		// assume absence of a value means 0
		  configurationInfo.transactionTimeout = 0;
		}
		// Get the Hashtable
		XiNode optionalPropertiesXiNode = XiChild.getChild(configXiNode,
				ExpandedName.makeName("OptionalTMProperties")); //$NON-NLS-1$
		// Passes the designer resource on, so property names and values written as %%var%% are
		// resolved row by row.
		populateOptionalProperties(configurationInfo,
				optionalPropertiesXiNode, designerResource);

        return configurationInfo;
    }

    /**
     * Get the custom transaction manager configuration information from the
     * repository, with global variables resolved.
     *
     * @param repoAgent the <code>RepoAgent</code> used to load the configuration.
     *
     * @param transactionManagerName name of the transaction manager (which corresponds to
     *                               repository file name), and if this is null,
     *                               the method will throw an error saying can not be
     *                               found
     *
     * @exception XATransactionManagerException if error occurs.
     */
    public static XATransactionManagerConfigurationInfo getCustomTransactionManagerConfigurationInfo(
    		RepoAgent repoAgent, String transactionManagerName) throws  XATransactionManagerException
    {
    XATransactionManagerConfigurationInfo configurationInfo = new XATransactionManagerConfigurationInfo();
    ObjectProvider provider = null;
    XiNode cfgNode = null;
   XiNode configXiNode = null;
    // Object type under which the shared resource factory is registered with the object provider.
    String xatmconfigObjectType = "sharedxatmconfig"; //$NON-NLS-1$

	if (transactionManagerName == null)
	{
		throw new XATransactionManagerException("BW-XATM-100014", "null"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	try {

		 // Every failure from here to the global-variable resolution, including a null repoAgent,
		 // is wrapped as BW-XATM-100016 together with the cause text.
		 provider = repoAgent.getObjectProvider();
		          try {
		            // Registration may already have been done by an earlier call;
		            // NotAllowedException is then expected and ignored.
		            provider.registerFactory(
		                xatmconfigObjectType, XiNode.class.getName(), new SharedResourceObjectFactory(),false
		            );
		          } catch (NotAllowedException nae) {
		            // This is normal if already exists
		          }

		          cfgNode = (XiNode)
		            provider.getObject(repoAgent.getRepoURI(transactionManagerName), XiNode.class, false);
		          // Global variables are resolved across the whole configuration tree here, which
		          // is why populateOptionalProperties is later given a null resource.
		          cfgNode = GlobalVariablesUtils.resolveGlobalVariables(
		            cfgNode, provider, provider.getProjectId(repoAgent.getVFileFactory())
		          );
	} catch (Exception e) {
            throw new XATransactionManagerException("BW-XATM-100016", transactionManagerName, e.toString()); //$NON-NLS-1$
	} catch (Throwable t) {
        throw new XATransactionManagerException("BW-XATM-100016", transactionManagerName, t.toString()); //$NON-NLS-1$
	}

	// Both a missing object and a missing "config" child are reported as BW-XATM-100015.
	if (cfgNode == null) {
            throw new XATransactionManagerException("BW-XATM-100015", transactionManagerName); //$NON-NLS-1$
	}

	configXiNode = XiChild.getChild(cfgNode, ExpandedName.makeName("config")); //$NON-NLS-1$
	if (configXiNode == null) {
            throw new XATransactionManagerException("BW-XATM-100015", transactionManagerName); //$NON-NLS-1$
	}

    // Get the class name
    XiNode classXiNode = XiChild.getChild(configXiNode, ExpandedName.makeName("TMClass")); //$NON-NLS-1$
    if (classXiNode == null)
    {
        throw new XATransactionManagerException("BW-XATM-100013", transactionManagerName); //$NON-NLS-1$
    }

    configurationInfo.tmClassName = JavaClassMethodUtility.getClassName(classXiNode);

    // get the timeout value
    String transactionTimeout = XiChild.getString(configXiNode, ExpandedName.makeName("TransactionTimeout")); //$NON-NLS-1$
    // Same timeout rule as the designer path: empty means 0, and text that does not parse is
    // BW-XATM-100013.
    if ((transactionTimeout != null) && (transactionTimeout.length() > 0))
    {
        try
        {
            configurationInfo.transactionTimeout = new Integer(transactionTimeout);
        }
        catch (NumberFormatException e)
        {
            throw new XATransactionManagerException("BW-XATM-100013", transactionManagerName); //$NON-NLS-1$
        }
        catch (Throwable t)
        {
            throw new XATransactionManagerException("BW-XATM-100013", transactionManagerName); //$NON-NLS-1$
        }
    }
	else
	{
	// assume absence of a value means 0
	  configurationInfo.transactionTimeout = 0;
	}
	// Get the Hashtable
	XiNode optionalPropertiesXiNode = XiChild.getChild(configXiNode, ExpandedName.makeName("OptionalTMProperties")); //$NON-NLS-1$
	populateOptionalProperties(configurationInfo, optionalPropertiesXiNode, null);

	return configurationInfo;
}

    /**
     * log method invocation in minimum form.
     */
    static void logInvocation(long potentialId, String cn, String mn) {
        logInvocationDetail(potentialId, cn, mn, null);
    }

    /**
     * log method invocation in with deatil
     *
     */
    static void logInvocationDetail(long potentialId, String cn, String mn, String detail) {
        String parensMn = "()";  //$NON-NLS-1$
        // Adds "()" only when the method name has no "(" after its first character, so "commit"
        // prints as "commit()" and "commit(x)" is left as is.
        if (mn.indexOf("(") > 0) { //$NON-NLS-1$
            parensMn = "";  //$NON-NLS-1$
        }
        if (detail == null) {
            System.out.println("In ["
                    + potentialId + "] "
                    + cn + "."
                    + mn + parensMn);
        }
        else {
            System.out.println("In ["
                    + potentialId + "] "
                    + cn + "."
                    + mn + parensMn + " :"
                    + detail);
        }
    }

    /**
     * log schema in form usable by Designer Developers.
     */
    static void printSchema(SmElement element)
    {
        try {
            SmSchema schema = element.getSchema();
            NamespaceCounter nsCounter = new NamespaceCounter();
            // Collects the namespaces the schema imports so the writer can declare them in the
            // output.
            schema.accept(nsCounter);

            StringWriter xsdTextWriter = new StringWriter();
            XSDWriter xsdwrite = new XSDWriter();
            xsdwrite.write(schema, xsdTextWriter, nsCounter.getImportedNamespaces());
            System.out.println("Schema => \n "    //$NON-NLS-1$
                    + xsdTextWriter.toString());
        }
        catch (Exception e)
        {
            // Go ahead and catch Exception here, to not break development.
            System.out.println("Unable to write schema for " //$NON-NLS-1$
                    + element.getName());
            e.printStackTrace();
        }
    }

    /**
     * log XiNode for developers of Designer.
     */
    static void printXiNode(XiNode node)
    {
        String xiText = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            XiSerializer.serialize(node, bos, "UTF-8", true);  //$NON-NLS-1$
            // Uses the platform default charset to decode bytes written as UTF-8, so non-ASCII
            // text may print wrongly on other defaults.
            xiText = bos.toString();
        }
        catch (Exception e) {
            System.out.println("Unable to write XiNode: "     //$NON-NLS-1$
                    + e.getMessage());
            e.printStackTrace();
        }
        // Prints "null" as the text when serialization failed.
        System.out.println("XiNode => \n "      //$NON-NLS-1$
                + xiText);
    }


} // XATransactionManagerUtil
