// Stand-in for the host engine's API: the XML name of an adapter metadata type: its directory path gives the namespace (the ae2xsd namespace of the path's folder), its last step the local name.
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.data.primitive.ExpandedName;

public class AETypeName {
    private static final String NAMESPACE_BASE = "http://www.tibco.com/xmlns/ae2xsd/2002/05/";
    private final String path;
    private final String kind;

    /** path as /tibco/public/class/ae/Folder/Name; kind class, sequence or union. */
    public AETypeName(String path, String kind) {
        this.path = path;
        this.kind = kind;
    }

    public String getMangledName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The namespace of the type's folder (qualified: with the kind's folder). */
    public String getNamespace(boolean qualified) {
        String folder = path.substring(0, Math.max(0, path.lastIndexOf('/')));
        String rest = folder.startsWith("/tibco/public/") ? folder.substring("/tibco/public/".length()) : folder;
        return NAMESPACE_BASE + rest;
    }

    public ExpandedName getTypeName() {
        return ExpandedName.makeName(getNamespace(false), getMangledName());
    }

    public String getKind() {
        return kind;
    }
}
