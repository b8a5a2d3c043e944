/*
 * Parses XSD from a string, stream or reader into an SmSchema through SmParseSupport with full
 * constraint checks. Every overload ends in the four-argument reader method, which supplies a new
 * schema model provider and a strict error handler when none are given, then registers the parsed
 * schema's namespace. getInstance returns one shared parser, while newInstance creates a separate
 * one.
 */
package com.tibco.plugin.json.runtime.xsd;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.parse.SmParseSupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.UUID;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XsdParser {

    private static XsdParser INSTANCE;

    private XsdParser() {
    }

    /**
     * Creates the shared parser on first use. Instances hold no fields, so a shared one and one
     * from newInstance behave alike.
     */
    public static XsdParser getInstance() {
        if (INSTANCE == null) {
            synchronized (XsdParser.class) {
                if (INSTANCE == null) {
                    INSTANCE = new XsdParser();
                }
            }
        }
        return INSTANCE;
    }

    public static XsdParser newInstance() {
        return new XsdParser();
    }

    public SmSchema parse(String xsd) throws Exception {
        return parse(new StringReader(xsd), null, null);
    }

    public SmSchema parse(InputStream in) throws Exception {
        return parse(in, null, null, null);
    }

    public SmSchema parse(InputStream in, EntityResolver entityResolver, XiSchemaModelProvider schemaModelProvider, String encoding) throws Exception {
        // A null encoding falls back to the platform default named by the file.encoding system
        // property.
        if(encoding == null){
            encoding = System.getProperty("file.encoding");
        }
        return parse(new InputStreamReader(in, encoding), entityResolver, schemaModelProvider);
    }

    public SmSchema parse(Reader reader) throws Exception {
        return parse(reader, null, null);
    }

    public SmSchema parse(Reader reader, EntityResolver entityResolver, XiSchemaModelProvider schemaModelProvider) throws SAXException, IOException {
        return parse(reader, entityResolver, schemaModelProvider, null);
    }

    public SmSchema parse(Reader reader, EntityResolver entityResolver, XiSchemaModelProvider schemaModelProvider, ErrorHandler errorHandler) throws SAXException, IOException {
        if (schemaModelProvider == null) {
            schemaModelProvider = new XiSchemaModelProvider();
        }
        // The reader carries no location of its own, so the source is given a random UUID as its
        // system id.
        InputSource is = new InputSource(reader);
        is.setSystemId(UUID.randomUUID().toString());
        if (errorHandler == null) {
            // The default handler rethrows warnings as well as errors, so any warning aborts the
            // parse with a SAXParseException.
            errorHandler = new ErrorHandler() {
                @Override
                public void error(SAXParseException exception) throws SAXException {
                    throw exception;
                }

                @Override
                public void fatalError(SAXParseException exception) throws SAXException {
                    throw exception;
                }

                @Override
                public void warning(SAXParseException exception) throws SAXException {
                    throw exception;
                }
            };
        }
        // Schemas built during the parse are passed to the provider's model handler, which records
        // them by key and by namespace.
        SmSchema schema = SmParseSupport.parseSchema(is, entityResolver, errorHandler, schemaModelProvider, schemaModelProvider.getModelHandler(), "FULL_CONSTRAINT_CHECKS");
        // The returned schema is registered again here so the namespace provider always holds it.
        // A provider passed in by the caller therefore gathers namespaces across several parses.
        schemaModelProvider.getNamespaceProvider().putNamespace(schema.getNamespaceURI(), schema);
        return schema;
    }
}
