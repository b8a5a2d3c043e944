// Stand-in for the host engine's API: operations on the project's resources by reference.
package com.tibco.ae.designerapi;

import com.tibco.ae.designerapi.xml.XiNodeUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

public class AEResourceOperations {
    /** The project's file giving, by file extension, the resource class that opens such a file (as palettes register them). */
    private static final String RESOURCE_TYPES = "resourcetypes.properties";

    /** The resource the reference (a project path) names, in the document the resource is open in. */
    public static AEResource resolveResourceReferenceFor(AEResource from, String reference, boolean loadIfNeeded) {
        return from == null ? null : resolveResourceReferenceFor(reference, from.getDesignerDocument(), loadIfNeeded);
    }

    /**
     * The resource the reference (a project path) names: its file in the project folder, opened as the class that
     * the project's resourcetypes.properties gives for its extension; none when the file or its class is missing.
     */
    public static AEResource resolveResourceReferenceFor(String reference, DesignerDocument document, boolean loadIfNeeded) {
        if (reference == null || document == null) {
            return null;
        }
        File file = new File(URI.create(document.getRepoAgent().getRepoURI(reference)));
        File types = new File(URI.create(document.getRepoAgent().getRepoURI(RESOURCE_TYPES)));
        if (!file.isFile() || !types.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(types)) {
            Properties classes = new Properties();
            classes.load(in);
            String type = classes.getProperty(reference.substring(reference.lastIndexOf('.') + 1));
            if (type == null) {
                return null;
            }
            AEResource resource = (AEResource) Class.forName(type).getDeclaredConstructor().newInstance();
            resource.open(document);
            resource.setName(file.getName().substring(0, file.getName().lastIndexOf('.')));
            resource.setFileURI(reference.startsWith("/") ? reference : "/" + reference);
            // the saved properties: the children of the file's config element, else of its root
            XiNode root = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(file.toURI().toString())));
            XiNode config = XiChild.getChild(root, ExpandedName.makeName("config"));
            for (XiNode property : XiNodeUtilities.getChildren(config != null ? config : root)) {
                resource.setObject(property.getName().getLocalName(), property.copy());
            }
            return resource;
        } catch (Exception e) {
            throw new IllegalStateException("can't open " + reference + ": " + e, e);
        }
    }

    /** The same, resolved from a folder of the project. */
    public static AEResource resolveResourceReference(String reference, AEResource folder) {
        return resolveResourceReferenceFor(folder, reference, true);
    }

    /** The number of child resources (a folder's). */
    public static int getChildCount(AEResource resource) {
        return resource.getChildren().length;
    }

    /** The index-th child resource. */
    public static AEResource getChildAt(AEResource resource, int index) {
        return resource.getChildAt(index);
    }

    /** The child's place among the parent's children; -1 when it is not one. */
    public static int getIndexOf(AEResource parent, AEResource child) {
        return java.util.Arrays.asList(parent.getChildren()).indexOf(child);
    }

    /** Whether dropped text carries a designer resource; the runners have no designer to drag from. */
    public static boolean stringContainsAEResourceData(String data) {
        return false;
    }

    public static boolean stringContainsAEResourceDragData(String data) {
        return false;
    }

    /** The reference as seen from the folder: a path under the folder's own path loses that part; others stay as they are. */
    public static String getRelativeReference(String reference, AEResource folder) {
        String base = folder == null ? null : folder.getPath();
        if (reference != null && base != null && !base.equals("/") && reference.startsWith(base + "/")) {
            return reference.substring(base.length() + 1);
        }
        return reference;
    }
}
