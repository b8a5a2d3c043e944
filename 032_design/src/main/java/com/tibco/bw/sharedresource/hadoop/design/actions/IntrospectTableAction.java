/*
 * Adds HCatalog tables, read from the REST service, under each Database node selected in the
 * editor's tree. run opens an EMF RecordingCommand, reads the connection from the working copy's
 * root NamedResource, and walks the structured selection. For every selected Database it stores
 * that database in a field. It then runs getTableList in a cancelable progress dialog, shows the
 * names in a list dialog and runs introspectTable for the chosen name. The resulting Table is
 * added to that database's tables inside the command. The database and connection fields are
 * shared state: getTableOperation, getTableList and introspectTable read them, so they only work
 * for the database currently being processed by run.
 */
package com.tibco.bw.sharedresource.hadoop.design.actions;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.sharedresource.hadoop.design.HadoopUIPlugin;
import com.tibco.bw.sharedresource.hadoop.design.dialog.CancelableProgressDialog;
import com.tibco.bw.sharedresource.hadoop.design.dialog.ListDialog;
import com.tibco.bw.sharedresource.hadoop.design.utils.SRUtils;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Database;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopFactory;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Table;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.TablePropertiesRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTable;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatTableColumn;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogTableOperation;
import com.tibco.plugin.hadoop.rest.helper.TableHelper;
import com.tibco.xpd.resources.WorkingCopy;
import com.tibco.xpd.resources.util.WorkingCopyUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class IntrospectTableAction extends Action {


	private WorkingCopy workingCopy;

	private TreeViewer treeViewer;

    /**
     * Holds the last added Table; after the command it drives the final refresh and selection, and
     * getEditingDomain casts it to EObject.
     */
    private Object newObject;
    
    /**
     * The selected Database being processed; its name goes into the REST configuration and its
     * tables are checked for duplicates.
     */
    private Database database;

    /**
     * Set at the start of doExecute from the working copy's root configuration, before any
     * progress dialog calls back into this action.
     */
    private HCatalogConnection hcatalogConnection;
    
	public IntrospectTableAction(WorkingCopy workingCopy, TreeViewer treeViewer) {
		super();
		setText("Table");
		// Icon looked up by key from the plugin's image registry.
		setImageDescriptor(HadoopUIPlugin.getDefault().getImageRegistry()
				.getDescriptor("2"));
		this.workingCopy = workingCopy;
		this.treeViewer = treeViewer;
	}

	public void run() {
		// A missing working copy, viewer or selection makes the action do nothing.
		if (workingCopy == null || treeViewer == null
				|| treeViewer.getSelection() == null) {
			return;
		}
		final TransactionalEditingDomain ed = (TransactionalEditingDomain) workingCopy
				.getEditingDomain();
		// Model edits on a TransactionalEditingDomain must happen inside a command on its stack;
		// recording them here lets the additions be undone.
		RecordingCommand cmd = new RecordingCommand(ed) {
			protected void doExecute() {
				
				NamedResource namedRes = (NamedResource) workingCopy.getRootElement();
				hcatalogConnection = (HCatalogConnectionImpl) namedRes
						.getConfiguration();
				
				ISelection selection = treeViewer.getSelection();
				if (selection instanceof IStructuredSelection) {
					IStructuredSelection structuredSelection = (IStructuredSelection) selection;
					Iterator<?> iterator = structuredSelection.iterator();
					// Non-Database items are skipped; each selected Database gets its own list,
					// select and introspect round. A cancel or failure in a round returns from the
					// whole command, so the remaining selected databases are not processed.
					while (iterator.hasNext()) {
						Object obj = iterator.next();
						if (obj instanceof Database) {
							database = (Database) obj;
							
							try {
								// The progress dialog invokes the named method of this action by reflection
								CancelableProgressDialog job = new CancelableProgressDialog(
										treeViewer.getTree().getShell(), "Please Wait",
										IntrospectTableAction.this, "getTableList",
										new Object[] {});
								// Return code 1 means the list fetch was cancelled; processing
								// stops for every selected database.
								if (job.getReturnCode() == 1) {
									return;
								}
								else if(job.getRelValue() == null || ((String[]) job.getRelValue()).length <= 0){
									showErrorDialog("Introspect table error !!","No Table found!");
									return;}

								
								String[] databases = (String[]) job.getRelValue();
								
								ListDialog dialogField = new ListDialog(treeViewer.getTree().getShell(), "Table",
										"Select Table", databases);
								dialogField.open();
								// 0 is the JFace OK code; only the single lastSelected name is
								// introspected.
								if (dialogField.getReturnCode() == 0) {
									String repositoryname = (String) dialogField.lastSelected;
									
										try {
											CancelableProgressDialog dialog = new CancelableProgressDialog(
													treeViewer.getTree().getShell(), "Please Wait...",
													IntrospectTableAction.this,
													"introspectTable",
													new Object[] { repositoryname });
											if (dialog.getReturnCode() == 1) {
												return;
											} else if (dialog.getReturnCode() == Dialog.OK) {
												Table returntable = (Table) dialog.getRelValue();
												// The table is attached inside the recording
												// command; the refresh and expand make the new child
												// visible under its database.
												database.getTables().add(returntable);
												newObject = returntable;
												treeViewer.refresh();
												treeViewer.expandToLevel(database, 1);

											}

										} catch (Throwable e) {
											// Only the message text is shown, and the return skips
											// any remaining selected databases.
											showErrorDialog("Introspect table error !!",e.getMessage());
											return;
										}

								} else if(dialogField.getReturnCode() == 1) {
									// Clearing the field means the post-command refresh and
									// selection are skipped; the return also ends the whole loop.
									newObject = null;
									return;
								}

							} catch (Throwable e) {
								// An error in this round is reported and the loop moves on to the
								// next selected item.
								showErrorDialog("Introspect table error !!",e);
							}


						}
					}

				} else {
					return;
				}
			}
		};
		ed.getCommandStack().execute(cmd);

		// Selects the last table added, after the command has committed.
		if (newObject != null) {
			treeViewer.refresh();
			treeViewer.setSelection(new StructuredSelection(newObject));
		}
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public WorkingCopy getWorkingCopy() {
		return workingCopy;
	}

	/**
	 * Usable only after a table has been introspected, because it casts the stored object to
	 * EObject.
	 */
	protected final TransactionalEditingDomain getEditingDomain() {
		return (TransactionalEditingDomain) WorkingCopyUtil
				.getEditingDomain((EObject) newObject);
	}
	
	/**
	 * Lists every table of the current database using the "*" pattern and lets TableHelper parse
	 * the names from the response body.
	 */
	public String[] getTableList() throws Exception {

		HcatalogTableOperation dbOperation = getTableOperation();
		ClientResponse response = dbOperation.getAllTables("*");
		String returnString = response.getEntity(String.class);
		return TableHelper.getAllTableNames(returnString);
	}	

	/**
	 * A null name gives null, and a name already among the database's tables throws. Otherwise it
	 * makes two REST calls, one for the table and one for its properties, and maps the merged
	 * result into a Table with configuration and advanced parts.
	 */
	public Table introspectTable(String selectedTableName) throws Exception {
	
        if (selectedTableName != null) {
            if (!tableExists( database, selectedTableName)) {
            	
    			HcatalogTableOperation dbOperation = getTableOperation();
    			ClientResponse response = dbOperation.getTable( selectedTableName);
    			String returnString = response.getEntity(String.class);
    			// The extended table description and the separately fetched properties are
    			// combined on one HcatTable before mapping.
    			HcatTable hcatTable = TableHelper.getTableExtend(returnString);
    			response = dbOperation.getTableProperties(selectedTableName);
    			returnString = response.getEntity(String.class);
    			Map<String, String> tableProperties = TableHelper.getTableProperties(returnString);
    			hcatTable.setProperties(tableProperties);

    			
    			Table table = HadoopFactory.eINSTANCE.createTable();
    			// The table name comes from the server response, not from the selected string.
    			table.setName(hcatTable.getName());
    			
    			TableConfiguration tableConfiguration = HadoopFactory.eINSTANCE.createTableConfiguration();
    			tableConfiguration.setLocation(hcatTable.getLocation());
    			tableConfiguration.setComment(hcatTable.getComment());
    			
    			List<HcatTableColumn> conlumnList = hcatTable.getColumns();
    			if (Utils.isNotEmpty(conlumnList)) {
    				// One column row per returned column, kept in server order.
    				for (HcatTableColumn hcatConlumn : conlumnList) {    
    					TableColumnRow columnRow = HadoopFactory.eINSTANCE.createTableColumnRow();
    					columnRow.setName(hcatConlumn.getName());
    					columnRow.setType(hcatConlumn.getType());
    					columnRow.setComment(hcatConlumn.getComment());
    					columnRow.setAdvandedType(hcatConlumn.getAdvancedType());
    					tableConfiguration.getRows().add(columnRow);
    				}
    			}
    			
    			table.setTableConfiguration(tableConfiguration);
    			
    			TableAdvanced tableAdvanced = HadoopFactory.eINSTANCE.createTableAdvanced();
    			tableAdvanced.setGroup(hcatTable.getGroup());
    			tableAdvanced.setInputFormat(hcatTable.getInputFormat());
    			tableAdvanced.setOuputFormat(hcatTable.getOutputFormat());				
    			tableAdvanced.setOwner(hcatTable.getOwner());
    			// Boolean.parseBoolean yields true only for "true", ignoring case; any other text
    			// or null gives false.
    			tableAdvanced.setPartitioned(Boolean.parseBoolean(hcatTable.getPartitioned()));
    			tableAdvanced.setPermission(hcatTable.getPermission());
    			List<HcatTableColumn> partitionColumnList = hcatTable.getPartitionColumns();
    			if (Utils.isNotEmpty(partitionColumnList)) {
    				for (HcatTableColumn hcatConlumn : partitionColumnList) {    
    					// Partition columns become their own rows under the advanced settings,
    					// separate from the regular columns.
    					PartitionColumnRow partitionRow = HadoopFactory.eINSTANCE.createPartitionColumnRow();
    					partitionRow.setName(hcatConlumn.getName());
    					partitionRow.setType(hcatConlumn.getType());
    					partitionRow.setComment(hcatConlumn.getComment());
    					tableAdvanced.getPartitionRows().add(partitionRow);
    				}
    			}
    			
    			Map<String, String> hcatTableProperties = hcatTable.getProperties();		
    			if(tableProperties != null){
    				// Each property key and value pair becomes one properties row, in the map's
    				// iteration order.
    				Iterator<String> propertyKeyIter = hcatTableProperties.keySet().iterator();
    				while(propertyKeyIter.hasNext()){				
    					String key = propertyKeyIter.next();
    					TablePropertiesRow propertyRow = HadoopFactory.eINSTANCE.createTablePropertiesRow();
    					propertyRow.setName(key);
    					propertyRow.setValue(hcatTableProperties.get(key));
    					tableAdvanced.getTableRows().add(propertyRow);
    				}
    			}
    			table.setTableAdvanced(tableAdvanced);
    			
    			return table;
			
            }
            else
				throw new Exception(
						"Table ["
								+ selectedTableName
								+ "] already exists, If you want to modify database settings, remove and re-create it please.");

        }
        return null;

	}

	/**
	 * Needs the database field set, since its name goes into the connection configuration; only
	 * the SSL variant receives keystore and truststore values. An empty URL throws before anything
	 * is built.
	 */
	public HcatalogTableOperation getTableOperation() throws Exception {

		String dbName = database.getName();
		String hostUrl = SRUtils.getHCatalogURL(hcatalogConnection);
		String userName = SRUtils.getHcatalogUserName(hcatalogConnection);
		String password = SRUtils.getPassword(hcatalogConnection);
		String hcatalogurltype = SRUtils.getHCatalogURLType(hcatalogConnection);
		boolean isSSL = SRUtils.isSSL(hcatalogConnection);
		String keystore = SRUtils.getKeyStore(hcatalogConnection);
		String keystorepassword = SRUtils.getKeyStorePassword(hcatalogConnection);
		String truststore = SRUtils.getTrustStore(hcatalogConnection);
		String truststorepassword = SRUtils.getTrustStorePassword(hcatalogConnection);		
		
		if (Utils.isEmpty(hostUrl)) {
			throw new Exception("HCatalog URL cannot empty !!!");
		}		

		HcatalogConnectionConfigration connection =null;
		
		if(isSSL){
		connection = new HcatalogConnectionConfigration(hostUrl, "", userName, dbName,password, hcatalogurltype, isSSL, keystore, keystorepassword, truststore, truststorepassword, SRUtils.getKerberosParameter(hcatalogConnection));
		}
		else{
	    connection = new HcatalogConnectionConfigration(hostUrl, "", userName, dbName,password, hcatalogurltype, isSSL, SRUtils.getKerberosParameter(hcatalogConnection));
		}
		
		// The Kerberos parameters are set on the configuration after construction as well, for
		// both the SSL and non-SSL variants.
		connection.setHadoopKerberosParamter(SRUtils
				.getKerberosParameter(hcatalogConnection));
		return new HcatalogTableOperation(connection);
	}
	
	/**
	 * Compares the given name, exactly and case-sensitively, with each table's name; an empty name
	 * or a null database counts as not existing.
	 */
	private boolean tableExists(Database database, String dbName) {
		if (Utils.isEmpty(dbName) || database == null) {
			return false;
		}

		List<Table> tables = database.getTables();
		for (Table table : tables) {
			if (dbName.equals(table.getName())) {
				return true;
			}
		}

		return false;
	}
	
	protected void showErrorDialog(
			final String title, final String message) {

		// syncExec opens the dialog on the UI thread and blocks the caller until it closes.
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
						MessageDialog.openError(treeViewer.getTree().getShell(), title, message);
					}
			
		});
	}

	protected void showErrorDialog(
			final String title, final Throwable e) {

		Display.getDefault().syncExec(new Runnable() {

			public void run() {
						// Error instances show their localized message and other throwables their
						// plain message; either may be null.
						if(e instanceof Error)
						{
							MessageDialog.openError(treeViewer.getTree().getShell(), title, e.getLocalizedMessage());
						}
						else
							MessageDialog.openError(treeViewer.getTree().getShell(), title, e.getMessage());
					}
			
		});
	}	
}
