/*
 * Builds the XML schema for the parse shared configuration once, in a static block: a single
 * ParseSharedConfig element of its own type, with three required children (FormatType, DataFormat
 * and FillCharacter) and six optional ones. All children are strings except LineLength, which is
 * an int. getConfigClass exposes that element, which is the same for every instance.
 */
package com.tibco.plugin.parse.ui;

import com.tibco.pe.plugin.SharedConfiguration;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

public class ParseSharedConfig extends SharedConfiguration {

	private static final SmSchema sharedSchema;
	public static final SmElement SHARED;
	static {
		MutableSchema schema =
			SmFactory.newInstance().createMutableSchema();
			schema.setNamespace("www.tibco.com/sample/ParseSharedConfig");

			// Create shared configuration type
			MutableType type =
				MutableSupport.createType(schema, "ParseSharedConfig");
			SHARED = MutableSupport.createElement(schema, "ParseSharedConfig", type);

			MutableSupport.addRequiredLocalElement(
				type, "FormatType", XSDL.STRING
			);

			MutableSupport.addRequiredLocalElement(
				type, "DataFormat", XSDL.STRING
			);

			MutableSupport.addOptionalLocalElement(
				type, "ColumnSeparator", XSDL.STRING
			);

			MutableSupport.addOptionalLocalElement(
				type, "ColSeparatorRule", XSDL.STRING
			);


			MutableSupport.addOptionalLocalElement(
				type, "LineSeparator", XSDL.STRING
			);

			// Holds the name(start,end) lines written by FixedFieldLayoutPanel; that panel stores
			// LineLength as decimal text.
			MutableSupport.addOptionalLocalElement(
				type, "OffsetString", XSDL.STRING
			);

			MutableSupport.addOptionalLocalElement(
				type, "LineLength", XSDL.INT
			);


			MutableSupport.addRequiredLocalElement(
				type, "FillCharacter", XSDL.STRING
			);

			MutableSupport.addOptionalLocalElement(
				type, "fillCharacter2", XSDL.STRING
			);

			// Locked once every child is added, before the static fields expose the schema.
			schema.lock();
			sharedSchema = schema;
	}

	public SmElement getConfigClass() {
		return SHARED;
	}
}
