/*
 * Converts between HCatalog-style JSON text and the HcatTable model. The parsing methods
 * (getAllTableNames, getTable, getTableExtend, getTableProperties) turn a response into a map with
 * the inherited jsonToMap and build columns through getColumns. The building side assembles a
 * create-table body by string concatenation: getCreateTableJsonString asks the format, row format,
 * serde, storedBy, cluster, column and property helpers for fragments. Most fragments end in a
 * comma or an extra closing brace, which the caller trims off. All methods are static and share no
 * state.
 */
package com.tibco.hadoop.rest.helper;

import com.tibco.hadoop.rest.hcatalog.HiveType;
import com.tibco.hadoop.rest.hcatalog.model.HcatClustered;
import com.tibco.hadoop.rest.hcatalog.model.HcatFormat;
import com.tibco.hadoop.rest.hcatalog.model.HcatRowFormat;
import com.tibco.hadoop.rest.hcatalog.model.HcatSerdeRowFormat;
import com.tibco.hadoop.rest.hcatalog.model.HcatSortOrder;
import com.tibco.hadoop.rest.hcatalog.model.HcatStoreBy;
import com.tibco.hadoop.rest.hcatalog.model.HcatTable;
import com.tibco.hadoop.rest.hcatalog.model.HcatTableColumn;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.TRAPropertyUtils;
import com.tibco.plugin.hadoop.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class TableHelper extends Helper {

	/**
	 * Blank input gives an empty array. Otherwise the names are read in order from the "tables"
	 * array, and a response without that array makes getJSONArray throw JSONException.
	 */
	public static String[] getAllTableNames(String jsonResponse)
	throws JSONException {
		List<String> dbnameLists = new ArrayList<String>();
		if ( Utils.isNotTrimEmpty(jsonResponse) ) {
			JSONObject object = new JSONObject(jsonResponse);
			JSONArray array = object.getJSONArray("tables");
			for (int i = 0; i < array.length(); i++)
				dbnameLists.add(array.getString(i));
		}
		return dbnameLists.toArray(new String[0]);
	}

	/**
	 * Returns null for blank input. Scalar fields are copied straight from the map, but the
	 * columns go through getColumns. A failure while reading partition columns only leaves them
	 * unset, while a failure in the main columns propagates to the caller.
	 */
	public static HcatTable getTableExtend(String jsonResponse) throws JSONException, IOException {
		if( Utils.isNotTrimEmpty(jsonResponse) ) {
			Map map = jsonToMap(jsonResponse);
			HcatTable table = new HcatTable();
			table.setLocation(getStringValue(map, "location"));
			table.setName(getStringValue(map, "table"));
			table.setInputFormat(getStringValue(map, "inputFormat"));
			table.setOutputFormat(getStringValue(map, "outputFormat"));
			table.setOwner(getStringValue(map, "owner"));
			table.setGroup(getStringValue(map, "group"));
			table.setPermission(getStringValue(map, "permission"));
			
			try {
				table.setPartitionColumns(getColumns((List)map.get("partitionColumns")));
			}catch ( Exception e) {
				// partition columns are optional; ignore unreadable ones
			}
			table.setPartitioned(getStringValue(map, "partitioned"));
			table.setColumns(getColumns((List) map.get("columns")));
			return table;	
		}
		return null;
	}
	
	/**
	 * A lighter form of getTableExtend that keeps only the name and the columns.
	 */
	public static HcatTable getTable(String jsonResponse) throws JSONException, IOException {
		if( Utils.isNotTrimEmpty(jsonResponse) ) {
			Map map = jsonToMap(jsonResponse);
			HcatTable table = new HcatTable();
			table.setName(getStringValue(map, "table"));
			table.setColumns(getColumns((List) map.get("columns")));
			return table;	
		}
		return null;
	}

	/**
	 * Null or empty input gives an empty list, never null. Each entry is a map with name, comment
	 * and type.
	 */
	public static List<HcatTableColumn> getColumns(List<Map> columnArray) throws JSONException {
		List<HcatTableColumn> columns = new ArrayList<HcatTableColumn> ();
		if(columnArray != null && columnArray.size() > 0 ) {
			for (int i = 0; i < columnArray.size(); i++) {
				HcatTableColumn column = new HcatTableColumn();
				Map columMap = columnArray.get(i); 
				column.setName(getStringValue(columMap, "name"));
				column.setComment(getStringValue(columMap, "comment"));
				String type = getStringValue(columMap, "type");
				// A parameterised type is split at its first "<". For example, "array<string>"
				// gives type "ARRAY" and advanced type "<STRING>", which getType later joins back
				// together. "decimal(10,2)" has no "<" and becomes "DECIMAL(10,2)". A "<" at index
				// 0 is not split.
				if (type.indexOf("<") > 0) {
					column.setType(type.substring(0, type.indexOf("<")).toUpperCase());
					column.setAdvancedType(type.substring(type.indexOf("<")).toUpperCase());
				}else
					column.setType(type.toUpperCase());
				columns.add(column);
			}
			return columns;
		}
		return columns;
	}
	
	/**
	 * Each fragment is built first, and a fragment is added only when its source value is
	 * non-empty. Every added fragment ends in a comma, so the last comma is replaced by "}". For
	 * example, a comment "c" plus one column gives {"comment":"c","columns":[...]}.
	 */
	public static String getCreateTableJsonString (HcatTable table) throws BigDataPluginException {
		if(table != null) {
			String jsonString = "{";
			String comments = "\"comment\":\"" + escapeJson(table.getComment()) + "\",";
			String gorup = "\"group\":\"" + table.getGroup() + "\",";
			String permissions = "\"permissions\":\"" + table.getPermission() + "\",";
			String external = "\"external\":\"" + table.getExternal() + "\",";
			String ifNotExists = "\"ifNotExists\":\"" + table.getIfNotExists() + "\",";
			String columns = "\"columns\":" + getColumnJsonString(table.getColumns()) + ",";
			String pertitionedBy = "\"partitionedBy\":" + getColumnJsonString(table.getPartitionColumns()) + ",";
			String cluster = getClusteredJsonStr(table.getClusteredBy());
			String clusteredBy = null;
			if (Utils.isNotEmpty(cluster)) {
				clusteredBy = "\"clusteredBy\":" + cluster + ",";
			}
			
			String format = "\"format\":" + getFormatJsonStr(table.getFormat()) + ",";
			String location = "\"location\":\"" + table.getLocation()+ "\",";
			String tableProperties = "\"tableProperties\":" + getPropertiesJsonString(table.getProperties())+",";

			
			if (Utils.isNotEmpty(table.getComment()))
				jsonString += comments;
			if (Utils.isNotEmpty(table.getGroup()))
				jsonString += gorup;
			if (Utils.isNotEmpty(table.getPermission()))
				jsonString += permissions;
			if (Utils.isNotEmpty(table.getExternal()))
				jsonString += external;
			if (Utils.isNotEmpty(table.getIfNotExists()))
				jsonString += ifNotExists;
			// getColumnJsonString returns null for an empty or null list, which keeps the columns
			// and partitionedBy keys out of the body.
			if (Utils.isNotEmpty(getColumnJsonString(table.getColumns())))
				jsonString += columns;
			if (Utils.isNotEmpty(getColumnJsonString(table.getPartitionColumns())))
				jsonString += pertitionedBy;
			if (Utils.isNotEmpty(clusteredBy))
				jsonString += clusteredBy;
			if (Utils.isNotEmpty(format))
				jsonString += format;
			if (Utils.isNotEmpty(table.getLocation()))
				jsonString += location;
			if (Utils.isNotEmpty(getPropertiesJsonString(table.getProperties())))
				jsonString += tableProperties;
			
			return jsonString.substring(0, jsonString.length() - 1)+"}";
		}else
			return "{}";
	}
	
	/**
	 * The list is joined as objects with name, type (from getType) and an escaped comment. The
	 * last comma is swapped for "]". A null column comment is escaped from String.valueOf and so
	 * becomes the text null.
	 */
	public static String getColumnJsonString ( List<HcatTableColumn> columns ) throws BigDataPluginException {
		if(columns!= null && columns.size() > 0 ) {
			String jsonString="[";
			for ( HcatTableColumn column : columns ) {
			    // Names and types are inserted without escaping, so quotes or
			    // backslashes in them produce malformed JSON.
			    jsonString += "{ \"name\": \""+column.getName()+"\", "+"\"type\": \""+getType(column)+"\", \"comment\": \""+escapeJson(column.getComment())+"\" }" + ",";
			}
			jsonString = jsonString.substring(0, jsonString.length()-1) + "]";
			return jsonString;
		}
		return null;
	}

	/**
	 * JSONObject.quote escapes the text and wraps it in quotes. The outer quotes are cut off so
	 * the result can sit inside quotes the caller already writes.
	 */
	private static String escapeJson(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Gives the full Hive type text. ARRAY and MAP fall back to element types of STRING when there
	 * is no advanced type. For example, ARRAY with "<INT>" gives "ARRAY<INT>", and ARRAY alone
	 * gives "ARRAY<STRING>". A null column throws BigDataPluginException.
	 */
	public static String getType(HcatTableColumn column)
			throws BigDataPluginException {
		if (column != null) {
			// The stored type is compared by name, so a type that is not a HiveType
			// constant is passed through as it is.
			if (HiveType.ARRAY.name().equals(column.getType())) {
				if (Utils.isNotEmpty(column.getAdvancedType()))
					return "ARRAY" + column.getAdvancedType();
				else
					return "ARRAY<STRING>";
			} else if (HiveType.MAP.name().equals(column.getType())) {
				if (Utils.isNotEmpty(column.getAdvancedType()))
					return "MAP" + column.getAdvancedType();
				else
					return "MAP<STRING,STRING>";
			} else if (Utils.isNotEmpty(column.getAdvancedType()))
				return column.getType() + column.getAdvancedType();
			else
				return column.getType();
		} else
			throw new BigDataPluginException("BW-BigData-100008",
					new String[] { "Column canot be null" });
	}
	
	/**
	 * Writes every entry as a quoted key and value, in the map's key iteration order. For example,
	 * {a=1} gives {"a" : "1"}. A null or empty map gives null, so callers leave the key out.
	 */
	public static String getPropertiesJsonString (Map<String, String> properties) {
		if(properties!= null && properties.size() > 0 ) {
			String jsonString="";
			Iterator<String> propertyIter = properties.keySet().iterator();
			while (propertyIter.hasNext()) {
				String key=propertyIter.next();
				String value=properties.get(key);
				jsonString += "\""+key+"\" : \""+ value +"\","; 
			}
			jsonString="{"+jsonString.substring(0, jsonString.length()-1)+"}";
			return jsonString;
		}
		return null;
	}
	
	public static String getFormatJsonStr(HcatFormat format) {
		if (format == null)
			return null;
		String json = "{";
		if (Utils.isNotEmpty(format.getStoredAs())) {
			json += "\"storedAs\":\"" + format.getStoredAs() + "\",";
		}
		String rowFormatJson = getRowFormatJsonStr(format.getRowFormat());
		if (Utils.isNotEmpty(rowFormatJson)) {
			json += "\"rowFormat\":" + getRowFormatJsonStr (format.getRowFormat());
		}
		if (format.getStoredBy()!= null && Utils.isNotEmpty(format.getStoredBy().getClassName()))
			json += getStoreByJsonString(format.getStoredBy());
		
		json = json.substring(0, json.length()-1) + "}";
		return json;
	}
	
	/**
	 * Each terminator is added only when it is non-empty. The serde fragment comes last and also
	 * ends in "},". The final comma is then replaced by "},", which leaves a trailing comma for
	 * getFormatJsonStr to trim.
	 */
	public static String getRowFormatJsonStr(HcatRowFormat rowformat) {
		String json = "{";
		// A missing row format yields null, so getFormatJsonStr leaves it out.
		if (rowformat == null)
			return null;
		if (Utils.isNotEmpty(rowformat.getCollectionItemsTerminatedBy()))
			json += "\"collectionItemsTerminatedBy\":\"" + rowformat.getCollectionItemsTerminatedBy() + "\",";
		
		if (Utils.isNotEmpty(rowformat.getFieldsTerminatedBy()))
			json += "\"fieldsTerminatedBy\":\"" + rowformat.getFieldsTerminatedBy() + "\",";
		
		if (Utils.isNotEmpty(rowformat.getLinesTerminatedBy()))
			json += "\"linesTerminatedBy\":\"" + rowformat.getLinesTerminatedBy() + "\",";
		
		if (Utils.isNotEmpty(rowformat.getMapKeysTerminatedBy()))
			json += "\"mapKeysTerminatedBy\":\"" + rowformat.getMapKeysTerminatedBy() + "\",";
		
		HcatSerdeRowFormat serdeFormat = rowformat.getSerde ();

		if (Utils.isNotEmpty(getSerdeJsonString(serdeFormat)))
			json += getSerdeJsonString(serdeFormat);
		
		if (json == "{")
			return null;
		
		json = json.substring(0, json.length()-1) + "},";
		return json;
	}
	
	/**
	 * The closing "}}" ends storedBy and gives getFormatJsonStr a character to cut. With only a
	 * class name "X", this yields "storedBy":{"className":"X"}}.
	 */
	public static String getStoreByJsonString(HcatStoreBy storeBy) {
		if (storeBy != null) {
			String serdeJson = "\"storedBy\":{";
			if (Utils.isNotEmpty(storeBy.getClassName())) {
				serdeJson += "\"className\":\"" + storeBy.getClassName() + "\",";
			}
			
			if (storeBy.getProperties() != null && storeBy.getProperties().size() > 0 ) {
				serdeJson += "\"properties\":"+getPropertiesJsonString(storeBy.getProperties()) + ",";
			}
			serdeJson = serdeJson.substring(0, serdeJson.length()-1) + "}}";
			return serdeJson;
		}
		return null;
	}
	
	/**
	 * Returns null when there is neither a name nor properties. Otherwise it returns a "serde"
	 * fragment ending in "}," that getRowFormatJsonStr adds as it is.
	 */
	public static String getSerdeJsonString(HcatSerdeRowFormat serdeFormat) {
		if (serdeFormat != null) {
			String serdeJson = "\"serde\":{";
			if (Utils.isNotEmpty(serdeFormat.getName())) {
				serdeJson += "\"name\":\"" + serdeFormat.getName() + "\",";
			}
			
			if (serdeFormat.getProperties() != null && serdeFormat.getProperties().size() > 0 ) {
				serdeJson += "\"properties\":"+getPropertiesJsonString(serdeFormat.getProperties()) + ",";
			}
			
			if (serdeJson.equals("\"serde\":{"))
				return null;
			serdeJson = serdeJson.substring(0, serdeJson.length()-1) + "},";
			return serdeJson;
		}
		return null;
	}
	
	/**
	 * Column names and sort orders each come back ending in "],", so a following key can be
	 * appended directly. numberOfBuckets is written unquoted and without a comma and is closed by
	 * the final "}". Null input, or input with none of the three values set, gives null.
	 */
	public static String getClusteredJsonStr(HcatClustered clustered) {
		if (clustered == null)
			return null;
		String json = "{";
		if(Utils.isNotEmpty(clustered.getColumnNames())) {
			json += "\"columnNames\":" + getJsonArrayFromList (clustered.getColumnNames());
		}
		
		if(Utils.isNotEmpty(clustered.getSortedBy()))
			json += "\"sortedBy\":" + getJsonHcatOrder(clustered.getSortedBy());
		
		if(Utils.isNotEmpty(clustered.getNumberOfBuckets()))
			json += "\"numberOfBuckets\":"+clustered.getNumberOfBuckets();
		
		if (json.equals("{"))
			return null;
		return json + "}";
	}

	/**
	 * Each string is quoted and joined with commas. The last comma is replaced by "]," for
	 * getClusteredJsonStr. For example, [a,b] gives ["a","b"],.
	 */
	public static String getJsonArrayFromList (List<String> list) {
		StringBuilder stringbuilder=new StringBuilder();
		stringbuilder.append('[');
		 
		for (String str: list) {
			stringbuilder.append("\""+str+"\",");
		}
		 
		String str = stringbuilder.substring(0, stringbuilder.length()-1);
		return str+"],";
	}
	
	/**
	 * Each sort order becomes an object with columnName and order. The result ends in "]," in the
	 * same way as getJsonArrayFromList.
	 */
	public static String getJsonHcatOrder(List<HcatSortOrder> list) {
		StringBuilder stringbuilder=new StringBuilder();
		stringbuilder.append('[');
		 
		for (HcatSortOrder order : list) {
			stringbuilder.append("{\"columnName\":\""+order.getColumnName()+"\", \"order\":\""+order.getOrder()+"\"},");
		}
		 
		String json = stringbuilder.substring(0, stringbuilder.length()-1);
		return json+"],";
	}
	
	/**
	 * Returns the "properties" entry of the response cast to HashMap. Blank input gives a new
	 * empty map instead.
	 */
	public static Map<String, String> getTableProperties(String jsonStr) throws IOException {
		if( Utils.isNotTrimEmpty(jsonStr) ) {
			Map map = jsonToMap(jsonStr);
			Map<String,String> propertyMaps = (HashMap)map.get("properties");
			return propertyMaps;
		}
		return new HashMap<String, String>();
	}

	/**
	 * Passes the table-creation switch straight through to TRAPropertyUtils.
	 */
	public static boolean enbaleDBTableCreation() {
		return TRAPropertyUtils.enbaleDBTableCreation();
	}
	
}
