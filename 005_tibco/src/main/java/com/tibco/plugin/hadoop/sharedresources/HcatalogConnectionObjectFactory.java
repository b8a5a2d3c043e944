/*
 * Rebuilds an HcatalogConnection from its stored XiNode. The root node becomes the connection's
 * model. Each "introspectDatabase" child becomes an HcatalogIntrospectDatabase child resource, and
 * each "introspectTable" under that becomes an HcatalogIntrospectTable. Every other element name,
 * including "database" and "table", is skipped.
 */
package com.tibco.plugin.hadoop.sharedresources;

import com.tibco.ae.designerapi.objectfactories.XiNodeObjectFactory;
import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.xml.datamodel.XiNode;

public class HcatalogConnectionObjectFactory extends XiNodeObjectFactory {

	private void addHcatalogDB(HcatalogConnection hcatalogConnection,
			XiNode hcatalogXiNode) throws Exception {
		XiNode[] children = XiNodeUtilities.getChildren(hcatalogXiNode);
		for (XiNode child : children) {
			HcatalogDatabases hcatalogDatabases = null;
			String nodeName = child.getName().getLocalName();
			if ("database".equals(nodeName)) {
				continue;
			} else if ("introspectDatabase".equals(nodeName)) {
				hcatalogDatabases = new HcatalogIntrospectDatabase(false);
			} else {
				continue;
			}
			// The child resource is created without its own model, and the stored element becomes
			// that model.
			hcatalogDatabases.setModel(child);
			hcatalogConnection.addResource(hcatalogDatabases);
			addHcatalogTable(hcatalogDatabases, child);
		}
	}

	private void addHcatalogTable(HcatalogDatabases hcatalogDatabase,
			XiNode hcatalogDatabaseXiNode) throws Exception {
		XiNode[] children = XiNodeUtilities.getChildren(hcatalogDatabaseXiNode);
		for (XiNode child : children) {
			String nodeName = child.getName().getLocalName();
			HcatalogTables hcatalogTables = null;
			if ("table".equals(nodeName)) {
				continue;
			} else if ("introspectTable".equals(nodeName)) {
				hcatalogTables = new HcatalogIntrospectTable(false);
			} else {
				continue;
			}
			hcatalogTables.setModel(child);
			hcatalogDatabase.addResource(hcatalogTables);
		}

	}

	public Object createObjectForData(XiNode data) {
		// Passing false skips creating a fresh model, since the stored node is set as the model
		// next.
		HcatalogConnection hcatalogConnection = new HcatalogConnection(false);
		try {
			hcatalogConnection.setModel(data);
			addHcatalogDB(hcatalogConnection, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hcatalogConnection;
	}

	public boolean usesDesignerNode() {
		return true;
	}

}
