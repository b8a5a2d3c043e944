/*
 * Static helpers shared across the Hadoop plugin: string and list emptiness checks, turning JSON
 * error bodies that carry a RemoteException object into plugin exceptions, reading enum names,
 * parsing file names and streaming arguments, and looking up HCatalog resources and global
 * variables. The error path starts from a response message made of a status part, the separator
 * "#@_#" and a JSON body. hasRemoteError and getExceptionObject read the body, and the throw
 * helpers combine both parts into exceptions with palette-specific codes. Global variables are
 * resolved either through a RepoAgent's object provider or through an AEResource's designer
 * resource store, where each %%name%% pair is replaced in turn.
 */
package com.tibco.plugin.hadoop;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerResourceStore;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.load.SharedResourceObjectFactory;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.plugin.hadoop.hdfs.HDFSExceptionObject;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSCommonException;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSPluginException;
import com.tibco.plugin.hadoop.sharedresources.HcatalogConnection;
import com.tibco.plugin.hadoop.sharedresources.HcatalogDatabases;
import com.tibco.plugin.hadoop.sharedresources.HcatalogTables;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Utils {
	
	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as non-empty here; isTrimEmpty treats them as empty.
		return str == null || str.length() <= 0 || "".equals(str);
	}

	public static boolean isTrimEmpty(String str) {
		// null, "" and "   " all return true.
		return str == null || str.length() <= 0 || "".equals(str.trim());
	}

	public static boolean isNotTrimEmpty(String str) {
		return !isTrimEmpty(str);
	}

	public static boolean isEmpty(List list) {
		return list == null || list.size() <= 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isNotEmpty(List list) {
		return !isEmpty(list);
	}

	@SuppressWarnings("rawtypes")
	public static boolean hasRemoteError(String returnMessage)
			throws JSONException {
		// Only top-level keys are checked, so a RemoteException nested deeper does not count. Any
		// parse failure, such as a plain-text body, is caught and reported as false rather than
		// surfacing as a JSONException.
		try {
			if (isNotEmpty(returnMessage)) {
				JSONObject object = new JSONObject(returnMessage);

				Iterator iter = object.keys();
				while (iter.hasNext()) {
					String key = iter.next().toString();
					// True when the top-level JSON object has the remote exception's key.
					if ("RemoteException".equals(key)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static void throwExceptionIFhasError(String responseString)
			throws HDFSCommonException, JSONException {
		// The raw body becomes the exception message; empty or non-JSON bodies pass without
		// throwing.
		if (hasRemoteError(responseString)) {
			throw new HDFSCommonException(responseString);
		}
	}

	public static HDFSExceptionObject getExceptionObject(String returnMessage)
			throws JSONException {
		// Returns null for null or empty input. Otherwise the body must be a JSON object whose
		// RemoteException member has exception, message and javaClassName strings; a missing piece
		// raises JSONException, which the throw helpers below catch to fall back to an exception
		// without this object.
		if (isNotEmpty(returnMessage)) {
			JSONObject object = new JSONObject(returnMessage);
			JSONObject remoteExceptionObject = object
					.getJSONObject("RemoteException");
			HDFSExceptionObject exceptionObject = new HDFSExceptionObject();
			exceptionObject
					.setException(remoteExceptionObject.getString("exception"));
			exceptionObject
					.setMessage(remoteExceptionObject.getString("message"));
			exceptionObject.setJavaClassName(remoteExceptionObject
					.getString("javaClassName"));
			return exceptionObject;
		}

		return null;
	}

	/**
	 * Calls name() reflectively on each element, so any object with a public no-arg name()
	 * returning String works. An element without it, or a null element, ends in a RuntimeException
	 * wrapping the cause. Example: [READ, WRITE] gives [read, write].
	 */
	public static String[] getEnumNamesToLowercase(Object[] enums) {
		try {
			String[] names = new String[enums.length];
			for (int i = 0; i < enums.length; i++) {
				Class<?> cla = enums[i].getClass();
				Method method = cla.getMethod("name");
				String name = (String) method.invoke(enums[i]);
				names[i] = name.toLowerCase();
			}
			return names;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same reflective lookup as getEnumNamesToLowercase, keeping each name's case.
	 */
	public static String[] getEnumNames(Object[] enums) {
		try {
			String[] names = new String[enums.length];
			for (int i = 0; i < enums.length; i++) {
				Class<?> cla = enums[i].getClass();
				Method method = cla.getMethod("name");
				String name = (String) method.invoke(enums[i]);
				names[i] = name;
			}
			return names;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void throwHDFSException(Exception e)
			throws HDFSCommonException {
		// Every path ends in a throw; the order of the checks decides which HDFSCommonException
		// form is built.
		if (e instanceof BigdataResponseException) {
			String message = e.getMessage();
			if (message != null) {
				// For "404#@_#{...}", messages[0] is the status "404" and messages[1] the JSON
				// body.
				String[] messages = message.split("#@_#");
				try {
					// First form: a JSON body with an error string becomes a status-and-body
					// exception. getString throws JSONException when the key is absent, and that
					// is ignored so the RemoteException attempt below runs.
					JSONObject commonObject = new JSONObject(messages[1]);
					if (commonObject != null
							&& commonObject.getString("error") != null) {
						throw new HDFSCommonException(messages[0], messages[1]);
					}
				} catch (JSONException e1) {
					// IGNORE
				}
				try {
					// Second form: a RemoteException body also attaches the parsed
					// HDFSExceptionObject; a body that fits neither shape falls back to status and
					// body only.
					HDFSExceptionObject object = Utils
							.getExceptionObject(messages[1]);
					throw new HDFSCommonException(messages[0], messages[1],
							object);
				} catch (JSONException e1) {
					throw new HDFSCommonException(messages[0], messages[1]);
				}
			}
		} else if (e instanceof HDFSCommonException) {
			// An existing HDFSCommonException is rethrown as it is, not wrapped again.
			throw (HDFSCommonException) e;
		}
		// Reached for any other exception type and for a response exception whose message is null;
		// the original becomes the cause.
		throw new HDFSCommonException(e);
	}

	/**
	 * Same splitting as throwHDFSException(e, activityName), with the palette's BigData codes and
	 * fault.
	 */
	public static void throwHadoopException(Exception e,String activityName) throws BigDataPluginException{
		if(e instanceof BigdataResponseException){
			String message=e.getMessage();
			if(message!=null){
				String[] messages = message.split("#@_#");
				try{
					// A parsed RemoteException gives code 100002, with text joined from the
					// activity name, the status part and the remote message, and carries the
					// parsed object.
					HDFSExceptionObject object = Utils.getExceptionObject(messages[1]);
					throw new BigDataPluginException("BW-BigData-100002",new String[]{activityName + "activity -> Status code "+messages[0]+" "+object.getMessage()+""},object);
				}catch(JSONException jsonException){
					// A body that does not parse falls back to code 100003 with the exception's
					// own text.
					throw new BigDataPluginException("BW-BigData-100003",new String[]{e.toString()});
				}
			}
		}else if(e instanceof BigDataPluginException){
			// An existing BigDataPluginException passes through unchanged.
			throw (BigDataPluginException)e;
		}else{
			throw new BigDataPluginException("BW-BigData-100003",new String[]{e.toString()});
		}
		//When the execution step to here, need to throw other exception.
		throw new BigDataPluginException("BW-BigData-100003",new String[]{e.toString()});
    }

	public static String getFileName(String fileFullName) {
		// The extension is stripped before the directory: "/data/in/part.tar.gz" becomes
		// "/data/in/part.tar" and the result is "part.tar".
		int extindex = fileFullName.lastIndexOf(".");
		if (extindex >= 0) {
			fileFullName = fileFullName.substring(0, extindex);
		}
		int nameindex = fileFullName.lastIndexOf("/");
		if (nameindex < 0) {
			// A backslash is looked for only when there is no forward slash, so "C:\dir\x.txt"
			// gives "x".
			nameindex = fileFullName.lastIndexOf("\\");
		}
		if (nameindex < 0) {
			return fileFullName;
		}
		return fileFullName.substring(nameindex + 1);

	}

	/**
	 * Splits a streaming argument of the form <code>key value</code> into
	 * its key and value. A value enclosed in single or double quotes may
	 * contain spaces; the closing quote is removed.
	 * 
	 * <pre>
	 *     -cmd "hadoop job ***"   returns   [-cmd, hadoop job ***]
	 *     -cmd                    returns   [-cmd]
	 * </pre>
	 * 
	 * @param arg
	 *            input
	 * @return the key, followed by the value if one is present
	 * @throws Exception
	 *             If the input streaming argument is invalid
	 */
	public static String[] fetchStreamingArgs(String arg) throws Exception {
		// Trimming first keeps trailing spaces from reaching state 2 and leading spaces from
		// ending the key early.
		arg = arg.trim();
		String key = null;
		StringBuilder valueBuilder = new StringBuilder();
		// Delimiters come back as tokens, so each space and each quote arrives alone and drives
		// the state changes below.
		StringTokenizer st = new StringTokenizer(arg, " \"'", true);
		String quote = null;
		boolean hasValSpace = false;
		int state = -1; // -1:key 0:separator 1:value 2:end
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (state == -1 && !" ".equals(token)) {
				key = token;
			} else if (state == -1 && " ".equals(token)) {
				state = 0;
			} else if (state == 0 && !" ".equals(token)) {
				state = 1;
				// An opening quote is remembered, not appended, so only the closing one needs
				// removing later.
				if ("\"".equals(token) || "'".equals(token)) {
					quote = token;
				} else {
					valueBuilder.append(token);
				}
			} else if (state == 1) {
				// In an unquoted value a space is an error, as in "-D a b"; in a quoted value it
				// is kept and noted in hasValSpace.
				if (" ".equals(token)) {
					if (quote == null) {
						throw new Exception(
								"Invalid Streaming argument[" + arg + "]");
					} else {
						hasValSpace = true;
					}
				} else if (token.equals(quote)) {
					state = 2;
				}
				valueBuilder.append(token);
			} else if (state == 2) {
				// Any token after the closing quote is rejected.
				throw new Exception("Invalid Streaming argument[" + arg + "]");
			}
		}
		String value = valueBuilder.toString();
		// State -1 means no space was seen, so the whole trimmed argument is the key and there is
		// no value.
		if (state == -1) {
			key = arg;
		}
		// The length test comes before quote removal, so -k "" yields a value of one quote
		// character, which is then stripped to an empty string: [-k, ""].
		if (value.length() == 0) {
			return new String[] { key };
		} else {
			// For -cmd "a b" the value built is a b plus the closing quote, removed here. A quoted
			// value that never closes is returned without its opening quote unless it contained a
			// space, in which case it is rejected.
			if (quote != null && value.endsWith(quote)) {
				value = value.substring(0, value.length() - 1);
			} else if (hasValSpace) {
				throw new Exception("Invalid Streaming argument[" + arg + "]");
			}
		}

		return new String[] { key, value.toString() };

	}

	/*
	 * This method returns true if the Java Runtime version is JDK 7 or greater.
	 * 
	 */
	public static boolean isJdk7Above() {
		// java.specification.version has a value of "1.7" for JDK 7.
		String javaVersion = System.getProperty("java.specification.version");

		if (isEmpty(javaVersion)) {
			// For some reason system property java.specification.version is not
			// set.
			// derive the value from java.version
			// eg: 1.7.0_80, 1.6.0_37 etc.
			javaVersion = System.getProperty("java.version").substring(0, 3);
		}

		if (isEmpty(javaVersion)) {
			return false;
		}

		// Parsed as a float, so "1.6" gives false, "1.8" true, and a single-number version such as
		// "11" gives 11.0 and true.
		float version = Float.parseFloat(javaVersion);

		if (version >= 1.7) {
			return true;
		}
		return false;
	}

	// The members below are those the process-engine Big Data palette (005_tibco) calls.
    public static XiNode getHcatalogConnectionSharedResourceConfigNode(String referencePath, RepoAgent repoAgent)
    throws ObjectRepoException
    {
        XiNode node = null;
        ObjectProvider objectProviderrp = repoAgent.getObjectProvider();

        // The loader ID is the text after the last dot of the reference path, so "conn.abc" gives
        // "abc". A shared-resource factory is registered for that ID only when none exists yet,
        // ahead of the getObject call that loads the node.
        String loaderID = referencePath.substring(referencePath.lastIndexOf(".")+1);
        if (objectProviderrp.getFactory(XiNode.class, loaderID) == null)
        {
        	objectProviderrp.registerFactory(loaderID,
                XiNode.class.getName(),
                new SharedResourceObjectFactory(),
            true);
        }

        // The node is fetched by the reference path's repository URI, then its global variable
        // references are resolved with the project id from the agent's file factory.
        node = (XiNode) objectProviderrp.getObject(repoAgent.getRepoURI(referencePath), XiNode.class, false);

        node = GlobalVariablesUtils.resolveGlobalVariables( node, objectProviderrp, objectProviderrp.getProjectId( repoAgent.getVFileFactory() ) );

        return node;
    }
    public static String getGVValue(RepoAgent agent, String v){
    	// Values without %%, including null, are returned as they are.
    	if(v == null || v.indexOf("%%") == -1) return v;
    	
    	// Resolution works on XML nodes, so the value is wrapped in a throwaway element, resolved,
    	// read back from its value child and trimmed.
    	XiFactory xiFactory = XiFactoryFactory.newInstance();
        XiNode newRoot = xiFactory.createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/hdp", "GVTest"));
        newRoot.appendElement(ExpandedName.makeName("value"), v);
        
        ObjectProvider objectProviderrp = agent.getObjectProvider();
        newRoot = GlobalVariablesUtils.resolveGlobalVariables(newRoot, objectProviderrp, objectProviderrp.getProjectId( agent.getVFileFactory() ) );
        v = XiChild.getString(newRoot, ExpandedName.makeName("value")).trim();
        return v;
    }
    public static void throwHDFSException(Exception e,String activityName) throws HDFSPluginException{
		// HDFS counterpart of throwHadoopException: same split and fallbacks, with BW-HDFS codes
		// and HDFSPluginException.
		if(e instanceof BigdataResponseException){
			String message=e.getMessage();
			if(message!=null){
				String[] messages = message.split("#@_#");
				try{
					HDFSExceptionObject object = Utils.getExceptionObject(messages[1]);
					throw new HDFSPluginException("BW-HDFS-1000002",new String[]{activityName + "activity -> Status code "+messages[0]+" "+object.getMessage()+""},object);
				}catch(JSONException jsonException){
					throw new HDFSPluginException("BW-HDFS-1000003",new String[]{e.toString()});
				}
			}
		}else if(e instanceof HDFSPluginException){
			throw (HDFSPluginException)e;
		}else{
			throw new HDFSPluginException("BW-HDFS-1000003",new String[]{e.toString()});
		}
		//When the execution step to here, need to throw other exception.
		throw new HDFSPluginException("BW-HDFS-1000003",new String[]{e.toString()});
    }
    public static boolean dbExists(HcatalogConnection hcatalogConnection, String dbName)
    {
        // Linear scan; each child is cast to HcatalogDatabases and names are compared
        // case-sensitively.
        for (Object child : hcatalogConnection.getChildren())
        {
        	HcatalogDatabases dbResource = (HcatalogDatabases) child;
            if (dbName.equals(dbResource.getName()))
                return true;
        }

        return false;
    }
    public static boolean tableExists(HcatalogDatabases hcatalogDatabase, String dbName)
    {
        // Same scan over the database's children as HcatalogTables; dbName is compared against
        // each table's name.
        for (Object child : hcatalogDatabase.getChildren())
        {
        	HcatalogTables dbResource = (HcatalogTables) child;
            if (dbName.equals(dbResource.getName()))
                return true;
        }

        return false;
    }
    public static boolean isHDFSResourceEmpty(HcatalogConnection connection){
    	// A null connection counts as having no HDFS reference.
    	if(connection != null){
	    	String hdfsResourceRef = connection.getHdfsReference();
	    	if(Utils.isEmpty(hdfsResourceRef)){
	    		return true;
	    	}else{
	    		return false;
	    	}
    	}else{
    		return true;
    	}
    }
    public static String getGlobalVariable(AEResource resource, String input) throws Exception {
        if (input == null) return null;
        // Only the first %%name%% pair is replaced before recursing, so later pairs and any %%
        // inside a substituted value are handled by the next call. Example: with A=1 and B=2,
        // "x%%A%%y%%B%%" becomes "x1y%%B%%", then "x1y2".
        int nStart = input.indexOf("%%");
        if (nStart != -1) {
            int nEnd = input.indexOf("%%", nStart + "%%".length());
            // An opening %% without a closing one leaves the input as it is.
            if (nEnd == -1) return input;
            StringBuffer newInput = new StringBuffer(input.substring(0, nStart));
            String gvar = input.substring(nStart + "%%".length(), nEnd);
            String val = getVarVal(resource, gvar);
            if (val != null) {
                newInput.append(val).append(input.substring(nEnd + "%%".length()));
                return getGlobalVariable(resource, newInput.toString());
            } else {
                return input;
            }
        } else return input;
    }
    private static String getVarVal(AEResource resource, String varName) throws Exception {
        if (varName == null) return null;
        else {
            // An undefined variable raises an exception here rather than staying in place, so
            // getGlobalVariable throws for it.
            DesignerResourceStore resourceStore = resource.getDesignerDocument().getResourceStore();
            String val = resourceStore.getGlobalVar(varName);
            if (val != null) {
                return val;
            } else {
                throw new Exception("Global variable " + varName + " not defined");
            }
        }
    }
}
