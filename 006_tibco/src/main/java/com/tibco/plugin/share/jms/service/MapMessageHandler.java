/*
 * Renders a JMS map message as indented, XML-like text for display or logging. convertMapMessage
 * casts the message and starts formatMapMessage at indent level 1. formatMapMessage walks the map
 * names and recurses one level deeper for each nested TIBCO map message; every other non-null
 * value becomes a node line. Names and values pass through escapeXml, and indent pads each line
 * and ends it with a newline. Failures are printed and yield an empty string instead of being
 * thrown.
 */
package com.tibco.plugin.share.jms.service;

import java.util.Enumeration;

import javax.jms.MapMessage;
import javax.jms.Message;

public class MapMessageHandler {
	public static String convertMapMessage(Message message) throws Exception {
		String body = "";
		try {
			// A message that is not a MapMessage fails this cast; the catch below prints the error
			// and the method returns "".
			String mapMsg1 = formatMapMessage(1, (MapMessage)message, null);
			body = body + mapMsg1;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return body;
	}
	
	private static String indent(int indentSize, String in) {
		// Adds four spaces per level, one at a time, so level 2 gives eight leading spaces.
		for(int i=0;i<indentSize*4;i++) {
			in = " " + in;
		}
		in  = in+"\n";
		return in;
	}
	
	private static String formatMapMessage(int indentLevel, MapMessage mapMessage, String PNrevFieldsName) {
		String result = "";
		if(PNrevFieldsName!=null && !PNrevFieldsName.equals("")) {
			result = indent(indentLevel, "<MapMessage name="+'"'+PNrevFieldsName+'"'+'>');
		}else {
			result = indent(indentLevel, "<MapMessage>");
		}
		try {
			Enumeration mapNames = mapMessage.getMapNames();
			while (mapNames.hasMoreElements()) {
				String msgFieldName = mapNames.nextElement().toString();
				Object object = mapMessage.getObject(msgFieldName);
				if (object == null) {
					continue;
				}
				String classType = object.getClass().getName();
				// Shortens standard type names for the type attribute, so java.lang.Integer is
				// written as Integer.
				classType	= classType.replaceFirst("java.lang.", "");
				// Nested maps are recognised by their concrete class name, and their contents are
				// written inside a named MapMessage element.
				if (classType.equals("com.tibco.tibjms.TibjmsMapMessage")) {
					String mapMsg2 = formatMapMessage(indentLevel + 1, (MapMessage)object, escapeXml(msgFieldName));
					result = result + mapMsg2;
				} else {
					if (object instanceof byte[]) {
						classType = "Byte[]";
						String msgFieldValue = new String((byte[])object);
						// Bytes are decoded with the platform default charset, and an array that
						// is empty or only whitespace produces no node at all.
						if (msgFieldValue != null && msgFieldValue.trim().length() > 0) {
							String node = indent(indentLevel + 1, "<node name=\"" + escapeXml(msgFieldName) + "\" type=\"" + classType + "\">" + escapeXml(msgFieldValue.trim()) + "</node>");
							result = result + node;
						} 
					} else {
						String node = indent(indentLevel + 1, "<node name=\"" + escapeXml(msgFieldName) + "\" type=\"" + classType + "\">" + escapeXml(object.toString()) + "</node>");
						result = result + node;
					}
				}
			} 
		} catch (Exception ex) {
			// Any failure while reading a field lands here, so one bad field empties this whole map.
			ex.printStackTrace();
			return "";
		} 
		result = result + indent(indentLevel, "</MapMessage>");
		return result;
	}
	
	private static String escapeXml(String input) {
		// The ampersand must be replaced first; otherwise the entities added by the later
		// replacements would have their own ampersands escaped again.
		String escapedString = input.replaceAll("&", "&amp;");
		escapedString = escapedString.replaceAll("\"", "&quot;");
		escapedString = escapedString.replaceAll("'", "&apos;");
		escapedString = escapedString.replaceAll("<", "&lt;");
		escapedString = escapedString.replaceAll(">", "&gt;");
		return escapedString;
	}
}
