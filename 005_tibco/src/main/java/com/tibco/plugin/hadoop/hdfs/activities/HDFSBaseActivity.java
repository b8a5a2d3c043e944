/*
 * Base for HDFS activities: setConfigParms reads the shared HDFS resource named in the activity
 * configuration, keeping its WebHDFS URL, user name and, when enabled, Kerberos settings in
 * fields, and init then builds the HDFSOperation that subclasses use for requests. setConfigParms
 * must run before init, since init fails with BW-HDFS-1000005 when no URL was loaded. The
 * remaining methods turn remote error bodies and caught exceptions into HDFSPluginException, the
 * one error class declared.
 */
package com.tibco.plugin.hadoop.hdfs.activities;

import com.sun.jersey.api.client.Client;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.hadoop.BigDataPluginExceptionLoader;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.activities.BigdataActivity;
import com.tibco.plugin.hadoop.hdfs.HDFSOperation;
import com.tibco.plugin.hadoop.hdfs.HDFSOperationFactory;
import com.tibco.plugin.hadoop.hdfs.exception.HDFSPluginException;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;

import org.codehaus.jettison.json.JSONException;

public abstract class HDFSBaseActivity extends BigdataActivity {
	private static final long serialVersionUID = -5443286264718669368L;
	protected Client client=null;
	protected HDFSOperation hdfsOperation=null;
	protected String webHDFSUrl;
	protected String userName;
	protected KerberosParameter kerberosParameter;
	/**
	 * The reference may name a global variable, so it is resolved before the shared resource is
	 * looked up; a repository lookup failure is rethrown as HDFSPluginException carrying the
	 * repository message.
	 */
	public void setConfigParms(XiNode configNode, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(configNode, repoAgent);
		String hadoopRef = XiChild.getString(configNode, HDFS_SHARED_REF_EN);
		if (Utils.isEmpty(hadoopRef)) {
			throw new HDFSPluginException("BW-HDFS-1000001");
		}
		hadoopRef = Utils.getGVValue(repoAgent, hadoopRef);
		XiNode hadoopSharedReource;
		try {
			hadoopSharedReource = Utils.getHcatalogConnectionSharedResourceConfigNode(hadoopRef, repoAgent);
		} catch (ObjectRepoException e) {
			throw new HDFSPluginException(e.getLocalizedMessage());
		}
		// URL and user name sit under the resource's config child, while the Kerberos fields are
		// read from the resource node itself.
		XiNode hdfsConfigNode = XiChild.getChild(hadoopSharedReource,ExpandedName.makeName("config"));
		webHDFSUrl = XiChild.getString(hdfsConfigNode, ExpandedName.makeName("webhdfsUrl"));
		userName = XiChild.getString(hdfsConfigNode, ExpandedName.makeName("userName"));
		//Kerberos
		boolean enableKerberos=Boolean.parseBoolean(XiChild.getString(hadoopSharedReource, ExpandedName.makeName("enableKerberos")));
		// kerberosParameter stays null when Kerberos is disabled; init relies on that to choose an
		// empty parameter.
		if(enableKerberos){
			kerberosParameter=new KerberosParameter();
			kerberosParameter.setEnableKerberos(enableKerberos);
			kerberosParameter.setKeyTab(XiChild.getString(hadoopSharedReource, ExpandedName.makeName("keytab")));
			kerberosParameter.setPrincipal(XiChild.getString(hadoopSharedReource, ExpandedName.makeName("kerberosPrincipal")));
			kerberosParameter.setUserName(XiChild.getString(hadoopSharedReource, ExpandedName.makeName("kerberosUserName")));
			kerberosParameter.setPassword(XiChild.getString(hadoopSharedReource, ExpandedName.makeName("kerberosPassword")));
		}
	}

	public void init(ActivityContext context) throws ActivityException {
		super.init(context);
		if(Utils.isEmpty(webHDFSUrl)){
			throw new HDFSPluginException("BW-HDFS-1000005");
		}
		// An empty KerberosParameter (no Kerberos, no SSL) stands in when Kerberos is disabled.
		try {
			hdfsOperation= HDFSOperationFactory.getServiceInstance(kerberosParameter != null ? kerberosParameter : new KerberosParameter());
		} catch (Exception e) {
			throw new HDFSPluginException(e, "BW-HDFS-1000003");
		}
	}

	public void destroy() throws Exception {
		
	}

	public SmElement[] getErrorClasses() {
		 return new SmElement[] {BigDataPluginExceptionLoader
				 .getInstance().getHDFSPluginException()};
	}
	
	/**
	 * Throws only when Utils.hasRemoteError flags the body; the message argument is always 'read
	 * activity', whatever the subclass.
	 */
	public void throwExceptionIFhasError(String responseString)
			throws HDFSPluginException, JSONException {
		if (Utils.hasRemoteError(responseString)) {
			throw new HDFSPluginException("BW-HDFS-1000002",
					new String[] { "read activity" },
					Utils.getExceptionObject(responseString));
		}
	}
	
	public void throwHDFSException(Exception e) throws HDFSPluginException {
		Utils.throwHDFSException(e, getActivityName());
	}
	public String getActivityName(){
		return context.getName();
	}
}
