// Stand-in for the host engine's API: loads repository files (here files under the project folder) through the factory registered for their extension.
package com.tibco.objectrepo.object;

import com.tibco.objectrepo.NotAllowedException;
import com.tibco.objectrepo.ObjectRepoException;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ObjectProvider implements SubstitutionVariableAccessor, SubstitutionVariableUtilityInterface {
    private final Map<String, ObjectFactory> factories = new HashMap<>();
    private final String projectUri;

    public ObjectProvider() {
        this((String) null);
    }

    /** The provider of the project whose files the factory gives. */
    public ObjectProvider(com.tibco.objectrepo.vfile.VFileFactory files) {
        this(files.getRootDirectory().getFullURI());
    }

    /** Resource paths without a scheme (e.g. "/Connection.sharedhdfs") are read from the project at projectUri. */
    public ObjectProvider(String projectUri) {
        this.projectUri = projectUri;
    }

    /** type is the file extension; a second factory for the same type is not allowed. */
    public synchronized void registerFactory(String type, String className, ObjectFactory factory, boolean replace)
            throws NotAllowedException {
        if (factories.containsKey(type) && !replace) {
            throw new NotAllowedException("factory for " + type + " already registered");
        }
        factories.put(type, factory);
    }

    /** The factory registered for that file extension, or null; objectType is not checked. */
    public synchronized ObjectFactory getFactory(Class objectType, String type) {
        return factories.get(type);
    }

    /** The URI of the project folder a resource URI lies in: the folder of the resource. */
    public String getRootUri(String uri) {
        return uri.substring(0, uri.lastIndexOf('/') + 1);
    }

    /** The objects set in the repository's cache (not nodes), by URI. */
    private final Map<String, Object> objects = new HashMap<>();

    /** A node is written as the XML file of that URI; another object is kept as the object of that URI. */
    public synchronized void setObject(String uri, Object object) throws ObjectRepoException {
        if (object instanceof com.tibco.xml.datamodel.XiNode) {
            setObject(uri, (com.tibco.xml.datamodel.XiNode) object);
        } else {
            objects.put(uri, object);
        }
    }

    /** Writes the node as the XML file of that URI. */
    public synchronized void setObject(String uri, com.tibco.xml.datamodel.XiNode node) throws ObjectRepoException {
        try (java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(java.net.URI.create(uri)))) {
            com.tibco.xml.datamodel.helpers.XiSerializer.serialize(node, out, "UTF-8", true);
        } catch (Exception e) {
            throw new ObjectRepoException("can't write " + uri + ": " + e, e);
        }
    }

    /** The value of the project's global variable (defaultVars/defaultVars.substvar of the project folder); null when there is none. */
    public String getVarValue(String name) {
        if (projectUri == null) {
            return null;
        }
        java.io.File vars = new java.io.File(java.net.URI.create(projectUri + (projectUri.endsWith("/") ? "" : "/") + "defaultVars/defaultVars.substvar"));
        if (!vars.isFile()) {
            return null;
        }
        try {
            javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            org.w3c.dom.NodeList gvs = dbf.newDocumentBuilder().parse(vars).getElementsByTagNameNS("*", "globalVariable");
            for (int i = 0; i < gvs.getLength(); i++) {
                org.w3c.dom.Element gv = (org.w3c.dom.Element) gvs.item(i);
                if (name.equals(gv.getElementsByTagNameNS("*", "name").item(0).getTextContent())) {
                    org.w3c.dom.Node value = gv.getElementsByTagNameNS("*", "value").item(0);
                    return value == null ? null : value.getTextContent();
                }
            }
        } catch (Exception e) {
            // a file the stand-in can't read holds no values
        }
        return null;
    }

    /** The project's id: its root folder's URI. */
    public String getProjectId(com.tibco.objectrepo.vfile.VFileFactory files) {
        return files.getRootDirectory().getFullURI();
    }

    public Object getObject(com.tibco.objectrepo.vfile.VFile file, Class type, boolean refresh) throws ObjectRepoException {
        return getObject(file.getFullURI(), type, refresh);
    }

    public synchronized Object getObject(String uri, Class type, boolean refresh) throws ObjectRepoException {
        if (projectUri != null && !uri.contains(":")) {
            uri = projectUri + (uri.startsWith("/") ? uri.substring(1) : uri);
        }
        if (objects.containsKey(uri)) {
            return objects.get(uri);
        }
        ObjectFactory factory = factories.get(uri.substring(uri.lastIndexOf('.') + 1));
        if (factory == null) {
            throw new ObjectRepoException("no factory for " + uri);
        }
        try (InputStream in = new URL(uri).openStream()) {
            return factory.newInstance(uri, in, null, type, null);
        } catch (Exception e) {
            throw new ObjectRepoException("can't read " + uri + ": " + e, e);
        }
    }
}
