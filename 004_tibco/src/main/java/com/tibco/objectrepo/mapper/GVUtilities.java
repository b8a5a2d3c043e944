/*
 * Reads a global-variables XML file into an XiNode tree, adds or updates globalVariable entries
 * under repository/globalVariables, and writes the whole tree back to the same path. If the file
 * does not exist, work starts from a blank document. Each public or protected entry point runs
 * load, then modify, then save. Nothing is cached between calls, so every call re-reads the file.
 * getGlobalVariablesElement builds any missing wrapper elements on demand, so callers never need
 * to create structure first.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility for reading and writing global variables in a substitution variables file.
 */
public class GVUtilities {

    /**
     * Joined with GVS_FILE_NAME by getMainGVsFileName into the project-relative path
     * defaultVars/defaultVars.substvar.
     */
    public static final String GVS_ROOT_DIR = "defaultVars";
    public static final String GVS_FILE_NAME = "defaultVars.substvar";
    /**
     * Every element name below carries this namespace, so lookups only match elements written in
     * it.
     */
    public static final String GV_NS = "http://www.tibco.com/xmlns/repo/types/2002";
    private static final ExpandedName repositoryElement =
            ExpandedName.makeName(GV_NS, "repository");
    private static final ExpandedName globalVariablesElement =
            ExpandedName.makeName(GV_NS, "globalVariables");
    
    /**
     * Child elements of one entry, appended in the order name, value, deploymentSettable,
     * serviceSettable, type, modTime.
     */
    private static final ExpandedName globalVariableElement = ExpandedName.makeName(GV_NS, "globalVariable");
    private static final ExpandedName nameElement = ExpandedName.makeName(GV_NS, "name");
    private static final ExpandedName valueElement = ExpandedName.makeName(GV_NS, "value");
    private static final ExpandedName deploymentSettableElement = ExpandedName.makeName(GV_NS, "deploymentSettable");
    private static final ExpandedName serviceSettableElement = ExpandedName.makeName(GV_NS, "serviceSettable");
    private static final ExpandedName typeElement = ExpandedName.makeName(GV_NS, "type");
    private static final ExpandedName modTimeElement = ExpandedName.makeName(GV_NS, "modTime");
    
    /**
     * Text written to both settable flags. Password entries use falseLiteral and String entries
     * use falseLiteralAlt; the two hold the same text.
     */
    private static final String falseLiteral = "false";
    private static final String falseLiteralAlt = "false";
    /**
     * Type text for entries created through addNewPasswordGv.
     */
    private static final String passwordType = "Password";
    
    /**
     * Gets the absolute URI for the file for global variables for this project.
     * 
     * @return The absolute URI of the project's default global variables file.
     */
    public static String getMainGVsFileName(RepoAgent repoAgent)
    {
        // repoAgent turns the project-relative path into an absolute URI.
        return repoAgent.getAbsoluteURIFromProjectRelativeURI(GVS_ROOT_DIR + "/" + GVS_FILE_NAME);
    }

    /**
     * Appends a new Password entry without looking for an existing one. Calling it twice with one
     * name leaves two entries, and findGlobalVariable then returns the first.
     */
    protected static void addNewPasswordGv(String gvFile, String name, String encryptedValue) throws SAXException, IOException
    {
        XiNode theDocument = loadDocument(gvFile);
        appendGlobalVariable(theDocument, name, encryptedValue);
        saveDocument(gvFile, theDocument);
    }

    /**
     * Upserts by name: the first matching entry gets its value replaced, or gains a value element.
     * With no match, a new entry of type String is appended. The type and modTime of an existing
     * entry are left as they were.
     */
    public static void setGvValue(String gvFile, String name, String encryptedValue) throws SAXException, IOException 
    {
        XiNode theDocument = loadDocument(gvFile);
        XiNode gvNode = findGlobalVariable(theDocument, name);
        if (gvNode == null)
            appendStringVariable(theDocument, name, encryptedValue);
        else
        {
            XiNode valueNode = XiChild.getChild(gvNode, valueElement);
            // An entry may lack a value element, in which case one is appended rather than set.
            if (valueNode == null)
                XiChild.appendString(gvNode, valueElement, encryptedValue);
            else
                valueNode.setStringValue(encryptedValue);
        }
        saveDocument(gvFile, theDocument);
    }
    
    /**
     * A missing file gives an empty document, which getGlobalVariablesElement fills with
     * repository and globalVariables when first used.
     */
    private static XiNode loadDocument(String gvFile) throws SAXException, IOException
    {
        XiNode theDocument = null;
        File theFile = new File(gvFile);
        if (theFile.exists())
        {
            FileInputStream AStream = null;
            AStream = new FileInputStream(theFile);
            InputSource inputSrc = new InputSource(AStream);
            XiParserFactory aParserFactory = XiParserFactory.newInstance();
            // Parses the whole file into an in-memory tree that later steps change in place.
            theDocument = aParserFactory.parse(inputSrc);
        }
        else 
        // file doesn't exist so create new doc
        {
            theDocument = XiFactoryFactory.newInstance().createDocument();
        }
        return theDocument;
    }
    
    /**
     * Builds a complete entry whose flags are both false and whose type is Password.
     */
    private static void appendGlobalVariable(XiNode theDocument, String name, String value)
    {
        XiNode globalVariablesNode = getGlobalVariablesElement(theDocument);
        XiNode globalVariableNode = globalVariablesNode.getNodeFactory().createElement(globalVariableElement);
        globalVariablesNode.appendChild(globalVariableNode);
        XiChild.appendString(globalVariableNode, nameElement, name);
        XiChild.appendString(globalVariableNode, valueElement, value);
        XiChild.appendString(globalVariableNode, deploymentSettableElement, falseLiteral);
        XiChild.appendString(globalVariableNode, serviceSettableElement, falseLiteral);
        XiChild.appendString(globalVariableNode, typeElement, passwordType);
        Date now = new Date();
        // modTime is the milliseconds since the epoch at the moment of the call, written as
        // decimal text.
        XiChild.appendString(globalVariableNode, modTimeElement, String.valueOf(now.getTime()));
    }

    /**
     * Same layout as appendGlobalVariable except that the type text is String.
     */
    private static void appendStringVariable(XiNode theDocument, String name, String value)
    {
        XiNode globalVariablesNode = getGlobalVariablesElement(theDocument);
        XiNode globalVariableNode = globalVariablesNode.getNodeFactory().createElement(globalVariableElement);
        globalVariablesNode.appendChild(globalVariableNode);
        XiChild.appendString(globalVariableNode, nameElement, name);
        XiChild.appendString(globalVariableNode, valueElement, value);
        XiChild.appendString(globalVariableNode, deploymentSettableElement, falseLiteralAlt);
        XiChild.appendString(globalVariableNode, serviceSettableElement, falseLiteralAlt);
        XiChild.appendString(globalVariableNode, typeElement, "String");
        Date now = new Date();
        XiChild.appendString(globalVariableNode, modTimeElement, String.valueOf(now.getTime()));
    }

    /**
     * Scans the globalVariable children in document order and compares names with case-sensitive
     * equals. Returns the first match, or null when none matches, including when the list is
     * empty.
     */
    private static XiNode findGlobalVariable(XiNode theDocument, String name)
    {
        XiNode globalVariablesNode = getGlobalVariablesElement(theDocument);
        Iterator iter = XiChild.getIterator(globalVariablesNode,globalVariableElement);
        while (iter.hasNext())
        {
            XiNode globalVariableNode = (XiNode) iter.next();
            String nodeName = XiChild.getString(globalVariableNode, nameElement);
            if (nodeName.equals(name))
                return globalVariableNode;
        }
        return null;
    }
    
    /**
     * Replaces the whole file with the serialized tree, so any content not held in the tree is
     * lost.
     */
    private static void saveDocument(String gvFile, XiNode theDocument) throws IOException
    {
        File theFile = new File(gvFile);
        File fileDirectory = theFile.getParentFile();
        // Parent directories and the file are created first so that FileWriter has a target on a
        // fresh project.
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
        if (!theFile.exists()) {
            theFile.createNewFile();
        }
        FileWriter outputSrc = new FileWriter(gvFile);
        try {
            XiSerializer.serialize(theDocument, outputSrc,null, true);
        } finally {
            // Closing in finally releases the writer even when serialization throws.
            outputSrc.close();
        }
    }
    
    /**
     * Ensures the repository and globalVariables elements exist and returns the latter. Nodes
     * created here only reach disk if the caller later saves.
     */
    private static XiNode getGlobalVariablesElement(XiNode theDocument)
    {
        // The document's first child is taken as the repository element whatever its name; a
        // repository element is created only when the document has no child at all.
        XiNode repositoryElementNode = XiChild.getFirstChild(theDocument);
        if (repositoryElementNode == null)
        {
            repositoryElementNode = theDocument.getNodeFactory().createElement(repositoryElement);
            theDocument.appendChild(repositoryElementNode);
        }
        XiNode globalVariablesNode = XiChild.getChild(repositoryElementNode, globalVariablesElement);
        if (globalVariablesNode == null)
        {
            globalVariablesNode = theDocument.getNodeFactory().createElement(globalVariablesElement);
            repositoryElementNode.appendChild(globalVariablesNode);
        }
        return globalVariablesNode;
    }
}
