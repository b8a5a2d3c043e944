/*
 * Builds the writer's input schema and the reader's output schema from a form PDF written by
 * PdfWriterModelTest.writeForm, then reads them back by element name. The helpers assume each
 * element's type is complex, with a model group of element particles. particles() digs out that
 * group, and names() and child() read its element declarations in order. The second test covers a
 * writer with no template, whose input has no fields.
 */
package com.tibco.bw.palette.pdf.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tibco.bw.model.activityconfig.Configuration;
import com.tibco.bw.palette.pdf.design.pdfreader.PDFReaderSignature;
import com.tibco.bw.palette.pdf.design.pdfwriter.PDFWriterSignature;
import com.tibco.bw.palette.pdf.model.pdf.PDFReader;
import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfFactory;
import com.tibco.plugin.pdf.writer.model.PdfWriterModelTest;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDEnumerationFacet;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Asks the signatures for their schemas the way the designer does, with the activity's
 * configuration naming a template whose form fields make the schema.
 */
public class PDFSignatureTest {

    /**
     * A new folder per test, deleted afterward, holds the template file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writerInputAndReaderOutputFollowTemplateFields() throws Exception {
        String template = PdfWriterModelTest.writeForm(tmp.newFile("template.pdf")).getPath();
        PDFWriter writer = PdfFactory.eINSTANCE.createPDFWriter();
        writer.setInputPDFFile(template);
        // Encryption is turned on; the expected input then starts with userPassword.
        writer.setOutputPDFEncrypted(true);
        PDFReader reader = PdfFactory.eINSTANCE.createPDFReader();
        reader.setInputPDFFile(template);

        XSDElementDeclaration input = new PDFWriterSignature().getInputType(new Configuration("PDFWriter", writer));
        XSDElementDeclaration output = new PDFReaderSignature().getOutputType(new Configuration("PDFReader", reader));

        // The writer input puts the template's fields under TIBCOROOT, after userPassword,
        // outputPDFFilePath and watermark.
        assertEquals("[userPassword, outputPDFFilePath, watermark, TIBCOROOT]", names(input).toString());
        assertEquals("[name, subscribed, color, size, address]", names(child(input, "TIBCOROOT")).toString());
        // The reader output holds only tibPdfRoot, with the same field names as the writer's
        // TIBCOROOT.
        assertEquals("[tibPdfRoot]", names(output).toString());
        XSDElementDeclaration root = child(output, "tibPdfRoot");
        assertEquals("[name, subscribed, color, size, address]", names(root).toString());
        // color has one child element per choice, red and blue, and address nests its city field.
        assertEquals("[red, blue]", names(child(root, "color")).toString());
        assertEquals("[city]", names(child(root, "address")).toString());
        List<String> sizes = new ArrayList<String>();
        // size is a simple type whose enumeration facets are expected as S, M, L and an empty
        // value, four in all.
        for (XSDEnumerationFacet facet : ((XSDSimpleTypeDefinition) child(root, "size").getTypeDefinition()).getEnumerationFacets()) {
            sizes.add(facet.getLexicalValue());
        }
        assertEquals("[S, M, L, ]", sizes.toString());
    }

    @Test
    public void writerWithoutTemplateHasEmptyInputAndFaults() throws Exception {
        PDFWriterSignature signature = new PDFWriterSignature();
        Configuration config = new Configuration("PDFWriter", PdfFactory.eINSTANCE.createPDFWriter());

        XSDElementDeclaration input = signature.getInputType(config);

        // With no input file, the input element's group has no particles.
        assertEquals("[]", names(input).toString());
        assertEquals("PdfActivityException", signature.getFaultTypes(config).get(0).getName());
        // The output still declares outputPDFFilePath when there is no template.
        assertNotNull(child(signature.getOutputType(config), "outputPDFFilePath"));
    }

    /**
     * Returns the first element with that name, or null. Every particle is cast to an element
     * declaration, so a wildcard or a nested group throws ClassCastException.
     */
    private static XSDElementDeclaration child(XSDElementDeclaration element, String name) {
        for (XSDParticle particle : particles(element)) {
            if (name.equals(((XSDElementDeclaration) particle.getContent()).getName())) {
                return (XSDElementDeclaration) particle.getContent();
            }
        }
        return null;
    }

    private static List<String> names(XSDElementDeclaration element) {
        List<String> names = new ArrayList<String>();
        for (XSDParticle particle : particles(element)) {
            names.add(((XSDElementDeclaration) particle.getContent()).getName());
        }
        return names;
    }

    /**
     * Prefers the element's anonymous type over a named one. A simple type, or content that is not
     * a particle holding a model group, fails with ClassCastException.
     */
    private static List<XSDParticle> particles(XSDElementDeclaration element) {
        XSDTypeDefinition type = element.getAnonymousTypeDefinition() != null ? element.getAnonymousTypeDefinition()
                : element.getTypeDefinition();
        return ((XSDModelGroup) ((XSDParticle) ((XSDComplexTypeDefinition) type).getContent()).getContent()).getContents();
    }
}
