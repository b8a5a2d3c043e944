/*
 * Converts HCatalog table metadata and string maps into unnamespaced XiNode trees that hold one
 * "row" element per entry. The public converters each create a fresh root named "columns",
 * "partitionColumns" or "properties". They fill it through one of two private helpers, and a null
 * input yields an empty root. In each row, a field that is null or empty is left out rather than
 * written as an empty element.
 */
package com.tibco.plugin.hadoop;

import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTable;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTableColumn;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provide methods to convert the bean to XiNode
 *
 */
public class XiNodeHelper
{
	public static XiNode convertColumnNode( HcatTable table){
		final XiFactory XI_FACTORY = XiFactoryFactory.newInstance();
		final String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
		// The root is always returned, even when the table is null, so callers get an empty
		// "columns" element instead of null.
		final XiNode columnsNode = XI_FACTORY.createElement(ExpandedName.makeName(NAMESPACE, "columns"));
		if(table != null){
			fillRowXiNode(columnsNode, table.getColumns());
		}
		return columnsNode;
	}
	
	private static void fillRowXiNode(XiNode fieldXiNode, List<HcatTableColumn> columns){
		if(columns!=null && columns.size()>0){
			for(HcatTableColumn column : columns){
				// A row is appended for every column, even one whose fields are all empty, so the
				// row count matches the list size.
				XiNode rowNode = fieldXiNode.appendElement(ExpandedName.makeName("row"));
				if(Utils.isNotEmpty(column.getName())){
					rowNode.appendElement(ExpandedName.makeName("name"), column.getName());
				}
				if(Utils.isNotEmpty(column.getType())){
					rowNode.appendElement(ExpandedName.makeName("type"), column.getType());
				}
				if(Utils.isNotEmpty(column.getAdvancedType())){
					rowNode.appendElement(ExpandedName.makeName("advancedType"), column.getAdvancedType());
				}
				if(Utils.isNotEmpty(column.getComment())){
					rowNode.appendElement(ExpandedName.makeName("comment"), column.getComment());
				}
			}
		}
	}
	
	public static XiNode convertPartitionColumnNode( HcatTable table){
		final XiFactory XI_FACTORY = XiFactoryFactory.newInstance();
		final String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
		final XiNode columnsNode = XI_FACTORY.createElement(ExpandedName.makeName(NAMESPACE, "partitionColumns"));
		if(table != null){
			// Partition columns reuse the same row layout as regular columns.
			fillRowXiNode(columnsNode, table.getPartitionColumns());
		}
		return columnsNode;
	}
	
	public static XiNode convertPropertyNode(Map<String, String> properties){
		final XiFactory XI_FACTORY = XiFactoryFactory.newInstance();
		final String NAMESPACE = XiNodeUtilities.NO_NAMESPACE;
		final XiNode propertiesNode = XI_FACTORY.createElement(ExpandedName.makeName(NAMESPACE, "properties"));
		if(properties != null){
			fillKeyValueXiNode(propertiesNode, properties);
		}
		return propertiesNode;
	}
	
	private static void fillKeyValueXiNode(XiNode fieldXiNode, Map<String, String> properties){
		if(properties != null && properties.size()>0){
			// Rows follow the map's key iteration order, so their order depends on the Map
			// implementation passed in.
			Iterator<String> iter = properties.keySet().iterator();
			while(iter.hasNext()){
				String name = iter.next();
				String value = properties.get(name);
				XiNode rowNode = fieldXiNode.appendElement(ExpandedName.makeName("row"));
				if(Utils.isNotEmpty(name)){
					rowNode.appendElement(ExpandedName.makeName("name"), name);
				}
				
				// A key mapped to null or "" produces a row with only a name element.
				if(Utils.isNotEmpty(value)){
					rowNode.appendElement(ExpandedName.makeName("value"), value);
				}
			}
		}
	}
}
