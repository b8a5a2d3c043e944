/*
 * Turns an inline schema string into a parsed schema element and registers its schema with a WSDL.
 * prepareSchemaText rewrites the text first, forcing its targetNamespace and making import
 * locations relative. The parse then calls back into this same object for schema lookups, entity
 * resolution and error reporting. Two fields carry state between those steps:
 * importedSchemaLocations is filled while preparing and read by getSchema, and parentPath, set by
 * resolveAndAdd, is what makeAbsolute resolves against, so resolve expects resolveAndAdd or an
 * earlier setting of parentPath.
 */
package com.tibco.plugin.share.soap.util;

import com.tibco.ae.processapi.ui.QNamePanel;
import com.tibco.bw.store.RepoAgent;
import com.tibco.io.uri.URI;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.soap.helpers.CursorHelper;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class LocalSchemaParser implements CommonConstants,
    SchemaModelProvider,SchemaModelHandler,ErrorHandler,EntityResolver
{

    private RepoAgent repoAgent;
    private SmNamespaceProvider namespaceProvider;
    /**
     * Maps namespace to rewritten relative schemaLocation; it is rebuilt on every
     * prepareSchemaText call, read by getSchema while the parser runs, and null before the first
     * preparation.
     */
    private  Map importedSchemaLocations;
    /**
     * Project-relative parent folder of the WSDL being processed. A direct call to resolve keeps
     * whatever value an earlier resolveAndAdd left.
     */
    private  String parentPath;


    public LocalSchemaParser(RepoAgent agent,SmNamespaceProvider namespaceProvider)
    {
        repoAgent = agent;
        this.namespaceProvider = namespaceProvider;
    }
    /**
     * Parses the text, moves to an xs:schema child in the 2001 XML Schema namespace, forces its
     * targetNamespace to toplevelTNS, rewrites the imports and serializes the modified tree back
     * to text. A schema in another namespace, or one without a top-level element declaration, is
     * rejected with IllegalArgumentException.
     */
    private String prepareSchemaText (String baseURL,String schema,String toplevelTNS)
    throws SAXException,IOException,IllegalArgumentException
    {
        importedSchemaLocations = new HashMap();
        ExpandedName xsnsXSD =
            ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","schema");
        XiNode root = XiParserFactory.newInstance().parse(
            new InputSource(new StringReader(schema)));
        XmlCursor xc = new XmlCursor4XiNode(root);
        if (!CursorHelper.moveToNamedChildElement(xc,xsnsXSD))
        {
            throw new IllegalArgumentException("The soap:header string is not an inline schema");
        }
        xc.setAttributeStringValue(ExpandedName.makeName("targetNamespace"),toplevelTNS);
        if (!addImports(xc,importedSchemaLocations,baseURL))
        {
            throw new IllegalArgumentException("The soap:header string has no elements");
        }
        return (XiSerializer.serialize(root));
    }
    /**
     * Walks the schema's children in order, skipping non-elements, and returns true at the first
     * xs:element declaration, so imports after it are left untouched. Each earlier xs:import with
     * a namespace gets its schemaLocation rewritten to a relative path and recorded in importMap;
     * one without a namespace is only printed. Reaching the end without an element returns false.
     */
    public boolean addImports(XmlCursor xc,Map importMap,String baseURL)
    {
        boolean success = false;

        ExpandedName elementNS = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","element");
        ExpandedName importNS = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","import");
        if (xc.moveToFirstChild()) {
            do {
                if (xc.getNodeKind() != XmlNodeKind.ELEMENT) {
                    continue;
                }
                if (xc.getName().equals(elementNS)) {
                    return (true);
                }
                if (xc.getName().equals(importNS)) {
                    String namespace = xc.getAttributeStringValue(
                        ExpandedName.makeName("namespace"));
                    String schemaLocation = xc.getAttributeStringValue(
                        ExpandedName.makeName("schemaLocation"));
                    // A missing schemaLocation becomes empty so makeRelative always receives a
                    // non-null string.
                    if (schemaLocation==null)
                    {
                        schemaLocation = "";
                    }
                    String relLocation = null;
                    if (namespace != null) {
                        relLocation = makeRelative(baseURL,schemaLocation);
                        xc.setAttributeStringValue(ExpandedName.makeName("schemaLocation"),
                            relLocation);
                        importMap.put(namespace,
                            relLocation);

                    }
                    System.out.println("Importing "+namespace+" location "+schemaLocation+" relative "+relLocation);
                }
            } while(xc.moveToFollowingSibling());
        }
        return (success);
    }



    public String makeRelative(String baseURL,String schemaLocation)
    {
        if (schemaLocation.startsWith("bw://"))
        {
            schemaLocation = schemaLocation.substring(5);
        }
        String relPath = QNamePanel.getResourceRelativePath(schemaLocation,baseURL);
        if (!relPath.endsWith(".xsd"))
            relPath+=".xsd";
        return(relPath);


    }
    /**
     * Resolves uri against the absolute form of parentPath obtained from the repository agent, so
     * parentPath must already be set.
     */
    public String makeAbsolute (String uri)
    {

        String parentAbsPath = repoAgent.getAbsoluteURIFromProjectRelativeURI(parentPath);
        URI absURL = new URI(new URI(parentAbsPath),uri);
        return ( absURL.getFullName() );
    }
    public ExpandedName resolveAndAdd (WsMutableWsdl wsdl,String schema,String tns)
        throws PrefixToNamespaceResolver.PrefixNotFoundException,
            SmException,SAXException,IOException,IllegalArgumentException
    {
        // parentPath has to be set before resolve, because getSchema and resolveEntity call
        // makeAbsolute while the parse runs.
        parentPath = NameUtils.getParentPath(wsdl.getLocation());
        SmElement em =  resolve (wsdl.getLocation(),schema,tns);
        boolean seen  = false;
        // Determine if schema has been seen before
        for (Iterator it = wsdl.getInternalSchemas(); it.hasNext(); )
        {
            SmSchema sm  = (SmSchema) it.next();
            if (em.getSchema() == sm) {
                seen = true;
                break;
            }
        }
        DebugUtils.report(em);
        if ( (!seen) )
        {
            wsdl.addInternalSchema(em.getSchema());
        }
        return (em.getExpandedName());
    }
    public SmElement  resolve (String baseURL,String schema,String tns)
    throws PrefixToNamespaceResolver.PrefixNotFoundException,
            SmException,SAXException,IOException,IllegalArgumentException
    {
        String text =prepareSchemaText(baseURL,schema,tns);

        System.out.println(text);
        InputSource isrc = new InputSource(new StringReader(text));
        // The system id gives the parser baseURL as its base. Because this object fills all four
        // callback roles, the parser's schema lookups, entity resolution and error reports all
        // come back here.
        isrc.setSystemId(baseURL);

        SmSchema parsedSchema  = SmParseSupport.parseSchema(isrc,
                    this,this,
                    this,this,
                    "FULL_CONSTRAINT_CHECKS");
        // getBestRoot chooses the element returned; resolveAndAdd takes both the schema to
        // register and the name it returns from this element.
        SmElement em=  SmSupport.getBestRoot(parsedSchema);
        return (em);

    }


    /**
     * Gathers the distinct schemas that own the namespace's components of kinds 1 and 0; getSchema
     * uses their count to decide whether a single schema answers for the namespace.
     */
    private  Set collectSchemas(SmNamespace namespace)
    {
        Set collectedSchemas = new HashSet();

        for (Iterator it = Iterators.combine (namespace.getComponents(1),
            namespace.getComponents(0)); it.hasNext();)
        {
            SmComponent component = (SmComponent) it.next();
            if (!collectedSchemas.contains(component.getSchema()))
            {
                collectedSchemas.add(component.getSchema());
            }
        }
        return (collectedSchemas);
    }


    /**
     * Returns null when the namespace is unknown, when several schemas define it, or when the
     * recorded location does not load as a schema. If it has no recorded import location and no
     * components, it also returns null.
     */
    public SmSchema getSchema(String namespaceURI)
    {

        SmNamespace smNamespace = namespaceProvider.getNamespace(namespaceURI);
        if (smNamespace == null)
            return (null);
        TnsDocumentProvider tns = TNSCacheUtils.getTargetNamespaceCache(this.repoAgent);
        // A recorded import location takes priority: it is made absolute against parentPath and
        // looked up in the repository's target namespace cache. Only when none was recorded are
        // the namespace's components consulted; for example, components spread over two schemas
        // give a count of 2 and so null.
        String schemaLocation = (String) importedSchemaLocations.get(smNamespace.getNamespace());
        if (schemaLocation == null)
        {
            Set collectedSchemas = collectSchemas(smNamespace);
            if (collectedSchemas.size()!=1)
            {
                return (null);
            } else {
               SmSchema value = (SmSchema) collectedSchemas.iterator().next();
               return (value);
            }
        }
        String remoteName = makeAbsolute(schemaLocation);
        TnsDocument doc =  tns.getDocument(remoteName);
        if (doc instanceof SmSchema)
        {
            return ((SmSchema) doc);
        }
        return (null);
    }

    public void putSchema(String namespaceURI,SmSchema smSchema)
    {

    }
    /**
     * All three SAX error callbacks only print the exception to standard output; none of them
     * rethrows it.
     */
    public void warning(SAXParseException se) throws SAXException
    {
        logException(se);
    }
    public void error(SAXParseException se) throws SAXException
    {
        logException(se);
    }
    public void fatalError(SAXParseException se) throws SAXException
    {
        logException(se);
    }

    private void logException(Exception ex)
    {
        System.out.println("**Exception "+ex.toString());
    }
    /**
     * The system id is made absolute against parentPath and opened as a local file when one exists
     * there; returning null leaves the parser to resolve the entity itself, as SAX defines.
     */
    public InputSource resolveEntity (String publicURL,String systemURL)
        throws SAXException,IOException
    {
        String wsdlUrl = makeAbsolute(systemURL);
        if (new File(wsdlUrl).exists()) {
            return (new InputSource(new FileReader(wsdlUrl)));
        }
        return (null);
    }


    /**
     * Command-line probe: parses the schema file in args[0], looks up the component of kind 0
     * named args[1] as a type, then prints at most one content category and the names of its
     * attributes. Fewer than two arguments, a parse failure or a missing component end it early.
     */
    public static void main(String []args)
    {
        if (args.length < 2)
        {
            return ;
        }
        String schemaFile = args[0];
        String elementName = args[1];
        SmType sm =null;

        try {
            FileInputStream fis= new FileInputStream(schemaFile);
            InputSource src= new InputSource(fis);
            src.setSystemId(schemaFile);
            SmSchema schema  = SmParseSupport.parseSchema(src);
            sm = (SmType) schema.getComponent(0,elementName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return ;
        }
        if (sm == null) return ;
        if (SmSupport.isElementOnlyContent(sm))
        {
            System.out.println("Element only");
        } else if (sm.isMixedContent())
        {
            System.out.println("Mixed Contents");
        } else if (SmSupport.isTextOnlyContent(sm)) {
            System.out.println("Text Only");
        }

        SmAttributeGroup attrs = sm.getAttributeModel();
        Iterator it;

        if (attrs != null)
        {
            it = attrs.getParticles();
            while (it.hasNext())
            {
                // Each particle of the attribute model is expected to hold an attribute as its
                // term, given the casts.
                SmAttribute attr = (SmAttribute) ((SmParticle) it.next()).getTerm();
                System.out.println("attr="+attr.getName());

            }
        }
    }
}
