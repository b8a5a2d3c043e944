// Stand-in for the host engine's API: parses XSD text into a schema.
package com.tibco.xml.schema.parse;

import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import org.xml.sax.InputSource;

import java.io.IOException;

public class SmParseSupport {
    public static SmSchema parseSchema(InputSource source) throws org.xml.sax.SAXException, IOException {
        try {
            return parseSchema(source, null, null, null, null, null);
        } catch (org.xml.sax.SAXException | IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /** As below; included and imported schemas are not followed, so the resolver is not asked. */
    public static SmSchema parseSchema(InputSource source, org.xml.sax.EntityResolver entityResolver,
            org.xml.sax.ErrorHandler errorHandler, String options) throws Exception {
        return parseSchema(source, errorHandler, null, null, null, options);
    }

    /** As below; the resolvers and caches are not asked. */
    public static SmSchema parseSchema(InputSource source, org.xml.sax.EntityResolver entityResolver, Object location,
            com.tibco.xml.validation.kernel.DefaultSchemaCache documents, com.tibco.xml.validation.kernel.DefaultSchemaCache schemas,
            com.tibco.xml.schema.NamespaceEntityResolver namespaces, Object provider, Object handler, String options) throws Exception {
        return parseSchema(source, null, location, null, null, options);
    }

    /** Imports are not followed: the provider and handler are not asked. */
    public static SmSchema parseSchema(InputSource source, Object errorHandler, Object location,
            SchemaModelProvider provider, SchemaModelHandler handler, String options) throws org.xml.sax.SAXException, IOException {
        if (source.getByteStream() == null && source.getCharacterStream() == null && source.getSystemId() == null) {
            throw new IOException("no schema to parse");
        }
        try {
            return SmFactory.newInstance().parse(source, null, options);
        } catch (org.xml.sax.SAXException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }
}
