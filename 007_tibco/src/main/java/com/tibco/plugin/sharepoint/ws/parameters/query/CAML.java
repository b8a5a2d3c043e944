/*
 * Static factory methods build CAML query pieces: field references, typed values, comparisons and
 * And/Or combinations. Callers can nest them without building each class directly. Comparison
 * helpers that take plain strings go through the four-string ComparisonOperation constructor,
 * which wraps the name and type in new FieldRef and FieldValue objects. The overloads that take
 * FieldRef and FieldValue pass those objects straight through. Date helpers format a Date with
 * SPStringUtils.DateToISO8601String and tag it DateTime, and toPrettyString reformats XML text for
 * display.
 */
package com.tibco.plugin.sharepoint.ws.parameters.query;

import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * utility class for generating CAML quickly.
 */
public class CAML {
	/**
	 * When one of these fragments is used as a FieldValue value, FieldValue.toXmlNode parses it
	 * and nests it as a child element instead of text.
	 */
	public static final String Today = "<Today />";
	public static final String Now = "<Now />";
	public static final String UserID = "<UserID />";
	public static final String Month = "<Month />";
	
	/**
	 * For example, offset -7 gives <Today  Offset = "-7"></Today>.
	 */
	public static String getToday(int offset){
		return "<Today  Offset = \""+offset+"\"></Today>";
	}

	public static FieldRef fieldRef(String name) {
		return new FieldRef(name);
	}
	/**
	 * When isLookupId is true, the reference emits LookupId="TRUE".
	 */
	public static FieldRef fieldRef(String name,boolean isLookupId) {
		FieldRef ref = new FieldRef(name);
		ref.setLookupId(isLookupId);
		return ref;
	}

	public static FieldValue fieldValue(String fieldType, String value) {
		return new FieldValue(fieldType, value);
	}

	public static FieldValue fieldValueDate(String value) {
		return new FieldValue("DateTime", value);
	}

	public static FieldValue fieldValueDate(Date date) {
		String value = SPStringUtils.DateToISO8601String(date);
		return new FieldValue("DateTime", value);
	}

	/**
	 * Same as fieldValueDate, but it also sets IncludeTimeValue, so the Value element carries
	 * IncludeTimeValue="TRUE".
	 */
	public static FieldValue fieldValueDateTime(String value) {
		FieldValue fv = fieldValueDate(value);
		fv.setIncludeTimeValue(true);
		return fv;
	}

	public static FieldValue fieldValueDateTime(Date date) {
		String value = SPStringUtils.DateToISO8601String(date);
		return fieldValueDateTime(value);
	}

	/**
	 * For example, 42 gives a Value of Type Integer with the text 42.
	 */
	public static FieldValue fieldValueInteger(int ivalue) {
		return fieldValue("Integer", String.valueOf(ivalue));
	}

	public static FieldValue fieldValueText(String value) {
		return fieldValue("Text", value);
	}

	/**
	 * A null or empty fieldName or fieldType makes the ComparisonOperation constructor throw a
	 * RuntimeException.
	 */
	public static ComparisonOperation comparison(QueryEnum.Operator op, String fieldName,
			String fieldType, String fieldvalue) {
		return new ComparisonOperation(op, fieldName, fieldType, fieldvalue);
	}

	public static ComparisonOperation comparison(QueryEnum.Operator op, FieldRef field,
			FieldValue value) {
		return new ComparisonOperation(op, field, value);
	}

	// beginswith
	public static ComparisonOperation beginsWith(FieldRef field,
			FieldValue value) {
		return new ComparisonOperation(QueryEnum.Operator.BeginsWith, field, value);
	}

	/**
	 * The string form always uses the Text type.
	 */
	public static ComparisonOperation beginsWith(String fieldName, String value) {
		return comparison(QueryEnum.Operator.BeginsWith, fieldName, "Text", value);
	}

	// contains
	public static ComparisonOperation contains(FieldRef field, FieldValue value) {
		return new ComparisonOperation(QueryEnum.Operator.Contains, field, value);
	}

	public static ComparisonOperation contains(String fieldName, String value) {
		return comparison(QueryEnum.Operator.Contains, fieldName, "Text", value);
	}

	public static ComparisonOperation contains(String fieldName,
			String fieldType, String value) {
		return comparison(QueryEnum.Operator.Contains, fieldName, fieldType, value);
	}

	// eq
	public static ComparisonOperation eq(FieldRef field, FieldValue value) {
		return comparison(QueryEnum.Operator.Eq, field, value);
	}

	public static ComparisonOperation eq(String fieldName, String fieldType,
			String value) {
		return comparison(QueryEnum.Operator.Eq, fieldName, fieldType, value);
	}

	// isnotnull
	public static ComparisonOperation isNotNull(String fieldName) {
		// No FieldValue is passed, because ComparisonOperation leaves out the Value element for
		// IsNull and IsNotNull.
		return comparison(QueryEnum.Operator.IsNotNull, new FieldRef(fieldName), null);
	}

	// isnull
	public static ComparisonOperation isNull(String fieldName) {
		return comparison(QueryEnum.Operator.IsNull, new FieldRef(fieldName), null);
	}

	// geq
	public static ComparisonOperation geq(FieldRef field, FieldValue value) {
		return comparison(QueryEnum.Operator.Geq, field, value);
	}

	// gt
	public static ComparisonOperation gt(FieldRef field, FieldValue value) {
		return comparison(QueryEnum.Operator.Gt, field, value);
	}

	// leq
	public static ComparisonOperation leq(FieldRef field, FieldValue value) {
		return comparison(QueryEnum.Operator.Leq, field, value);
	}

	// lt
	public static ComparisonOperation lt(FieldRef field, FieldValue value) {
		return comparison(QueryEnum.Operator.Lt, field, value);
	}

	// neq
	public static ComparisonOperation neq(FieldRef field, FieldValue value) {
		return comparison(QueryEnum.Operator.Neq, field, value);
	}

	// logical operation
	public static Operation and(Operation operation1, Operation operation2) {
		// Both helpers return the Operation interface, so results nest, as in and(eq(...),
		// or(eq(...), eq(...))).
		return new LogicalOperation(QueryEnum.LogicalOperator.And, operation1, operation2);
	}

	public static Operation or(Operation operation1, Operation operation2) {
		return new LogicalOperation(QueryEnum.LogicalOperator.Or, operation1, operation2);
	}

	public static Where where() {
		return new Where();
	}

	public static Query query() {
		return new Query();
	}
	
	/**
	 * On a DocumentException or IOException the input is returned unchanged, so text that is not
	 * XML is shown as it is.
	 */
	public static String toPrettyString(String xmlString){
		Document document;
		try {
			document = parseXml(xmlString);
	        OutputFormat format = OutputFormat.createPrettyPrint();
	        StringWriter writer = new StringWriter();
	        XMLWriter xmlWriter = new XMLWriter(writer, format);  
	        xmlWriter.write(document);  
	        xmlWriter.close();  
	        return writer.toString();  
		} catch (DocumentException e) {

		} catch (IOException e) {

		}
		return xmlString;
	}

	/**
	 * Each external entity or DTD the parser asks for is answered with empty input, as in the
	 * readers of the other classes.
	 */
	private static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(new StringReader(text));
	}
}
