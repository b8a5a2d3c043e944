/*
 * Builds a WebHDFS connection resource from a shared resource configuration map each time create
 * or update runs, and wraps it in a ResourceReferenceDescriptor held by a
 * ResourceDependencyHandler. setProperties copies connection, SSL, token and client fields into
 * WebHDFSConnectionResource and fills a KerberosParameter that is attached to the same resource.
 * Key store, trust store, keytab and login module names are looked up in the bundle whose id is
 * under ".bundle.id". A bundle resource backed by a FileInputStream yields its on-disk path, any
 * other resource is copied to a temp file deleted at JVM exit, and a name the bundle lacks passes
 * through unchanged. delete, start and stop only log, and any failure inside create is rethrown as
 * WebHDFSSRException.
 */
package com.tibco.bw.sharedresource.webhdfs.runtime;

import com.tibco.bw.sharedresource.oozie.runtime.LoginModuleFileParser;
import com.tibco.bw.sharedresource.runtime.ResourceDependencyHandler;
import com.tibco.bw.sharedresource.runtime.ResourceReferenceDescriptor;
import com.tibco.bw.sharedresource.runtime.builder.ResourceReferenceDescriptorBuilder;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceContext;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceFactory;
import com.tibco.bw.sharedresource.runtime.configuration.SharedResourceLifeCycleFault;
import com.tibco.bw.sharedresource.webhdfs.model.helper.WebHDFSConstants;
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

public class WebHDFSConnectionResourceFactory implements SharedResourceFactory
{
    @Override
    public String getName()
    {
        return "ManagedServiceFactory for WebHDFS ResourceManager";
    }

    /**
     * Creates the resource, fills it from the map, then registers it under the name stored at
     * ".name" with the whole configuration map attached; setProperties must run before build so
     * the descriptor carries a populated resource.
     */
    private ResourceReferenceDescriptor buildResourceReference(
            final Map<String, ?> properties,
            final SharedResourceContext context)
            throws Exception
    {
        final WebHDFSConnectionResource resource = new WebHDFSConnectionResource();
        setProperties(properties, resource, context);

        final ResourceReferenceDescriptor reference = ResourceReferenceDescriptorBuilder
                .builder()
                .withName((String) properties.get(".name"))
                .withType(WebHDFSConstants.WEBHDFSCONNECTION_QNAME.toString())
                .withResource(resource)
                .withConfiguration(properties)
                .withBusinessInterface(WebHDFSConnectionResource.class.getName()).build();
        return reference;
    }

    private void setProperties(
            final Map<String, ?> toSet,
            final WebHDFSConnectionResource resource,
            final SharedResourceContext context)
            throws Exception
    {
        resource.setSharedResourceName(context.getSharedResourceName());
        resource.setUserName((String) toSet.get("UserName"));
        resource.setHDFSUrl((String) toSet.get("HDFSUrl"));
        // The context decrypts the stored password before it reaches the resource; the
        // KerberosParameter further down receives the raw "Password" value instead.
        resource.setPassword(context.getDecryptedPasswordValue((String) toSet.get("Password")));

        String hdfsUrlType = (String) toSet.get("HDFSUrlType");
        if (hdfsUrlType == null)
        {
            // A missing URL type defaults to "Namenode", and the same value is later given to the
            // KerberosParameter so both objects agree.
            hdfsUrlType = "Namenode";
        }

        resource.setHDFSUrlType(hdfsUrlType);

        // SSL
        resource.setSSL((Boolean) toSet.get("SSL"));
        // Missing store names and passwords become empty strings. The resource keeps the store
        // names exactly as configured, while the KerberosParameter below receives them resolved to
        // file paths.
        if (resource.isSSL())
        {
            // KeyStore 
            String keystore = (String) toSet.get("KeyStore");
            if (keystore == null)
            {
                keystore = "";
            }

            resource.setKeyStore(keystore);

            // KeyStorePassword    
            String keystorePass = (String) toSet.get("KeyStorePassword");
            if (keystorePass == null)
            {
                keystorePass = "";
            }

            resource.setKeyStorePassword(context.getDecryptedPasswordValue(keystorePass));

            // TrustStore 
            String TrustStore = (String) toSet.get("TrustStore");
            if (TrustStore == null)
            {
                TrustStore = "";
            }

            resource.setTrustStore(TrustStore);

            // TrustStorePassword    
            String TrustStorePassword = (String) toSet.get("TrustStorePassword");
            if (TrustStorePassword == null)
            {
                TrustStorePassword = "";
            }

            resource.setTrustStorePassword(context.getDecryptedPasswordValue(TrustStorePassword));
        }

        resource.setAuthenticationType((String) toSet.get("AuthenticationType"));
        resource.setDataLakeName((String) toSet.get("DataLakeName"));
        resource.setApplicationClientID((String) toSet.get("ApplicationClientID"));
        resource.setDirectoryTenantID((String) toSet.get("DirectoryTenantID"));
        resource.setClientSecret(context.getDecryptedPasswordValue((String) toSet.get("ClientSecret")));
        resource.setTokenExpirationTime((Integer) toSet.get("TokenExpirationTime"));

        // KerberosParameter repeats the connection settings for the login layer, but its key store
        // and trust store go through getSSLCertsAbsoluteFilePath, so a store packaged in the
        // bundle arrives as a readable file path.
        final KerberosParameter parameter = new KerberosParameter();
        parameter.setUrl((String) toSet.get("HDFSUrl"));
        parameter.setUserName((String) toSet.get("UserName"));
        parameter.setPassword((String) toSet.get("Password"));
        parameter.setHDFSUrlType(hdfsUrlType);
        // SSL
        parameter.setEnableKerberos((Boolean) toSet.get("EnableKerberos"));
        parameter.setSSL((Boolean) toSet.get("SSL"));
        if (parameter.isSSL())
        {
            // KeyStore 
            String keyStoreAbsPath = getSSLCertsAbsoluteFilePath((String) toSet.get("KeyStore"), context);
            // A blank or missing store name resolves to null and is then turned into an empty
            // string.
            if (keyStoreAbsPath == null)
            {
                keyStoreAbsPath = "";
            }

            parameter.setKeyStore(keyStoreAbsPath);

            // KeyStorePassword    
            String keystorePass = (String) toSet.get("KeyStorePassword");
            if (keystorePass == null)
            {
                keystorePass = "";
            }

            parameter.setKeyStorePassword(context.getDecryptedPasswordValue(keystorePass));

            // TrustStore 
            String trustStoreAbsPath = getSSLCertsAbsoluteFilePath((String) toSet.get("TrustStore"), context);
            if (trustStoreAbsPath == null)
            {
                trustStoreAbsPath = "";
            }

            parameter.setTrustStore(trustStoreAbsPath);

            // TrustStorePassword    
            String TrustStorePassword = (String) toSet.get("TrustStorePassword");
            if (TrustStorePassword == null)
            {
                TrustStorePassword = "";
            }

            parameter.setTrustStorePassword(context.getDecryptedPasswordValue(TrustStorePassword));
        }
        // Kerberos
        if (parameter.isEnableKerberos())
        {
            parameter.setKerberosMethod((String) toSet.get("KerberosMethod"));

            // Only the "Keytab" method reads keytab data, taken either from a login module file
            // or, without one, from the KeyTab and KerberosPrincipal fields; every other method
            // sets just the principal.
            if ("Keytab".equals(parameter.getKerberosMethod()))
            {
                String loginModuleFilePath = getAbsoluteLoginModuleFilePath((String) toSet.get("loginModuleFilePath"), context);
                parameter.setLoginModuleFilePath(loginModuleFilePath);
                if (loginModuleFilePath != null && !loginModuleFilePath.isEmpty())
                {
                    try
                    {
                        // Parses the "HDFSClient" entry from the login module file, stores it on
                        // the parameter, and then LoginConfig built from that parameter is asked
                        // for the entries to scan.
                        parameter.setAppConfigurationEntry(LoginModuleFileParser.getAppConfigurationEntry("HDFSClient", loginModuleFilePath, context));
                        LoginConfig config = new LoginConfig(parameter);
                        AppConfigurationEntry[] appConfigurationEntries = config.getAppConfigurationEntry("HDFSClient");

                        // The index is declared outside the loop so that after a break it still
                        // points at the matching Krb5LoginModule entry; with no match it ends
                        // equal to the array length. For example, with two entries where the
                        // second matches, index stays 1, and since 1 < 2 the principal is read
                        // from that entry.
                        int index = 0;
                        for (; index < appConfigurationEntries.length; index++)
                        {
                            // IBM JVMs use the IBM Krb5LoginModule, whose keytab option is
                            // "useKeytab"; other JVMs use the Sun module with the "keyTab" option.
                            // Only the first matching entry is used.
                            if (System.getProperty("java.vendor").contains("IBM"))
                            {
                                if (appConfigurationEntries[index].getLoginModuleName().equals("com.ibm.security.auth.module.Krb5LoginModule"))
                                {
                                    String keyTab = getAbsoluteFilePath((String) appConfigurationEntries[index].getOptions().get("useKeytab"), context);
                                    // A blank or unresolvable keytab option leaves any keytab
                                    // already set on the parameter in place.
                                    if (keyTab != null && !keyTab.isEmpty())
                                    {
                                        parameter.setKeyTab(keyTab);
                                    }

                                    break;
                                }
                            }
                            else
                            {
                                if (appConfigurationEntries[index].getLoginModuleName().equals("com.sun.security.auth.module.Krb5LoginModule"))
                                {
                                    String keyTab = getAbsoluteFilePath((String) appConfigurationEntries[index].getOptions().get("keyTab"), context);
                                    if (keyTab != null && !keyTab.isEmpty())
                                    {
                                        parameter.setKeyTab(keyTab);
                                    }
                                    if (keyTab != null && !keyTab.isEmpty())
                                    {
                                        parameter.setKeyTab(keyTab);
                                    }
                                    break;
                                }
                            }

                        }

                        // The principal is only taken from a matching Krb5LoginModule entry
                        if (index < appConfigurationEntries.length)
                        {
                            String principal = (String) appConfigurationEntries[index].getOptions().get("principal");
                            if (principal != null && !principal.isEmpty())
                            {
                                parameter.setPrincipal(principal);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        throw ex;
                    }
                }
                else
                {
                    // Without a login module file, the keytab comes straight from the KeyTab
                    // field, resolved against the bundle; a blank value resolves to null and is
                    // stored as null.
                    String keytabFile = getAbsoluteFilePath((String) toSet.get("KeyTab"), context);

                    parameter.setKeyTab(keytabFile);
                    parameter.setPrincipal((String) toSet.get("KerberosPrincipal"));

                }
            }
            else
            {
                parameter.setPrincipal((String) toSet.get("KerberosPrincipal"));
            }

            // Runs for every Kerberos method. A decryption failure is printed and leaves the
            // Kerberos password null rather than stopping resource creation.
            String password = null;
            try
            {
                password = unobfuscate((String) toSet.get("KerberosPassword"));
            }
            catch (AXSecurityException e)
            {
                e.printStackTrace();
            }

            parameter.setKerberosPassword(password);
        }

        // The parameter is attached last, after all Kerberos fields are set, so the resource never
        // holds a partly filled parameter.
        resource.setParameter(parameter);
    }

    /**
     * Reads the configuration from the context itself; any exception from building the resource,
     * including file copy or reflection errors, is wrapped with the operation name and shared
     * resource name.
     */
    @Override
    public ResourceDependencyHandler create(final SharedResourceContext context)
            throws SharedResourceLifeCycleFault
    {
        if (context.getSharedResourceLogger().isDebugEnabled())
        {
            context.getSharedResourceLogger().debug(RuntimeMessageBundle.DEBUG_FORMAT1, new String[] { "Creating shared resource" });
        }
        try
        {
            final ResourceReferenceDescriptor reference = buildResourceReference(context.getSharedResourceConfiguration(), context);
            final ResourceDependencyHandler handler = new ResourceDependencyHandler(reference);
            return handler;
        }
        catch (final Exception e)
        {
            final LocalizedMessage message = new LocalizedMessage(RuntimeMessageBundle.DEBUG_FORMAT1,
                    new String[] { "create", context.getSharedResourceName() });
            throw new WebHDFSSRException(message, e);
        }
    }

    @Override
    public void delete(final SharedResourceContext context)
            throws SharedResourceLifeCycleFault
    {
        if (context.getSharedResourceLogger().isDebugEnabled())
        {
            context.getSharedResourceLogger().debug(RuntimeMessageBundle.MESSAGE_DELETING_CONFIG, new String[] { "Deleting shared resource" });
        }
        // do nothing
    }

    @Override
    public void start(final SharedResourceContext context)
            throws SharedResourceLifeCycleFault
    {
        if (context.getSharedResourceLogger().isDebugEnabled())
        {
            context.getSharedResourceLogger().debug(RuntimeMessageBundle.DEBUG_FORMAT1, new String[] { "Starting shared resource" });
        }
        // do nothing
    }

    @Override
    public void stop(final SharedResourceContext context)
            throws SharedResourceLifeCycleFault
    {
        if (context.getSharedResourceLogger().isDebugEnabled())
        {
            context.getSharedResourceLogger().debug(RuntimeMessageBundle.DEBUG_FORMAT1, new String[] { "Stopping shared resource" });
        }
        // do nothing
    }

    @Override
    public ResourceDependencyHandler update(SharedResourceContext context)
            throws SharedResourceLifeCycleFault
    {
        if (context.getSharedResourceLogger().isDebugEnabled())
        {
            context.getSharedResourceLogger().debug(RuntimeMessageBundle.DEBUG_FORMAT1, new String[] { "Updating shared resource" });
        }
        // An update discards nothing explicitly; it builds a completely new resource and handler
        // from the current configuration, exactly as create does.
        return create(context);
    }

    /**
     * Returns the input unchanged, null included, unless it carries the engine's encryption
     * prefix, in which case the decrypted characters are turned back into a String.
     */
    private String unobfuscate(final String password)
            throws AXSecurityException
    {
        String decrypted = password;

        if (password != null && ObfuscationEngine.hasEncryptionPrefix(password))
        {
            decrypted = String.valueOf(ObfuscationEngine.decrypt(password));
        }

        return decrypted;
    }

    /*
     * Resolves the key tab file from the bundle to an absolute path, copying it
     * to a temporary file when it is not directly readable from the file system.
     */
    private synchronized String getAbsoluteFilePath(
            final String keyTabFilePath,
            final SharedResourceContext context)
            throws Exception
    {
        // A null, empty or whitespace-only path returns null without touching the bundle.
        if (keyTabFilePath != null && !keyTabFilePath.trim().isEmpty())
        {
            String filePath = null;
            // The bundle id stored in the configuration is cast to Long, and the bundle is looked
            // up through the activator's static bundle context, which must already be set when
            // this runs.
            final Bundle bundle = WebHDFSBundleActivator.bundleContext.getBundle((Long) context.getSharedResourceConfiguration().get(".bundle.id"));
            final URL url = bundle.getResource(keyTabFilePath);

            if (url == null)
            {
                // A name the bundle does not contain is handed back as given and treated as a
                // plain file system path.
                return keyTabFilePath;
            }

            InputStream returnedInputStream = null;
            try
            {
                returnedInputStream = url.openStream();

                // When the bundle resource is served straight from disk, the JDK's FileInputStream
                // keeps the file's path in its private path field, which is read by reflection so
                // no copy is needed; any other stream type is copied out to a temp file.
                if (returnedInputStream instanceof FileInputStream)
                {
                    final Field pathField = returnedInputStream.getClass().getDeclaredField("path");
                    pathField.setAccessible(true);
                    filePath = (String) pathField.get(returnedInputStream);
                }
                else
                {
                    filePath = getTempFilePath(returnedInputStream, keyTabFilePath);
                }
            }
            catch (final Exception e)
            {
                throw e;
            }
            finally
            {
                // The stream is closed in every case, and a close failure is ignored so it cannot
                // hide the path already computed or an earlier exception.
                if (returnedInputStream != null)
                {
                    try
                    {
                        returnedInputStream.close();
                    }
                    catch (final IOException ignored)
                    {
                    }
                }
            }
            return filePath;
        }
        else
        {
            return null;
        }
    }

    /*
     * Copy keytab file to temporary position and returns its absolute path.
     */
    private synchronized String getTempFilePath(
            final InputStream is,
            final String fileName)
            throws Exception
    {
        // Writes the stream into a new temp file ending in ".keytab" and returns that file's path;
        // the caller still owns and closes the input stream.
        FileOutputStream fos = null;
        File tmpFile = null;
        String tempFilePath = null;
        try
        {
            // The last part of the configured path is used as the temp file prefix, and the copy is
            // readable only by its owner where the file system allows it.
            tmpFile = Files.createTempFile(new File(fileName).getName(), ".keytab").toFile();
            // The copy is registered for deletion when the JVM exits, so its path stays valid for
            // the whole life of the process.
            tmpFile.deleteOnExit();
            fos = new FileOutputStream(tmpFile);
            int read = 0;
            final byte[] bytes = new byte[1024];

            // Copies in 1024-byte chunks until read returns -1; a 2500-byte keytab is written as
            // 1024, 1024 and 452 bytes.
            while ((read = is.read(bytes)) != -1)
            {
                fos.write(bytes, 0, read);
            }
            tempFilePath = tmpFile.getPath();
        }
        catch (final Exception ex)
        {
            throw ex;
        }
        finally
        {
            // Flushing and closing in finally makes sure the bytes are on disk before the path is
            // used, and a close failure is rethrown to the caller.
            if (fos != null)
            {
                try
                {
                    fos.flush();
                    fos.close();
                }
                catch (final IOException ioe)
                {
                    throw ioe;
                }
            }
        }
        return tempFilePath;
    }

    /*
    * Resolves the login module file from the bundle to an absolute path, copying it
    * to a temporary file when it is not directly readable from the file system.
    */
    private synchronized String getAbsoluteLoginModuleFilePath(
            final String loginModuleFilePath,
            final SharedResourceContext context)
            throws Exception
    {
        // Follows the same resolution steps as getAbsoluteFilePath, but copies through
        // getTempLoginModuleFilePath so the temp file keeps a .conf or .config suffix.
        if (loginModuleFilePath != null && !loginModuleFilePath.trim().isEmpty())
        {
            String filePath = null;
            final Bundle bundle = WebHDFSBundleActivator.bundleContext.getBundle((Long) context.getSharedResourceConfiguration().get(".bundle.id"));
            final URL url = bundle.getResource(loginModuleFilePath);

            if (url == null)
            {
                return loginModuleFilePath;
            }

            InputStream returnedInputStream = null;
            try
            {
                returnedInputStream = url.openStream();

                if (returnedInputStream instanceof FileInputStream)
                {
                    final Field pathField = returnedInputStream.getClass().getDeclaredField("path");
                    pathField.setAccessible(true);
                    filePath = (String) pathField.get(returnedInputStream);
                }
                else
                {
                    filePath = getTempLoginModuleFilePath(returnedInputStream, loginModuleFilePath);
                }
            }
            catch (final Exception e)
            {
                throw e;
            }
            finally
            {
                if (returnedInputStream != null)
                {
                    try
                    {
                        returnedInputStream.close();
                    }
                    catch (final IOException ignored)
                    {
                    }
                }
            }
            return filePath;
        }
        else
        {
            return null;
        }
    }

    /*
     * Copy login module file to temporary position and returns its absolute path.
     */
    private synchronized String getTempLoginModuleFilePath(
            final InputStream is,
            final String fileName)
            throws Exception
    {
        FileOutputStream fos = null;
        File tmpFile = null;
        String tempFilePath = null;
        try
        {

            // The suffix follows the configured name: "jaas.conf" gives a ".conf" temp file, and
            // any other name, such as "login.txt", gives ".config". The full configured name is
            // the prefix, and File.createTempFile rejects a prefix shorter than three characters
            // with IllegalArgumentException.
            if (fileName.endsWith(".conf"))
            {
                tmpFile = File.createTempFile(fileName, ".conf");
            }
            else
            {
                tmpFile = File.createTempFile(fileName, ".config");
            }

            // Deleted at JVM exit, like the keytab copy, because the login configuration may be
            // reread later during the process.
            tmpFile.deleteOnExit();
            fos = new FileOutputStream(tmpFile);
            int read = 0;
            final byte[] bytes = new byte[1024];

            while ((read = is.read(bytes)) != -1)
            {
                fos.write(bytes, 0, read);
            }
            tempFilePath = tmpFile.getPath();
        }
        catch (final Exception ex)
        {
            throw ex;
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.flush();
                    fos.close();
                }
                catch (final IOException ioe)
                {
                    throw ioe;
                }
            }
        }
        return tempFilePath;
    }

    /**
     * Resolves both key store and trust store names the same way: null for a blank name, the name
     * itself when it is not in the bundle, otherwise an on-disk or temp-copy path.
     */
    private synchronized String getSSLCertsAbsoluteFilePath(
            final String trustStorePath,
            final SharedResourceContext context)
            throws Exception
    {
        if (trustStorePath != null && !trustStorePath.trim().isEmpty())
        {
            String filePath = null;
            final Bundle bundle = WebHDFSBundleActivator.bundleContext.getBundle((Long) context.getSharedResourceConfiguration().get(".bundle.id"));
            final URL url = bundle.getResource(trustStorePath);
            if (url == null)
            {
                return trustStorePath;
            }

            InputStream returnedInputStream = null;
            try
            {
                returnedInputStream = url.openStream();

                if (returnedInputStream instanceof FileInputStream)
                {
                    final Field pathField = returnedInputStream.getClass().getDeclaredField("path");
                    pathField.setAccessible(true);
                    filePath = (String) pathField.get(returnedInputStream);
                }
                else
                {
                    filePath = getSSLCertsempFilePath(returnedInputStream, trustStorePath);
                }
            }
            catch (final Exception e)
            {
                throw e;
            }
            finally
            {
                if (returnedInputStream != null)
                {
                    try
                    {
                        returnedInputStream.close();
                    }
                    catch (final IOException ignored)
                    {
                    }
                }
            }
            return filePath;
        }
        else
        {
            return null;
        }
    }

    /*
     * Copy key store or trust store file to temporary position and returns its absolute path.
     */
    private synchronized String getSSLCertsempFilePath(final InputStream is, final String fileName)
            throws Exception
    {
        // Every copied store gets a ".jks" suffix, whatever its actual format, with the configured
        // name as the prefix; a prefix shorter than three characters makes File.createTempFile
        // throw.
        FileOutputStream fos = null;
        File tmpFile = null;
        String tempFilePath = null;
        try
        {
            tmpFile = File.createTempFile(fileName, ".jks");
            tmpFile.deleteOnExit();
            fos = new FileOutputStream(tmpFile);
            int read = 0;
            final byte[] bytes = new byte[1024];

            // The same 1024-byte copy loop as for keytabs; an empty source produces an empty temp
            // file and still returns its path.
            while ((read = is.read(bytes)) != -1)
            {
                fos.write(bytes, 0, read);
            }
            tempFilePath = tmpFile.getPath();
        }
        catch (final Exception ex)
        {
            throw ex;
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.flush();
                    fos.close();
                }
                catch (final IOException ioe)
                {
                    throw ioe;
                }
            }
        }
        return tempFilePath;
    }
}
