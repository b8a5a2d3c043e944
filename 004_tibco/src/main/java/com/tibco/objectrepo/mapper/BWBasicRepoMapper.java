/*
 * Maps repository associations under the designer namespace to file URIs and content streams, for
 * subclasses that supply the file extension and implement mapAssoc. globalNameToUri turns a global
 * name into a relative file URI. uriToGN strips the extension and a leading slash and hands the
 * rest to BWMigrationAssocUtils. map pairs the computed URI with the subclass stream and marks the
 * association visited only when a stream is produced. Reverse mapping from a stream returns null,
 * and static helpers build BWSharedResource XML skeletons.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.ObjectRepoException;
import com.tibco.objectrepo.tool.ObjAssoc;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.InputStream;

abstract public class BWBasicRepoMapper implements BaseMapper {
    private String fileExtension;

    /**
     * globalNameToUri assumes every name starts with this prefix; a shorter name makes substring
     * throw.
     */
    private static final String designerPrefix = "/tibco/public/designer/";

    protected BWBasicRepoMapper(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public final void clear() {
        return;
    }

    public final ObjAssoc getPrimaryObject(String uri, MapperContext ctx) {
        String gn = uriToGN(uri, ctx);
        return (ObjAssoc) (Object) ctx.get(new GlobalName(gn));
    }

    /*
     * I convert a global name to a URI.
     */
    public final String globalNameToUri(GlobalName gn, MapperContext ctx) {
        // For example, "/tibco/public/designer/Proc/_a" becomes "Proc/_a".
        String name = gn.toString().substring(designerPrefix.length());

        // Split into directory and file name
        String origDir, origFile;

        int i = name.lastIndexOf('/');
        if (i >= 0) {
            origDir = name.substring(0, i);
            origFile = name.substring(i + 1);
        } else {
            origDir = "";
            origFile = name;
        }
        // Only the file part loses a leading underscore, so "Proc/_a" yields "Proc/a".
        if (origFile.startsWith("_")) {
            origFile = origFile.substring(1);
        }

        origDir = (origDir.length() > 0 ? origDir + "/" : "");
        String uri = origDir + origFile;

        String noSlashes = makeValidName(uri);
        // When the escaped name already ends with the extension or an alternate suffix, the
        // unescaped uri is returned; otherwise the escaped name gets the extension, so "Proc/a"
        // with extension "process" becomes "Proc/a.process" if escaping leaves it unchanged.
        if (noSlashes.endsWith("." + fileExtension) || endsWithAlternateSuffix(noSlashes)) {
            return uri;
        } else {
            return noSlashes + "." + fileExtension;
        }
    }

    /**
     * Subclasses override this to accept suffixes other than the configured extension; by default
     * none are accepted.
     */
    public boolean endsWithAlternateSuffix(String uri) {
        return false;
    }

    /**
     * I make valids names. Please change to fit your file system
     * conventions.
     */
    public static String makeValidName(String s) {
        return MapperUtilities.escape(s, "#<>\"|\\:*?", false);
    }

    /*
     * This method MUST call markVisited(assoc) to ensure that the
     * object is not mapped again.
     */
    public final UriStreamWrapper map(Assoc assoc, MapperContext ctx) throws ObjectRepoException {
        String uri = globalNameToUri(((ObjAssoc) (Object) assoc).getName(), ctx);
        InputStream in = mapAssoc(assoc, ctx);
        // Only a non-null stream marks the association visited; a null result leaves it unvisited,
        // and the wrapper is still returned with a null stream.
        if (in != null) {
            ctx.markVisited(assoc);
        } else {
            System.err.println("---> Got null migrating: " + uri);
        }
        return new UriStreamWrapper(uri, in);
    }

    public abstract InputStream mapAssoc(Assoc assoc, MapperContext ctx);

    /*
     * Not supported: always returns null.
     */
    public final Assoc map(InputStream in, String uri, MapperContext ctx) throws ObjectRepoException {
        return null;
    }

    /*
     * The top repo node is never a directory.
     */
    public final boolean topRepoNodeIsDir() {
        return false;
    }

    public final String uriToGN(String uri, MapperContext ctx) {
        // Chop of extension
        String name = uri.substring(0, uri.length() - (fileExtension.length() + 1));
        // Chop of leading slash
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        return BWMigrationAssocUtils.designerLocalNameToGN(name);
    }

    /**
     * tags on a <config> child node.
     */
    public static XiNode buildConfigSection(XiNode doc) {
        // Appends the new config element under the document's first child and returns that
        // element, not the document.
        XiNode root = XiChild.getFirstChild(doc);
        // create <config> section
        return root.appendElement(ExpandedName.makeName("config"));
    }

    /**
     * Bogus wrap up the desc and name...
     */
    public static XiNode buildBogusSharedResourceBoilerplateXiNode(Assoc assoc) {
        final String name = BWMigrationAssocUtils.getAssocString(assoc, "name");
        final String desc = BWMigrationAssocUtils.getAssocString(assoc, "desc");

        final XiNode sharedResourceDoc = XiFactoryFactory.newInstance().createDocument();
        final XiNode sharedResource = sharedResourceDoc.appendElement(ExpandedName.makeName("BWSharedResource"));

        XiChild.appendString(sharedResource, ExpandedName.makeName("name"), name);
        XiChild.appendOptional(sharedResource, ExpandedName.makeName("description"), desc);

        // This overload copies resourceType straight from the association; the other takes it as
        // an argument.
        BWMigrationAssocUtils.copyAssocString(assoc, sharedResource, "resourceType");

        return sharedResourceDoc;
    }

    /**
     * Bogus wrap up the desc and name...
     */
    public static XiNode buildBogusSharedResourceBoilerplateXiNode(Assoc assoc, String resourceTypeElement) {
        final String name = BWMigrationAssocUtils.getAssocString(assoc, "name");
        final String desc = BWMigrationAssocUtils.getAssocString(assoc, "desc");

        final XiNode sharedResourceDoc = XiFactoryFactory.newInstance().createDocument();
        final XiNode sharedResource = sharedResourceDoc.appendElement(ExpandedName.makeName("BWSharedResource"));

        XiChild.appendString(sharedResource, ExpandedName.makeName("name"), name);
        XiChild.appendOptional(sharedResource, ExpandedName.makeName("description"), desc);
        // Unlike the other overload, resourceType is added through appendOptional from the
        // supplied argument rather than read from the association.
        XiChild.appendOptional(sharedResource, ExpandedName.makeName("resourceType"), resourceTypeElement);

        return sharedResourceDoc;
    }
}
