/*
 * Converts between JSON text and database descriptions. It reads database name lists and single
 * database records out of response strings, and writes an HcatDatabase back out as a JSON object
 * string for create requests. Jettison parses the name list, the inherited Jackson-based jsonToMap
 * parses a single record, and output is built by string concatenation.
 */
package com.tibco.plugin.hadoop.rest.helper;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DBHelper extends Helper {
	
	private static final String FIELD_DATABASES = "databases";
	private static final String FIELD_DATABASE = "database";
	private static final String FIELD_LOCATION = "location";
	private static final String FIELD_COMMENT = "comment";
	private static final String FIELD_PARAMS = "params";
	
	private static final String QUO=",";
	
	
	/**
	 * Returns an empty array when Utils.isNotTrimEmpty rejects the input; otherwise the object
	 * must hold a "databases" array, and each element is read as a string in order, with parse
	 * errors propagating as JSONException.
	 */
	public static String[] getAllDBNames(String jsonResponse) throws JSONException{
		List<String> dbnameLists = new ArrayList<String>();
		if(Utils.isNotTrimEmpty(jsonResponse)){
			JSONObject object=new JSONObject(jsonResponse);
			JSONArray array=object.getJSONArray(FIELD_DATABASES);
			for(int i=0;i<array.length();i++){
				dbnameLists.add(array.getString(i));
			}
		}
		return dbnameLists.toArray(new String[]{});
	}
	
	public static HcatDatabase getDB(String jsonResponse) throws JSONException, JsonParseException,
	JsonMappingException, IOException
	{

		// Returns null for input that Utils.isNotTrimEmpty rejects; note that the database name is
		// read from the "database" key, not a "name" key.
		if (Utils.isNotTrimEmpty(jsonResponse)) {
			HcatDatabase db= new HcatDatabase();
		    @SuppressWarnings("rawtypes")
			Map map=jsonToMap(jsonResponse);
		    db.setLocation(getStringValue(map, FIELD_LOCATION));
		    db.setName(getStringValue(map, FIELD_DATABASE));
		    db.setComment(getStringValue(map, FIELD_COMMENT));
		    // A params value that is not a Map fails the cast and leaves params null; an absent
		    // key also yields null through map.get.
		    try {
		    	@SuppressWarnings("unchecked")
				Map params=(Map)map.get(FIELD_PARAMS);
		    	db.setParams(params);
		    } catch (Exception e) {
		    	db.setParams(null);
			}
		    
			return db;
		}

		return null;
	}
	
	

	public static String getCreateDBJsonString(HcatDatabase db) {

		if (db != null) {
			String jsonString = "{";

			// These locals shadow the class constants of the same name, so inside this method
			// FIELD_COMMENT and FIELD_LOCATION are JSON fragments, not key names.
			String FIELD_COMMENT = "\"comment\":\"" + db.getComment() + "\",";
			String FIELD_GROUP = "\"group\":\"" + db.getGroup() + "\",";
			String FIELD_PERMISSIONS = "\"permissions\":\""+ db.getPermissions() + "\",";
			String FIELD_LOCATION = "\"location\":\"" + db.getLocation()+ "\",";
			String FIELD_PROPERTIES = "\"properties\":"+ getPropertiesJsonString(db.getParams()) + ",";

			if (Utils.isNotEmpty(db.getComment()))
				jsonString += FIELD_COMMENT;

			if (Utils.isNotEmpty(db.getGroup()))
				jsonString += FIELD_GROUP;

			if (Utils.isNotEmpty(db.getPermissions()))
				jsonString += FIELD_PERMISSIONS;

			if (Utils.isNotEmpty(db.getLocation()))
				jsonString += FIELD_LOCATION;

			if (Utils.isNotEmpty(getPropertiesJsonString(db.getParams())))
				jsonString += FIELD_PROPERTIES;

			
			// Every appended fragment ends with a comma, so dropping the last character closes the
			// object: with only a comment c the result is {"comment":"c"}, and with no fields it
			// stays {}.
			if (jsonString.indexOf(",") > 0)
				return jsonString.substring(0, jsonString.length() - 1) + "}";
			else
				return jsonString + "}";
		}

		return "{}";
	}
	
	
	/**
	 * Each entry becomes "key":"value" in the map's iteration order, so a→1 gives {"a":"1"}; null
	 * or empty maps give {}, so the result is never an empty string.
	 */
	public static String getPropertiesJsonString(Map<String,String> properties){
		
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		
		if(properties!=null&&properties.size()>0){
			
			for (Iterator<String> propertieIter = properties.keySet().iterator(); propertieIter
					.hasNext();) {
				
				String key=propertieIter.next();
				String value=properties.get(key);
				
				builder.append("\""+key+"\"" +":"+"\""+value+"\""+QUO);
				
			}
			// Removes the trailing comma left by the last entry, and runs only when at least one
			// entry was written.
			builder.deleteCharAt(builder.length()-1);
		}
		
		builder.append("}");
		
		return builder.toString();
	}
	
	

}
