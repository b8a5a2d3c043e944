/*
 * Turns an HCatalog table description into the text of a single XML Schema document in the
 * plugin's bigdata table namespace. getnerateSchema joins a fixed header, the fixed tableTypes
 * type and the Column/ColumnType wrapper, then adds one complex type for the table's columns and
 * one for its partition columns. While those are built, getType parses each column's Hive type
 * text with TypeParser. Primitive types map to built-in XSD names. Array, map and struct types
 * become named complex types that appendTypeDefinition writes into one shared StringBuilder, which
 * is emitted just before the closing tag.
 */
package com.tibco.plugin.hadoop;

import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTable;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTableColumn;
import com.tibco.plugin.hadoop.datatype.DataTypeUtils;
import com.tibco.plugin.hadoop.datatype.TypeParser;
import com.tibco.plugin.hadoop.datatype.model.ArrayType;
import com.tibco.plugin.hadoop.datatype.model.ColumnType;
import com.tibco.plugin.hadoop.datatype.model.DataType;
import com.tibco.plugin.hadoop.datatype.model.MapType;
import com.tibco.plugin.hadoop.datatype.model.PrimitiveType;
import com.tibco.plugin.hadoop.datatype.model.StructType;

import java.util.LinkedList;
import java.util.List;

public class SchemaTools {
	/**
	 * The default namespace is XSD, so unprefixed types such as string resolve to built-ins, while
	 * tns maps to the target namespace so "tns:" references resolve to types defined here.
	 */
	static String schemaTitle = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><schema xmlns=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"http://schemas.tibco.com/bw/plugins/bigdata/table\" xmlns:tns=\"http://schemas.tibco.com/bw/plugins/bigdata/table\" version=\"\" elementFormDefault=\"unqualified\">";
	static String commonSchema="\t<element name=\"tableType\" type=\"tns:tableTypes\"/>"+
	"<complexType name=\"tableTypes\"><sequence><element name=\"name\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"+
	"<element name=\"comment\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/> " +
	"<element name=\"location\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"+
	"<element name=\"partitioned\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/> " +
	"<element name=\"outputFormat\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"+
	"<element name=\"owner\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"+
	"<element name=\"inputFormat\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"+
	"<element name=\"permission\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"+
	"<element name=\"group\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"+
	"<element name=\"colomnType\" type=\"tns:ColumnType\" minOccurs=\"0\" maxOccurs=\"1\"/>"+
	"</sequence></complexType>";

	 static String colomnShcema = "<element name=\"Column\" type=\"tns:ColumnType\" minOccurs=\"0\" maxOccurs=\"1\"/><complexType name=\"ColumnType\"><sequence><element name=\"column\" type=\"tns:colomnType\" minOccurs=\"0\" maxOccurs=\"1\"/><element name=\"partitionColomn\" type=\"tns:partitionColomnType\" minOccurs=\"0\" maxOccurs=\"1\"/></sequence></complexType>";
	public static String getnerateSchema(final HcatTable table){
		StringBuilder globalDefBuilder=new StringBuilder();
		// String concatenation evaluates left to right, so globalDefBuilder.toString() runs only
		// after both column-type builders have filled it. Placed earlier in the expression, it
		// would drop the nested definitions.
		return schemaTitle+commonSchema+generateColumn()+
		generateColumnType(table.getColumns(),globalDefBuilder)+
		generatePartitionColumnType(table.getPartitionColumns(),globalDefBuilder)
		+globalDefBuilder.toString()+
		"</schema>";
	}
	
	public static String generateColumn(){
		// The two child elements refer to colomnType and partitionColomnType by those exact
		// spellings, which the next two methods must produce for the references to resolve.
		return "<element name=\"Column\" type=\"tns:ColumnType\"/><complexType name=\"ColumnType\"><sequence><element name=\"column\" type=\"tns:colomnType\" minOccurs=\"0\" maxOccurs=\"1\"/><element name=\"partitionColomn\" type=\"tns:partitionColomnType\" minOccurs=\"0\" maxOccurs=\"1\"/></sequence></complexType>";
	}
	/**
	 * Each column becomes an optional element named after the column and typed by getType. Nested
	 * definitions go into globalDefBuilder, not into the returned text. An empty list yields an
	 * empty sequence.
	 */
	public static String generateColumnType(List<HcatTableColumn> columns,StringBuilder globalDefBuilder){
		StringBuilder columnTypeBuilder=new StringBuilder();
		columnTypeBuilder.append("<complexType name=\"colomnType\">");
		columnTypeBuilder.append("<sequence>");
		for(HcatTableColumn column:columns){
			columnTypeBuilder.append("<element name=\""+column.getName()+
					"\" type=\""+getType(column,globalDefBuilder)+"\"  minOccurs=\"0\" maxOccurs=\"1\"/>");
		}
		columnTypeBuilder.append("</sequence>");
		columnTypeBuilder.append("</complexType>");
		return columnTypeBuilder.toString();
	}
	/**
	 * Mirrors generateColumnType for partition columns and feeds the same globalDefBuilder, with
	 * each column's nested types named from that column's own prefix.
	 */
	public static String generatePartitionColumnType(List<HcatTableColumn> columns,StringBuilder globalDefBuilder){
		StringBuilder columnTypeBuilder=new StringBuilder();
		columnTypeBuilder.append("<complexType name=\"partitionColomnType\">");
		columnTypeBuilder.append("<sequence>");
		for(HcatTableColumn column:columns){
			columnTypeBuilder.append("<element name=\""+column.getName()+
					"\" type=\""+getType(column,globalDefBuilder)+"\"  minOccurs=\"0\" maxOccurs=\"1\"/>");
		}
		columnTypeBuilder.append("</sequence>");
		columnTypeBuilder.append("</complexType>");
		return columnTypeBuilder.toString();
	}
	
	public static String generateMapType(){
		String map="<complexType name=\"mapType\">"+
				"<sequence>"+
				"<element name=\"key\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"+
				"<element name=\"value\" type=\"string\" minOccurs=\"0\" maxOccurs=\"1\"/>"+
				"</sequence>"+
		    	"</complexType>";
		return map;
	}
	public static String generateArrayType(){
		String map="<complexType name=\"arrayType\">"+
				"<sequence>"+
				"<element name=\"key\" type=\"string\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"+
				"</sequence>"+
		    	"</complexType>";
		return map;
	}

	private static String getType(HcatTableColumn column,StringBuilder globalDefBuilder){
		String typeStr = column.getType();
		// A null, empty or whitespace-only advancedType is ignored. Otherwise it is appended
		// untrimmed with no separator, so type "array" and advancedType "<int>" are parsed as
		// "array<int>".
		if(column.getAdvancedType() !=null && !"".equals(column.getAdvancedType().trim())){
		    typeStr+= column.getAdvancedType();
		}
		TypeParser parser = TypeParser.newInstance();
		// Root of every complex type name this column produces; for column tags it is Type_tags.
		String keyPrefix="Type_"+column.getName();
		try {
			DataType dt = parser.parse(typeStr);
			return getType(globalDefBuilder,keyPrefix, dt);
		} catch (Exception e) {
			// On any parse failure the trace is printed and null is returned, which the callers'
			// concatenation writes into the type attribute as the text null.
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Recursive step shared by columns and nested types. A primitive type returns its XSD name and
	 * adds nothing. Any other type is named keyPrefix, "_", then DataTypeUtils.getType(dt). Its
	 * definition is appended to globalDefBuilder, and the tns-qualified name is returned for a
	 * type attribute.
	 */
	public static String getType(StringBuilder globalDefBuilder,String keyPrefix,DataType dt){
		if(PrimitiveType.class.isInstance(dt)){
			PrimitiveType pt=(PrimitiveType)dt;
			return getPrimitiveType(pt.getType());
		}else {
			String refKey=keyPrefix+"_"+DataTypeUtils.getType(dt);
			appendTypeDefinition(refKey, dt, globalDefBuilder);
			return "tns:"+refKey;
		}
	} 
	/**
	 * Nested types are resolved while typeBuilder is still being filled, but this definition is
	 * appended only at the end, so inner definitions always precede outer ones in
	 * globalDefBuilder. Passing refKey down as the prefix keeps names distinct along each path. A
	 * type that is not an array, map or struct gets an empty complexType.
	 */
	private static void appendTypeDefinition(String refKey,DataType dt,StringBuilder globalDefBuilder){
		StringBuilder typeBuilder=new StringBuilder();
		typeBuilder.append("<complexType name=\""+refKey+"\">");
		if(ArrayType.class.isInstance(dt)){
			ArrayType at=(ArrayType)dt;
			DataType vDt=at.getValueType();
			typeBuilder.append("<sequence>");
			// Array items become a repeating "value" element with no upper bound.
			typeBuilder.append("<element name=\"value\" type=\""
					+getType(globalDefBuilder,refKey, vDt)+"\"" +
							" minOccurs=\"0\" maxOccurs=\"unbounded\"/>");
			typeBuilder.append("</sequence>");
		}else if(MapType.class.isInstance(dt)){
			MapType mt=(MapType)dt;
			PrimitiveType kDt=mt.getKeyType();
			DataType vDt=mt.getValueType();
			typeBuilder.append("<sequence>");
			// The key always goes through getPrimitiveType, while the value may be any nested
			// type.
			typeBuilder.append("<element name=\"key\" type=\""+getPrimitiveType(kDt.getType())+"\"/>");
			typeBuilder.append("<element name=\"value\" type=\""+getType(globalDefBuilder,refKey, vDt)+"\"" +
							" minOccurs=\"0\" maxOccurs=\"1\"/>");
			typeBuilder.append("</sequence>");
		}else if(StructType.class.isInstance(dt)){
			typeBuilder.append("<sequence>");
			StructType st=(StructType)dt;
			LinkedList<ColumnType> columns=st.getColumns();
			for(ColumnType col:columns){
				// Struct fields extend the prefix with their own name; refKey R and field c1 give
				// R_c1 before getType adds its suffix.
				String refCol=refKey+"_"+col.getName();
				// A field without a comment gets a self-closing element. A field with one gets an
				// open element wrapping an annotation whose documentation holds the escaped
				// comment.
				if(col.getComment() == null){
					typeBuilder.append("<element name=\""+col.getName()+"\" type=\""
							+getType(globalDefBuilder,refCol, col.getType())+"\"" +" minOccurs=\"0\" maxOccurs=\"1\"/>");
				}else{
					typeBuilder.append("<element name=\""+col.getName()+"\" type=\""
									+getType(globalDefBuilder,refCol, col.getType())+"\"" +" minOccurs=\"0\" maxOccurs=\"1\">");
					typeBuilder.append("<annotation><documentation>")
					.append(escapeXmlText(col.getComment()))
					.append("</documentation></annotation>");
					typeBuilder.append("</element>");
				}
				
			}
			typeBuilder.append("</sequence>");
		}
		typeBuilder.append("</complexType>");
		globalDefBuilder.append(typeBuilder.toString());
	}

	// escapes free text so it can be placed inside an XML element
	private static String escapeXmlText(String text){
		// The ampersand is replaced first so the & in the later &lt; and &gt; is not escaped
		// again; "a<b & c" becomes "a&lt;b &amp; c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Case-insensitive. BIGINT maps to "long"; the other integer widths map to "int". Null or any unlisted
	 * type falls back to "string".
	 */
	public static String getPrimitiveType(final String type) {
		// A null type skips every check and gets string. Matching is on the whole text, so a value
		// such as decimal(10,2) also falls through to string.
		if (type != null) {
			if ("STRING".equalsIgnoreCase(type)) {
				return "string";
			} else if ("BIGINT".equalsIgnoreCase(type)) {
				return "long";
			} else if ("INT".equalsIgnoreCase(type) || "SMALLINT".equalsIgnoreCase(type)
					|| "TINYINT".equalsIgnoreCase(type)) {
				return "int";
			} else if ("BOOLEAN".equalsIgnoreCase(type)) {
				return "boolean";
			} else if ("BINARY".equalsIgnoreCase(type)) {
				return "base64Binary";
			} else if ("DECIMAL".equalsIgnoreCase(type)) {
				return "decimal";
			} else if ("DOUBLE".equalsIgnoreCase(type)) {
				return "double";
			} else if ("FLOAT".equalsIgnoreCase(type)) {
				return "float";
			} else if ("TIMESTAMP".equalsIgnoreCase(type)) {
				return "dateTime";
			}
		}
		return "string";
	}
	
	 
	/**
	 * Parses a nested map/struct/array type under the prefix "Type", then prints the tns reference
	 * for the top type followed by the collected definitions, innermost first.
	 */
	public static void main(String[] args) throws Exception {
		String type="map<int,struct<col1:int comment 'test00',col2:array<map<int,array<struct<c1:map<int,boolean> comment 'this is a test1'>>>>>>";
		DataType dt=TypeParser.newInstance().parse(type);
		StringBuilder globalDefBuilder=new StringBuilder();
		String refType=getType(globalDefBuilder,"Type", dt);
		System.out.println(refType);
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>");
		System.out.println(globalDefBuilder.toString());
	}
	
	
	
}
