package com.tibco.objectrepo.mapper;

import com.tibco.ae.processapi.ui.QNamePanel;
import com.tibco.objectrepo.vfile.VFileStream;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.InputSource;

/**
 * Mapper for schema resources with the "xsd" suffix. Its static helpers turn import and include
 * locations into paths relative to the resource, ending in ".xsd".
 */
public class XsdSchemaResourceRepoMapper extends SchemaRepoMapper 
{
	public static final String SUFFIX = "xsd";

	/**
	 * Constructor.
	 */
	public XsdSchemaResourceRepoMapper() {
		super(SUFFIX);
	}

	/**
	 * Rewrites XSD import and include locations that are not relative
	 * so they are relative to the current resource
	 * @param fs the resource data
	 */
	public static void postprocessImports(VFileStream fs) {
		// Declared outside the try so the error message can name the resource. It is still null if
		// getInputStream fails.
		String uri = null;

        try {
        	InputStream fsInputStream = fs.getInputStream();
            InputSource inputSource = new InputSource(fsInputStream);
            uri = fs.getURI();

            XiNode xsd = XiParserFactory.newInstance().parse(inputSource);
            // The resource is reserialized and written back only when some location needs
            // rewriting, so schemas that need no change keep their original bytes.
            if (needsLocationRewrite(xsd))
            {
            	rewriteLocations(xsd, uri);
            	ByteArrayOutputStream baos = new ByteArrayOutputStream();
            	// Always written as UTF-8, whatever encoding the source had.
            	XiSerializer.serialize(xsd, baos, "UTF-8", true);
            	fs.update(new ByteArrayInputStream(baos.toByteArray()));
            }

        }
        catch (Exception e) {
            // Any failure is printed and swallowed, so callers never see an exception from this
            // method.
            System.err.println("Problems parsing schema resource: "+uri);
            e.printStackTrace(System.err);
        }
	}
	
	// Determine if we rewrite locations
	private static boolean needsLocationRewrite(XiNode parent) {
		// find schema location="" in imports
    	for (XiNode imp:getImportNodes(parent)){
    		// Imports are checked for both location and schemaLocation, while includes are checked
    		// for schemaLocation only. This must match rewriteLocations.
    		if (hasNonRelativeAttribute(imp, "location"))
    			return true;
    		if (hasNonRelativeAttribute(imp, "schemaLocation"))
    			return true;
    	}
    	for (XiNode inc:getIncludeNodes(parent)){
    		if (hasNonRelativeAttribute(inc, "schemaLocation"))
    			return true;
    	}
    	return false;
	}
	
	// Normalize the locations
	private static void rewriteLocations(XiNode parent, String basis) {
		// find schema location="" in imports
    	for (XiNode imp:getImportNodes(parent)){
    		rewriteLocationAttribute(imp, basis, "location");
    		rewriteLocationAttribute(imp, basis, "schemaLocation");
    	}
    	for (XiNode inc:getIncludeNodes(parent)){
    		rewriteLocationAttribute(inc, basis, "schemaLocation");
    	}
	}
	
	
	private static boolean hasNonRelativeAttribute(XiNode tag, String name) {
		String loc = XiAttribute.getStringValue(tag, name);
		if (loc!=null)
			return isNonRelativeLocation(loc);
		return false;
	}
	
	// rewrites the attribute as a path relative to the given resource
	private static void rewriteLocationAttribute(XiNode tag, String basis, String name) {
		String loc = XiAttribute.getStringValue(tag, name);
		if (loc!=null) {
			String normalized = normalizeNonRelativeLocation(loc, basis);
			// The attribute is set only when its value changes.
			if (!normalized.equals(loc))
				XiAttribute.setStringValue(tag, name, normalized);
		}
	}

	/**
	 * Normalize the given location to make sure it is a simple relative path
	 * @param loc the reference
	 * @param base the reference for reference relative locations
	 * @return the reference as a path relative to the base, ending in .xsd
	 */
	public static String normalizeNonRelativeLocation(String loc, String base) {
		if (loc.startsWith("bw://")) {
			loc=loc.substring("bw://".length());
			if (!loc.startsWith("/"))
				loc="/"+loc;
		}
		
		// make absolute paths relative to the base resource
		if (loc.startsWith("/"))
			loc = QNamePanel.getResourceRelativePath(loc, "/"+base);
		
		// add the .xsd suffix if missing
		if (!loc.endsWith(".xsd"))
			loc+=".xsd";
		return loc;
	}

	public static boolean isNonRelativeLocation(String loc) {
		if (loc.startsWith("bw://"))
			return true;
		if (loc.startsWith("/"))
			return true;
		
		if (!loc.endsWith(".xsd"))
			return true;
		
		return false;
	}

	// get list of all import nodes of the schema element
    private static XiNode[] getImportNodes(XiNode parent) {
        // Only the first child of the parsed document is searched, as the schema element. An empty
        // document yields no nodes.
        XiNode xsd=XiChild.getFirstChild(parent);
    	if(xsd==null) return new XiNode[0];
    	ArrayList l=new ArrayList();
        Iterator iter=xsd.getChildren();
        ExpandedName imp=ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "import");
        while(iter.hasNext())
        {
            XiNode node = (XiNode)iter.next();
            // Children without a name are skipped before the comparison.
            if (node.getName()!=null && node.getName().equals(imp))
                l.add(node);
        }
        return (XiNode[])l.toArray(new XiNode[0]);
    }

    // get list of all include nodes of the schema element
    private static XiNode[] getIncludeNodes(XiNode parent) {
        XiNode xsd=XiChild.getFirstChild(parent);
    	if(xsd==null) return new XiNode[0];
    	ArrayList l=new ArrayList();
        Iterator iter=xsd.getChildren();
        // Matches xs:include elements in the XML Schema namespace.
        ExpandedName imp=ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "include");
        while(iter.hasNext())
        {
            XiNode node = (XiNode)iter.next();
            if (node.getName()!=null && node.getName().equals(imp))
                l.add(node);
        }
        return (XiNode[])l.toArray(new XiNode[0]);
    }



}
