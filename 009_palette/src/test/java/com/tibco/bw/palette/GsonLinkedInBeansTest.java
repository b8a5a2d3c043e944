/*
 * Checks the JAXB beans of the GSON and LinkedIn runtime packages against their XSD files. Each
 * bean is made by its package's ObjectFactory, marshalled with the schema set so that a validation
 * error aborts marshalling, and read back through a JAXBContext built from the bean's package. The
 * checks cover a JSON output string, a fault message, the spelling of the URL element, an output
 * with no content, and the rejection of an input missing its title.
 */
package com.tibco.bw.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.gson.runtime.pojo.javatojson.JavaToJsonOutput;
import com.tibco.bw.palette.linkedin.runtime.pojo.retrieve.RetrieveFault;
import com.tibco.bw.palette.linkedin.runtime.pojo.update.UpdateInput;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.MarshalException;
import javax.xml.bind.Marshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.Test;

/**
 * Marshals the runtime beans of each pojo package, made by its ObjectFactory, against the
 * activity's schema, and reads them back.
 */
public class GsonLinkedInBeansTest {

    @Test
    public void beansFollowTheirSchemaBothWays() throws Exception {
        JavaToJsonOutput output = new com.tibco.bw.palette.gson.runtime.pojo.javatojson.ObjectFactory().createJavaToJsonOutput();
        output.setJsonString("{\"id\":1}");
        RetrieveFault fault = new com.tibco.bw.palette.linkedin.runtime.pojo.retrieve.ObjectFactory().createRetrieveFault();
        fault.setErrorCode("500001");
        fault.setErrorMessage("refused");
        com.tibco.bw.palette.linkedin.runtime.pojo.update.ObjectFactory updates = new com.tibco.bw.palette.linkedin.runtime.pojo.update.ObjectFactory();
        UpdateInput input = updates.createUpdateInput();
        input.setText("text");
        input.setTitle("title");
        input.setURL("http://127.0.0.1/post");

        // Each marshal validates against the named schema under /schema, so an invalid bean fails
        // here with MarshalException rather than producing XML.
        String outputXml = marshal(output, "JavaToJsonSchema");
        String inputXml = marshal(input, "UpdateSchema");

        assertEquals("{\"id\":1}", ((JavaToJsonOutput) unmarshal(outputXml, output)).getJsonString());
        assertEquals("refused", ((RetrieveFault) unmarshal(marshal(fault, "RetrieveSchema"), fault)).getErrorMessage());
        // The element must be written as URL in capitals, exactly as the schema names it.
        assertTrue(inputXml, inputXml.contains("<URL>http://127.0.0.1/post</URL>"));
        assertEquals("http://127.0.0.1/post", ((UpdateInput) unmarshal(inputXml, input)).getURL());
        // The pattern strips every tag, including the XML declaration, so the empty string proves
        // the UpdateOutput element has no text content.
        assertEquals("", marshal(updates.createUpdateOutput(), "UpdateSchema").replaceAll("<[^>]*>", ""));
        // Clearing title makes the bean invalid against UpdateSchema, so the next marshal must
        // throw.
        input.setTitle(null);
        try {
            marshal(input, "UpdateSchema");
            fail("UpdateInput without its required title");
        } catch (MarshalException e) {
            // the schema requires title
        }
    }

    private static String marshal(Object bean, String schema) throws Exception {
        // A new SchemaFactory and Schema are built on each call from the classpath resource
        // /schema/<name>.xsd.
        Schema xsd = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                .newSchema(GsonLinkedInBeansTest.class.getResource("/schema/" + schema + ".xsd"));
        Marshaller marshaller = context(bean).createMarshaller();
        marshaller.setSchema(xsd);
        StringWriter xml = new StringWriter();
        marshaller.marshal(bean, xml);
        return xml.toString();
    }

    /**
     * The unmarshaller has no schema set, so reading back does not validate. The bean only selects
     * the context.
     */
    private static Object unmarshal(String xml, Object bean) throws Exception {
        return context(bean).createUnmarshaller().unmarshal(new StringReader(xml));
    }

    /** The package's context, as the ObjectFactory registers it. */
    private static JAXBContext context(Object bean) throws Exception {
        // The context path is the bean's package name, which JAXB resolves through that package's
        // ObjectFactory or jaxb.index, using the bean's class loader.
        return JAXBContext.newInstance(bean.getClass().getPackage().getName(), bean.getClass().getClassLoader());
    }
}
