/*
 * Acts as a file-picker field whose dialog does not browse local files: it downloads the MapReduce
 * job's jar from HDFS and lets the user choose one of the jar's classes that has a main method.
 * callDialog first validates and resolves the HCatalog and HDFS shared resources through UIUtils
 * and stores the result in bigDataConnection. It then hands this object and the method name
 * "getMainClassNames" as a string to a CancelableProgressDialog, so renaming that method must be
 * matched there. getMainClassNames reads its connection settings from bigDataConnection, so it
 * relies on callDialog having set that field first. The chosen class name is kept in resultStr by
 * the button listeners and returned once the picker shell is disposed.
 */
package com.tibco.bw.palette.hadoop.design;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.bw.design.field.FilePickerField;
import com.tibco.bw.palette.hadoop.design.mapreduce.MapReduceGeneralSection;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopPackage;
import com.tibco.bw.palette.hadoop.model.hadoop.MapReduce;
import com.tibco.bw.sharedresource.hadoop.design.dialog.CancelableProgressDialog;
import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.HDFSOperation;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.plugin.hadoop.logging.LogUtil;
import com.tibco.plugin.hadoop.rest.helper.FindMainMethods;

import java.io.File;
import java.util.List;
import java.util.jar.JarFile;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class MainMethodPickerField extends FilePickerField
{
	/**
	 * Section whose input is the MapReduce model; the jar name and the shared resource lookups are
	 * read from it.
	 */
	private MapReduceGeneralSection mrgs;	
	private String webhdfsUrl;
	private String userName;
	private String password;
	private String HDFSUrlType;
	private boolean isSSL;	
	private String keystore;
	private String keyStorePassword;
	private String truststore;
	private String trustStorePassword;
	private String dialogTitle;
	/**
	 * Picker result: the Ok listener sets it, Cancel resets it to null, and callDialog returns it
	 * after the modal loop ends.
	 */
	private String resultStr  = null;
	/**
	 * Set in callDialog before the progress dialog runs; getMainClassNames dereferences it right
	 * away, so it must not be null by then.
	 */
	private BigDataConnection bigDataConnection;
	
	public MainMethodPickerField(Composite parent,String[] extensions,String title,MapReduceGeneralSection section)
	{
		super(parent, extensions,title);
		this.dialogTitle = title;
		this.mrgs = section;
	}
	
	/**
	 * Copies the connection settings into fields, downloads the jar to a temp file, and scans it
	 * for main classes. It returns their names in list order or throws BigDataException, which
	 * callDialog turns into an error dialog.
	 */
	public String[] getMainClassNames() throws Exception
	{
		webhdfsUrl = bigDataConnection.getHdfsURL();
		userName = bigDataConnection.getHdfsUserName();
		password = bigDataConnection.getHdfsPassword();
		HDFSUrlType = bigDataConnection.getHDFSUrlType();
		isSSL = bigDataConnection.isSSL();
		
		keystore = bigDataConnection.getKeystore();
		keyStorePassword = bigDataConnection.getKeyStorePassword();
		truststore = bigDataConnection.getTruststore();
		trustStorePassword = bigDataConnection.getTrustStorePassword();
		
		HDFSParameter parameter = null;
		// Only the SSL variant carries the keystore and truststore settings; the plain constructor
		// leaves them out.
		if (isSSL) {
			parameter = new HDFSParameter(webhdfsUrl, userName, password,HDFSUrlType, isSSL, keystore, keyStorePassword, truststore, trustStorePassword);
		} else {
			parameter = new HDFSParameter(webhdfsUrl, userName, password,HDFSUrlType, isSSL);
		}
		parameter.setKerberosParameter(this.bigDataConnection.getHdfsKerberosParamter());
		HDFSOperation hdfsOper = HDFSOperationFactory.getServiceInstance(parameter.getKerberosParameter());
		String jarName = ((MapReduce)mrgs.getInput()).getJarName();
		// A module property bound to the jar name attribute wins over the literal value. For
		// example, a binding whose default is "/apps/job.jar" replaces whatever was typed in the
		// field.
		String mpValue = UIUtils.getFieldMPValue(mrgs.getInput(),HadoopPackage.Literals.MAP_REDUCE__JAR_NAME.getName());		
		if(Utils.isNotEmpty(mpValue))
		{		
			jarName = mpValue;
		}
		if(Utils.isEmpty(jarName))
		{
			throw new BigDataException("Jar Name is empty, please specify one!");
		}
		// Download the jar from HDFS into a local temp file to scan it for main methods
		parameter.setSrcFilePath(jarName);
		// The suffix has no dot, so the temp file name ends in "jar" rather than ".jar"; JarFile
		// does not depend on the extension.
		File tempFile = File.createTempFile("tempJar", "jar");
		System.out.println(tempFile.getAbsolutePath());
		parameter.setDestFilePath(tempFile.getAbsolutePath());
		
		ClientResponse response = hdfsOper.getHDFSFileToLocal(parameter);
		String returnResponse = response.getEntity(String.class);
		// The response body is inspected as text, and a remote error reported there aborts the
		// pick before any scan.
		if (Utils.hasRemoteError(returnResponse)) {
			throw new BigDataException(
					"BW-BigData-100002", "read activity",
					Utils.getExceptionObject(returnResponse));
		}
		
		List<String> mainList = FindMainMethods.getMainNameList(new JarFile(tempFile));
		String[] items = new String[mainList.size()];
		// The temp copy is deleted once scanning has produced the list, before the emptiness
		// check.
		tempFile.delete();
		// An empty list throws here, so the Combo below always gets at least one item and
		// select(0) is valid.
		if(Utils.isEmpty(mainList))
			throw new BigDataException("Cannout found any main method in the jar");
		for(int i=0;i<mainList.size();i++)
		{
			 items[i]= mainList.get(i);
		}
		return items;
	}
	
	public static void showErrorDetailsDialog(String message) {
        MessageDialog.openError(Display.getDefault().getActiveShell(), "Error",
        		message);
 }
	
	@Override
	protected String callDialog(Composite composite, String[] extensions,
			String title) {
		try
		{
			// The check returns 0 after showing its own error dialog, so returning null here needs
			// no further message.
			if(UIUtils.checkHCatalogAndHDFSSharedResource((HadoopAbstractObject)mrgs.getInput())==0)
				return null;
			this.bigDataConnection  = UIUtils.getHCatalogAndHDFSConnection((HadoopAbstractObject)mrgs.getInput());
			if(this.bigDataConnection==null)
			{
				 showErrorDetailsDialog("Please specify HCatalog shared resource!!");
				 return null;
			}
			CancelableProgressDialog job = new CancelableProgressDialog(
					composite.getShell(),
					"Please Wait", this, "getMainClassNames", new Object[]  {
							});
	
			// Return code 1 is handled as the user cancelling the progress dialog.
			if (job.getReturnCode() == 1) {
				return null;
			}
			
			if(job.getRelValue()==null)
				return null;
			final String[] items = (String[])job.getRelValue();
		
            // A plain child Shell serves as the picker window; the read-and-dispatch loop below
            // gives it its blocking behaviour.
            Shell shell = new Shell(composite.getShell());
            RowLayout layout = new RowLayout(SWT.VERTICAL);
            layout.marginWidth = 20;
            layout.marginHeight = 20;
            layout.spacing = 10;
            shell.setLayout(layout);
            shell.setSize(300,140);
            shell.setLocation(500,400);
            shell.setText(dialogTitle);
            final Combo combo = new Combo(shell,SWT.READ_ONLY);            
            combo.setItems(items);
            combo.select(0);
            combo.setLayoutData(new RowData(250,26));
            
            Composite btnpanel = new Composite(shell, SWT.WRAP);
            RowLayout layoutp = new RowLayout();
            btnpanel.setLayout(layoutp);

            Button buttonCancel = new Button(btnpanel, SWT.PUSH);
            buttonCancel.setText("Cancel");
            buttonCancel.setLayoutData(new RowData(100,26));;
            // Both buttons react to SWT.MouseDown, so their actions run on a mouse press rather
            // than on a selection event.
            buttonCancel.addListener(SWT.MouseDown, new Listener() {

                public void handleEvent(Event event) {
                	resultStr = null;
                	shell.dispose();
                }

            });

            Button buttonOk = new Button(btnpanel, SWT.PUSH);
            buttonOk.setText("Ok");
            buttonOk.setLayoutData(new RowData(100,26));
            buttonOk.addListener(SWT.MouseDown, new Listener() {

                public void handleEvent(Event event) {
                	// The read-only Combo starts at index 0 and cannot be cleared, so
                	// getSelectionIndex stays within items.
                	resultStr = items[combo.getSelectionIndex()];
                	// Closing disposes the shell, which ends the dispatch loop and lets callDialog
                	// return resultStr.
                	shell.close();
                }

            });

            shell.pack();
            shell.open();
            // Block until the picker shell is closed
            while (!shell.isDisposed()) {
                if (!shell.getDisplay().readAndDispatch())
                shell.getDisplay().sleep();
            }	
		}
		catch(Throwable e)
		{
			LogUtil.trace("", new String[] { e.toString() });
			showErrorDetailsDialog(e.getMessage());
			e.printStackTrace();
			return null;
		}
		return resultStr;
	}

}
