/*
 * Shared constants for the JSON parser: the structural delimiter characters, the four parse
 * states, and default root, null and empty values.
 */
package cn.torvinor.datar.json;

/**
 * JSON接口
 */
public interface JSON {
    static final String TOKEN_DELIMS = "{}[]:\",";
	
	static final byte STATUS_JSON = 0, 
			STATUS_OBJECT = 1,
			STATUS_ARRAY = 2, 
			STATUS_ENTRY = 3;
	static final String DEFAULT_JSON_ROOT = "JSON",
			DEFAULT_NULL_VALUE = "null",
			DEFAULT_EMPTY_VALUE = "";
}
