/*
 * Shared JSON utilities for the REST helpers, with Jackson converting between strings and maps.
 * throwErrors combines parsing with a check for an "error" key, so callers get either the parsed
 * map or a BigDataException carrying the raw response text.
 */
package com.tibco.plugin.hadoop.rest.helper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tibco.plugin.hadoop.BigDataException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;

public class Helper {

	static public Map throwErrors(String json) throws BigDataException,
			JSONException, IOException {
		Map map = jsonToMap(json);

		// Only a top-level "error" key counts, and its value is not inspected.
		if (isError(map)) {
			throw new BigDataException(json);
		}

		return map;
	}

	static public boolean isError(Map obj) {
		if (null == obj) {
			return false;
		}
		if (obj.containsKey("error")) {
			return true;
		}
		return false;
	}

	static public Map jsonToMap(String json) throws IOException {
		// Null or empty input yields a new empty HashMap instead of reaching Jackson;
		// whitespace-only text still goes to the parser.
		if (!isset(json)) {
			return new HashMap();
		}
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(json, Map.class);
	}

	static public String mapToJson(Object obj) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		mapper.writeValue(out, obj);
		// The bytes are converted with the platform default charset.
		return out.toString();
	}

	static public boolean isset(String s) {
		if (s != null && s.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("rawtypes")
	public static String getStringValue(Map map, String property) {
		// Any non-null value is returned via toString, so a number 5 becomes "5"; the map itself
		// must not be null.
		if (map.get(property) != null) {
			return map.get(property).toString();
		} else {
			return null;
		}
	}

}
