/*
 * Static helpers shared by the TCP activities. One path loads the shared connection resource from
 * the repository, takes its config child with global variables resolved, and registers a pool
 * configuration when client-side pooling is enabled there. Another parses the bundled input/output
 * XSD once and builds ActivityInput or ActivityOutput elements from its named types. Small readers
 * return a value from the first of two config nodes that has it.
 */
package com.tibco.plugin.tcp;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.ContentException;
import com.tibco.bw.store.RepoAgent;
import com.tibco.io.provider.ClassPathProvider;
import com.tibco.io.provider.StreamProvider;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.parse.SmParseSupport;

import java.io.InputStream;

import org.xml.sax.InputSource;

public class TCPPluginUtils implements TCPPluginConstants {
	/**
	 * Set by loadSchema on the first call that parses successfully. If parsing throws, it stays
	 * null and the next call tries again.
	 */
	private static SmSchema schema = null;
	private static final String schemaPath = "/com/tibco/plugin/tcp/schemas/InputOutputSchemas.xsd";

	/**
	 * The host and port come from the shared connection, but the local address comes from the
	 * activity's own configParms. Together with the shared resource path, they form the key the
	 * pool config is registered under.
	 */
	public static void setPoolConfiguration(XiNode configParms, RepoAgent repoAgent)
			throws ActivityException {
		XiNode config = getSharedConnection(configParms, repoAgent);
		String refName = getSharedConnectionName(configParms, repoAgent);

		boolean isPoolingEnabled = XiChild.getBoolean(config,
				ENABLE_CLIENT_SIDE_CONN_POOLING_EX, false);

		if (isPoolingEnabled) {
			TCPPoolConfig poolConf = new TCPPoolConfig();
			// The values 10 and -1 are the fallbacks passed to XiChild.getInt for absent fields.
			int maxConnections = XiChild.getInt(config, MAX_CONNECTIONS_EX,
					10);
			int maxWaitTime = XiChild.getInt(config, MAX_WAIT_TIME_EX, -1);
			int idleTimeout = XiChild
					.getInt(config, IDLE_TIMEOUT_EX, -1);
			String whenExhaustedAction = XiChild.getString(config,
					WHEN_EXHAUSTED_ACTION_EX);
			poolConf.setExhaustedAction(whenExhaustedAction);
			poolConf.setMaxConnections(maxConnections);
			poolConf.setMaxWait(maxWaitTime);
			// This also sets the eviction interval to twice the idle timeout.
			poolConf.setSoftMinEvictableIdleTimeMillis(idleTimeout);
			String host =XiChild.getString(config,HOST_EXP);
			String localAddress = XiChild.getString(configParms,LOCAL_HOST_EXP);

			// Exceptions from registering the pool or starting pool tracing do not reach the
			// caller.
			try {
				TCPConnectionUtils.registerPoolConfig(
						TCPConnectionUtils.buildPoolKey(host, XiChild.getInt(config, PORT_EXP),
								localAddress, refName), poolConf);

				TCPConnectionUtils.initPoolTracing();

			} catch (Exception e) {

			}
		}

	}

	public static void setFieldValue(AEResource resource, String fieldName,
			String fieldValue) {

		try {
			resource.setValue(fieldName, fieldValue);
		} catch (ContentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns selectedValue only when it is non-empty and equals one of the choices; otherwise it
	 * returns the default. Example: with choices {"BLOCK","FAIL"}, "FAIL" is returned as is, while
	 * "WAIT", "" or null yields the default.
	 */
	public static String getChoiceFieldSetValue(Object[] choiceFieldValues,
			String defaultFieldValue, String selectedValue) {
		String value = defaultFieldValue;
		if (selectedValue != null && selectedValue.length() > 0) {
			for (Object choiceField : choiceFieldValues) {
				if (choiceField.equals(selectedValue)) {
					value = selectedValue;
					break;
				}
			}
		} else {
			value = defaultFieldValue;
		}
		return value;
	}

	private static void loadSchema() {
		if (schema == null) {
			try {
				// The instance exists only to supply a Class, so ClassPathProvider can resolve
				// schemaPath from the classpath.
				TCPPluginUtils tcp = new TCPPluginUtils();
				StreamProvider sp = new ClassPathProvider(tcp.getClass());
				InputStream is = sp.getStreamAtPath(schemaPath);
				InputSource inputSource = new InputSource(is);
				schema = SmParseSupport.parseSchema(inputSource);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static SmSchema getSchema() {
		loadSchema();
		return schema;
	}

	/**
	 * Each call builds a new mutable schema holding one element. The element is named
	 * ActivityInput when input is true and ActivityOutput otherwise, and its type is the one named
	 * typeName in the bundled schema.
	 */
	static SmElement createIoElement(boolean input, String typeName) {
		loadSchema();

		String elementName;
		if (input) {
			elementName = "ActivityInput";
		} else {
			elementName = "ActivityOutput";
		}

		MutableSchema newSchema = SmFactory.newInstance().createMutableSchema();
		newSchema.setNamespace("http://xmlns.tibco.com/2003/5/bw/plugins/tcp");
		SmElement typeElm = MutableSupport.createElement(newSchema,
				elementName, SmSupport.getType(getSchema(), typeName));

		return typeElm;
	}

	/**
	 * configParms1 takes precedence. A null node, or a node without the child, is skipped, and
	 * null is returned when neither node has the child.
	 */
	static String getStringFromEither(ExpandedName name, XiNode configParms1,
			XiNode configParms2) {

		if (configParms1 != null) {
			String val = XiChild.getString(configParms1, name);
			if (val != null) {
				return val;
			}
		}
		if (configParms2 != null) {
			String val = XiChild.getString(configParms2, name);
			if (val != null) {
				return val;
			}
		}
		return null;
	}

	/**
	 * Uses the same precedence as getStringFromEither and returns -1 when neither node has the
	 * value. The text is parsed as a decimal integer, so "12" gives 12 and non-numeric text throws
	 * NumberFormatException.
	 */
	static int getIntFromEither(ExpandedName name, XiNode configParms1,
			XiNode configParms2) throws Exception {
		if (configParms1 != null) {
			String val = XiChild.getString(configParms1, name);
			if (val != null) {
				return new Integer(val).intValue();
			}
		}
		if (configParms2 != null) {
			String val = XiChild.getString(configParms2, name);
			if (val != null) {
				return new Integer(val).intValue();
			}
		}
		return -1;
	}

	public static XiNode getSharedConnection(XiNode configParms,
			RepoAgent repoAgent) throws ActivityException {
		String resourcePath = XiChild.getString(configParms,
				SHARED_CONNECTION_EXP);
		XiNode result = null;
		try {
			ObjectProvider nProvider = repoAgent.getObjectProvider();
			try {
				Class<?> c = XiNode.class;
				// A NotAllowedException from registration is ignored, so the lookup below still
				// runs.
				nProvider.registerFactory("sharedTCP", c.getName(),
						new SharedResourceObjectFactory(), false);
			} catch (NotAllowedException e1) {
				// ignore
			}

			// Any failure while getting the provider or loading the object is replaced by a
			// TCPPluginException without the cause.
			result = (XiNode) nProvider.getObject(repoAgent.getRepoURI(
					resourcePath), XiNode.class, false);
		} catch (Exception e) {
			throw new TCPPluginException("BW-TCP-100002");
		}
		
		XiNode finalConfig = XiChild.getChild(result, ExpandedName.makeName("config"));		
		
	    com.tibco.objectrepo.object.ObjectProvider nProvider1 = repoAgent.getObjectProvider();
	    String projectId = nProvider1.getProjectId(repoAgent.getVFileFactory());	    
	    // Global variables in the config child are resolved against the current project before it
	    // is returned.
	    return GlobalVariablesUtils.resolveGlobalVariables(finalConfig, nProvider1, projectId);
	}
	
	/**
	 * Returns the path exactly as written in configParms, with no repository lookup.
	 */
	public static String getSharedConnectionName(XiNode configParms,
			RepoAgent repoAgent) throws ActivityException {
		String resourcePath = XiChild.getString(configParms,
				SHARED_CONNECTION_EXP);
		return resourcePath;
	}
}
