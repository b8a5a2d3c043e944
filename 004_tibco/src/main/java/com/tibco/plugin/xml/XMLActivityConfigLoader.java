package com.tibco.plugin.xml;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.pe.util.DefaultXiNodeObjectFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

/**
 * This loads the stylesheet configured for the XSLT activity from the
 * repository and returns it serialized, or null if no stylesheet URI is set.
 */
class XMLActivityConfigLoader {
    /**
     * Reads a project-relative stylesheet URI from the config and resolves it to an absolute one.
     * An empty or missing URI returns null before the repository is touched.
     */
    protected static String loadXsltFromConfig(XiNode config, RepoAgent repoAgent)
            throws Exception {
        String xsltStylesheetURI = XiChild.getString(config, XmlTransformActivitySchema.XML_TRANSFORM_STYLESHEET_ELEMENT_NAME, "");
        if (xsltStylesheetURI == null || xsltStylesheetURI.length() <= 0) {
            return null;
        }

        xsltStylesheetURI = repoAgent.getAbsoluteURIFromProjectRelativeURI(xsltStylesheetURI);
        String formatParam = "";
        // The text after the last dot becomes the format key. For example, "/p/style.xsl" gives
        // "xsl" and no dot gives "". A dot in a directory name counts too: "/a.b/style" gives
        // "b/style".
        int dotIndex = xsltStylesheetURI.lastIndexOf(".");
        if (dotIndex >= 0)
            formatParam = xsltStylesheetURI.substring(dotIndex + 1);

        // get the xslt from the repo
        // register a factory to load the xslt document stylesheet
        ObjectProvider objectProvider = repoAgent.getObjectProvider();
        try {
            // Registration is tried on every call. NotAllowedException is ignored, so loading goes
            // ahead either way.
            objectProvider.registerFactory(formatParam, XiNode.class.getName(), new DefaultXiNodeObjectFactory(), false);
        } catch (NotAllowedException ignore) {
        }

        XiNode node = (XiNode)objectProvider.getObject(xsltStylesheetURI, XiNode.class, false);

        return XiSerializer.serialize(node);
    }

    private XMLActivityConfigLoader() {
    }
}
