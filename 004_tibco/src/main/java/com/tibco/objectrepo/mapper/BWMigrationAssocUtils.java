package com.tibco.objectrepo.mapper;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.objectrepo.tool.ObjAssoc;
import com.tibco.repo.RepoLog;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.BindingManipulationUtils;
import com.tibco.xml.xdata.bind.ControlBinding;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.TemplateBinding;

import java.util.Iterator;

/**
 * Utility functions for migrating BW process config.
 */
public class BWMigrationAssocUtils {
    private static final String DESIGNER_PATH_PREFIX = "/tibco/public/designer/";
    
    /**
     * Returns the string stored under aName, or, when absent, joins the chunks stored under
     * aName___0, aName___1, ... in order until the first missing index. A gap ends the join, so
     * with ___0 and ___2 present only ___0 is returned. Null if neither form exists.
     */
    public static String getAssocString(Assoc aAssoc, String aName) {
        
        String returnMe = (String)aAssoc.get(aName);
        if (returnMe == null) {
            String first = (String)aAssoc.get(aName + "___0");
            if (first != null) {
                StringBuffer multiChunk = new StringBuffer();
                multiChunk.append(first);
                int k = 1;
                while (true) {
                    String suffix = (String)aAssoc.get(aName + "___" + k);
                    if (suffix == null) {
                        break;
                    }
                    multiChunk.append(suffix);
                    k++;
                }
                returnMe = multiChunk.toString();
            }
        }
        return returnMe;
    }
    
    public static String getAssocGlobalName(Assoc aAssoc, String aName) {
        GlobalName gn = (GlobalName)aAssoc.get(aName);
        return gn == null ? null : gn.toString();
    }
    
    /**
     * Throws NumberFormatException when the key is missing, since a null string cannot be parsed.
     */
    public static int getAssocInt(Assoc aAssoc, String aName) {
        return Integer.parseInt((String)aAssoc.get(aName));
    }
    
    /**
     * A missing key or a non-numeric value both yield aDefault, because parseInt(null) also throws
     * NumberFormatException.
     */
    public static int getAssocInt(Assoc aAssoc, String aName, int aDefault) {
        String str = (String)aAssoc.get(aName);
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return aDefault;
        }
    }
    
    /**
     * Returns null rather than failing when the value is missing or not a byte array.
     */
    public static byte[] getAssocBytes(Assoc aAssoc, String aName) {
        return aAssoc.get(aName) instanceof byte[] ? (byte[])aAssoc.get(aName) : null;
    }
    
    public static void copyAssocString(Assoc aAssoc, XiNode aNode, String aAssocKey) {
        copyAssocString(aAssoc, aNode, aAssocKey, aAssocKey);
    }
    
    /**
     * Chunked values are joined first, and nothing is appended when the key has no value.
     */
    public static void copyAssocString(Assoc aAssoc, XiNode aNode, String aAssocKey, String aElemName) {
        String str = BWMigrationAssocUtils.getAssocString(aAssoc, aAssocKey);
        XiChild.appendOptional(aNode, ExpandedName.makeName(aElemName), str);
    }
    
    public static void copyAssocReference(Assoc aAssoc, XiNode aNode, String aAssocKey, String aElemName) {
        copyAssocReference(aAssoc, aNode, aAssocKey, aAssocKey, aElemName);
    }
    
    /**
     * Writes "localName.aLocalName" for a set reference, e.g. "/tibco/public/designer/foo/_bar"
     * with "x" gives "/foo/bar.x". aLocalName must not start with a dot, since that would double
     * the separator.
     */
    public static void copyAssocReference(Assoc aAssoc, XiNode aNode, String aAssocKey, String aElemName, String aLocalName) {
        if (aLocalName.startsWith(".")) {
            throw new IllegalArgumentException("No dots!");
        }
        
        String globalName = getAssocString(aAssoc, aAssocKey);
        // Empty and missing resource references are both set to empty string.
        if (globalName == null || globalName.equals("/") || globalName.equals(DESIGNER_PATH_PREFIX + "_")) {
            globalName = "";
        }
        
        String elemVal;
        if (globalName.length() > 0) {
            String localName = gnToDesignerLocalName(globalName);
            elemVal = localName + "." + aLocalName;
        } else {
            elemVal = "";
        }
        
        // Unlike copyAssocString, the element is always written, with an empty value when there is
        // no reference.
        XiChild.appendString(aNode, ExpandedName.makeName(aElemName), elemVal);
    }
    
    public static void copyAssocBytes(Assoc aAssoc, XiNode aNode, String aAssocKey) {
        byte[] bytes = BWMigrationAssocUtils.getAssocBytes(aAssoc, aAssocKey);
        // The element name is the assoc key itself, and nothing is written when there are no
        // bytes.
        ExpandedName en = ExpandedName.makeName(aAssocKey); 
        if (bytes != null) { 
            XiChild.appendBytes(aNode, en, bytes, false); 
        } 
    }
    
    public static void copySignalIn(Assoc aAssoc, XiNode aNode) {
        BWMigrationAssocUtils.copyAssocString(aAssoc, aNode, "_filter");
        BWMigrationAssocUtils.copyAssocString(aAssoc, aNode, "_eventTimeout");
    }
    
    public static Assoc getAssocAssoc(Assoc aAssoc, String aName) {
        return (Assoc)aAssoc.get(aName);
    }
    
    /**
     * Debug aid that prints to standard output only and never logs.
     */
    public static void printAssocKeys(Assoc aAssoc) {
        if (aAssoc == null) {
            System.out.println("<<< null assoc >>>");
        } else {
            for (int i = 0; i < aAssoc.getCount(); i++) {
                System.out.println("Assoc:" + aAssoc.getNth(i).getName());
            }
        }
    }
    
    /**
     * @return everything after the last forward slash in `repoPath`, or `repoPath` if no
     * forward slash.
     */
    public static String getLastPathPart(String repoPath) {
        final int slashIndex = repoPath.lastIndexOf('/');
        if (slashIndex < 0) {
            return repoPath;
        } else {
            return repoPath.substring(slashIndex + 1);
        }
    }

    /**
     * given "/foo/bar/baz" (or "foo/bar/baz"), returns
     * "/tibco/public/designer/foo/bar/_baz"
     * 
     * @param localName hackish "/foo/bar/baz" or "foo/bar/baz" local name
     * @return as described
     */
    public static final String designerLocalNameToGN(String localName) {
        // A leading slash is dropped first so the prefix, which ends in a slash, is not followed
        // by a doubled slash.
        if(localName.startsWith("/")) {
            localName = localName.substring(1);
        }
        localName = DESIGNER_PATH_PREFIX + localName;
        int idx = localName.lastIndexOf('/');
        String namespace;
        String resource;
        // The prefix holds slashes, so this branch is always taken, and an underscore is always
        // added before the last segment. For example, "baz" becomes "/tibco/public/designer/_baz".
        if(idx >= 0) {
            namespace = localName.substring(0,idx);
            resource = localName.substring(idx+1);
        } else {
            namespace = "";
            resource = localName;
        }
        return (namespace.length() > 0 ? namespace + "/_" : "") + resource;
    }
    
    /**
     * given "/tibco/public/designer/foo/bar/baz"
     * or "/foo/bar/_baz",
     * returns "/foo/bar/baz"
     * 
     * @param globalName
     * @return as described
     */
    public static final String gnToDesignerLocalName(String globalName) {
        // The resource keeps its underscore only when it has none; exactly one leading underscore
        // is removed, so "__a" becomes "_a".
        if(globalName.startsWith(DESIGNER_PATH_PREFIX)) {
            globalName = globalName.substring(DESIGNER_PATH_PREFIX.length());
        }
        int idx = globalName.lastIndexOf('/');
        String namespace;
        String resource;
        if(idx >= 0) {
            namespace = globalName.substring(0,idx);
            resource = globalName.substring(idx+1);
        } else {
            namespace = "";
            resource = globalName;
        }
        if (resource.startsWith("_")) {
            resource = resource.substring(1);
        }
        String name = (namespace.length() > 0 ? namespace + "/" : "") + resource;
        // The result always starts with a slash, so "_baz" becomes "/baz".
        if(!name.startsWith("/")) {
            name = "/" + name;
        }
        return name;
    }

    
    /**
     * @param templateBinding template binding on input port
     * @return if template binding points directly to input root element, or if direct child 
     * of binding contains root element (such as <ns0:RootVariable> line above input root element)
     * then returns the relevant portion of it, else null.
     */
    public static ElementBinding getInputRootElement(TemplateBinding templateBinding) {
        // Only a template with exactly one child is accepted. A single non-element wrapper, such
        // as a control, is looked through one level; deeper nesting returns null.
        if (templateBinding.getChildCount() != 1) {
            return null;
        }
        Binding child = templateBinding.getChild(0);
        if (!(child instanceof ElementBinding)) {
            if (child.getChildCount() != 1) {
                return null;
            }
            child = child.getChild(0);
            if (!(child instanceof ElementBinding)) {
                return null;
            }
        }
        return (ElementBinding)child;
    }
    
    
    
    /**
     * @param parent parent on which we want to search for
     * an element binding named <code>name</code>
     * @param name name to find.
     * @return element binding with name <code>name</code> in descendants of
     * <code>parent</code>, or null if none such. 
     */
    public static ElementBinding findElementBinding(Binding parent, ExpandedName name) {
        // The search does not go below the first element binding reached on each branch. Only
        // non-element bindings are searched through, so nested elements with the same name are not
        // found.
        if (parent instanceof ElementBinding) {
            return name.equals(parent.getName()) ? (ElementBinding)parent : null;
        } else {
            return findElementBindingInChildren(parent, name);
        }
    }

    /**
     * Like {@link #findElementBinding(Binding, ExpandedName)} except
     * the search is conducted on children of the passed parent.
     */
    public static ElementBinding findElementBindingInChildren(Binding parent, ExpandedName name) {
        Binding[] children = parent.getChildren();
        for (int i = 0; i < children.length; i++) {
            ElementBinding match = findElementBinding(children[i], name);
            if (match != null) {
                return match;
            }
        }
        return null;
    }
    
    
    /**
     * Finds the outermost non-element parent of the passed in binding;
     * if there are none it will be the passed in binding.
     * @param binding binding from which we want to find an enclosing control binding.
     * @return as described.
     */
    public static Binding findEnclosingControlOrSelf(Binding binding) {
        // Climbs through non-element parents and stops below the first element parent or at the
        // top. So it returns the outermost control binding under that element.
        Binding parent = binding.getParent();
        if (parent == null || parent instanceof ElementBinding) {
            return binding;
        } else {
            return findEnclosingControlOrSelf(parent);
        }
    }

    /**
     * Renames input/output root element binding at the first level in `templateBinding`.
     * @param templateBinding binding of interest.
     * @param newExName name we want assigned to its root binding.
     * @see #getInputRootElement(TemplateBinding)
     * @see #renameInputRootElement(TemplateBinding, ExpandedName, NamespaceImporter)
     */
    public static void renameInputRootElement(TemplateBinding templateBinding, ExpandedName newExName) {
        renameInputRootElement(templateBinding, newExName, null);
    }
    
    /**
     * Renames input root element to `newExName` and optionally adds new namespace prefix
     * to `importer`.
     * @param templateBinding binding of interest.
     * @param newExName name we want assigned to its root binding.
     * @param importer nullable. If not null, adds new namespace prefix declaration suited to "recommended" prefix for
     * `newExName`.
     * @see #getInputRootElement(TemplateBinding)
     * @see #renameInputRootElement(TemplateBinding, ExpandedName)
     */
    public static void renameInputRootElement(TemplateBinding templateBinding, ExpandedName newExName, NamespaceImporter importer) {
        ElementBinding rootElement = getInputRootElement(templateBinding);
        if (rootElement == null) {
            return;
        }
        
        // delete children under outermost single element in template binding
        Binding parent = rootElement.getParent();
        // The root may sit under the wrapper control, so the whole content of that parent is
        // replaced by the single renamed copy. The contents are copied before the new root is
        // attached.
        parent.removeAllChildren();
        ElementBinding newRoot = new ElementBinding(BindingElementInfo.EMPTY_INFO, newExName);
        BindingManipulationUtils.copyBindingContents(rootElement, newRoot);
        parent.addChild(newRoot);
        // A name with no namespace needs no prefix declaration.
        if (importer != null && !NoNamespace.isNoNamespaceURI(newExName.getNamespaceURI())) {
            importer.getOrAddPrefixForNamespaceURI(newExName.getNamespaceURI());
        }
    }
    
  
    /**
     * Only direct element children are renamed; the search goes down only through control
     * bindings, never into elements.
     */
    public static void renameElement(Binding parent, ExpandedName existing, ExpandedName newExpName) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            Binding child = parent.getChild(i);
            if (child instanceof ElementBinding) {
                if (child.getName().equals(existing)) {
                    ((ElementBinding)child).setLiteralName(newExpName);
                }
            } else if (child instanceof ControlBinding) {
                renameElement(child, existing, newExpName);
            }
        }
    }
    
	public static String getGlobalVariable(MapperContext aContext, String varName) {
		String globalVarVal = null;
		Iterator allGSVs = aContext.getAllGSVs();
		GlobalName gn = new GlobalName(varName);
		while (allGSVs.hasNext()) {
			ObjAssoc gsv = (ObjAssoc)allGSVs.next();
			if (gsv.getName().equals(gn)) {
				// The value is read from fixed positions: the first entry of the variable holds an
				// assoc whose second entry is the value. Returns null when no variable has this
				// name.
				Assoc stuff = (Assoc)gsv.getNth(0).getValue();
				return (String)stuff.getNth(1).getValue();
			}
		}
		return globalVarVal;
	}
	
	/**
	 * Null messages are ignored; the others go to both the repository log and standard output.
	 */
	public static void logError(String aMsg) {
	    if (aMsg == null) { 
	        return ; 
	    }
	    RepoLog.error(aMsg);
	    System.out.println("ERROR: " + aMsg);
	}

	public static void logWarning(String aMsg) {
	    if (aMsg == null) { 
	        return ; 
	    }
	    RepoLog.warning(aMsg);
	    System.out.println("WARNING: " + aMsg);
	}
}
