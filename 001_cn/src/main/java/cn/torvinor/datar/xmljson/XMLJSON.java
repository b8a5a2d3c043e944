/*
 * Holds the default root element name and the default key for text content used in XML-JSON
 * conversion.
 */
package cn.torvinor.datar.xmljson;

public interface XMLJSON {
	public static final String DEFAULT_JSON_ROOT = "JSON";
	public static final String DEFAULT_TEXT_JSON_KEY = "_content_";
}
