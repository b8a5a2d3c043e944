// Stand-in for the host engine's API: resolves stylesheet includes against the project folder, then the given resolver.
package com.tibco.xml.xdata.bind;

import com.tibco.objectrepo.vfile.VFileFactory;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;
import java.net.URI;

public class RepoResolver implements URIResolver {
    private final URIResolver next;
    private final VFileFactory files;

    public RepoResolver(URIResolver next, VFileFactory files) {
        this.next = next;
        this.files = files;
    }

    public Source resolve(String href, String base) throws TransformerException {
        if (files != null && href != null && !URI.create(href).isAbsolute()) {
            String root = files.getRootDirectory().getFullURI();
            return new StreamSource(URI.create(root.endsWith("/") ? root : root + "/").resolve(href.startsWith("/") ? href.substring(1) : href).toString());
        }
        return next == null ? null : next.resolve(href, base);
    }
}
