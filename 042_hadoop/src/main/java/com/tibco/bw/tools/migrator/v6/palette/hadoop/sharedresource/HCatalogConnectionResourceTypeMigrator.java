/*
 * Converts a BW5 HCatalog connection shared resource, given as an XML node tree, into an EMF
 * HCatalogConnection wrapped in a JNDI NamedResource, and saves it as a .sharedhadoopresource
 * file. migrateAndWriteResource runs the steps in order. First, writeSharedResource puts the
 * NamedResource into a new resource, adds the WebHDFS reference and writes the file. Then
 * setHCatalogConnection copies the URL, user and HDFS reference, turning global-variable
 * references into module properties, and walks the introspected databases, tables, columns,
 * partitions and properties into the model. The file is written a second time at the end so these
 * later settings are saved.
 */
package com.tibco.bw.tools.migrator.v6.palette.hadoop.sharedresource;

import com.tibco.amf.model.sharedresource.jndi.JndiFactory;
import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.NamedResourceDocument;
import com.tibco.amf.model.sharedresource.jndi.NamedResourceReference;
import com.tibco.amf.model.sharedresource.jndi.util.JndiResourceFactoryImpl;
import com.tibco.bw.migration.IBw5xSharedResourceTypeMigrator;
import com.tibco.bw.migration.ILogger;
import com.tibco.bw.migration.IMigrationContext;
import com.tibco.bw.migration.exceptions.UnSupportedMigrationException;
import com.tibco.bw.migration.util.MigrationUtils;
import com.tibco.bw.plugin.config.ConfigProps;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Database;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.DatabasePropertiesRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopFactory;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Table;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TablePropertiesRow;
import com.tibco.bw.sharedresource.hadoop.model.helper.HadoopConstants;
import com.tibco.bw.store.RepoAgent;
import com.tibco.bw.tools.migrator.v6.palette.hadoop.Messages;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Implements HCatalogConstants so the element names it reads can be used unqualified.
 */
public class HCatalogConnectionResourceTypeMigrator implements IBw5xSharedResourceTypeMigrator, HCatalogConstants {
	
	/**
	 * Element under the resource node's first child that holds every connection setting; both
	 * setHCatalogConnection and getHDFSReferecen look it up this way.
	 */
	public static final String ROOT_TAG = "hcatalogConnection";
	public static final String DB_ROOT_TAG = "database";
	/**
	 * Repeated element; each occurrence becomes one Database, appended in document order.
	 */
	public static final String INTROSPECT_DB_ROOT_TAG = "introspectDatabase";
	public static final String TABLE_ROOT_TAG = "table";
	/**
	 * Repeated element inside a database; each occurrence becomes one Table, appended in document
	 * order.
	 */
	public static final String INTROSPECT_TABLE_ROOT_TAG = "introspectTable";
	
	/**
	 * writeSharedResource must run before the fill step because it adds namedResource to a
	 * Resource; without that, namedResource.eResource() in the final write would have nothing to
	 * save.
	 */
	@Override
	public void migrateAndWriteResource(IMigrationContext context,
			String uri, String displayName, String systemName, String qName,
			ConfigProps configProps, XiNode sharedResource)
			throws UnSupportedMigrationException {
		ILogger logger = context.getLogger();
		String msg = Messages
				.getString("SharedResourceMigrator.HCatalogConnectionResource.migration.task.createHCatalogConnection.message");  
		logger.info(msg);
		HCatalogConnection hcatalogconnection = HadoopFactory.eINSTANCE
				.createHCatalogConnection();

		// Keeps the folder of the source URI and swaps the file name for systemName plus the new
		// extension, e.g. uri "/p/Res/a.x" with systemName "Conn" gives
		// "/p/Res/Conn.sharedhadoopresource". A uri without "/" makes substring throw
		// StringIndexOutOfBoundsException.
		String temp = uri.substring(0, uri.lastIndexOf("/"));
		String bw6ResUri = new StringBuilder(temp).append("/").append(systemName)
				.append(".").append("sharedhadoopresource").toString();
		
		// Replaces the target project directory prefix with "/" plus the project name, e.g. target
		// dir "/ws/P", project "P" and "/ws/P/Res/Conn.sharedhadoopresource" give
		// "/P/Res/Conn.sharedhadoopresource". This path, not the file path, is what
		// setHCatalogConnection receives for module properties, and it requires bw6ResUri to start
		// with the target directory.
		String prjOldName = "/" + context.getRepoAgent().getProjectName()
				+ bw6ResUri.substring(context.getTargetProjectDir().length());
		
		NamedResource namedResource = JndiFactory.eINSTANCE.createNamedResource();
		namedResource.setConfiguration(hcatalogconnection);
		namedResource.setType(HadoopConstants.HCATALOGCONNECTION_QNAME);
		
		writeSharedResource(context, hcatalogconnection, namedResource, sharedResource, bw6ResUri, qName);
		setHCatalogConnection(context, hcatalogconnection, configProps,sharedResource, namedResource, prjOldName);
		// Second write of the same resource, now carrying the connection fields and databases
		// filled in after the first write.
		MigrationUtils.write(namedResource.eResource());
	}

	/**
	 * Reads the three connection fields without resolving global variables, so a global-variable
	 * reference is kept as a module property linked to the model attribute, while a literal or
	 * absent (null) value is set on the field directly.
	 */
	private void setHCatalogConnection(IMigrationContext context,
			HCatalogConnection hcatalogconnection, ConfigProps configProps,
			XiNode sharedresourceNode, NamedResource namedResource, String bw6ResUri) {
		XiNode xinode = sharedresourceNode.getFirstChild();
		XiNode hcatalogConnectionNode = XiChild.getChild(xinode, getExpandedName(ROOT_TAG));		
		
		String hcatalogUrl = XiChild.getString(hcatalogConnectionNode, getExpandedName(HCATALOG_URL));
				
		String username = XiChild.getString(hcatalogConnectionNode, getExpandedName(USER_NAME));
		
		String hdfsUrlRef = XiChild.getString(hcatalogConnectionNode, getExpandedName(HDFS_REFERENCE));
		
		if (hcatalogUrl != null && MigrationUtils.isGlobalVariableReference(hcatalogUrl)) {
			MigrationUtils.setModuleProperty(context, hcatalogconnection,
					HadoopPackage.eINSTANCE.getHCatalogConnection_HCatalogURL(),
					bw6ResUri, namedResource, hcatalogUrl);
		} else  hcatalogconnection.setHCatalogURL(hcatalogUrl);
		if (username != null && MigrationUtils.isGlobalVariableReference(username)) {
			MigrationUtils.setModuleProperty(context, hcatalogconnection,
					HadoopPackage.eINSTANCE.getHCatalogConnection_UserName(),
					bw6ResUri, namedResource, username);
		} else hcatalogconnection.setUserName(username);

		if (hdfsUrlRef != null && MigrationUtils.isGlobalVariableReference(hdfsUrlRef)) {
			MigrationUtils.setModuleProperty(context, hcatalogconnection,
					HadoopPackage.eINSTANCE.getHCatalogConnection_HDFSConnection(),
					bw6ResUri, namedResource, hdfsUrlRef);
		} else
			hcatalogconnection.setHDFSConnection(hdfsUrlRef);
		// setDatabase appends to the connection's database list, so calling it a second time on
		// the same model would duplicate every database.
		setDatabase(hcatalogConnectionNode, hcatalogconnection);

	}
	
	/**
	 * Each introspectDatabase element becomes a Database whose name comes from its name attribute
	 * and whose comment, description and location come from child elements; missing children leave
	 * those fields null.
	 */
	public void setDatabase(XiNode hcatalogConnectionNode,
			HCatalogConnection hcatalogConnection) {		
		
		
		
		Iterator<XiNode> intropsectDBIter = XiChild.getIterator(hcatalogConnectionNode,
				getExpandedName(INTROSPECT_DB_ROOT_TAG));
		
		List<Database> databaseList = hcatalogConnection.getDatabases();
		
		while(intropsectDBIter.hasNext()) {
			
			XiNode intropectDBNode = intropsectDBIter.next();
			if(intropectDBNode != null) {
				Database database = HadoopFactory.eINSTANCE.createDatabase();
				
				database.setName(intropectDBNode.getAttributeStringValue(getExpandedName(DB_NAME)));
				
				database.setComment(XiChild.getString(intropectDBNode, getExpandedName(DATABASE_COMMENTS)));
				
				database.setDescription(XiChild.getString(intropectDBNode, getExpandedName("description")));
				
				database.setLocation(XiChild.getString(intropectDBNode, getExpandedName(DATABASE_LOCATION)));
				
				List<DatabasePropertiesRow> properties = database.getRows();
				
				// The database's own "properties" element is read from the database node here;
				// tables read theirs from their own introspectTable node.
				addDBPropertyRow(properties, XiChild.getChild(intropectDBNode, getExpandedName(DATABASE_PARAM)));
				
				//Setting the table
				setTable(intropectDBNode, database);
				
				databaseList.add(database);
			}
			
		}

	}
	
	
	/**
	 * Adds one Table per introspectTable child, naming it from its name attribute and building
	 * both its configuration and its advanced section from that same node; a null database node
	 * leaves the list unchanged.
	 */
	public void setTable(XiNode databaseNode, Database db) {
		if(databaseNode != null) {
			List<Table> tableList = db.getTables();
			Iterator<XiNode> intropsectTableIter = XiChild.getIterator(databaseNode,
					getExpandedName(INTROSPECT_TABLE_ROOT_TAG));
			while(intropsectTableIter.hasNext()) {
				XiNode intropectTableNode = intropsectTableIter.next();
				if(intropectTableNode != null) {
					Table table = HadoopFactory.eINSTANCE.createTable();		
					
					table.setName(intropectTableNode.getAttributeStringValue(getExpandedName("name")));
					
					//Setting the table configuration
					TableConfiguration configuration = getTableConfiguration(intropectTableNode);
					table.setTableConfiguration(configuration);
					
					//Setting the table advanced					
					TableAdvanced advanced = getTableAdvanced(intropectTableNode);					
					table.setTableAdvanced(advanced);					
					
					
					tableList.add(table);					
				}				
			}
		}
	}
	
	/**
	 * Every element and attribute lookup in setHCatalogConnection, setDatabase, setTable and the
	 * table builders goes through this plain-name wrapper.
	 */
	public ExpandedName getExpandedName(String name) {
		return ExpandedName.makeName(name);
	}

	
	/**
	 * Always returns a new configuration, which stays empty for a null node; otherwise it fills
	 * comment, description, location and the column rows.
	 */
	public TableConfiguration getTableConfiguration(XiNode intropectTableNode) {
		TableConfiguration configuration = HadoopFactory.eINSTANCE
				.createTableConfiguration();
		if(intropectTableNode != null) {
		configuration.setComment(XiChild.getString(intropectTableNode, getExpandedName(TABLE_COMMENT)));

		configuration.setDescription(XiChild.getString(intropectTableNode, getExpandedName("description")));

		configuration.setLocation(XiChild.getString(intropectTableNode, getExpandedName(TABLE_LOCATION)));

		addTableColumnRow(configuration.getRows(),
				XiChild.getChild(intropectTableNode, getExpandedName(TABLE_COLUMNS)));
		}
		return configuration;
	}
	
	/**
	 * Always returns a new advanced section, which stays empty for a null node; otherwise it fills
	 * the scalar settings plus the partition and property rows.
	 */
	public TableAdvanced getTableAdvanced(XiNode intropectTableNode)
	{
		TableAdvanced advanced = HadoopFactory.eINSTANCE
				.createTableAdvanced();
		if(intropectTableNode != null) {
			advanced.setGroup(XiChild.getString(intropectTableNode, getExpandedName(TABLE_GROUP)));
			
			advanced.setInputFormat(XiChild.getString(intropectTableNode, getExpandedName(TABLE_INPUTFORMAT)));
			
			advanced.setOuputFormat(XiChild.getString(intropectTableNode, getExpandedName(TABLE_OUTPUTFORMAT)));
			
			advanced.setOwner(XiChild.getString(intropectTableNode, getExpandedName(TABLE_OWNER)));
			
			// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
			// element (null) or any other text marks the table as not partitioned.
			advanced.setPartitioned(Boolean.parseBoolean(XiChild.getString(intropectTableNode, getExpandedName(TALBLE_PARTITIONED))));
			
			advanced.setPermission(XiChild.getString(intropectTableNode, getExpandedName(TABLE_PERMISSION)));
			
			addPartitionRows(advanced.getPartitionRows(),
					XiChild.getChild(intropectTableNode, getExpandedName(TABLE_PARTITION_COLUMNS)));
			
			addTableRows(advanced.getTableRows(), XiChild.getChild(intropectTableNode, getExpandedName(TABLE_PROPERTIES)));
		}
		
	
		return advanced;
	}
	
	
	/**
	 * The row helpers share one pattern: a null container node adds nothing; otherwise each "row"
	 * child becomes one row object appended in document order, with missing fields left null. Here
	 * each row holds a partition column's name, type and comment.
	 */
	public void addPartitionRows(List<PartitionColumnRow> partitionColumnRow, XiNode partitionColumnNode) {		
		if(partitionColumnNode != null) {
			Iterator<XiNode> iter = XiChild.getIterator(partitionColumnNode,
					ExpandedName.makeName("row"));
			while (iter.hasNext()) {
				XiNode rowNode = iter.next();
				// The row object is created before the null check, so a null entry only discards
				// it and nothing is added.
				PartitionColumnRow row = HadoopFactory.eINSTANCE
						.createPartitionColumnRow();
				if (rowNode != null) {
					row.setName(XiChild.getString(rowNode,
							ExpandedName.makeName("name")));
					row.setType(XiChild.getString(rowNode,
							ExpandedName.makeName("type")));
					row.setComment(XiChild.getString(rowNode,
							ExpandedName.makeName("comment")));					
					partitionColumnRow.add(row);
				}
				
			}
		}		
	}
	
	/**
	 * Table property rows are name/value pairs read from the table's properties element.
	 */
	public void addTableRows(List<TablePropertiesRow> columns, XiNode tablePropertiesNode) {		
		if(tablePropertiesNode != null) {
			Iterator<XiNode> iter = XiChild.getIterator(tablePropertiesNode,
					ExpandedName.makeName("row"));
			while (iter.hasNext()) {
				XiNode rowNode = iter.next();
				TablePropertiesRow row = HadoopFactory.eINSTANCE
						.createTablePropertiesRow();
				if (rowNode != null) {
					row.setName(XiChild.getString(rowNode,
							ExpandedName.makeName("name")));
					row.setValue(XiChild.getString(rowNode,
							ExpandedName.makeName("value")));					
					columns.add(row);
				}
				
			}
			
		}		
	}
	
	
	
	/**
	 * Column rows read advancedType in addition to name, type and comment.
	 */
	public void addTableColumnRow(List<TableColumnRow> columns, XiNode columnNode) {
		if(columnNode != null) {
			Iterator<XiNode> iter = XiChild.getIterator(columnNode,
					ExpandedName.makeName("row"));
			while (iter.hasNext()) {
				XiNode rowNode = iter.next();
				TableColumnRow row = HadoopFactory.eINSTANCE
						.createTableColumnRow();
				if (rowNode != null) {
					row.setName(XiChild.getString(rowNode,
							ExpandedName.makeName("name")));
					row.setType(XiChild.getString(rowNode,
							ExpandedName.makeName("type")));
					row.setAdvandedType(XiChild.getString(rowNode,
							ExpandedName.makeName("advancedType")));
					row.setComment(XiChild.getString(rowNode,
							ExpandedName.makeName("comment")));
					columns.add(row);
				}
				
			}
			
		}	
	}
	
	/**
	 * Database property rows are name/value pairs, laid out like the table properties.
	 */
	public void addDBPropertyRow(List<DatabasePropertiesRow> properties, XiNode propertyNode) {
		if(propertyNode != null) {
			Iterator<XiNode> iter = XiChild.getIterator(propertyNode,
					ExpandedName.makeName("row"));
			while (iter.hasNext()) {
				XiNode rowNode = iter.next();
				DatabasePropertiesRow databaseProperty = HadoopFactory.eINSTANCE
						.createDatabasePropertiesRow();
				if (rowNode != null) {
					databaseProperty.setName(XiChild.getString(rowNode,
							ExpandedName.makeName("name")));
					databaseProperty.setValue(XiChild.getString(rowNode,
							ExpandedName.makeName("value")));					
					properties.add(databaseProperty);
				}
				
			}
			
		}
	}
	
	
	/**
	 * Builds the file resource and the WebHDFS reference. The reference value is taken with global
	 * variables resolved, unlike the HDFS field that setHCatalogConnection sets later.
	 */
	private void writeSharedResource(IMigrationContext context,
			HCatalogConnection hcatalogconnection, NamedResource namedResource,
			XiNode resourceNode, String bw6ResUri, String qName) {
		ILogger logger = context.getLogger();
		String msg = Messages
				.getString("SharedResourceMigrator.HCatalogConnectionResource.migration.subtask.createHCatalogConnection.message");  
		logger.info(msg);
		NamedResourceReference ref = JndiFactory.eINSTANCE
				.createNamedResourceReference();
		// The key and the QName mark this reference as pointing to a WebHDFS connection resource.
		ref.setKey("hdfsconncetion");
		ref.setType(new QName(
				"http://ns.tibco.com/bw/sharedresource/webhdfs",
				"WebHDFSConnection", "webhdfs"));

		ref.setValue(getResourceName(getHDFSReferecen(context.getRepoAgent(),
				resourceNode)));
		namedResource.getReferences().add(ref);
		namedResource.setName(qName);
		NamedResourceDocument document = JndiFactory.eINSTANCE
				.createNamedResourceDocument();
		document.setNamedResource(namedResource);
		ResourceSet resourceSet = context.getResourceSet();
		// Registering the factory for this extension makes createResource below build a JNDI
		// resource for the .sharedhadoopresource path.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
				.put("sharedhadoopresource", new JndiResourceFactoryImpl()); //$NON-NLS-1$
		Resource res = resourceSet.createResource(URI
				.createFileURI(bw6ResUri));
		// Adding namedResource here gives it the eResource() that migrateAndWriteResource writes
		// again at the end.
		res.getContents().add(namedResource);
		MigrationUtils.write(res);
	}

	/**
	 * Unlike setHCatalogConnection, this resolves global variables in the connection node first,
	 * so the returned hdfsReference is the substituted value, or null if the element is missing.
	 */
	public String getHDFSReferecen(RepoAgent agent, XiNode resourceNode) {
		XiNode xinode = resourceNode.getFirstChild();
		XiNode hcatalogConnectionNode = XiChild.getChild(xinode, getExpandedName(ROOT_TAG));		
		
		ObjectProvider objectProvider = agent.getObjectProvider();		
		hcatalogConnectionNode = GlobalVariablesUtils.resolveGlobalVariables(
				hcatalogConnectionNode, objectProvider,
				objectProvider.getProjectId(agent.getVFileFactory()));
		
		String hdfsUrlRef = XiChild.getString(hcatalogConnectionNode, getExpandedName(HDFS_REFERENCE));
		
		return hdfsUrlRef;		
	}
	
	/**
	 * Turns a resource path into a dotted name: a leading "/" is dropped, a trailing
	 * "sharedhdfsresource" is cut together with the character before it (the -1), and the
	 * remaining "/" become ".". For example, "/Resources/HDFS.sharedhdfsresource" gives
	 * "Resources.HDFS". Null returns null, and a name not starting with "/" leaves tempStr empty,
	 * so "" is returned.
	 */
	public String getResourceName(String name) {

		if (name == null) {
			return name;
		}
		String tempStr = "";
		if (name.indexOf("/") >= 0 && name.indexOf("/") == 0) {
			tempStr = name.substring(1);
		}
		if (tempStr.endsWith("sharedhdfsresource")) {
			tempStr = tempStr.substring(0, tempStr.indexOf("sharedhdfsresource")-1);
		}
		return tempStr.replace("/", ".");
	}

}
