/*
 * Holds the settings of one HCatalog connection shared resource: URL, URL type, user name,
 * password, SSL key and trust stores, and the Kerberos parameters built for HCatalog. The factory
 * fills it through the setters. The framework injects a reference to an HDFS connection resource
 * through the bind and unbind methods. Every HDFS getter reads through that reference when called,
 * so each returns null while nothing is bound, and the HDFS Kerberos setter then does nothing.
 */
package com.tibco.bw.sharedresource.hadoop.runtime;

import com.tibco.bw.sharedresource.runtime.ResourceReference;
import com.tibco.bw.sharedresource.webhdfs.runtime.WebHDFSConnectionResource;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;

public class HCatalogConnectionResource {
	private String UserName;
	private String HCatalogURL;
	/**
	 * Set and cleared by the framework through bindHdfsconnection and unbindHdfsconnection; null
	 * while no HDFS connection is linked.
	 */
	private ResourceReference hdfsconnection;
	private KerberosParameter hadoopKerberosParameters;

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public void setHCatalogURL(String HCatalogURL) {
		this.HCatalogURL = HCatalogURL;
	}

	public String getUserName() {
		return UserName;
	}

	public String getHCatalogURL() {
		return HCatalogURL;
	}

	public ResourceReference getHdfsconnection() {
		return hdfsconnection;
	}

	public void setHdfsconnection(ResourceReference hdfsconnection) {
		this.hdfsconnection = hdfsconnection;
	}

	public void bindHdfsconnection(ResourceReference hdfsconnection) {
		this.hdfsconnection = hdfsconnection;
	}

	public void unbindHdfsconnection() {
		this.hdfsconnection = null;
	}

	public String getHDFSUrl() {
		WebHDFSConnectionResource hdfsResource = this.getHDFSResource();
		if (hdfsResource != null) {
			return hdfsResource.getHDFSUrl();
		}
		return null;
	}

	/**
	 * Casts the bound reference's resource to WebHDFSConnectionResource, so a resource of any
	 * other type throws ClassCastException here.
	 */
	private WebHDFSConnectionResource getHDFSResource() {
		if (this.hdfsconnection != null) {
			return (WebHDFSConnectionResource) this.hdfsconnection.getResource();
		}
		return null;
	}

	public String getHDFSUserName() {
		WebHDFSConnectionResource hdfsResource = this.getHDFSResource();
		if (hdfsResource != null) {
			return hdfsResource.getUserName();
		}
		return null;
	}

	public KerberosParameter getHadoopKerberosParameters() {
		return this.hadoopKerberosParameters;
	}

	public void setHadoopKerberosParameters(KerberosParameter hadoopKerberosParameters) {
		this.hadoopKerberosParameters = hadoopKerberosParameters;
	}

	public KerberosParameter getHdfsKerberosParameters() {
		if (getHDFSResource() != null)
			return this.getHDFSResource().getParameter();
		return null;
	}

	/**
	 * Writes into the bound HDFS resource rather than into this object; with nothing bound the
	 * value is dropped.
	 */
	public void setHdfsKerberosParameters(KerberosParameter hdfsKerberosParameters) {
		if (getHDFSResource() != null)
			this.getHDFSResource().setParameter(hdfsKerberosParameters);
	}

	@Override
	public String toString() {
		// Only URLs and user names go into the text; passwords and store settings are left out.
		return new StringBuilder("[").append("HCatalog URL: ").append(this.HCatalogURL).append(", HCatalog UserName: ")
				.append(this.UserName).append(", HDFS URL: ").append(getHDFSUrl()).append(", HDFS UserName: ")
				.append(getHDFSUserName()).append("]").toString();
	}

	/**
	 * Starts as an empty string, not null; the factory replaces it with the password returned by
	 * the context's decryption.
	 */
	private String password = "";
	/**
	 * The key and trust store fields hold the configured paths as given and are filled only when
	 * SSL is enabled; the Kerberos parameters carry the resolved absolute paths instead.
	 */
	private String keyStore;
	private String keyStorePassword;
	private String trustStore;
	private String trustStorePassword;
private boolean isSSL;
/**
 * Defaults to "WebHcat" when the configuration has no HCatalogURLType.
 */
private String HcatalogUrlType;


/**
 * @return the password
 */
public String getPassword() {
	return password;
}

public void setPassword(String password) {
	this.password = password;
}

public String getHcatalogUrlType() {
	return HcatalogUrlType;
}

public void setHcatalogUrlType(String hCatalogUrlType) {
	HcatalogUrlType = hCatalogUrlType;
}

public boolean isSSL() {
	return isSSL;
}

public void setSSL(boolean isSSL) {
	this.isSSL = isSSL;
}

public String getKeyStore() {
	return keyStore;
}

public void setKeyStore(String keyStore) {
	this.keyStore = keyStore;
}

public String getKeyStorePassword() {
	return keyStorePassword;
}

public void setKeyStorePassword(String keyStorePassword) {
	this.keyStorePassword = keyStorePassword;
}

public String getTrustStore() {
	return trustStore;
}

public void setTrustStore(String trustStore) {
	this.trustStore = trustStore;
}

public String getTrustStorePassword() {
	return trustStorePassword;
}

public void setTrustStorePassword(String trustStorePassword) {
	this.trustStorePassword = trustStorePassword;
}
}
