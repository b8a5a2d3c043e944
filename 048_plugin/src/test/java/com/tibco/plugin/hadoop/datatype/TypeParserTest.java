/*
 * Parses Hive type strings with TypeParser, walks the resulting tree and checks that printing the
 * tree gives the input back unchanged.
 */
package com.tibco.plugin.hadoop.datatype;

import com.tibco.plugin.hadoop.datatype.model.ColumnType;
import com.tibco.plugin.hadoop.datatype.model.MapType;
import com.tibco.plugin.hadoop.datatype.model.StructType;

import org.junit.Assert;
import org.junit.Test;

/**
 * Hive type strings parsed into the type tree.
 */
public class TypeParserTest {

	@Test
	public void nestedTypeWithCommentsParsesAndPrintsBack() throws Exception {
		// Four levels of nesting plus a comment clause; the final toString check fails on any
		// change of spacing, case or quoting in the printed form.
		String type = "map<int,struct<col1:int comment 'first',col2:array<map<string,boolean>>>>";
		MapType map = (MapType) TypeParser.newInstance().parse(type);
		Assert.assertEquals("int", map.getKeyType().getType());
		ColumnType col1 = ((StructType) map.getValueType()).getColumns().getFirst();
		Assert.assertEquals("col1", col1.getName());
		Assert.assertEquals("first", col1.getComment());
		Assert.assertEquals(type, map.toString());
	}

	@Test
	public void nestedStructEndingInAPrimitiveColumnKeepsItsColumns() throws Exception {
		// Column x ends with a primitive column, b, and the parser must still return to the outer
		// struct to read y.
		String type = "struct<x:struct<a:int,b:string>,y:int>";
		StructType struct = (StructType) TypeParser.newInstance().parse(type);
		Assert.assertEquals("b", ((StructType) struct.getColumns().getFirst().getType()).getColumns().getLast().getName());
		Assert.assertEquals(type, struct.toString());
	}
}
