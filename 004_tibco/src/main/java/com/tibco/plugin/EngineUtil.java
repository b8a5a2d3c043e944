/*
 * Static helpers shared by engine and designer code. They read typed configuration children named
 * in the process model namespace, each falling back to a default on any failure, and check
 * required fields into ConfigError arrays. They also resolve localized properties and messages
 * through a PluginResourceManager with MessageFormat substitution, parse schema text, and convert
 * model paths to designer paths. Shared static state is one GUID generator and a name-keyed cache
 * of ResourceHolder objects that getResource fills lazily.
 */
package com.tibco.plugin;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.load.ProcessModelObjectFactory;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.util.Utilities;
import com.tibco.sdk.tools.MGUIDGenerator;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Convenient utility class providing static to do things that belong to no
 * specific place.
 * 
 */
public class EngineUtil {

	/**
	 * A single generator serves every caller of generateGUID.
	 */
	protected static MGUIDGenerator mGuidGen = new MGUIDGenerator();

	/**
	 * Maps a resource name to its ResourceHolder, so each name is loaded through one holder that
	 * later calls reuse.
	 */
	protected static Hashtable mResourceMap = new Hashtable();

	
	/**
	 * Path prefix of designer resources.
	 */
	final static public String DESIGNERPATH="/tibco/public/designer/";
	
	
	/**
	 * License string for engines.
	 */
	final static public String RVLICENSE="<RV_LICENSE>";

	public EngineUtil() {
		super();
	}
	
	public static boolean getBoolean(XiNode parent,String childName){
		return getBoolean(parent,childName,false);
	}
	
	
	public static boolean getBoolean(XiNode parent,String childName,boolean dflt){
		try {
			// The child name is qualified with the process namespace URL; any exception, such as
			// an unparsable value, falls through to the default.
			return XiChild.getBoolean(parent,ExpandedName.makeName(ProcessModelObjectFactory.getNamespaceURL(), childName),dflt);
		} 
		catch (Exception e) {
		}
		return dflt;
	}
	
	public static String getString(XiNode parent,String key){
		return getString(parent,key,null);
	}
	
	public static String getString(XiNode parent,String key,String dflt){
		try {
			return XiChild.getString(parent,ExpandedName.makeName(ProcessModelObjectFactory.getNamespaceURL(),
					key),dflt);
		} 
		catch (Exception e) {
		}
		return dflt;
	}
	
	public static int getInt(XiNode parent,String key,int dflt){
		try {
			// Same lookup as getBoolean: a missing or unreadable child yields dflt.
			return XiChild.getInt(parent,ExpandedName.makeName(ProcessModelObjectFactory.getNamespaceURL(),
					key),dflt);
		} 
		catch (Exception e) {
		}
		return dflt;
	}
	
	public static boolean isEmpty(String val) {
		return val == null || val.length() == 0;
	}
	
	public static void assertIsEmpty(String paramName, String paramValue) throws Exception {
		// For example paramName "host" with an empty value throws "The <host> is empty".
		if (isEmpty(paramValue)) {
			throw new Exception("The <"+paramName+"> is empty");
		}
	}

	/**
	 * @return a safe string that can be used as an 'auto generated' string. It
	 *         is rare that this is needed
	 */
	public static String generateGUID() {
		return mGuidGen.newGUID().toString();
	}

	public static ConfigError[] getConfigErrors(PluginResourceManager rm,
			String componentName, XiNode config, String[] params) {
		Vector errorList = new Vector();
		for (int i = 0; i < params.length; i++) {
			// With a null config, every listed parameter is reported as missing.
			String value = (config == null) ? null : XiChild.getString(config,
					ExpandedName.makeName(ProcessModelObjectFactory.getNamespaceURL(), params[i]));
			if (value == null || value.length() == 0) {
				// The label comes from the resource bundle, for example key
				// "Comp.host.property.display.name", and is the raw key when no entry exists.
				String errMsg = "Required field <"
						+ getPropertyDisplayName(rm, componentName, params[i])
						+ "> is not specified";
				// Each missing field becomes an error with severity 2, using the same text for
				// both messages.
				errorList.add(new ConfigError(2,errMsg,errMsg));
			}
		}
		if (errorList.isEmpty()) {
			// Callers get null, not an empty array, when every field is present.
			return null;
		} else {
			int n = errorList.size();
			ConfigError[] errors = new ConfigError[n];
			for (int i = 0; i < n; i++) {
				errors[i] = (ConfigError) errorList.get(i);
			}
			return errors;
		}
	}

	public static void setValueIfEmpty(XiNode config, String tag, String value) {
        // Writes only when the child is not already set, so existing values are kept; the int and
        // boolean overloads below differ only in the setter.
        if (!Utilities
                .isSet(config, ProcessModelObjectFactory.getNamespaceURL(), tag)) {
            XiChild.setString(config, ExpandedName.makeName(ProcessModelObjectFactory
                    .getNamespaceURL(), tag), value);
        }
    }

    public static void setValueIfEmpty(XiNode config, String tag, int value) {
        if (!Utilities
                .isSet(config, ProcessModelObjectFactory.getNamespaceURL(), tag)) {
            XiChild.setInt(config, ExpandedName.makeName(ProcessModelObjectFactory
                    .getNamespaceURL(), tag), value);
        }
    }

    public static void setValueIfEmpty(XiNode config, String tag, boolean value) {
        if (!Utilities
                .isSet(config, ProcessModelObjectFactory.getNamespaceURL(), tag)) {
            XiChild.setBoolean(config, ExpandedName.makeName(ProcessModelObjectFactory
                    .getNamespaceURL(), tag), value);
        }
    }

    /**
	 * Removes all of the non alphanumeric characters from the name.
	 */
	public static String getNormalizedName(String name) {
		String normName = "";
		if (name == null || name.length() == 0)
			return normName;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Only ASCII letters, digits and underscore survive, for example "a_b.c 1" gives
			// "a_bc1".
			if (((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z'))
					|| ((c >= '0') && (c <= '9')) || (c == '_')) {
				normName += c;
			}
		}
		return normName;
	}

	public static String getPropertyDisplayName(PluginResourceManager rm,
			String componentName, String propertyName) {
		return getProperty(rm, componentName + "." + propertyName
				+ ".property.display.name");
	}

	public static String getProperty(PluginResourceManager rm, String key) {
		// A missing manager or an empty key returns the key itself, so callers always get
		// displayable text.
		if (rm == null || key == null || key.length() == 0)
			return key;
		return rm.getString(key, key);
	}

	public static String getMessage(PluginResourceManager rm, String key,
			Object[] params) {
		if (key == null)
			return "";
		// A null key or a null looked-up text gives an empty string, never null.
		String msg = substituteValues(getProperty(rm, key), params);
		return msg == null ? "" : msg;
	}

	public static String getMessage(PluginResourceManager rm, String key,
			String[] paramArray) {
		Object[] params = null;
		// A null or empty array leaves params null, so the message is returned unformatted.
		if (paramArray != null && paramArray.length > 0) {
			params = new Object[paramArray.length];
			for (int i = 0; i < paramArray.length; i++) {
				params[i] = paramArray[i];
			}
		}
		return getMessage(rm, key, params);
	}

	/**
	 * @param xml
	 * @return the top level tag of the schema excluding the XSD name space.
	 */
	public static String getRootTag(String xml) {
		// Delegates to RootTagFinder, which works on the given text.
		RootTagFinder finder = new RootTagFinder(xml);
		return finder.getRootTag();
	}

	public static SmSchema createSchema(String systemId, String schemaText,
			EntityResolver entityResolver) {
		return createSchema(systemId, schemaText, entityResolver,
				(NamespaceEntityResolver) null);
	}

	public static SmSchema createSchema(String systemId, String schemaText,
			NamespaceEntityResolver namespaceEntityResolver) {
		return createSchema(systemId, schemaText, null, namespaceEntityResolver);
	}

	public static SmSchema createSchema(String systemId, String schemaText,
			EntityResolver entityResolver,
			NamespaceEntityResolver namespaceEntityResolver) {
		SmSchema schema = null;
		// Null or empty text returns null without parsing.
		if(schemaText==null || schemaText.length()==0)
			return schema;
		try {
			InputSource source = new InputSource(new StringReader(schemaText));
			// The system id serves as the base for resolving relative imports and includes in the
			// text.
			source.setSystemId(systemId);
			// one cache serves as both document and schema cache
			DefaultSchemaCache schemaCache = new DefaultSchemaCache();
			schema = SmParseSupport.parseSchema(source, entityResolver,
					null, schemaCache, schemaCache,
					namespaceEntityResolver, null, null,
					"NO_EXTENDED_CHECKS");
		} catch (Exception exception) {
			logException("Error while parsing the schema : \n" + schemaText,
					exception);
		}
		return schema;
	}

	/**
	 * Not supported.
	 */
	public static String getSchemaRootTag(String schema, RepoAgent root) {
		throw new RuntimeException();
	}

	public static void logException(String message, Exception ex) {
		// Uses the running engine's exception handler when one exists; otherwise it prints to
		// stdout.
		if (Engine.getEngineContext() != null) {
			Engine.getEngineContext().handleException(message, ex);
		} else {
			System.out.println(message);
			ex.printStackTrace();
		}
	}

	public static String substituteValues(String message, Object[] params) {
		// Formatting happens only with non-empty params; with params, single quotes act as
		// MessageFormat quoting, so "can't open {0}" becomes "cant open {0}" and the placeholder
		// stays unfilled.
		if (params != null && params.length != 0) {
			MessageFormat mf = new MessageFormat(message);
			message = mf.format(params);
		}
		return message;
	}

	public static Object[] covertToArray(String arg1, String arg2,
			String arg3, String arg4) {
		// Always four slots; unused arguments stay null.
		String[] array = new String[4];
		array[0] = arg1;
		array[1] = arg2;
		array[2] = arg3;
		array[3] = arg4;
		return array;
	}
	
	/**
	 * Returns the data of the named resource, caching its holder by name.
	 */
	public static String getResource(String resName) {
		ResourceHolder holder = (ResourceHolder) mResourceMap.get(resName);
		if (holder == null) {
			holder = new ResourceHolder(resName);
			mResourceMap.put(resName, holder);
		}
		return holder.getData();
	}

	static public String getDesignerPath(String aeModelPath) {
		
		if (aeModelPath==null || aeModelPath.length()==0)
			return aeModelPath;
		
		// Only the last "/_" counts: "/tibco/public/designer/a/_b" becomes
		// "/tibco/public/designer/a/b" and then "/a/b".
		int index=aeModelPath.lastIndexOf("/_");
		if (index<0)
			return aeModelPath;
		String x=aeModelPath.substring(0, index+1)+
			 aeModelPath.substring(index+2);
		
		// also clip the designer path prefix, keeping its trailing slash
		if (x.startsWith(DESIGNERPATH))
			x=x.substring(DESIGNERPATH.length()-1);
		
		return x;
	}

}
