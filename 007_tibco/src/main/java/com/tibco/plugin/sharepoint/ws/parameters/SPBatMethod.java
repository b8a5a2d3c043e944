/*
 * Holds one command and its field values in order, and writes them as a Method element string. The
 * ID, field names and values are escaped through SPStringUtils.
 */
package com.tibco.plugin.sharepoint.ws.parameters;

import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One Method of an UpdateListItems batch: a command and its field values.
 */
public class SPBatMethod {

	public enum CommandEnum {
		New, Update, Delete
	}

	private String id;
	private CommandEnum command;
	/**
	 * LinkedHashMap keeps the fields in the order they were added. Adding the same name again
	 * replaces its value but keeps its first position.
	 */
	private Map<String, String> fieldValues = new LinkedHashMap<String, String>();

	public SPBatMethod(String id, CommandEnum command) {
		this.id = id;
		this.command = command;
	}

	public void addFieldValue(String fieldName, String value) {
		fieldValues.put(fieldName, value);
	}

	public String getAsXmlString() {
		StringBuffer xml = new StringBuffer();
		// Cmd is the enum constant's name, so Update gives Cmd="Update".
		xml.append("<Method ID=\"").append(SPStringUtils.escapeXMLCharacterInText(id)).append("\" Cmd=\"")
				.append(command.name()).append("\">");
		for (Map.Entry<String, String> field : fieldValues.entrySet()) {
			xml.append("<Field Name=\"").append(SPStringUtils.escapeXMLCharacterInText(field.getKey())).append("\">");
			// A null value gives an empty Field element; the field is not left out.
			if (field.getValue() != null) {
				xml.append(SPStringUtils.escapeXMLCharacterInText(field.getValue()));
			}
			xml.append("</Field>");
		}
		xml.append("</Method>");
		return xml.toString();
	}
}
