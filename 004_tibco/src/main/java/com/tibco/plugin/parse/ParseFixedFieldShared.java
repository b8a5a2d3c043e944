/*
 * Builds a locked schema once, when the class loads, with Config, RenderConfig and string Text
 * elements. It also turns fixed-field layout text into Entry records. makeList reads one field per
 * line in the form name(start,end) and skips lines that do not fit that form.
 */
package com.tibco.plugin.parse;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xdata.DefaultSchemaErrorHandler;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ParseFixedFieldShared {
	public static final SmSchema SCHEMA;

	public static final SmElement PARSE_CONFIG_TYPE;
	public static final SmElement RENDER_CONFIG_TYPE;
	public static final SmElement SIMPLE_TEXT_TYPE;


	static {
		SmFactory smFactory = SmFactory.newInstance();

		MutableSchema schema = smFactory.createMutableSchema();

		MutableType t = MutableSupport.createType(schema, "Config");
		MutableSupport.addRequiredLocalElement(t, "xsdString", XSDL.STRING);
		MutableSupport.addRequiredLocalElement(t, "offsetString", XSDL.STRING);
		MutableSupport.addRequiredLocalElement(t, "groupByString", XSDL.STRING);
		MutableSupport.addRequiredLocalElement(t, "lineLength", XSDL.INT);

		PARSE_CONFIG_TYPE = MutableSupport.createElement(schema, "Config", t);

		t = MutableSupport.createType(schema, "RenderConfig");
		MutableSupport.addRequiredLocalElement(t, "xsdString", XSDL.STRING);
		MutableSupport.addRequiredLocalElement(t, "offsetString", XSDL.STRING);
		MutableSupport.addRequiredLocalElement(t, "lineLength", XSDL.INT);
		MutableSupport.addRequiredLocalElement(t, "lineEndingString", XSDL.STRING);
		MutableSupport.addRequiredLocalElement(t, "fillCharacter", XSDL.STRING);

		RENDER_CONFIG_TYPE = MutableSupport.createElement(schema, "RenderConfig", t);

		t = MutableSupport.createType(schema, "Shared");
		MutableSupport.addRequiredLocalElement(t, "text", XSDL.STRING);

		SIMPLE_TEXT_TYPE = MutableSupport.createElement(schema, "Text", XSDL.STRING);

		try {
			// Locking completes the schema. Any error becomes a RuntimeException thrown from the
			// static initializer, so class initialization fails and none of these constants can be
			// used.
			schema.lock(new DefaultSchemaErrorHandler());
		} catch (Exception ex) {
			throw new RuntimeException("Failed to create schema: " + ex);
		}

		SCHEMA = schema;
	}

	/**
	 * One field of a fixed-width line: its position in the list, its name and its start and end
	 * offsets. length is end minus start, so start 5 and end 12 give 7.
	 */
	static class Entry {
		final String name;
		final int index;
		final int start;
		final int end;
		final int length;

		public Entry(int index, String name, int start, int end) {
			this.index = index;
			this.name = name;
			this.start = start;
			this.end = end;
			length = this.end - this.start;
		}
	}

	/**
	 * For "title(0,10)" the '(' is at 5, the ',' at 7 and the ')' at 10. That gives name "title",
	 * start 0, end 10 and length 10. Text after the ')' is ignored. Empty lines are skipped
	 * because consecutive newlines yield no token.
	 */
	public static Entry[] makeList(String l) {
		StringTokenizer tk = new StringTokenizer(l, "\n");
		int i = 0;
		ArrayList res = new ArrayList();
		while (tk.hasMoreTokens()) {
			// A line without the brackets or comma, or with numbers that Integer.parseInt rejects
			// (spaces included), throws and is dropped. i advances only for accepted lines, so
			// indexes stay consecutive.
			try {
				String f = tk.nextToken();
				int p1, p2, p3, p4;
				p1 = f.indexOf(',');
				p2 = f.indexOf('(');
				p3 = f.indexOf(')');
				String name = f.substring(0, p2);
				String startText = f.substring(p2 + 1, p1);
				String endText = f.substring(p1 + 1, p3);
				int start = Integer.parseInt(startText);
				int end = Integer.parseInt(endText);
				Entry e = new Entry(i, name, start, end);
				res.add(e);
				i++;
			} catch (Exception ignore) {
			}
		}
		// Gives an empty array when the input is empty or no line is accepted.
		return (Entry[]) res.toArray(new Entry[0]);
	}


}
