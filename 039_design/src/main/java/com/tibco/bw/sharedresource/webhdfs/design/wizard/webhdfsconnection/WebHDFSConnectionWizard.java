/*
 * Supplies the fixed titles, icon path, plugin ID, type name and a pre-filled connection object
 * that the inherited shared-resource wizard asks for through these overrides when creating an HDFS
 * connection resource.
 */
package com.tibco.bw.sharedresource.webhdfs.design.wizard.webhdfsconnection;

import com.tibco.bw.sharedresource.common.design.wizard.SharedResourceWizard;
import com.tibco.bw.sharedresource.webhdfs.model.helper.WebHDFSConstants;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebHDFSConnection;
import com.tibco.bw.sharedresource.webhdfs.model.webhdfs.WebhdfsFactory;

import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;

public class WebHDFSConnectionWizard extends SharedResourceWizard {

	public WebHDFSConnectionWizard() {
		super();
	}

	@Override
	protected String getDefaultFilename() {
		// This is the same string that getFileExtension returns, so the default name and the
		// extension match.
		return "sharedhdfsresource";
	}

	@Override
	protected String getFileExtension() {
		return "sharedhdfsresource";
	}

	@Override
	protected EObject createConfigurationModelInstance() {
		// Builds the starting model with a local URL on port 50070 and Kerberos off, yet still
		// sets a Keytab method and an authentication type so those fields start with values.
		WebHDFSConnection webhdfsconnection=WebhdfsFactory.eINSTANCE.createWebHDFSConnection();
		webhdfsconnection.setHDFSUrl("http://localhost:50070");
		webhdfsconnection.setEnableKerberos(false);
		webhdfsconnection.setKerberosMethod("Keytab");
		webhdfsconnection.setAuthenticationType("OAuth2.0 (v1)");
		return webhdfsconnection;
	}

	@Override
	protected String getFirstPageTitle() {
		return "HDFS Connection";
	}

	@Override
	protected String getImagePath() {
		return "icons/obj48/webhdfs_48x48.png";
	}

	@Override
	protected String getHostPluginID() {
		return "com.tibco.bw.sharedresource.webhdfs.design";
	}

	@Override
	protected QName getType() {
		// The shared constant ties this wizard to the WebHDFS connection model type.
		return WebHDFSConstants.WEBHDFSCONNECTION_QNAME;
	}

	@Override
	protected String getSRWizardTitle() {
		return "HDFS Connection";
	}

	@Override
	protected String getFirstPageDescription() {
		return "Creates a new hdfs connection shared resource";
	}
}
