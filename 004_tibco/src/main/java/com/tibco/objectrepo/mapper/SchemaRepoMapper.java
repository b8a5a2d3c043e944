/*
 * Converts migrated schema associations into repository content by pulling the shared schema text
 * out of an association's configuration. mapAssoc encodes that text as bytes in the encoding named
 * by its own XML declaration, using peekEncoding to find it. getConvertedNamespace parses the same
 * text and reads targetNamespace from its root element.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.infra.repository.Assoc;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiAttribute;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xml.sax.InputSource;

public abstract class SchemaRepoMapper extends BWBasicRepoMapper
{
    public static final String IMPORTS_PREFIX = "(BW5.0 importer migration)";
    
    /**
     * Constructor for SchemaRepoMapper
     * 
     * @param currentSchemaType
     */
    protected SchemaRepoMapper(String currentSchemaType)
    {
        super(currentSchemaType);
    }
    
    /**
     * @see com.tibco.objectrepo.mapper.BWBasicRepoMapper#mapAssoc(com.tibco.infra.repository.Assoc, com.tibco.objectrepo.mapper.MapperContext)
     */
    @Override
    public InputStream mapAssoc(Assoc assoc, MapperContext mapperContext)
    {
        // The schema text sits one level down, under the configuration association, in its
        // SharedSchemaText entry.
        Assoc gu = BWMigrationAssocUtils.getAssocAssoc(assoc, "configuration");
        String schemaText = BWMigrationAssocUtils.getAssocString(gu, "SharedSchemaText");

        try
        {
            // Encoding with the declared charset keeps the returned bytes consistent with the XML
            // header a later parser will read.
            String encoding = peekEncoding(schemaText);

            return new ByteArrayInputStream(schemaText.getBytes(encoding));            
        }
        catch (UnsupportedEncodingException ex)
        {
            ex.printStackTrace();
            // fall back to the platform default encoding
            return new ByteArrayInputStream(schemaText.getBytes());
        }
    }

    /**
     * Reads the encoding from the XML header, defaulting to UTF-8.
     */
    public static String peekEncoding(String string)
    {
        // Null or empty text has no declaration to read, so UTF-8 is used.
        if (string == null || string.length() == 0)
        {
            return "UTF-8";
        }
        
        XMLStreamReader streamReader = new XMLStreamReader(new StringReader(string));
         
        String encoding = null;
        
        try
        {
            // The encoding comes from the XML declaration; a read failure also falls back to
            // UTF-8.
            encoding = streamReader.getAssignedEncoding();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return "UTF-8";
        }

        String javaEncodingName = null;
        
        // A document without an encoding declaration also yields UTF-8.
        if (encoding == null)
        {
            return "UTF-8";
        }
        
        // The declared XML name is converted to the name that String.getBytes in mapAssoc
        // receives.
        javaEncodingName = XMLStreamReader.getJavaEncodingName(encoding);
        
        return javaEncodingName;
    }


    /**
     * Hook for getting the targetNamespace of the schema
     * 
     * @param bwSchemaAssoc
     * 
     * @return schema namespace
     */
    public static String getConvertedNamespace(Assoc bwSchemaAssoc)
    {
        if(bwSchemaAssoc == null)
        {
            return null;
        }
        Assoc config = (Assoc) bwSchemaAssoc.get("configuration");
        String schemaText = BWMigrationAssocUtils.getAssocString(config, "SharedSchemaText");
        try
        {
            XiParserFactory pf =  XiParserFactory.newInstance();

            XiNode docNode = pf.parse(new InputSource(new StringReader(schemaText)));

            // The document node's first child is taken as the schema root element.
            XiNode schemaNode = XiChild.getFirstChild(docNode);
            
            String ns = XiAttribute.getStringValue(schemaNode, "targetNamespace");
            
            return ns;
        }
        catch(Exception e)
        {
            return null;
        }
    }
}
