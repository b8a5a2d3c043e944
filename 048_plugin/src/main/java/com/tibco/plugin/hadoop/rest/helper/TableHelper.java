/*
 * Turns REST responses in JSON into the HcatTable model (table names, table details, column lists,
 * property maps) and builds a table-creation request body from an HcatTable by joining strings.
 * Parsing goes through jsonToMap and getStringValue inherited from Helper. Each fragment builder
 * returns null when it has nothing to write, so getCreateTableJsonString can leave that key out.
 * Most fragments end each field with a comma, and the enclosing builder cuts off the last
 * character before closing its brace.
 */
package com.tibco.plugin.hadoop.rest.helper;

import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.TRAPropertyUtils;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.rest.hcatalog.HiveType;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatClustered;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatFormat;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatRowFormat;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatSerdeRowFormat;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatSortOrder;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatStoreBy;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTable;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTableColumn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class TableHelper extends Helper{
	
	
	/**
	 * A null or blank response gives an empty array; otherwise each entry of the "tables" array is
	 * read as a string, in order.
	 */
	public static String[] getAllTableNames(String jsonResponse) throws JSONException{
		List<String> dbnameLists = new ArrayList<String>();
		if (Utils.isNotTrimEmpty(jsonResponse)){
			JSONObject object = new JSONObject(jsonResponse);
			JSONArray array = object.getJSONArray("tables");
			for (int i = 0; i < array.length(); i ++){
				dbnameLists.add(array.getString(i));
			}
		}
		return dbnameLists.toArray(new String[0]);
	}
	
	/**
	 * Reads the detailed table response into an HcatTable and returns null for a blank response.
	 */
	public static HcatTable getTableExtend(String jsonResponse) throws JSONException, IOException{
		if (Utils.isNotTrimEmpty(jsonResponse)){
			Map map = jsonToMap(jsonResponse);
			HcatTable table = new HcatTable();
			table.setLocation(getStringValue(map, "location"));
			table.setName(getStringValue(map, "table"));
			table.setInputFormat(getStringValue(map, "inputFormat"));
			table.setOutputFormat(getStringValue(map, "outputFormat"));
			table.setOwner(getStringValue(map, "owner"));
			table.setGroup(getStringValue(map, "group"));
			table.setPermission(getStringValue(map, "permission"));
			// Any exception while reading partition columns is ignored and they stay unset; a
			// missing key needs no catch, because getColumns turns null into an empty list.
			try{
				table.setPartitionColumns(getColumns((List<Map>)map.get("partitionColumns")));
			}catch(Exception e){}
			table.setPartitioned(getStringValue(map, "partitioned"));
			// Unlike partition columns, a failure here reaches the caller.
			table.setColumns(getColumns((List<Map>) map.get("columns")));
			return table;
		}else{
			return null;
		}
	}
	
	/**
	 * Lighter form of getTableExtend that fills in only the name and the columns.
	 */
	public static HcatTable getTable(String jsonResponse) throws JSONException, IOException{
		if (Utils.isNotTrimEmpty(jsonResponse)){
			Map map = jsonToMap(jsonResponse);
			HcatTable table = new HcatTable();
			table.setName(getStringValue(map, "table"));
			table.setColumns(getColumns((List<Map>) map.get("columns")));
			return table;
		}else{
			return null;
		}
	}
	@SuppressWarnings("rawtypes")
	public static List<HcatTableColumn> getColumns(List<Map> columnArray) throws JSONException {
		List<HcatTableColumn> columns = new ArrayList<HcatTableColumn>();
		if (columnArray != null && columnArray.size() > 0){
			for (int i = 0; i < columnArray.size(); i++){
				HcatTableColumn column = new HcatTableColumn();
				Map columMap = columnArray.get(i);
				column.setName(getStringValue(columMap, "name"));
				column.setComment(getStringValue(columMap, "comment"));
				String type = getStringValue(columMap, "type");
				// Complex types such as "array<string>" are split into base type and generic part
				if(type.indexOf("<") > 0){
					// Example: "array<string>" gives type "ARRAY" and advanced type "<STRING>",
					// and "map<string,int>" gives "MAP" and "<STRING,INT>". The test is > 0, so a
					// type that starts with "<" is kept whole.
					column.setType(type.substring(0, type.indexOf("<")).toUpperCase());
					column.setAdvancedType(type.substring(type.indexOf("<")).toUpperCase());
				}else{
					column.setType(type.toUpperCase());
				}
				columns.add(column);
			}
			return columns;
		}
		return columns;
	}
	
	/**
	 * Builds every fragment first, then appends each one only when its source value is present. A
	 * null table gives "{}".
	 */
	public static String getCreateTableJsonString(HcatTable table) throws BigDataException{
		if (table != null){
			String jsonString = "{";
			// Only the comment is escaped; group, permissions, location and the other values are
			// put inside their quotes as they are.
			String comments = "\"comment\":\"" + escapeJson(table.getComment()) + "\",";
			String gorup = "\"group\":\"" + table.getGroup() + "\",";
			String permissions = "\"permissions\":\"" + table.getPermission() + "\",";
			String external = "\"external\":\"" + table.getExternal() + "\",";
			String ifNotExists = "\"ifNotExists\":\"" + table.getIfNotExists() + "\",";
			String columns = "\"columns\":" + getColumnJsonString(table.getColumns()) + ",";
			String pertitionedBy = "\"partitionedBy\":" + getColumnJsonString(table.getPartitionColumns()) + ",";
			String cluster = getClusteredJsonStr(table.getClusteredBy());
			String clusteredBy = null;
			if (Utils.isNotEmpty(cluster)){
				clusteredBy = "\"clusteredBy\":" + cluster + ",";
			}
			// The key text is always here, so the check below always passes and a null format is
			// written as "format":null.
			String format = "\"format\":" + getFormatJsonStr(table.getFormat()) + ",";
			String location = "\"location\":\"" + table.getLocation() + "\",";
			String tableProperties = "\"tableProperties\":" + getPropertiesJsonString(table.getProperties()) + ",";
			if (Utils.isNotEmpty(table.getComment())){
				jsonString += comments;
			}
			if (Utils.isNotEmpty(table.getGroup())){
				jsonString += gorup;
			}
			if (Utils.isNotEmpty(table.getPermission())){
				jsonString += permissions;
			}
			if (Utils.isNotEmpty(table.getExternal())){
				jsonString += external;
			}
			if (Utils.isNotEmpty(table.getIfNotExists())){
				jsonString += ifNotExists;
			}
			// getColumnJsonString returns null when there are no columns, which keeps the key out.
			if (Utils.isNotEmpty(getColumnJsonString(table.getColumns()))){
				jsonString += columns;
			}
			if (Utils.isNotEmpty(getColumnJsonString(table.getPartitionColumns()))){
				jsonString += pertitionedBy;
			}
			if (Utils.isNotEmpty(clusteredBy)){
				jsonString += clusteredBy;
			}
			if (Utils.isNotEmpty(format)){
				jsonString += format;
			}
			if (Utils.isNotEmpty(table.getLocation())){
				jsonString += location;
			}
			if (Utils.isNotEmpty(getPropertiesJsonString(table.getProperties()))){
				jsonString += tableProperties;
			}
			// Removes the trailing comma of the last field. The format fragment is always
			// appended, so a comma is always there to remove.
			jsonString = jsonString.substring(0, jsonString.length() - 1);
			jsonString += "}";
			return jsonString;
		}else{
			return "{}";
		}
	}
	
	/**
	 * Returns null for null or empty input. Example: one column "id" of type INT gives [{ "name":
	 * "id", "type": "INT", "comment": "null" }].
	 */
	public static String getColumnJsonString(List<HcatTableColumn> columns) throws BigDataException{
		if (columns != null && columns.size() > 0){
			String jsonString = "[";
			for(HcatTableColumn column : columns){
				// Name and type are written raw inside quotes, the comment escaped. A null comment is
				// written as the text "null".
				jsonString += "{ \"name\": \"" + column.getName() +
						"\", \"type\": \"" + getType(column) + 
						"\", \"comment\": \"" + escapeJson(column.getComment()) + "\" },";
			}
			// Drops the comma after the last column object.
			jsonString = jsonString.substring(0, jsonString.length() - 1);
			jsonString += "]";
			return jsonString;
		}else{
			return null;
		}
	}

	/**
	 * String.valueOf turns null into "null". JSONObject.quote adds surrounding quotes and escapes
	 * quotes, backslashes and control characters. The substring takes the outer quotes off again,
	 * because callers write their own.
	 */
	private static String escapeJson(String value){
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}
	
	public static String getType(HcatTableColumn column) throws BigDataException{
		if (column != null){
			// The stored type is compared by name, so a type that is not a HiveType constant is
			// passed through as it is.
			if (HiveType.ARRAY.name().equals(column.getType())){
				if (Utils.isNotEmpty(column.getAdvancedType())){
					return "ARRAY" + column.getAdvancedType();
				}else{
					return "ARRAY<STRING>";
				}
			}else if (HiveType.MAP.name().equals(column.getType())){
				if (Utils.isNotEmpty(column.getAdvancedType())){
					return "MAP" + column.getAdvancedType();
				}else{
					return "MAP<STRING,STRING>";
				}
			}else if (Utils.isNotEmpty(column.getAdvancedType())){
				return column.getType() + column.getAdvancedType();
			}else{
				return column.getType();
			}
		}else{
			throw new BigDataException("Column canot be null");
		}
	}
	
	
	/**
	 * Keys and values are written without escaping, in the map's iteration order. Example: {a=1}
	 * gives {"a" : "1"}. Null or empty input gives null.
	 */
	public static String getPropertiesJsonString(Map<String, String> properties){
		if(properties != null && properties.size() > 0){
			String jsonString = "";
			Iterator<String> propertyIter = properties.keySet().iterator();
			while (propertyIter.hasNext()){
				String key = propertyIter.next();
				String value = properties.get(key);
				jsonString += "\"" + key + "\" : \"" + value + "\",";
			}
			// Cuts the comma after the last pair before wrapping the pairs in braces.
			jsonString = "{" + jsonString.substring(0, jsonString.length() - 1);
			jsonString = jsonString + "}";
			return jsonString;
		}else{
			return null;
		}
	}
	
	public static String getFormatJsonStr(HcatFormat format){
		if (format == null)
			return null;
		String json = "{";
		if (Utils.isNotEmpty(format.getStoredAs())){
			json += "\"storedAs\":\"" + format.getStoredAs() + "\",";
		}
		// The row format fragment carries its own trailing comma, so none is added here.
		String rowFormatJson = getRowFormatJsonStr(format.getRowFormat());
		if (Utils.isNotEmpty(rowFormatJson)){
			json += "\"rowFormat\":" + getRowFormatJsonStr(format.getRowFormat());
		}
		// The storedBy fragment ends in a second closing brace instead of a comma. The strip below
		// removes that brace and then closes the format object.
		if (format.getStoredBy() != null && Utils.isNotEmpty(format.getStoredBy().getClassName())){
			json += getStoreByJsonString(format.getStoredBy());
		}
		// Cuts the last character of whichever part came last: a comma, or the extra brace from
		// storedBy.
		json = json.substring(0, json.length() - 1);
		json += "}";
		return json;
	}
	
	public static String getRowFormatJsonStr(HcatRowFormat rowformat){
		String json = "{";
		// A missing row format yields null, so getFormatJsonStr leaves it out.
		if (rowformat == null){
			return null;
		}
		if (Utils.isNotEmpty(rowformat.getCollectionItemsTerminatedBy())){
			json += "\"collectionItemsTerminatedBy\":\"" + rowformat.getCollectionItemsTerminatedBy() + "\",";
		}
		if (Utils.isNotEmpty(rowformat.getFieldsTerminatedBy())){
			json += "\"fieldsTerminatedBy\":\"" + rowformat.getFieldsTerminatedBy() + "\",";			
		}
		if (Utils.isNotEmpty(rowformat.getLinesTerminatedBy())){
			json += "\"linesTerminatedBy\":\"" + rowformat.getLinesTerminatedBy() + "\",";			
		}
		if (Utils.isNotEmpty(rowformat.getMapKeysTerminatedBy())){
			json += "\"mapKeysTerminatedBy\":\"" + rowformat.getMapKeysTerminatedBy() + "\",";
		}
		// The serde fragment also ends in a comma, so the strip below treats it like the other
		// fields.
		HcatSerdeRowFormat serdeFormat = rowformat.getSerde();
		if (Utils.isNotEmpty(getSerdeJsonString(serdeFormat))){
			json += getSerdeJsonString(serdeFormat);
		}
		// Reference comparison holds here only because json still points at the interned literal
		// when nothing was appended; each += makes a new String.
		if (json == "{"){
			return null;
		}
		json = json.substring(0, json.length() - 1);
		// Keeps a trailing comma so getFormatJsonStr can follow it with another field.
		json += "},";
		return json;
	}
	
	/**
	 * getFormatJsonStr calls this only when a class name exists. The output closes both the
	 * storedBy object and the enclosing format object.
	 */
	public static String getStoreByJsonString(HcatStoreBy storeBy){
		if (storeBy != null){
			String serdeJson = "\"storedBy\":{";
			if (Utils.isNotEmpty(storeBy.getClassName()))
				serdeJson += "\"className\":\"" + storeBy.getClassName() + "\","; 
			if (storeBy.getProperties() != null && storeBy.getProperties().size() > 0){
				serdeJson += "\"properties\":" + getPropertiesJsonString(storeBy.getProperties()) + ",";
			}
			serdeJson = serdeJson.substring(0, serdeJson.length() - 1);
			serdeJson += "}}";
			return serdeJson;
		}else{
			return null;
		}
	}
	
	/**
	 * Returns null when neither a name nor properties exist, so the row format leaves the serde
	 * key out. Otherwise the result ends in a comma for the caller.
	 */
	public static String getSerdeJsonString(HcatSerdeRowFormat serdeFormat){
		if (serdeFormat != null){
			String serdeJson = "\"serde\":{";
			if (Utils.isNotEmpty(serdeFormat.getName()))
				serdeJson += "\"name\":\"" + serdeFormat.getName() + "\","; 
			if (serdeFormat.getProperties() != null && serdeFormat.getProperties().size() > 0){
				serdeJson += "\"properties\":" + getPropertiesJsonString(serdeFormat.getProperties()) + ",";
			}
			if (serdeJson.equals("\"serde\":{")){
				return null;
			}
			serdeJson = serdeJson.substring(0, serdeJson.length() - 1);
			serdeJson += "},";			
			return serdeJson;
		}else{
			return null;
		}
	}
	
	/**
	 * Returns null for a null argument or when none of the three parts is present, so clusteredBy
	 * is left out of the table JSON.
	 */
	public static String getClusteredJsonStr(HcatClustered clustered){
		if (clustered == null){
			return null;
		}
		String json = "{";
		if (Utils.isNotEmpty(clustered.getColumnNames())){
			// The array helpers end their output with a comma that separates it from the next key.
			json += "\"columnNames\":" + getJsonArrayFromList(clustered.getColumnNames());
		}
		if (Utils.isNotEmpty(clustered.getSortedBy())){
			json += "\"sortedBy\":"  + getJsonHcatOrder(clustered.getSortedBy());
		}
		if (Utils.isNotEmpty(clustered.getNumberOfBuckets())){
			// The bucket count is written as a bare, unquoted value with no comma after it.
			json += "\"numberOfBuckets\":" + clustered.getNumberOfBuckets();
		}
		if (json.equals("{")){
			return null;
		}
		json += "}";
		return json;
	}
	
	/**
	 * Example: ["a","b"] gives ["a","b"], which includes the trailing comma the clustered builder
	 * relies on.
	 */
	public static String getJsonArrayFromList(List<String> list){
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append('[');
		for (String str : list){
			stringbuilder.append("\"" + str + "\",");
		}
		// Cuts the comma after the last element before the bracket is closed.
		String str = stringbuilder.substring(0, stringbuilder.length() - 1);
		str += "],";
		return str;
	}
	
	/**
	 * Example: one entry with column "c" and order "ASC" gives [{"columnName":"c",
	 * "order":"ASC"}], which includes the trailing comma.
	 */
	public static String getJsonHcatOrder(List<HcatSortOrder> list){
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append('[');
		for (HcatSortOrder order : list){
			stringbuilder.append("{\"columnName\":\"" + order.getColumnName() + "\", \"order\":\"" + order.getOrder() + "\"},");
		}
		String json = stringbuilder.substring(0, stringbuilder.length() - 1);
		json += "],";
		return json;
	}
	
	
	/**
	 * Returns the parsed "properties" entry cast to HashMap. A blank input gives a new empty map.
	 */
	public static Map<String, String> getTableProperties(String jsonStr) throws IOException{
		if (Utils.isNotTrimEmpty(jsonStr)){
			Map map = jsonToMap(jsonStr);
			Map<String, String> propertyMaps = (HashMap)map.get("properties");
			return propertyMaps;
		}else{
			return new HashMap<String, String>();
		}
	}
	
	/**
	 * Passes the call through unchanged to TRAPropertyUtils.
	 */
	public static boolean enbaleDBTableCreation(){
		return TRAPropertyUtils.enbaleDBTableCreation();
	}
}
