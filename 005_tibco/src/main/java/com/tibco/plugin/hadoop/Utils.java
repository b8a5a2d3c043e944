/*
 * Static helpers shared by the Hadoop plugin's activities and design-time resources. They load an
 * HCatalog connection shared resource and substitute %%name%% global variables, either through the
 * runtime repository or the designer resource store. They also turn REST responses that carry a
 * top-level "RemoteException" JSON object into plugin exceptions, and parse one streaming argument
 * of the form label value. The rest are null-tolerant emptiness checks, enum-name listing, a
 * file-name extractor and a Java version check; none of them keep shared state.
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
    public static XiNode getHcatalogConnectionSharedResourceConfigNode(String referencePath, RepoAgent repoAgent)
    throws ObjectRepoException
    {
        XiNode node = null;
        ObjectProvider objectProviderrp = repoAgent.getObjectProvider();

        // The loader ID is the text after the last dot, e.g. "/Res/conn.hcatalogConnection" gives
        // "hcatalogConnection"; with no dot, lastIndexOf returns -1 and the whole path is used.
        String loaderID = referencePath.substring(referencePath.lastIndexOf(".")+1);
        // A factory for this loader ID is registered only when the provider has none, so repeated
        // calls reuse the first registration.
        if (objectProviderrp.getFactory(XiNode.class, loaderID) == null)
        {
        	objectProviderrp.registerFactory(loaderID,
                XiNode.class.getName(),
                new SharedResourceObjectFactory(),
            true);
        }

        node = (XiNode) objectProviderrp.getObject(repoAgent.getRepoURI(referencePath), XiNode.class, false);

        // The loaded node still holds %%name%% placeholders until this resolution step replaces
        // them with the project's global variable values.
        node = GlobalVariablesUtils.resolveGlobalVariables( node, objectProviderrp, objectProviderrp.getProjectId( repoAgent.getVFileFactory() ) );

        return node;
    }
    
    public static String getGVValue(RepoAgent agent, String v){
    	// Only strings containing "%%" go through resolution; null and plain values come back
    	// unchanged.
    	if(v == null || v.indexOf("%%") == -1) return v;
    	
    	XiFactory xiFactory = XiFactoryFactory.newInstance();
        // The value is wrapped in a throwaway element because the resolver works on XiNode trees,
        // not on bare strings.
        XiNode newRoot = xiFactory.createElement(ExpandedName.makeName("http://www.tibco.com/namespaces/tnt/plugins/hdp", "GVTest"));
        newRoot.appendElement(ExpandedName.makeName("value"), v);
        
        ObjectProvider objectProviderrp = agent.getObjectProvider();
        newRoot = GlobalVariablesUtils.resolveGlobalVariables(newRoot, objectProviderrp, objectProviderrp.getProjectId( agent.getVFileFactory() ) );
        // The resolved text is read back from the same child element and trimmed of surrounding
        // whitespace.
        v = XiChild.getString(newRoot, ExpandedName.makeName("value")).trim();
        return v;
    }

    public static boolean dbExists(HcatalogConnection hcatalogConnection, String dbName)
    {
        // Every child of the connection is cast to HcatalogDatabases, so the children must all be
        // of that type; the result is true at the first name match.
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
        // Compares the given name against each child table's name; every child must be an
        // HcatalogTables.
        for (Object child : hcatalogDatabase.getChildren())
        {
        	HcatalogTables dbResource = (HcatalogTables) child;
            if (dbName.equals(dbResource.getName()))
                return true;
        }

        return false;
    }
	
	public static boolean isEmpty(String str){
		if(str == null || str.length()<=0 || "".equals(str)){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isTrimEmpty(String str){
		// Unlike isEmpty, a whitespace-only string such as "  " also counts as empty.
		if(str == null || str.length()<=0 || "".equals(str.trim())){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isNotTrimEmpty(String str){
		return !isTrimEmpty(str);
	}
	
	public static boolean isEmpty(List list){
		return list == null || list.size() <= 0;
	}
	
	public static boolean isNotEmpty(String str){
		return !isEmpty(str);
	}
	
	public static boolean isNotEmpty(List list){
		return !isEmpty(list);
	}

    public static String getGlobalVariable(AEResource resource, String input) throws Exception {
        if (input == null) return null;
        // Replaces the first %%name%% pair, then recurses on the new string, so later pairs, and
        // any %% brought in by a substituted value, are also expanded. Example: "a%%X%%b" with X =
        // "1" becomes "a1b".
        int nStart = input.indexOf("%%");
        if (nStart != -1) {
            int nEnd = input.indexOf("%%", nStart + "%%".length());
            // An opening %% without a closing one leaves the input unchanged.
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
            DesignerResourceStore resourceStore = resource.getDesignerDocument().getResourceStore();
            // Looks the name up in the designer's global variables; an undefined name raises an
            // exception rather than returning null.
            String val = resourceStore.getGlobalVar(varName);
            if (val != null) {
                return val;
            } else {
                throw new Exception("Global variable " + varName + " not defined");
            }
        }
    }
    
    public static boolean hasRemoteError(String returnMessage) throws JSONException{
    	// Any failure, including a body that is not JSON, yields false, so only a parsed object
    	// with a top-level "RemoteException" key counts as an error.
    	try{
	    	if(isNotEmpty(returnMessage)){
	    		JSONObject object = new JSONObject(returnMessage);
	    		Iterator iter = object.keys();
	    		while(iter.hasNext()){
	    			String key = iter.next().toString();
	    			if("RemoteException".equals(key)){
	    				return true;
	    			}
	    		}
	    	}
	    	return false;
    	}catch(Exception e){
    		//maybe not json
    		return false;
    	}
    }
    
    public static void throwExceptionIFhasError(String responseString)throws HDFSPluginException,JSONException{
    	if(Utils.hasRemoteError(responseString)){
    		// The message argument is always "read activity", whichever caller passes the
    		// response.
    		throw new HDFSPluginException("BW-HDFS-1000002",new String[]{"read activity"},Utils.getExceptionObject(responseString));
    	}
    }
    
    /**
     * Expects {"RemoteException":{"exception":...,"message":...,"javaClassName":...}}; a missing
     * key makes getString throw JSONException, and an empty message returns null.
     */
    public static HDFSExceptionObject getExceptionObject(String returnMessage)throws JSONException{
    	HDFSExceptionObject exceptionObject = null;
    	if(Utils.isNotEmpty(returnMessage)){
	    	JSONObject object = new JSONObject(returnMessage);
	    	JSONObject remoteExceptionObject =  object.getJSONObject("RemoteException");
	    	exceptionObject = new HDFSExceptionObject();
	    	exceptionObject.setException(remoteExceptionObject.getString("exception"));
	    	exceptionObject.setMessage(remoteExceptionObject.getString("message"));
	    	exceptionObject.setJavaClassName(remoteExceptionObject.getString("javaClassName"));
    	}
    	return exceptionObject;
    }
    
    public static String[] getEnumNamesToLowercase(Object[] enums){
        String[] names;
        try {
            names = new String[enums.length];
            for (int i = 0; i < enums.length; i++) {
                // The name() method is found by reflection on each element's class, so any
                // reflection failure is wrapped in a RuntimeException; an empty array gives an
                // empty result.
                Method method = enums[i].getClass().getMethod("name");
                String name = (String) method.invoke(enums[i]);
                // toLowerCase uses the default locale.
                names[i] = name.toLowerCase();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return names;
    }
    
    public static String[] getEnumNames(Object[] enums){
        String[] names;
        try {
            names = new String[enums.length];
            for (int i = 0; i < enums.length; i++) {
                Method method = enums[i].getClass().getMethod("name");
                String name = (String) method.invoke(enums[i]);
                names[i] = name;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return names;
    }
    
    public static void throwHDFSException(Exception e,String activityName) throws HDFSPluginException{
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
			// Plugin exceptions are rethrown as they are, so wrapping is not repeated.
			throw (HDFSPluginException)e;
		}else{
			throw new HDFSPluginException("BW-HDFS-1000003",new String[]{e.toString()});
		}
		//When the execution step to here, need to throw other exception.
		throw new HDFSPluginException("BW-HDFS-1000003",new String[]{e.toString()});
    }
    
    /**
     * Same flow as throwHDFSException, but it produces BigDataPluginException codes 100002 and
     * 100003.
     */
    public static void throwHadoopException(Exception e,String activityName) throws BigDataPluginException{
		if(e instanceof BigdataResponseException){
			String message=e.getMessage();
			if(message!=null){
				String[] messages = message.split("#@_#");
				try{
					HDFSExceptionObject object = Utils.getExceptionObject(messages[1]);
					throw new BigDataPluginException("BW-BigData-100002",new String[]{activityName + "activity -> Status code "+messages[0]+" "+object.getMessage()+""},object);
				}catch(JSONException jsonException){
					throw new BigDataPluginException("BW-BigData-100003",new String[]{e.toString()});
				}
			}
		}else if(e instanceof BigDataPluginException){
			throw (BigDataPluginException)e;
		}else{
			throw new BigDataPluginException("BW-BigData-100003",new String[]{e.toString()});
		}
		//When the execution step to here, need to throw other exception.
		throw new BigDataPluginException("BW-BigData-100003",new String[]{e.toString()});
    }
    
    public static String getFileName(String fileFullName) {
        // The extension is stripped before the directory, e.g. "/a/b/c.txt" becomes "/a/b/c" and
        // then "c".
        int extindex=fileFullName.lastIndexOf(".");
        if(extindex>=0)
        	fileFullName=fileFullName.substring(0,extindex);
        int nameindex=fileFullName.lastIndexOf("/");
        // A backslash separator is looked for only when the path has no forward slash.
        if(nameindex<0)nameindex=fileFullName.lastIndexOf("\\");
        if(nameindex<0)
        	return fileFullName;
        return fileFullName.substring(nameindex+1);  
    }
    
    public static boolean isHDFSResourceEmpty(HcatalogConnection connection){
    	// A null connection is treated the same as one with no HDFS reference.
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
    
    /**
     * Splits "label value" into {label, value}, or {label} when there is no value. Delimiters come
     * back as tokens. State -1 reads the label, state 0 skips spaces, state 1 collects the value,
     * and state 2 follows a closing quote. Example: -D "a b" yields tokens -D, space, ", a, space,
     * b, " and returns {"-D", "a b"}.
     */
    public static String[] fetchStreamingArgs(String arg) throws Exception {
		int state = -1;
		arg = arg.trim();
		StringBuilder valueBuilder = new StringBuilder();
		String label = null;
		StringTokenizer st = new StringTokenizer(arg, " \"'", true);
		String quote = null;
		boolean hasValSpace = false;
		while (st.hasMoreTokens()) {
			String nextToken = st.nextToken();
			// A token that is not a space while still in the label state replaces label rather
			// than extending it.
			if (state == -1 && !" ".equals(nextToken)) {
				label = nextToken;
				continue;
			} else if (state == -1 && " ".equals(nextToken)) {
				state = 0;
				continue;
			} else if (state == 0 && !" ".equals(nextToken)) {
				state = 1;
				if ("\"".equals(nextToken) || "'".equals(nextToken)) {
					quote = nextToken;
					continue;
				} else {
					valueBuilder.append(nextToken);
					continue;
				}
			} else if (state == 1) {
				if (" ".equals(nextToken)) {
					// An unquoted value may not contain a space, e.g. "-x a b" is rejected.
					if (quote == null) {
						throw new Exception("Invalid Streaming argument[" + arg
								+ "]");
					} else {
						hasValSpace = true;
					}
				} else if (nextToken.equals(quote)) {
					state = 2;
				}
				valueBuilder.append(nextToken);
				continue;
			} else if (state == 2) {
				// Any token after the closing quote, even a space, is rejected.
				throw new Exception("Invalid Streaming argument[" + arg + "]");
			}
		}

		String value = valueBuilder.toString();

		if (state == -1) {
			// With no space at all the whole trimmed argument is the label.
			label = arg;
		}

		if (value.length() == 0) {
			return new String[] { label };
		}

		if (quote != null && value.endsWith(quote)) {
			value = value.substring(0, value.length() - 1);
		} else {
			// A quoted value that was never closed is accepted only if it contains no space.
			if (hasValSpace) {
				throw new Exception("Invalid Streaming argument[" + arg + "]");
			}
		}
		return new String[] { label, value };
	}

    public static boolean isJdk7Above(){
    	final String str = "java.specification.version";
    	String javaVersion = System.getProperty(str);
    	if(isEmpty(javaVersion)){
    		javaVersion =  System.getProperty("java.version");
    		// The fallback takes the first three characters of java.version, e.g. "1.6.0_45"
    		// becomes "1.6".
    		javaVersion = javaVersion.substring(0, 3);
    	}
    	
    	if(isEmpty(javaVersion)){
    		return false;
    	}
    	
    	// Compared as a float, so "1.8" passes, "1.6" fails and "11" becomes 11.0 and passes.
    	final float f = Float.parseFloat(javaVersion);
    	if(f >= 1.7f){
    		return true;
    	}
    	return false;
    	
    }
}
