/*
 * Static helpers for the Hadoop palette design pages: error dialogs, checks of the HCatalog shared
 * resource, and building a BigDataConnection from it. Both checkHCatalogAndHDFSSharedResource and
 * getHCatalogAndHDFSConnection walk the same chain: the activity's HCatalog property name, that
 * process property's default value, the NamedResource it names, and that resource's first
 * reference, which names the WebHDFS resource. The check only reports failures as 0, while the
 * getter also copies HCatalog and WebHDFS settings into a new BigDataConnection. The WebHDFS
 * getters start from the literal attribute and replace it with a module property value whenever a
 * substitution binding targets that attribute.
 */
package com.tibco.bw.palette.hadoop.design;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.amf.model.sharedresource.jndi.NamedResourceReference;
import com.tibco.bw.design.util.ModelHelper;
import com.tibco.bw.design.util.ProcessProperty;
import com.tibco.bw.palette.hadoop.model.hadoop.HadoopAbstractObject;
import com.tibco.bw.sharedresource.hadoop.design.utils.SRUtils;
import com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsPackage;
import com.tibco.neo.svar.svarmodel.SubstitutionBinding;
import com.tibco.plugin.hadoop.BigdataResponseException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.logging.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class UIUtils {
	  public static void showErrorDetailsDialog(Throwable t)
	  {
	    // The visible message comes from getErrorMessage, so response exceptions show their
	    // cleaned-up text while the dialog still holds the full trace.
	    showErrorDetailsDialog(getErrorMessage(t), t);
	  }
	  
	  public static void showErrorDetailsDialog(String msg, Throwable t)
	  {
	    // With a throwable, an ErrorDialog is shown whose details list the stack trace; without
	    // one, a plain MessageDialog is used.
	    if (t != null)
	    {
	      StringWriter sw = new StringWriter();
	      PrintWriter pw = new PrintWriter(sw);
	      t.printStackTrace(pw);
	      String trace = sw.toString();	      
	      List<Status> childStatuses = new ArrayList<>();
	      String[] ss;
	      // printStackTrace writes lines ending in the platform line separator, so splitting on it
	      // gives one child status per trace line, each with severity 4, the Eclipse IStatus ERROR
	      // value.
	      int length = (ss = trace.split(System.getProperty("line.separator"))).length;
	      for (int i = 0; i < length; i++) {
	        String line = ss[i];
	        childStatuses.add(new Status(4, "BigData_Plugin", line));
	      }      
	      MultiStatus ms = new MultiStatus("BigData_Plugin", 4, 
	    		  childStatuses.toArray(new Status[0]), msg, t);
	      
	      ErrorDialog.openError(Display.getDefault().getActiveShell(), "Error Ocurred", null, ms);
	    }
	    else
	    {
	      // Only this branch and the single-argument overload write to LogUtil; the trace-dialog
	      // branch does not log.
	      LogUtil.trace("", new String[] { msg });
	      MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", msg);
	    }
	  }
	  public static void showErrorDetailsDialog(String message) {
		  LogUtil.trace("", new String[] { message });
	        MessageDialog.openError(Display.getDefault().getActiveShell(), "Error",
	        		message);
	 }
	  public static String getErrorMessage(Throwable e)
	  {
		try
		{
		    // For "401#@_#..." the fixed unauthorized text is returned; for "500#@_#Server error"
		    // the result is "Server error". A message without the separator makes messages[1]
		    // throw, which the catch below absorbs.
		    if ((e instanceof BigdataResponseException))
		    {
		      String message = e.getMessage();
		      if (message != null)
		      {
		        // Message format is "<status code>#@_#<text>"
		        String[] messages = message.split("#@_#");
		        if ("401".equals(messages[0])) {
		          return "Status code: 401, Unauthorized";
		        }
		        return messages[1];
		      }
		    }
	    }
		catch(Throwable ignored){}
	    // Reached for other exception types, for a null message, or after a parse failure; it may
	    // return null.
	    return e.getMessage();
	  }
	  /**
	   * Returns 1 when the chain resolves to a non-empty HDFS reference, else 0 after showing a
	   * dialog naming the missing resource.
	   */
	  public static int checkHCatalogAndHDFSSharedResource(HadoopAbstractObject hadoopAbstractObject)
	  {
		 String shareResourcePath = hadoopAbstractObject.getHCatalogConnection();
		    if (Utils.isEmpty(shareResourcePath))
		    {
		     showErrorDetailsDialog("Please specify HCatalog shared resource!!");
		     return 0;
		    }
		    // The activity attribute holds a process property name, and that property's default
		    // value is the shared resource name to resolve.
		    ProcessProperty srPropety = ModelHelper.INSTANCE.getProperty(
		    		hadoopAbstractObject, shareResourcePath);
		    EObject srOjbect = ModelHelper.INSTANCE
		     .getNamedResource(hadoopAbstractObject, srPropety
		     .getDefaultValue());
		    NamedResource nsrResource = (NamedResource)srOjbect;
		    if (nsrResource == null)
		    {
		     showErrorDetailsDialog("Please specify HCatalog shared resource!!");
		     return 0;
		    }
		    // The first reference of the HCatalog resource is treated as the HDFS shared resource
		    // name.
		    String hdfsconneconRef = ((NamedResourceReference)nsrResource.getReferences().get(0)).getValue();
		    if (Utils.isEmpty(hdfsconneconRef))
		    {
		     showErrorDetailsDialog("Please specify HDFS shared resource!!");
		     return 0;
		    }
	    return 1;		  
	  }
	  
	  /**
	   * Returns the default value of the property bound to the named attribute, or null when no
	   * binding exists; callers treat a non-empty result as an override of the literal attribute.
	   */
	  public static String getFieldMPValue(EObject object,String propertyName)
	  {
		  String modelPropertyName = ModelHelper.INSTANCE.getAttributeBindingPropertyName(object, propertyName);
		  if(modelPropertyName!=null)
		  {
			  String gvValue = ModelHelper.INSTANCE.getProperty(object,modelPropertyName).getDefaultValue();
			  return gvValue;
		  }
		  return null;
	  }
	  
	  public static String getWebhdfsURL(WebHDFSConnection connection)
	  {  		
		// When several bindings target the URL attribute, the last one in list order wins.
		String url = connection.getHDFSUrl();
		EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
		for (SubstitutionBinding substitutionBinding : ds_substvars) {
		String propName = substitutionBinding.getPropName();
		String templateName = substitutionBinding.getTemplate();
		if(templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__HDFS_URL.getName()))
		{
		url = ModelHelper.INSTANCE.
		   getModulePropertyValue(connection, propName);
		}
		}
		return url;	  
	  }
	  
		public static String getWebhdfsUserName(WebHDFSConnection connection) {
			// The local is named url but holds the user name; the override rule is the same as for
			// the URL.
			String url = connection.getUserName();
			EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
			for (SubstitutionBinding substitutionBinding : ds_substvars) {
				String propName = substitutionBinding.getPropName();
				String templateName = substitutionBinding.getTemplate();
				if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__USER_NAME.getName())) {
					url = ModelHelper.INSTANCE.
					   getModulePropertyValue(connection, propName);
				}
			}
			return url;
		}
		
		public static String getWebhdfsPassword(WebHDFSConnection connection) {
			// Same override rule, applied to the password attribute.
			String password = connection.getPassword();
			EList<SubstitutionBinding> ds_substvars = connection.getSubstitutionBindings();
			for (SubstitutionBinding substitutionBinding : ds_substvars) {
				String propName = substitutionBinding.getPropName();
				String templateName = substitutionBinding.getTemplate();
				if (templateName.equals(WebhdfsPackage.Literals.WEB_HDFS_CONNECTION__PASSWORD.getName())) {
					password = ModelHelper.INSTANCE.
					   getModulePropertyValue(connection, propName);
				}
			}
			return password;
		}
		
		/**
		 * Returns null on any resolution failure. Every case shows a dialog except a missing
		 * NamedResource, which returns silently, so callers must handle null themselves.
		 */
		public static BigDataConnection getHCatalogAndHDFSConnection(HadoopAbstractObject object)
		{
			String shareResourcePath = object.getHCatalogConnection();	
		    if (Utils.isEmpty(shareResourcePath))
		    {
		      showErrorDetailsDialog("Please specify HCatalog shared resource!!");
		      return null;
		    }	 
		    ProcessProperty srPropety = ModelHelper.INSTANCE.getProperty(
		    		object, shareResourcePath);
		    EObject srOjbect = ModelHelper.INSTANCE
		      .getNamedResource(object, srPropety
		      .getDefaultValue());
		    NamedResource nsrResource = (NamedResource)srOjbect;
		    if (nsrResource == null) {
		      return null;
		    }
		    BigDataConnection connection = new BigDataConnection();

		    // The HCatalog settings are copied before the HDFS checks, but the object is dropped
		    // if any later step returns null.
		    HCatalogConnection hCatalogConnection = (HCatalogConnection)nsrResource.getConfiguration();
		    connection.setHcatalogURL(hCatalogConnection.getHCatalogURL());
		    connection.setHcatUserName(hCatalogConnection.getUserName());
		    connection.setHadoopKerberosParamter(SRUtils.getKerberosParameter(hCatalogConnection));
		    
		    String hdfsconneconRef = ((NamedResourceReference)nsrResource.getReferences().get(0)).getValue();
		    if (Utils.isEmpty(hdfsconneconRef))
		    {
		      showErrorDetailsDialog("HDFS Connection is empty, please specify HDFS shared resource!");
		      return null;
		    }
		    WebHDFSConnection webHdfsConnection = (WebHDFSConnection)((NamedResource)ModelHelper.INSTANCE.getNamedResource(object,
		      hdfsconneconRef)).getConfiguration();
		    String hdfsurl = getWebhdfsURL(webHdfsConnection);
		    // The HDFS fields, including SSL and store settings, are filled only when the resolved
		    // URL is non-empty; otherwise an error dialog is shown and null is returned.
		    if (Utils.isNotEmpty(hdfsurl)) {
		      connection.setHdfsURL(hdfsurl);
		      connection.setHdfsUserName(getWebhdfsUserName(webHdfsConnection));
		      connection.setHDFSUrlType(SRUtils.getHDFSUrlType(webHdfsConnection));
		      connection.setHdfsKerberosParamter(SRUtils.getKerberosParameter(webHdfsConnection));
		      connection.setHdfsPassword(getWebhdfsPassword(webHdfsConnection));
		      connection.setSSL(SRUtils.isSSL(webHdfsConnection));
		      connection.setKeystore(SRUtils.getKeyStore(webHdfsConnection));
		      connection.setKeyStorePassword(SRUtils.getKeyStorePassword(webHdfsConnection));
		      connection.setTruststore(SRUtils.getTrustStore(webHdfsConnection));
		      connection.setTrustStorePassword(SRUtils.getTrustStorePassword(webHdfsConnection));
		     return connection;
		    }
		    showErrorDetailsDialog("HDFS URL is empty, please specify one!");
			return null;
		}
}
