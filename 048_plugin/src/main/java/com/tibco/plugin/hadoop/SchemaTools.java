/*
 * Builds, as one string, an XML Schema that describes an HCatalog table. getnerateSchema writes a
 * header whose namespace includes the table name and a fresh UUID, a fixed tableType section, a
 * Column wrapper, and one complexType each for ordinary and partition columns. Each column's type
 * string is parsed into a DataType. Primitives map to built-in XSD types, while arrays, maps and
 * structs become named complexTypes. These are gathered in a shared globalDefBuilder and appended
 * after the column types, before the closing schema tag. Names and comments are inserted as given.
 */
package com.tibco.plugin.hadoop;

import com.tibco.plugin.hadoop.datatype.DataTypeUtils;
import com.tibco.plugin.hadoop.datatype.TypeParser;
import com.tibco.plugin.hadoop.datatype.model.ArrayType;
import com.tibco.plugin.hadoop.datatype.model.ColumnType;
import com.tibco.plugin.hadoop.datatype.model.DataType;
import com.tibco.plugin.hadoop.datatype.model.MapType;
import com.tibco.plugin.hadoop.datatype.model.PrimitiveType;
import com.tibco.plugin.hadoop.datatype.model.StructType;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTable;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTableColumn;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class SchemaTools {

	/**
	 * The fixed part of every schema: a tableType element with optional string metadata fields,
	 * whose colomnType child refers to the ColumnType that generateColumn defines.
	 */
	static String commonSchema = "\t<element name=\"tableType\" type=\"tns:tableTypes\"/>"
			+ "<complexType name=\"tableTypes\">"
			+ "<sequence>"
			+ "<element name=\"name\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ "<element name=\"comment\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ " <element name=\"location\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ "<element name=\"partitioned\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ " <element name=\"outputFormat\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ "<element name=\"owner\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ "<element name=\"inputFormat\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ "<element name=\"permission\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ "<element name=\"group\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ "<element name=\"colomnType\" type=\"tns:ColumnType\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ "</sequence>" + "</complexType>";

	static String colomnShcema = "<element name=\"Column\" type=\"tns:ColumnType\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ "<complexType name=\"ColumnType\">"
			+ "<sequence>"
			+ "<element name=\"column\" type=\"tns:colomnType\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ "<element name=\"partitionColomn\" type=\"tns:partitionColomnType\" minOccurs=\"0\" maxOccurs=\"1\"/>"
			+ "</sequence>" + "</complexType>";

	/**
	 * Returns only the opening schema tag, left unclosed, so the caller must append the body and
	 * </schema>.
	 */
	public static String getSchemaTitle(String tableName) {
		// One UUID serves both targetNamespace and the tns prefix, which must match for tns:
		// references to resolve. For table customers both read the base namespace followed by
		// customers-<uuid>. Each call gets a new namespace.
		String uuid = UUID.randomUUID().toString();

		StringBuilder builder = new StringBuilder();

		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		builder.append("<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"")
				.append("http://schemas.tibco.com/bw/plugins/bigdata/table")
				.append(tableName).append("-").append(uuid).append("\"");
		builder.append(" xmlns:tns=\"")
				.append("http://schemas.tibco.com/bw/plugins/bigdata/table")
				.append(tableName).append("-").append(uuid).append("\"");
		builder.append(" version=\"\"")
				.append(" elementFormDefault=\"unqualified\">");

		return builder.toString();
	}

	/**
	 * The two column type calls must run before globalDefBuilder is appended, because they fill it
	 * as a side effect. Sharing one builder puts the nested types of both column lists in one
	 * block.
	 */
	public static String getnerateSchema(HcatTable table) {
		StringBuilder globalDefBuilder = new StringBuilder();
		StringBuilder builder = new StringBuilder();
		builder.append(getSchemaTitle(table.getName()));
		builder.append(commonSchema);
		builder.append(generateColumn());
		builder.append(generateColumnType(table.getColumns(), globalDefBuilder));
		builder.append(generatePartitionColumnType(table.getPartitionColumns(),
				globalDefBuilder));
		builder.append(globalDefBuilder.toString());
		builder.append("</schema>");
		return builder.toString();

	}

	public static String generateColumn() {
		return "<element name=\"Column\" type=\"tns:ColumnType\"/>"
				+ "<complexType name=\"ColumnType\">"
				+ "<sequence>"
				+ "<element name=\"column\" type=\"tns:colomnType\" minOccurs=\"0\" maxOccurs=\"1\"/>"
				+ "<element name=\"partitionColomn\" type=\"tns:partitionColomnType\" minOccurs=\"0\" maxOccurs=\"1\"/>"
				+ "</sequence>" + "</complexType>";
	}

	/**
	 * Each column becomes an optional element named after the column and typed by getType, which
	 * adds any complex definitions to globalDefBuilder. When parsing fails, getType returns null
	 * and the concatenation writes the text null as the type.
	 */
	public static String generateColumnType(List<HcatTableColumn> columns,
			StringBuilder globalDefBuilder) {
		StringBuilder columnTypeBuilder = new StringBuilder();
		columnTypeBuilder.append("<complexType name=\"colomnType\">");
		columnTypeBuilder.append("<sequence>");
		for (HcatTableColumn column : columns) {
			columnTypeBuilder.append("<element name=\"" + column.getName()
					+ "\" type=\"" + getType(column, globalDefBuilder)
					+ "\"  minOccurs=\"0\" maxOccurs=\"1\"/>");
		}
		columnTypeBuilder.append("</sequence>");
		columnTypeBuilder.append("</complexType>");
		return columnTypeBuilder.toString();
	}

	/**
	 * Same layout as generateColumnType, under the name partitionColomnType that generateColumn
	 * refers to.
	 */
	public static String generatePartitionColumnType(
			List<HcatTableColumn> columns, StringBuilder globalDefBuilder) {
		StringBuilder columnTypeBuilder = new StringBuilder();
		columnTypeBuilder.append("<complexType name=\"partitionColomnType\">");
		columnTypeBuilder.append("<sequence>");
		for (HcatTableColumn column : columns) {
			columnTypeBuilder.append("<element name=\"" + column.getName()
					+ "\" type=\"" + getType(column, globalDefBuilder)
					+ "\"  minOccurs=\"0\" maxOccurs=\"1\"/>");
		}
		columnTypeBuilder.append("</sequence>");
		columnTypeBuilder.append("</complexType>");
		return columnTypeBuilder.toString();
	}

	public static String generateMapType() {
		String map = "<complexType name=\"mapType\">"
				+ "<sequence>"
				+ "<element name=\"key\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"
				+ "<element name=\"value\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"
				+ "</sequence>" + "</complexType>";
		return map;
	}

	public static String generateArrayType() {
		String map = "<complexType name=\"arrayType\">"
				+ "<sequence>"
				+ "<element name=\"key\" type=\"string\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"
				+ "</sequence>" + "</complexType>";
		return map;

	}

	/**
	 * Appends a non-blank advancedType to the base type with no separator before parsing. Nested
	 * type names get the prefix Type_ plus the column name, so column addr yields names beginning
	 * Type_addr. A new TypeParser is made for each column; on a parse error the stack trace is
	 * printed and null is returned.
	 */
	private static String getType(HcatTableColumn column,
			StringBuilder globalDefBuilder) {
		String typeStr = column.getType();
		if (column.getAdvancedType() != null
				&& !"".equals(column.getAdvancedType().trim())) {
			typeStr = typeStr + column.getAdvancedType();
		}

		TypeParser parser = TypeParser.newInstance();
		String keyPrefix = "Type_" + column.getName();
		try {
			DataType dt = parser.parse(typeStr);
			return getType(globalDefBuilder, keyPrefix, dt);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Primitives map straight to an XSD built-in name and add nothing to globalDefBuilder. For any
	 * other type the name is keyPrefix, an underscore and the DataTypeUtils name of its kind; if
	 * that kind name is T, column addr gives Type_addr_T.
	 */
	public static String getType(StringBuilder globalDefBuilder,
			String keyPrefix, DataType dt) {

		if (PrimitiveType.class.isInstance(dt)) {
			PrimitiveType pt = (PrimitiveType) dt;
			return getPrimitiveType(pt.getType());
		} else {
			// complex types are emitted as named global definitions and referenced by name
			String refKey = keyPrefix + "_" + DataTypeUtils.getType(dt);
			// Recursion through appendTypeDefinition passes refKey down as the next prefix, so
			// names grow one segment per nesting level and stay distinct from their parents.
			appendTypeDefinition(refKey, dt, globalDefBuilder);
			return "tns:" + refKey;
		}

	}

	/**
	 * Nested getType calls finish, appending their inner definitions, before this type is appended
	 * at the end, so inner types come before outer ones; XSD allows global definitions in any
	 * order. A type that is not an array, map or struct yields an empty complexType.
	 */
	private static void appendTypeDefinition(String refKey, DataType dt,
			StringBuilder globalDefBuilder) {
		StringBuilder typeBuilder = new StringBuilder();

		typeBuilder.append("<complexType name=\"" + refKey + "\">");

		if (ArrayType.class.isInstance(dt)) {
			ArrayType at = (ArrayType) dt;
			DataType vDt = at.getValueType();

			typeBuilder.append("<sequence>");
			// An array becomes one optional value element that may repeat without limit.
			typeBuilder
					.append("<element name=\"value\" type=\""
							+ getType(globalDefBuilder, refKey, vDt)
							+ "\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>");
			typeBuilder.append("</sequence>");
		} else if (MapType.class.isInstance(dt)) {
			MapType mt = (MapType) dt;
			PrimitiveType kDt = mt.getKeyType();
			DataType vDt = mt.getValueType();

			typeBuilder.append("<sequence>");
			// The key has no minOccurs, so it defaults to exactly one, and it is always a
			// primitive type; the value is optional and occurs at most once.
			typeBuilder.append("<element name=\"key\" type=\""
					+ getPrimitiveType(kDt.getType()) + "\"/>");
			typeBuilder.append("<element name=\"value\" type=\""
					+ getType(globalDefBuilder, refKey, vDt)
					+ "\" minOccurs=\"0\" maxOccurs=\"1\"/>");
			typeBuilder.append("</sequence>");
		} else if (StructType.class.isInstance(dt)) {
			typeBuilder.append("<sequence>");
			StructType st = (StructType) dt;
			LinkedList<ColumnType> columns = st.getColumns();
			for (ColumnType col : columns) {
				// Each field adds its own name to the prefix, so two complex fields get separate
				// definitions.
				String refCol = refKey + "_" + col.getName();
				if (col.getComment() == null) {
					typeBuilder.append("<element name=\"" + col.getName()
							+ "\" type=\""
							+ getType(globalDefBuilder, refCol, col.getType())
							+ "\" minOccurs=\"0\" maxOccurs=\"1\"/>");
				} else {
					// A field with a comment is written as an open element so the comment can go
					// in an annotation.
					typeBuilder.append("<element name=\""
							+ col.getName()
							+ "\" type=\""
							+ getType(globalDefBuilder, refCol, col.getType())
							+ "\" minOccurs=\"0\" maxOccurs=\"1\">");
					typeBuilder.append("<annotation>");
					typeBuilder.append("<documentation>").append(col.getComment()).append("</documentation>");
					typeBuilder.append("</annotation>");
					typeBuilder.append("</element>");
				}
			}
			typeBuilder.append("</sequence>");
		}
		typeBuilder.append("</complexType>");
		globalDefBuilder.append(typeBuilder.toString());

	}

	/**
	 * Comparison ignores case. BIGINT maps to "long"; the other integer widths map to "int". Null
	 * and unknown names such as DATE fall back to "string".
	 */
	public static String getPrimitiveType(String type) {
		if(type == null || "STRING".equalsIgnoreCase(type)){
			return "string";
		}else{
			if("BIGINT".equalsIgnoreCase(type)){
				return "long";
			}else if("INT".equalsIgnoreCase(type) || "SMALLINT".equalsIgnoreCase(type)|| "TINYINT".equalsIgnoreCase(type))
			{
				return "int";
			}else if("BOOLEAN".equalsIgnoreCase(type)){
				return "boolean";
			}else if("BINARY".equalsIgnoreCase(type)){
				return "base64Binary";
			}else if("DECIMAL".equalsIgnoreCase(type)){
				return "decimal";
			}else if("DOUBLE".equalsIgnoreCase(type)){
				return "double";
			}else if("FLOAT".equalsIgnoreCase(type)){
				return "float";
			}else if("TIMESTAMP".equalsIgnoreCase(type)){
				return "dateTime";
			}
		}
		return "string";
	}
	
	/**
	 * Prints one schema header for a sample table; the namespace changes on every run because of
	 * the UUID.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(getSchemaTitle("customers"));
	}

}
