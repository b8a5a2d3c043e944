/*
 * Resolves resources named in SOAP configuration against a repo agent. These are repository
 * objects, global-variable substitutions, certificate sets read through shared caches, and
 * identities turned into username tokens or key stores. Most lookups wrap failures in
 * ResolverException, so callers mainly handle one exception type. The file policy reader and
 * prefix-to-namespace map are only stored and handed back.
 */
package com.tibco.plugin.share.soap.spin;

import com.tibco.bw.service.serviceAgent.CertsCache;
import com.tibco.bw.service.serviceAgent.TrustedCertsCache;
import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.plugin.GlobalVariablesUtils;
import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.plugin.share.security.Resolver;
import com.tibco.plugin.share.security.of.I_Identity;
import com.tibco.plugin.share.security.of.Impl_UrlIdentity;
import com.tibco.plugin.share.security.of.Impl_UserIdPasswordIdentity;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Cert;
import com.tibco.security.Identity;
import com.tibco.security.TrustedCerts;
import com.tibco.spin.config.UsernameToken;
import com.tibco.spin.config.resolvers.InvalidObjectTypeException;
import com.tibco.spin.config.resolvers.ResolverException;
import com.tibco.spin.config.resolvers.ResourceResolver;
import com.tibco.spin.share.IFilePolicyReader;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsMessageKind;

import java.io.InputStream;
import java.security.KeyStore;

public class SpinResourceResolver extends ResourceResolver {

    private RepoAgent repoAgent;
    private IFilePolicyReader filePolicyReader;
    private PrefixToNamespaceResolver namespaceMap;

    public SpinResourceResolver(RepoAgent repoAgent,
            IFilePolicyReader filePolicyReader,
            PrefixToNamespaceResolver namespaceMap) {
        this.repoAgent = repoAgent;
        this.filePolicyReader = filePolicyReader;
        this.namespaceMap = namespaceMap;
    }

    /**
     * Leaves filePolicyReader null; getFilePolicyReader returns null until setFilePolicyReader
     * supplies one.
     */
    public SpinResourceResolver(RepoAgent repoAgent, PrefixToNamespaceResolver namespaceMap) {

        this.repoAgent = repoAgent;
        this.namespaceMap = namespaceMap;

    }

    public void setFilePolicyReader(IFilePolicyReader filePolicyReader) {
        this.filePolicyReader = filePolicyReader;
    }

    public String getAbsoluteURIFromProjectRelativeURI(String uri) {
        return repoAgent.getAbsoluteURIFromProjectRelativeURI(uri);
    }

    public Cert[] getCerts(String resourcePath) throws ResolverException {
        CertsCache certsCache = CertsCache.getInstance();
        try {
            // The path goes to the cache as given. getTrustedCerts, by contrast, first turns a
            // project-relative path into an absolute URI.
            return certsCache.getCerts(resourcePath, repoAgent);
        } catch (Exception ex) {
            // Any exception, runtime ones included, is wrapped, so callers only see
            // ResolverException.
            throw new ResolverException(ex);
        }
    }

    @Override
    public IFilePolicyReader getFilePolicyReader(ExpandedName name, WsMessageKind kind) {
        // The message name and kind are ignored, so every message shares the same reader.
        return filePolicyReader;
    }

    /**
     * @see com.tibco.spin.config.resolvers.ResourceResolver#getNamespaceMap()
     */
    @Override
    public PrefixToNamespaceResolver getNamespaceMap() {
        return namespaceMap;
    }

    public TrustedCerts getTrustedCerts(String resourcePath) throws ResolverException {
        try {
            // The project-relative path is made absolute before the cache lookup, so the cache
            // always receives an absolute URI.
            resourcePath = repoAgent.getAbsoluteURIFromProjectRelativeURI(resourcePath);
            TrustedCertsCache certsCache = TrustedCertsCache.getInstance();
            return certsCache.getTrustedCerts(resourcePath, repoAgent);
        } catch (Exception ex) {
            throw new ResolverException(ex);
        }
    }

    public Object resolve(String resourcePath, Class resourceClass) throws ResolverException {
        ObjectProvider objectProvider = repoAgent.getObjectProvider();
        try {
            if (objectProvider == null) {
                // This ResolverException is not an ObjectRepoException, so it leaves the method
                // unwrapped by the catch below.
                throw new ResolverException("No object provider found for " + resourceClass.getName());
            }
            // The resource path is first mapped to a repository URI, and the object is fetched
            // from there as an instance of the requested class.
            String repoPath = repoAgent.getRepoURI(resourcePath);
            return objectProvider.getObject(repoPath, resourceClass, false);
        } catch (ObjectRepoException ex) {
            throw new ResolverException(ex);
        }
    }

    public Identity resolveIdentity(String identityName) throws ResolverException {
        try {
            // Any failure, checked or not, becomes ResolverException.
            return IdentityUtilities.createIdentity(identityName, repoAgent);
        } catch (Exception ex) {
            throw new ResolverException(ex);
        }
    }

    public UsernameToken resolveUsernameToken(String identityName) throws ResolverException {
        try {
            I_Identity identity = IdentityUtilities.fetchIdentity(identityName,
                    repoAgent);
            // instanceof is false for null, so a name that yields no identity also raises
            // InvalidObjectTypeException, as does any identity other than user-id/password.
            if (!(identity instanceof Impl_UserIdPasswordIdentity)) {
                throw new InvalidObjectTypeException("Object " + identityName
                        + " is not a UsernameToken type identity");
            } else {
                return new UsernameToken(
                        ((Impl_UserIdPasswordIdentity) identity).getUserId(),
                        ((Impl_UserIdPasswordIdentity) identity).getPassword());
            }
        } catch (AXSecurityException se) {
            throw new ResolverException(se);
        } catch (ObjectRepoException oe) {
            throw new ResolverException(oe);
        }
    }

    public String resolveGlobal(String globalPath) throws ResolverException {
        try {
            ObjectProvider objectProvider = repoAgent.getObjectProvider();
            // The string is substituted using the project id taken from the virtual file factory;
            // repository errors become ResolverException.
            return objectProvider.substitute(globalPath, objectProvider.getProjectId(repoAgent.getVFileFactory()));
        } catch (ObjectRepoException ex) {
            throw new ResolverException(ex);
        }
    }

    public XiNode resolveGlobals(XiNode globalExpr) throws ResolverException {
        // Handles a whole XML expression instead of a string, using the same project-id lookup as
        // resolveGlobal, but wraps no exceptions itself.
        ObjectProvider objectProvider = repoAgent.getObjectProvider();
        return GlobalVariablesUtils.resolveGlobalVariables(
                globalExpr,
                objectProvider,
                objectProvider.getProjectId(repoAgent.getVFileFactory()));
    }

    public KeyStore resolveKeystore(String keyStoreIdentity) throws ResolverException {
        try {
            I_Identity identity = IdentityUtilities.fetchIdentity(
                    keyStoreIdentity,
                    repoAgent);
            // Only URL identities can describe a key store here. Any other identity, or none,
            // yields null instead of an error.
            if (!(identity instanceof Impl_UrlIdentity)) {
                return null;
            } else {
                String fileType = ((Impl_UrlIdentity) identity).getFileType();
                String keyPass = ((Impl_UrlIdentity) identity).getPassword();
                String location = ((Impl_UrlIdentity) identity).getUrl();

                // Only JKS and JCEKS files are loaded; every other file type yields null.
                if (fileType.equals("JKS") || fileType.equals(
                        "JCEKS")) {
                    try {
                        // The key store bytes are read from the identity's URL and loaded with its
                        // password. The file type passes through mangleKeyType before
                        // KeyStore.getInstance.
                        InputStream is = Resolver.fetchBytes(location);
                        KeyStore ks = KeyStore.getInstance(
                                IdentityUtilities.mangleKeyType(fileType));
                        ks.load(is, keyPass.toCharArray());
                        return ks;
                    } catch (Exception ex) {
                        // Load failures become AXSecurityException, which the outer catch wraps
                        // again as ResolverException, so callers see a two-level cause chain.
                        throw new AXSecurityException(ex);
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception ex) {
            throw new ResolverException(ex);
        }
    }
}
