/*
 * Adds one HCatalog database, read from the live HCatalog REST service, to the connection model of
 * a shared resource being edited. run opens an EMF RecordingCommand and reads the connection from
 * the working copy's root NamedResource into a field. Inside the command it runs getDBList in a
 * cancelable progress dialog, shows the names in a list dialog, then runs introspectDB for the
 * chosen name. It appends the result to the connection's databases, so the change goes through the
 * command stack and can be undone. getDBList, introspectDB and getDBOperation all read that field,
 * so they only work while or after run has set it.
 */
package com.tibco.bw.sharedresource.hadoop.design.actions;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.bw.sharedresource.hadoop.design.dialog.CancelableProgressDialog;
import com.tibco.bw.sharedresource.hadoop.design.dialog.ListDialog;
import com.tibco.bw.sharedresource.hadoop.design.utils.SRUtils;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.Database;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.DatabasePropertiesRow;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HadoopFactory;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.hcatalog.model.HcatDatabase;
import com.tibco.plugin.hadoop.rest.hcatalog.operation.HcatalogDBOperation;
import com.tibco.plugin.hadoop.rest.helper.DBHelper;
import com.tibco.xpd.resources.WorkingCopy;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class IntrospectDatabaseAction extends Action {

	/**
	 * Its root element must be a NamedResource whose configuration is an HCatalogConnectionImpl,
	 * because doExecute casts it to that type; when it is null, run does nothing.
	 */
	private WorkingCopy workingCopy;

	private TreeViewer treeViewer;
	
	/**
	 * Set inside the command only when a database was added, and read after the command to refresh
	 * and select the new node in the tree.
	 */
	private Object newObject;

	/**
	 * Assigned at the start of doExecute; getDBOperation reads it, so the methods the progress
	 * dialogs call depend on this assignment having already run.
	 */
	private HCatalogConnectionImpl hcatalogConnection;

	public IntrospectDatabaseAction(WorkingCopy workingCopy, TreeViewer treeViewer) {
		super();
		setText("Introspect Database");
		this.workingCopy = workingCopy;
		this.treeViewer = treeViewer;
	}

	@Override
	public void run() {
		if (workingCopy == null) {
			return;
		}
		final TransactionalEditingDomain ed = (TransactionalEditingDomain) workingCopy
				.getEditingDomain();
		// Model edits on a TransactionalEditingDomain must run inside a command on its command
		// stack; recording the add here makes it undoable as one step.
		RecordingCommand cmd = new RecordingCommand(ed) {
			protected void doExecute() {
				NamedResource namedRes = (NamedResource) workingCopy.getRootElement();
				hcatalogConnection = (HCatalogConnectionImpl) namedRes
						.getConfiguration();
				try {
					// The progress dialog invokes the named method of this action by reflection
					CancelableProgressDialog job = new CancelableProgressDialog(
							treeViewer.getTree().getShell(), "Please Wait",
							IntrospectDatabaseAction.this, "getDBList",
							new Object[] {});
					// Return code 1 is treated as a cancel, so nothing is listed or added.
					if (job.getReturnCode() == 1) {
						return;
					}
					else if(job.getRelValue() == null || ((String[]) job.getRelValue()).length <= 0){
						showErrorDialog("Introspect database error !!","No database found!");
						return;
					}

					String[] databases = (String[]) job.getRelValue();
					ListDialog dialogField = new ListDialog(treeViewer.getTree().getShell(), "Database",
							"Select Databases", databases);
					dialogField.open();
					// 0 is the JFace OK code; only the single lastSelected entry is introspected.
					if (dialogField.getReturnCode() == 0) {
						String repositoryname = (String) dialogField.lastSelected;
						
							try {
								CancelableProgressDialog dialog = new CancelableProgressDialog(
										treeViewer.getTree().getShell(), "Please Wait...",
										IntrospectDatabaseAction.this, "introspectDB",
										new Object[] { repositoryname });
								if (dialog.getReturnCode() == 1) {
									return;
								}
								else if (dialog.getReturnCode() == Dialog.OK) {
									Database returnDatabases = (Database) dialog.getRelValue();
									// introspectDB returns null for a null name, in which case
									// nothing is added.
									if(returnDatabases != null) {
										hcatalogConnection.getDatabases().add(returnDatabases);
										newObject =  returnDatabases;
									}
									}

							} catch (Throwable e) {
								// Any Throwable from the second dialog is shown to the user rather
								// than propagated, so the command still finishes normally.
								showErrorDialog("Introspect database error !!",e);
							}
					
					}

				} catch (Throwable e) {
					showErrorDialog("Introspect database error !!",e);
				}
				
			}
		};
		ed.getCommandStack().execute(cmd);
		
		// Runs after the command has executed, so the tree sees the committed model when it
		// refreshes and selects the new database.
		if (newObject != null) {
			treeViewer.refresh();
			treeViewer.setSelection(new StructuredSelection(newObject));
		}		
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * Asks for every database with the "*" pattern, reads the response body as a string and lets
	 * DBHelper extract the names.
	 */
	public String[] getDBList() throws Exception {
		HcatalogDBOperation dbOperation = getDBOperation();
		ClientResponse response = dbOperation.getAllDBs("*");
		String databases = response.getEntity(String.class);
		return DBHelper.getAllDBNames(databases);
	}
	
	/**
	 * Builds a REST client from the connection's settings; only the SSL variant receives the
	 * keystore and truststore values. An empty URL throws before any configuration is created.
	 */
	public HcatalogDBOperation getDBOperation() throws Exception {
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
	
	
		HcatalogConnectionConfigration connection = null;
		if(isSSL)
		{
		 connection = new HcatalogConnectionConfigration(hostUrl, userName, password, hcatalogurltype, isSSL, keystore, keystorepassword, truststore, truststorepassword, SRUtils.getKerberosParameter(hcatalogConnection));
		}
		else
		{
	     connection = new HcatalogConnectionConfigration(hostUrl, userName, password, hcatalogurltype, isSSL, SRUtils.getKerberosParameter(hcatalogConnection));
		}
		return new HcatalogDBOperation(connection);

	}	
	
	/**
	 * Throws for a name already present in the model. Otherwise it fetches the database's details
	 * and builds a Database with its name, location and comment, plus one properties row per
	 * parameter.
	 */
	public Database introspectDB(String selectedDBName) throws Exception {
		if (null == selectedDBName) {
			return null;
		}
		
		if (dbExists(hcatalogConnection, selectedDBName)) {
			throw new Exception(
					"Database ["
							+ selectedDBName
							+ "] already exists, If you want to modify database settings, remove and re-create it please.");
		}
		
		HcatalogDBOperation dbOperation = getDBOperation();
		ClientResponse response = dbOperation.getDB(selectedDBName);
		String respnoseMessage = response.getEntity(String.class);
		HcatDatabase hcatDatabase = DBHelper.getDB(respnoseMessage);		
		
		Database introspectDatabase = HadoopFactory.eINSTANCE.createDatabase();
		introspectDatabase.setName(selectedDBName);
		introspectDatabase.setLocation(hcatDatabase.getLocation());
		introspectDatabase.setComment(hcatDatabase.getComment());
		
		Map<String, String> databaseParams = hcatDatabase.getParams();		
		// When there are no parameters, no rows are added; row order follows the map's key
		// iteration order.
		if(databaseParams != null){
			Iterator<String> paramKeyIter = databaseParams.keySet().iterator();
			while(paramKeyIter.hasNext()){				
				String key = paramKeyIter.next();
				DatabasePropertiesRow dbRow = HadoopFactory.eINSTANCE.createDatabasePropertiesRow();
				dbRow.setName(key);
				dbRow.setValue(databaseParams.get(key));
				introspectDatabase.getRows().add(dbRow);
			}
		}
		
		return introspectDatabase;

	}
	
	/**
	 * Match is exact and case-sensitive on the name; an empty name or a null connection counts as
	 * not existing.
	 */
	private boolean dbExists(HCatalogConnection connecton, String dbName) {
		if (Utils.isEmpty(dbName) || connecton == null) {
			return false;
		}

		List<Database> dbs = connecton.getDatabases();
		for (Database db : dbs) {
			if (dbName.equals(db.getName())) {
				return true;
			}
		}

		return false;
	}
	
	protected void showErrorDialog(
			final String title, final String message) {

		// syncExec runs the dialog on the UI thread and blocks the caller until that runnable has
		// finished.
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
