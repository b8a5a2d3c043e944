/*
 * Builds and tracks the runtime objects for an Oozie connection shared resource from its
 * configuration map. create turns the map into an OozieConnectionResource with Kerberos settings,
 * wraps the descriptor in a ResourceDependencyHandler and stores it under the resource name.
 * delete removes and destroys that handler, and update runs delete and then create. Kerberos files
 * are resolved against the resource's bundle, so a bundled file is either mapped to its path on
 * disk or copied to a temporary file first. When an SSL client is referenced, the descriptor gains
 * a dependency that is bound and unbound through the two method names held here.
 */
package com.tibco.bw.sharedresource.oozie.runtime;

import com.tibco.bw.sharedresource.oozie.model.helper.OozieConstants;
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
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;

import org.osgi.framework.Bundle;

@SuppressWarnings("unchecked")
public class OozieConnectionResourceFactory implements SharedResourceFactory {

	/**
	 * Configuration key whose value becomes the descriptor name; the SSL client target filter
	 * matches on the same attribute.
	 */
	private static final String NAME_KEY = ".name";
	/**
	 * Passed as the bind and unbind method names of the SSL client dependency.
	 */
	public static final String SSL_CLIENT_SETTER = "bindSslClientResource";
	public static final String SSL_CLIENT_UNSETTER = "unbindSslClientResource";
	/**
	 * Handlers keyed by shared resource name; create puts a new entry, replacing any under the
	 * same name, and delete removes it.
	 */
	private final Map<String, ResourceDependencyHandler> resources = new HashMap<>();

	@Override
	public String getName() {
		return "ManagedServiceFactory for Oozie ResourceManager";
	}

	/**
	 * Fills a new resource from the configuration, then describes it by name, type qualified name,
	 * raw configuration and the resource class as business interface. If the map names an SSL
	 * client, a dependency is added whose filter targets that name, for example (.name=MySsl); it
	 * requires exactly one match and is rebound dynamically.
	 */
	private ResourceReferenceDescriptor buildResourceReference(Map<String, ?> toSet,
			SharedResourceContext context) throws Exception {
		OozieConnectionResource resource = new OozieConnectionResource();
		setProperties(toSet, resource, context);

		final ResourceReferenceDescriptorBuilder builder = ResourceReferenceDescriptorBuilder.builder()
				.withName((String) toSet.get(NAME_KEY))
				.withType(OozieConstants.OOZIECONNECTION_QNAME.toString()).withResource(resource)
				.withConfiguration(toSet)
				.withBusinessInterface(OozieConnectionResource.class.getName());
				
		final String sslClientName = Utils.getSSLClientName(toSet);
		if (sslClientName != null) {
			ResourceDependencyDescriptor sslClientReference = ResourceDependencyBuilder.builder().withName("sslClient")
					.withInterface(ResourceReference.class).withTargetFilter("(.name=" + sslClientName + ")")
					.withBindMethod(SSL_CLIENT_SETTER).withUnbindMethod(SSL_CLIENT_UNSETTER)
					.withCardinality(ResourceDependencyDescriptor.Cardinality.MANDATORY_SINGULAR)
					.withUpdatePolicy(ResourceDependencyDescriptor.UpdatePolicy.DYNAMIC).build();
			builder.withReference(sslClientReference);
		}
		return builder.build();
	}

	private void setProperties(Map<String, ?> toSet, OozieConnectionResource resource,
			SharedResourceContext context) throws Exception {
		resource.setOozieServerURL((String) toSet.get("OozieServerURL"));
		resource.setSSL((Boolean) toSet.get("SSL"));
		
		KerberosParameter kerberosParameter = new KerberosParameter();
		kerberosParameter.setUrl((String) toSet.get("OozieServerURL"));
		kerberosParameter.setSSL((Boolean) toSet.get("SSL"));
		kerberosParameter.setEnableKerberos((Boolean) toSet.get("EnableKerberos"));

		if (kerberosParameter.isEnableKerberos()) {
			kerberosParameter.setKerberosMethod((String) toSet.get("KerberosMethod"));
			// With the Keytab method, credentials come from a login module file when one is set,
			// and otherwise from the KeyTab and KerberosPrincipal entries. Any other method uses
			// only the principal and the password.
			if ("Keytab".equals(kerberosParameter.getKerberosMethod())) {
				String loginModuleFile = getAbsoluteLoginModuleFilePath((String) toSet.get("LoginModuleFilePath"), context);
				kerberosParameter.setLoginModuleFilePath(loginModuleFile);
				
				if (loginModuleFile != null && !loginModuleFile.isEmpty()) {
					try {
						// Only the OozieClient entry of the login file is read.
						kerberosParameter.setAppConfigurationEntry(
								LoginModuleFileParser.getAppConfigurationEntry("OozieClient", loginModuleFile, context));
						LoginConfig loginConfig = new LoginConfig(kerberosParameter);
						AppConfigurationEntry[] appConfigurationEntries = loginConfig
								.getAppConfigurationEntry("OozieClient");
						// Takes the first Krb5 entry that fits the JVM vendor: IBM JVMs use the
						// IBM module and its useKeytab option, and others use the Sun module and
						// its keyTab option. Entries that do not match are skipped with continue.
						// For the first match, a non-empty keytab and principal are set and the
						// loop stops, so an empty option leaves that value unset.
						for (int i = 0; appConfigurationEntries != null && i < appConfigurationEntries.length; i++) {
							if (System.getProperty("java.vendor").contains("IBM")) {
								if (appConfigurationEntries[i].getLoginModuleName()
										.equals("com.ibm.security.auth.module.Krb5LoginModule")) {
									String keyTab = getAbsoluteFilePath(
											(String) appConfigurationEntries[i].getOptions().get("useKeytab"), context);
									if (keyTab != null && !keyTab.isEmpty()) {
										kerberosParameter.setKeyTab(keyTab);
									}									
								} else {
									continue;
								}
							} else {
								if (appConfigurationEntries[i].getLoginModuleName()
										.equals("com.sun.security.auth.module.Krb5LoginModule")) {
									String keyTab = getAbsoluteFilePath(
											(String) appConfigurationEntries[i].getOptions().get("keyTab"), context);
									if (keyTab != null && !keyTab.isEmpty()) {
										kerberosParameter.setKeyTab(keyTab);
									}	
								} else {
									continue;
								}
							}
							String principal = (String) appConfigurationEntries[i].getOptions()
									.get("principal");
							if (principal != null && !principal.isEmpty()) {
								kerberosParameter.setPrincipal(principal);
							}
							break;
						}
					} catch (Exception exp) {
						throw exp;
					}
				} else {
					// With no login file, the KeyTab entry is resolved the same way, and a null or
					// blank entry gives a null keytab.
					String keyTabOption = getAbsoluteFilePath((String) toSet.get("KeyTab"), context);
					kerberosParameter.setKeyTab(keyTabOption);
					kerberosParameter.setPrincipal((String) toSet.get("KerberosPrincipal"));			
				}
			} else { 
				kerberosParameter.setPrincipal((String) toSet.get("KerberosPrincipal"));
			}
 
			// The password is read for every Kerberos method. A value with the encryption prefix
			// is decrypted and any other value passes through unchanged; if decryption fails, the
			// password stays null.
			String password = null;
			try {
				password = unobfuscate((String) toSet.get("KerberosPassword"));
			} catch (final AXSecurityException e) {
				e.printStackTrace();
			}
			kerberosParameter.setKerberosPassword(password);
		}
		resource.setKerberosParameters(kerberosParameter);
	}

	/**
	 * Any failure while building, including file errors, is wrapped in OozieSRException with the
	 * resource name, and in that case nothing is stored.
	 */
	public ResourceDependencyHandler create(SharedResourceContext context) throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isDebugEnabled()) {
			context.getSharedResourceLogger().debug(RuntimeMessageBundle.DEBUG_FORMAT1,
					new String[] { "Creating shared resource" });
		}
		try {
			final ResourceReferenceDescriptor resourceReference = buildResourceReference(
					context.getSharedResourceConfiguration(), context);
			final ResourceDependencyHandler handler = new ResourceDependencyHandler(resourceReference);
			resources.put(context.getSharedResourceName(), handler);
			return handler;
		} catch (Exception e) {
			final LocalizedMessage message = new LocalizedMessage(RuntimeMessageBundle.DEBUG_FORMAT1,
					new String[] { "create", context.getSharedResourceName() });
			throw new OozieSRException(message, e);
		}
	}

	/**
	 * Does nothing when no handler is stored under the name.
	 */
	public void delete(SharedResourceContext context) throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isDebugEnabled()) {
			context.getSharedResourceLogger().debug(RuntimeMessageBundle.MESSAGE_DELETING_CONFIG,
					new String[] { "Deleting shared resource" });
		}
		final ResourceDependencyHandler handler = resources.remove(context.getSharedResourceName());
		if (handler != null) {
			handler.destroy();
		}
	}
	/**
	 * start and stop do no work beyond an optional debug line.
	 */
	public void start(SharedResourceContext context) throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isDebugEnabled()) {
			context.getSharedResourceLogger().debug(RuntimeMessageBundle.DEBUG_FORMAT1,
					new String[] { "Starting shared resource" });
		}
	}

	public void stop(SharedResourceContext context) throws SharedResourceLifeCycleFault {
		if (context.getSharedResourceLogger().isDebugEnabled()) {
			context.getSharedResourceLogger().debug(RuntimeMessageBundle.DEBUG_FORMAT1,
					new String[] { "Stopping shared resource" });
		}
	}

	@Override
	public ResourceDependencyHandler update(SharedResourceContext context) throws SharedResourceLifeCycleFault {
		if (resources.containsKey(context.getSharedResourceName())) {
			if (context.getSharedResourceLogger().isDebugEnabled()) {
				context.getSharedResourceLogger().debug(RuntimeMessageBundle.DEBUG_FORMAT1,
						new String[] { "Updating shared resource" });
			}
			this.delete(context);
		}
		return create(context);
	}

	/**
	 * Returns the input unchanged when it is null or lacks the encryption prefix; otherwise
	 * returns the decrypted characters as a string.
	 */
	private String unobfuscate(String obfuscated) throws AXSecurityException {
		final char[] chars;
		if (obfuscated != null && ObfuscationEngine.hasEncryptionPrefix(obfuscated)) {
			chars = ObfuscationEngine.decrypt(obfuscated);
			obfuscated = String.valueOf(chars);
		}
		return obfuscated;
	}

	/**
	 * Resolves a keytab path against the bundle whose id is stored as a Long under .bundle.id. A
	 * null or blank path gives null, and a path not found in the bundle is returned as given and
	 * used as a file system path. A bundle entry opened as a FileInputStream gives its disk path,
	 * read by reflection from the stream's private path field; any other stream is copied to a
	 * temporary file.
	 */
	private synchronized String getAbsoluteFilePath(final String keyTabFilePath, SharedResourceContext context) throws Exception {
		if (keyTabFilePath != null && !keyTabFilePath.trim().isEmpty()) {
			String filePath = null;
			final Bundle resourceBundle = OozieBundleActivator.bundleContext.getBundle((Long) context.getSharedResourceConfiguration().get(".bundle.id"));
			final URL url = resourceBundle.getResource(keyTabFilePath);
			if (url == null) {
				return keyTabFilePath;
			} else {
				InputStream returnedInputStream = null;
				try {
					returnedInputStream = url.openStream();
					if (returnedInputStream instanceof FileInputStream) {
						final Field field = returnedInputStream.getClass().getDeclaredField("path");
						field.setAccessible(true);
						filePath = (String) field.get(returnedInputStream);
					} else {
						filePath = getTempFilePath(returnedInputStream, keyTabFilePath);
					}
				} catch (Exception exp) {
					throw exp;
				} finally {
					// The stream is opened only to learn the path or to copy it, so it is closed
					// here in every case, and close errors are ignored.
					if (returnedInputStream != null) {
						try {
							returnedInputStream.close();
						} catch (final IOException e) {
						}
					}
				}
			}
			return filePath;
		} else {
			return null;
		}
	}

	/**
	 * Copies the stream into a new temporary file in 1024-byte chunks and returns that file's
	 * path. The file is removed when the JVM exits, so the path stays valid for the life of the
	 * process.
	 */
	private synchronized String getTempFilePath(final InputStream is, final String fileName) throws Exception {
		FileOutputStream fos = null;
		File tmpFile = null;
		String tempFilePath = null;
		try {
			// The last part of the configured path is used as the temp file prefix, and the copy is
			// readable only by its owner where the file system allows it.
			tmpFile = Files.createTempFile(new File(fileName).getName(), ".keytab").toFile();
			tmpFile.deleteOnExit();

			fos = new FileOutputStream(tmpFile);

			int read = 0;
			final byte[] bytes = new byte[1024];

			while ((read = is.read(bytes)) != -1) {
				fos.write(bytes, 0, read);
			}
			tempFilePath = tmpFile.getPath();
		} catch (Exception exp) {
			throw exp;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (final IOException e) {
					throw e;
				}
			}
		}
		return tempFilePath;
	}

	/**
	 * Resolves the path the same way as getAbsoluteFilePath, but bundled login files are copied
	 * through getTempLoginModuleFilePath.
	 */
	private synchronized String getAbsoluteLoginModuleFilePath(final String loginModuleFilePath, SharedResourceContext context) throws Exception {
		if (loginModuleFilePath != null && !loginModuleFilePath.trim().isEmpty()) {
			String filePath = null;
			final Bundle resourceBundle = OozieBundleActivator.bundleContext.getBundle((Long) context.getSharedResourceConfiguration().get(".bundle.id"));
			final URL url = resourceBundle.getResource(loginModuleFilePath);
			if (url == null) {
				return loginModuleFilePath;
			} else {
				InputStream returnedInputStream = null;
				try {
					returnedInputStream = url.openStream();
					if (returnedInputStream instanceof FileInputStream) {
						final Field field = returnedInputStream.getClass().getDeclaredField("path");
						field.setAccessible(true);
						filePath = (String) field.get(returnedInputStream);
					} else {
						filePath = getTempLoginModuleFilePath(returnedInputStream, loginModuleFilePath);
					}
				} catch (Exception exp) {
					throw exp;
				} finally {
					if (returnedInputStream != null) {
						try {
							returnedInputStream.close();
						} catch (final IOException e) {
						}
					}
				}
			}
			return filePath;
		} else {
			return null;
		}
	}

	/**
	 * Keeps the .conf suffix for names ending in .conf and uses .config for any other name, so
	 * jaas.conf becomes a temporary file named like jaas.conf12345.conf. The whole configured path
	 * is the prefix, and File.createTempFile rejects a prefix shorter than three characters.
	 */
	private synchronized String getTempLoginModuleFilePath(final InputStream is, final String fileName) throws Exception {
		FileOutputStream fos = null;
		File tmpFile = null;
		String tempFilePath = null;
		try {
			if(fileName.endsWith(".conf")) {
				tmpFile = File.createTempFile(fileName, ".conf");
			}
			else{
				tmpFile = File.createTempFile(fileName, ".config");
			}
			tmpFile.deleteOnExit();

			fos = new FileOutputStream(tmpFile);

			int read = 0;
			final byte[] bytes = new byte[1024];

			while ((read = is.read(bytes)) != -1) {
				fos.write(bytes, 0, read);
			}
			tempFilePath = tmpFile.getPath();
		} catch (Exception exp) {
			throw exp;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (final IOException e) {
					throw e;
				}
			}
		}
		return tempFilePath;
	}
}
