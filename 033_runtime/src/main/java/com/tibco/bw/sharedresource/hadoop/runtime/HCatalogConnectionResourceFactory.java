/*
 * Builds HCatalog connection shared resources from their configuration map when the framework
 * creates or updates them. create calls buildResourceReference, which fills a new
 * HCatalogConnectionResource through setProperties and wraps it in a descriptor, adding an
 * optional dynamic dependency on a named HDFS connection when one is configured. setProperties
 * copies plain settings, decrypts passwords through the context, and assembles a KerberosParameter
 * whose key store, trust store, keytab and login module paths are turned into filesystem paths by
 * the path helpers. Those helpers look each path up in the bundle given by .bundle.id through
 * HCatalogBundleActivator's context, so that bundle must have been started first.
 */
package com.tibco.bw.sharedresource.hadoop.runtime;

import com.tibco.bw.sharedresource.hadoop.model.helper.HadoopConstants;
import com.tibco.bw.sharedresource.oozie.runtime.LoginModuleFileParser;
import com.tibco.bw.sharedresource.runtime.ResourceDependencyDescriptor;
import com.tibco.bw.sharedresource.runtime.ResourceDependencyHandler;
import com.tibco.bw.sharedresource.runtime.ResourceReference;
import com.tibco.bw.sharedresource.runtime.ResourceReferenceDescriptor;
import com.tibco.bw.sharedresource.runtime.builder.ResourceDependencyBuilder;
import com.tibco.bw.sharedresource.runtime.builder.ResourceReferenceDescriptorBuilder;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceFactory;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceLifeCycleFault;
import com.tibco.neo.localized.LocalizedMessage;
import com.tibco.plugin.hadoop.kerberos.KerberosParameter;
import com.tibco.plugin.hadoop.kerberos.LoginConfig;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;

import org.osgi.framework.Bundle;

public class HCatalogConnectionResourceFactory implements SharedResourceFactory {
	/**
	 * Configuration key holding the shared resource name, used for the descriptor name and matched
	 * by the HDFS dependency filter.
	 */
	private static final String NAME_KEY = ".name";
	
	@Override
	public String getName() {
		return "ManagedServiceFactory for Hadoop ResourceManager";
	}

	/**
	 * The resource is filled before the descriptor is built, so any failure in setProperties stops
	 * creation and reaches the catch in create.
	 */
	private ResourceReferenceDescriptor buildResourceReference(Map<String, ?> properties, SharedResourceContext context) throws Exception {
		HCatalogConnectionResource resource = new HCatalogConnectionResource();
		setProperties(properties, resource, context);
		ResourceReferenceDescriptorBuilder rrdBuilder = ResourceReferenceDescriptorBuilder.builder()
				.withName((String) properties.get(NAME_KEY))
				.withType(HadoopConstants.HCATALOGCONNECTION_QNAME.toString())
				.withResource(resource)
				.withConfiguration(properties)
				.withBusinessInterface(HCatalogConnectionResource.class.getName());

		// When this reference value is absent, no dependency is declared and the resource's HDFS
		// getters stay null.
		String hdfsconncetion = (String)properties.get(".resourceref.hdfsconncetion.value");
		if (hdfsconncetion != null) {
			// The framework binds the shared resource whose .name matches: a value hdfs1 gives the
			// filter (.name=hdfs1) and leads to bindHdfsconnection on the resource.
			// OPTIONAL_SINGULAR lets the resource exist without it, and DYNAMIC lets it be rebound
			// while running.
			ResourceDependencyDescriptor sslClientReference = ResourceDependencyBuilder.builder()
					.withName("hdfsconncetion") 
					.withInterface(ResourceReference.class)
					.withTargetFilter("(.name=" + hdfsconncetion + ")")
					.withBindMethod("bindHdfsconnection") 
					.withUnbindMethod("unbindHdfsconnection")
					.withCardinality(ResourceDependencyDescriptor.Cardinality.OPTIONAL_SINGULAR)
					.withUpdatePolicy(ResourceDependencyDescriptor.UpdatePolicy.DYNAMIC)
					.build();
			rrdBuilder.withReference(sslClientReference);
		}
		ResourceReferenceDescriptor reference = rrdBuilder.build();
		return reference;
	}

	/**
	 * Fills two places: the resource keeps the configured store paths and decrypted passwords,
	 * while the KerberosParameter gets resolved absolute store paths and the Kerberos details.
	 */
	private void setProperties(Map<String, ?> toSet, HCatalogConnectionResource resource, SharedResourceContext context) throws Exception {
		resource.setUserName((String) toSet.get("UserName"));
		resource.setHCatalogURL(((String) toSet.get("HCatalogURL")));
		resource.setPassword(context.getDecryptedPasswordValue((String)toSet.get("Password")));
		String hcatalogUrlType = (String)toSet.get("HCatalogURLType");
		// A missing URL type falls back to WebHcat.
		if(hcatalogUrlType == null) hcatalogUrlType = "WebHcat";
		resource.setHcatalogUrlType(hcatalogUrlType);

		// The SSL flag is unboxed, so it must be present; a null throws NullPointerException,
		// which create wraps in HCatalogSRException.
		resource.setSSL((Boolean) toSet.get("SSL"));
		if (resource.isSSL()) {
			String keystore = (String) toSet.get("KeyStore");
			// Missing store paths and passwords become empty strings before they are stored or
			// decrypted.
			if(keystore==null) keystore = "";
			resource.setKeyStore(keystore);
			String keystorePass = (String)toSet.get("KeyStorePassword") ;			
			if(keystorePass==null) keystorePass = "";
			resource.setKeyStorePassword(context.getDecryptedPasswordValue(keystorePass));
			
			String TrustStore = (String) toSet.get("TrustStore");
			if(TrustStore==null) TrustStore = "";			
			resource.setTrustStore(TrustStore);
			String TrustStorePassword = (String)toSet.get("TrustStorePassword");
			if(TrustStorePassword==null) TrustStorePassword = "";			
			resource.setTrustStorePassword(context.getDecryptedPasswordValue(TrustStorePassword));
		}
		

		
		KerberosParameter parameter = new KerberosParameter();
		parameter.setUrl((String) toSet.get("HCatalogURL"));
		parameter.setEnableKerberos((Boolean) toSet.get("EnableKerberos"));
		parameter.setSSL((Boolean) toSet.get("SSL"));
		// The parameter gets the Password value as configured, without passing it through
		// getDecryptedPasswordValue.
		parameter.setPassword((String) toSet.get("Password"));
		String hdfsUrlType = (String)toSet.get("HDFSUrlType");
		// A missing HDFS URL type falls back to Namenode.
		if(hdfsUrlType == null) hdfsUrlType = "Namenode";
		parameter.setHDFSUrlType(hdfsUrlType);
		
		if (parameter.isSSL()) {
			// A blank key store path resolves to null, which becomes an empty string just below.
			String keyStoreAbsPath = getSSLCertsAbsoluteFilePath((String) toSet.get("KeyStore"), context);
			if(keyStoreAbsPath==null) keyStoreAbsPath = "";
			parameter.setKeyStore(keyStoreAbsPath);
			String keystorePass = (String)toSet.get("KeyStorePassword") ;			
			if(keystorePass==null) keystorePass = "";
			parameter.setKeyStorePassword(context.getDecryptedPasswordValue(keystorePass));
			

			String trustStoreAbsPath = getSSLCertsAbsoluteFilePath((String) toSet.get("TrustStore"), context);			
			if(trustStoreAbsPath==null) trustStoreAbsPath = "";			
			parameter.setTrustStore(trustStoreAbsPath);
			
			String TrustStorePassword = (String)toSet.get("TrustStorePassword");
			if(TrustStorePassword==null) TrustStorePassword = "";			
			parameter.setTrustStorePassword(context.getDecryptedPasswordValue(TrustStorePassword));
		}
		
		// Kerberos details are filled only when Kerberos is enabled; otherwise method, keytab,
		// principal and Kerberos password stay unset.
		if (parameter.isEnableKerberos()) {
			parameter.setKerberosMethod((String) toSet.get("KerberosMethod"));
			// If Keytab Method, localize keytab file or load the keyTab info from the login module file if specified.
			if ("Keytab".equals(parameter.getKerberosMethod())) {
				// A login module file takes precedence over the KeyTab and KerberosPrincipal
				// settings; a blank path resolves to null and leads to the else branch.
				String loginModuleFilePath = getAbsoluteLoginModuleFilePath((String) toSet.get("loginModuleFilePath"), context);
				parameter.setLoginModuleFilePath(loginModuleFilePath);

				if (loginModuleFilePath != null && !(loginModuleFilePath.isEmpty())) {
					try {
						// Parses the HadoopClient section of the login module file, then reads its
						// entries back through a LoginConfig built on the same parameter.
						parameter.setAppConfigurationEntry(LoginModuleFileParser.getAppConfigurationEntry("HadoopClient", loginModuleFilePath, context));
						LoginConfig config = new LoginConfig(parameter);
						AppConfigurationEntry[] appConfigurationEntries = config.getAppConfigurationEntry("HadoopClient");

						// Uses the first entry whose login module matches the running JVM. IBM
						// JVMs need com.ibm.security.auth.module.Krb5LoginModule with the
						// useKeytab option, and other JVMs need
						// com.sun.security.auth.module.Krb5LoginModule with the keyTab option.
						// Non-matching entries are skipped. The matching entry supplies the keytab
						// and principal, and then the loop stops. If no entry matches, both stay
						// unset.
						for (int index = 0; (index < appConfigurationEntries.length) && (appConfigurationEntries != null); index++) {
							String keyTab;
							if (System.getProperty("java.vendor").contains("IBM")) {
								if (appConfigurationEntries[index].getLoginModuleName().equals("com.ibm.security.auth.module.Krb5LoginModule")) {
									keyTab = getAbsoluteFilePath((String) appConfigurationEntries[index].getOptions().get("useKeytab"), context);
									if (keyTab != null && !(keyTab.isEmpty())) {
										parameter.setKeyTab(keyTab);
									}
								} else
									continue;
							} else {
								if (appConfigurationEntries[index].getLoginModuleName().equals("com.sun.security.auth.module.Krb5LoginModule")) {
									keyTab = getAbsoluteFilePath((String) appConfigurationEntries[index].getOptions().get("keyTab"), context);
									if (keyTab != null && !(keyTab.isEmpty())) {
										parameter.setKeyTab(keyTab);
									}
								} else
									continue;
							}
							String principal = (String) appConfigurationEntries[index].getOptions().get("principal");
							if (principal != null && !(principal.isEmpty())) {
								parameter.setPrincipal(principal);
							}
							break;
						}
					} catch (Exception ex) {
						throw ex;
					}
				} else {
					// Without a login module file, the KeyTab setting is resolved like the other
					// files and the principal comes straight from configuration.
					String keytabFile = getAbsoluteFilePath((String) toSet.get("KeyTab"), context);
					parameter.setKeyTab(keytabFile);
					parameter.setPrincipal((String) toSet.get("KerberosPrincipal"));
				}
			} 
			else {
				// Kerberos methods other than Keytab take only the principal here.
				parameter.setPrincipal((String) toSet.get("KerberosPrincipal"));
			}

			// If decryption throws AXSecurityException, the stack trace is printed and the
			// Kerberos password is set to null.
			String password = null;
			try {
				password = (unobfuscate((String) toSet.get("KerberosPassword")));
			} catch (AXSecurityException e) {
				e.printStackTrace();
			}
			parameter.setKerberosPassword(password);
		}
		resource.setHadoopKerberosParameters(parameter);
	}
	
	@Override
	public ResourceDependencyHandler create(SharedResourceContext context) throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isDebugEnabled())
			context.getSharedResourceLogger().debug(RuntimeMessageBundle.DEBUG_FORMAT1, new String[] { "Creating shared resource" });
		try {
			ResourceReferenceDescriptor reference = buildResourceReference(context.getSharedResourceConfiguration(), context);
			ResourceDependencyHandler handler = new ResourceDependencyHandler(reference);
			return handler;
		} catch (Exception e) {
			LocalizedMessage message = new LocalizedMessage(RuntimeMessageBundle.DEBUG_FORMAT1, new String[] { "create", context.getSharedResourceName() });
			throw new HCatalogSRException(message, e);
		}

	}

	@Override
	public void delete(SharedResourceContext context) throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isDebugEnabled()) {
			context.getSharedResourceLogger().debug(RuntimeMessageBundle.MESSAGE_DELETING_CONFIG, new String[] { "Deleting shared resource" });
		}

	}

	@Override
	public void start(SharedResourceContext context) throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isDebugEnabled()) {
			context.getSharedResourceLogger().debug(RuntimeMessageBundle.DEBUG_FORMAT1, new String[] { "Starting shared resource" });
		}

	}

	@Override
	public void stop(SharedResourceContext context) throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isDebugEnabled()) {
			context.getSharedResourceLogger().debug(RuntimeMessageBundle.DEBUG_FORMAT1, new String[] { "Stopping shared resource" });
		}

	}

	@Override
	public ResourceDependencyHandler update(SharedResourceContext context) throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isDebugEnabled()) {
			context.getSharedResourceLogger().debug(RuntimeMessageBundle.DEBUG_FORMAT1, new String[] { "Updating shared resource" });
		}

		return create(context);
	}
	
	/**
	 * Values that carry the engine's encryption prefix are decrypted; null and unprefixed values
	 * are returned unchanged.
	 */
	private String unobfuscate(String password) throws AXSecurityException {
		if ((password != null) && (ObfuscationEngine.hasEncryptionPrefix(password))) {
			password = String.valueOf(ObfuscationEngine.decrypt(password));
		}
		return password;
	}

	/**
	 * Returns null for blank input. The path is looked up inside the bundle named by .bundle.id,
	 * and if the bundle lacks it, the value is returned as is and treated as a filesystem path. If
	 * the bundle content opens as a FileInputStream, its private path field is read reflectively
	 * so the file is used in place; otherwise the content is copied to a temp file. The path
	 * helpers are synchronized, so on one factory they run one at a time.
	 */
	private synchronized String getAbsoluteFilePath(String keyTabFilePath, SharedResourceContext context) throws Exception {

		if (keyTabFilePath == null || (keyTabFilePath.trim().isEmpty())) {
			return null;
		}
		String filePath = null;
		Bundle bundle = HCatalogBundleActivator.bundleContext.getBundle((Long) context.getSharedResourceConfiguration().get(".bundle.id"));
		URL url = bundle.getResource(keyTabFilePath);
		if (url == null) {
			return keyTabFilePath;
		}
		InputStream returnedInputStream = null;
		try {
			returnedInputStream = url.openStream();

			if (returnedInputStream instanceof FileInputStream) {
				// Get file's path for FileInputStream using reflection.
				Field pathField = returnedInputStream.getClass().getDeclaredField("path");
				pathField.setAccessible(true);
				filePath = (String) pathField.get(returnedInputStream);
			} else {
				// Get temp file path for stream data from URL.
				filePath = getTempFilePath(returnedInputStream, keyTabFilePath);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (returnedInputStream != null) {
				try {
					// Close failures are ignored so the resolved path is still returned.
					returnedInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return filePath;
	}

	/**
	 * Copies the stream in 1 KB chunks into a temp file with the .keytab suffix and returns its
	 * path; the caller closes the input stream.
	 */
	private synchronized String getTempFilePath(InputStream is, String fileName) throws Exception {
		FileOutputStream fos = null;
		File tmpFile = null;
		String tempFilePath = null;
		try {
			// The last part of the configured path becomes the temp file prefix, and only the owner
			// may read the file; it is removed at JVM exit, not when the resource stops.
			tmpFile = Files.createTempFile(new File(fileName).getName(), ".keytab").toFile();
			tmpFile.deleteOnExit();
			fos = new FileOutputStream(tmpFile);

			int read = 0;
			byte[] bytes = new byte[1024];
			while ((read = is.read(bytes)) != -1) {
				fos.write(bytes, 0, read);
			}
			tempFilePath = tmpFile.getPath();	
		} catch (Exception e) {
			throw e;
		} finally {
			if (fos != null) {
				try {
					// Flushing and closing before returning means the whole content is written
					// before the path is handed out; a failure here is rethrown.
					fos.flush();
					fos.close();
				} catch (IOException e) {
					throw e;
				}
			}
		}
		return tempFilePath;
	}

	/**
	 * Does the same lookup as getAbsoluteFilePath for the login module file; bundle content that
	 * is not a plain file is copied by getTempLoginModuleFilePath.
	 */
	private synchronized String getAbsoluteLoginModuleFilePath(String loginModuleFilePath, SharedResourceContext context) throws Exception {

		if (loginModuleFilePath == null || loginModuleFilePath.trim().isEmpty()) {
			return null;
		}
		String filePath = null;
		Bundle bundle = HCatalogBundleActivator.bundleContext.getBundle((Long) context.getSharedResourceConfiguration().get(".bundle.id"));
		URL url = bundle.getResource(loginModuleFilePath);
		if (url == null) {
			return loginModuleFilePath;
		}
		InputStream returnedInputStream = null;
		try {
			returnedInputStream = url.openStream();
			if (returnedInputStream instanceof FileInputStream) {
				// Get file's path for FileInputStream using reflection.
				Field pathField = returnedInputStream.getClass().getDeclaredField("path");
				pathField.setAccessible(true);
				filePath = (String) pathField.get(returnedInputStream);
			} else {
				// Get temp file path for stream data from URL.
				filePath = getTempLoginModuleFilePath(returnedInputStream, loginModuleFilePath);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (returnedInputStream != null) {
				try {
					returnedInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return filePath;
	}

	private synchronized String getTempLoginModuleFilePath(InputStream is, String fileName) throws Exception {
		FileOutputStream fos = null;
		File tmpFile = null;
		String tempFilePath = null;
		try {
			// The full configured name is the temp file prefix, and the suffix keeps .conf for
			// .conf files and uses .config otherwise. For example, jaas.conf gives jaas.conf
			// followed by random characters and .conf.
			if (fileName.endsWith(".conf")) {
				tmpFile = File.createTempFile(fileName, ".conf");
			} else {
				tmpFile = File.createTempFile(fileName, ".config");
			}
			tmpFile.deleteOnExit();
			fos = new FileOutputStream(tmpFile);

			int read = 0;
			byte[] bytes = new byte[1024];
			while ((read = is.read(bytes)) != -1) {
				fos.write(bytes, 0, read);
			}
			tempFilePath = tmpFile.getPath();
		} catch (Exception e) {
			throw e;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					throw e;
				}
			}
		}
		return tempFilePath;
	}
	
	/**
	 * Does the same lookup for key and trust stores and is used only when SSL is enabled; bundle
	 * content that is not a plain file is copied to a .jks temp file.
	 */
	private synchronized String getSSLCertsAbsoluteFilePath(String trustStorePath, SharedResourceContext context) throws Exception {
		
		if (trustStorePath == null || trustStorePath.trim().isEmpty()) {
			return null;
		}
		String filePath = null;
		Bundle bundle = HCatalogBundleActivator.bundleContext.getBundle((Long) context.getSharedResourceConfiguration().get(".bundle.id"));
		URL url = bundle.getResource(trustStorePath);
		if (url == null) {
			return trustStorePath;
		}
		InputStream returnedInputStream = null;
		try {
			returnedInputStream = url.openStream();
			if (returnedInputStream instanceof FileInputStream) {
				// Get file's path for FileInputStream using reflection.
				Field pathField = returnedInputStream.getClass().getDeclaredField("path");
				pathField.setAccessible(true);
				filePath = (String) pathField.get(returnedInputStream);
			} else {
				// Get temp file path for stream data from URL.
				filePath = getSSLCertsempFilePath(returnedInputStream, trustStorePath);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (returnedInputStream != null) {
				try {
					returnedInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return filePath;
	}
	
	private synchronized String getSSLCertsempFilePath(InputStream is, String fileName) throws Exception {
		FileOutputStream fos = null;
		File tmpFile = null;
		String tempFilePath = null;
		try {
			// Uses the .jks suffix for key stores and trust stores alike, with the configured path
			// as prefix.
			tmpFile = File.createTempFile(fileName, ".jks");
			tmpFile.deleteOnExit();
			fos = new FileOutputStream(tmpFile);

			int read = 0;
			byte[] bytes = new byte[1024];
			while ((read = is.read(bytes)) != -1) {
				fos.write(bytes, 0, read);
			}
			tempFilePath = tmpFile.getPath();
		} catch (Exception e) {
			throw e;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					throw e;
				}
			}
		}
		return tempFilePath;
	}

}
