/*
 * A base folder resource that can check whether HDFS is reachable. testHDFSConnection runs
 * testConnection by name through AbortableBusyWait with a progress message. testConnection
 * requests the home directory using an operation chosen from the Kerberos settings and rejects
 * response text that carries a remote error.
 */
package com.tibco.plugin.hadoop.sharedresources;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.ae.designerapi.xml.BasicXiNodeFolder;
import com.tibco.plugin.hadoop.AbortableBusyWait;
import com.tibco.plugin.hadoop.BigDataPluginException;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.hdfs.HDFSOperation;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.HDFSParameter;
import com.tibco.ui.busywait.Abortable;

import org.codehaus.jettison.json.JSONException;

public class HcatalogResource extends BasicXiNodeFolder implements Abortable{

	private static final long serialVersionUID = 1L;
	public HcatalogResource(boolean createModel) {
		super(createModel);
	}
	public HcatalogResource() {
		super();
	}
	@Override
	public String getNamespaceURL() {
		return null;
	}
	/**
	 * When Utils.hasRemoteError finds an error in the response text, the remote exception object
	 * is attached to error 100002.
	 */
	public void throwExceptionIFhasError(String responseString) throws BigDataPluginException, JSONException{
		if(Utils.hasRemoteError(responseString)){
			throw new BigDataPluginException("BW-BigData-100002",new String[]{"read activity"},Utils.getExceptionObject(responseString));
		}
	}
	
	public void abort(String message, Object[] objects) {
		
	}
	
	public boolean testHDFSConnection(HDFSParameter parameter) throws Throwable  {
		String relValue = (String)
				AbortableBusyWait.executeAllowsAborting(this, "testConnection", new Object[]{parameter},"Test HDFS Connection....");
		// Only a non-empty home directory text counts as a working connection; a null result from
		// the busy wait gives false.
		if(Utils.isNotEmpty(relValue)){
			return true;
		}else{
			return false;
		}
	}
	
	public String testConnection(HDFSParameter parameter) throws Exception {
		HDFSOperation hdfsOperation = HDFSOperationFactory.getServiceInstance(parameter.getKerberosParameter());
		ClientResponse response = hdfsOperation.getHomeDirectory(parameter);
		String homeDirectory = response.getEntity(String.class);
		throwExceptionIFhasError(homeDirectory);
		return homeDirectory;
	}
}
