/*
 * Converts a proxy connection shared resource stored as a repository association into an XML
 * document and returns it as a UTF-8 byte stream. mapAssoc builds a proxySharedResource root
 * element with a config child. The child holds proxy host, port, user and password read from the
 * resource's "configuration" sub-association, plus the description read from the resource itself.
 * Each value is added with XiChild.appendOptional.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.plugin.share.http.objFact.ProxyConnectionConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProxySharedResourceRepoMapper extends BWBasicRepoMapper {

    /**
     * Passed to the base mapper's constructor.
     */
    public static final String SUFFIX = "httpProxy";

    public static final String PROXY_USER = "proxyUser";
    public static final String PROXY_PASSWORD = "proxyPassword";

    public static final ExpandedName QN_PROXY_USER = ExpandedName.makeName(PROXY_USER);
    public static final ExpandedName QN_PROXY_PASSWORD = ExpandedName.makeName(PROXY_PASSWORD);

    
    public ProxySharedResourceRepoMapper() {
        super(SUFFIX);
    }
    
    @Override
    public InputStream mapAssoc(Assoc proxySharedResource, MapperContext context) {
        XiNode document = XiFactoryFactory.newInstance().createDocument();
        XiNode proxySharedResourceEle =
            document.appendElement(ExpandedName.makeName("www.tibco.com/shared/ProxyConnection",
                                                         "proxySharedResource"));
        XiNode config = proxySharedResourceEle.appendElement(ExpandedName.makeName("config"));
        // Host, port, user and password are all read from this sub-association rather than from
        // the resource itself.
        Assoc oldConfig = BWMigrationAssocUtils.getAssocAssoc(proxySharedResource,"configuration");
        XiChild.appendOptional
        (config,
         ProxyConnectionConstants.QN_PARAM_PROXY_HOST,
         BWMigrationAssocUtils.getAssocString(oldConfig,"proxyHost")
         );
        XiChild.appendOptional
        (config,
         ProxyConnectionConstants.QN_PARAM_PROXY_PORT,
         BWMigrationAssocUtils.getAssocString(oldConfig, "proxyPort")
         );
        XiChild.appendOptional
        (config,
         QN_PROXY_USER,
         BWMigrationAssocUtils.getAssocString(oldConfig, PROXY_USER)
         );
        XiChild.appendOptional
        (config,
         QN_PROXY_PASSWORD,
         BWMigrationAssocUtils.getAssocString(oldConfig, PROXY_PASSWORD)
         );
        // The description comes from the top-level resource, yet it is written inside config next
        // to the proxy settings.
        XiChild.appendOptional
        (config,
         ExpandedName.makeName("description"),
         BWMigrationAssocUtils.getAssocString(proxySharedResource, "description")
         );
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Serialization writes only to memory; if an IOException is thrown, it is ignored and the
        // returned stream holds whatever bytes were written before it.
        try {
            XiSerializer.serialize(document, stream, "UTF-8", true);
        } catch (IOException e) {
            // do nothing, inordinately unlikely
        }
        // The caller gets a new stream over a copy of the buffered bytes.
        return new ByteArrayInputStream(stream.toByteArray());                    
    }
    
    
    
}
