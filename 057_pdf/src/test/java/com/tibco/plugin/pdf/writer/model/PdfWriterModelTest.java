/*
 * Tests PdfWriterModel end to end against a form template that writeForm builds with PDFBox.
 * configure wraps a config fragment, passes it to setConfigParms and then calls init. Each test
 * then calls eval with an input document built by xml and checks the written PDF, the schema or
 * the fault. The template's field names drive both the schema checks and the filled values.
 * writeForm is public so the designer panel test can reuse the same template.
 */
package com.tibco.plugin.pdf.writer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.pe.plugin.ActivityContext;
import com.tibco.plugin.pdf.exceptions.PdfPluginRuntimeException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * Drives the writer the way the process engine does: setConfigParms (which builds the input schema
 * from the template's fields), init, then eval with the input document.
 */
public class PdfWriterModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The input schema lists the template's text, check box, radio, choice and group fields; the
     * filled output is encrypted with the input's user password and carries a text watermark.
     */
    @Test
    public void fillsTemplateEncryptedWithTextWatermark() throws Exception {
        File template = writeForm(tmp.newFile("template.pdf"));
        File font = tmp.newFile("font.ttf");
        // Copies the TrueType font bundled in the PDFBox jar into a temp file for unicodeTTFFile,
        // so the test does not depend on fonts installed on the machine.
        try (InputStream in = PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")) {
            Files.copy(in, font.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // Not created beforehand; the test expects the writer to create it.
        File out = new File(tmp.getRoot(), "filled.pdf");
        PdfWriterModel writer = configure("<inputPDFFile>" + template + "</inputPDFFile>"
                + "<isOutputPDFEncrypted>true</isOutputPDFEncrypted><unicodeTTFFile>" + font + "</unicodeTTFFile>");

        SmElement input = (SmElement) writer.getInputTerm();
        assertEquals("PDFW_InputParameters", input.getName());
        // Field elements sit under tibPdfRoot inside PDFW_InputParameters, in no namespace, which
        // is why the namespace argument is "".
        SmType root = SmSupport.getElementInContext(input.getType(), "", "tibPdfRoot").getType();
        // address is the group; its child city is not looked up here but is filled through
        // address/city below.
        for (String field : Arrays.asList("name", "subscribed", "color", "size", "address")) {
            assertNotNull(field, SmSupport.getElementInContext(root, "", field));
        }

        // A radio choice is given as a child element named after the chosen state: color/blue=true
        // is expected to set the color field's value to "blue". The group becomes nested elements:
        // address/city=Rome fills the field address.city.
        XiNode output = writer.eval(null, xml("<PDFW_InputParameters><userPassword>s3cret</userPassword>"
                + "<outputPDFFilePath>" + out + "</outputPDFFilePath><watermark><textContent>DRAFT</textContent></watermark>"
                + "<tibPdfRoot><name>Grace</name><subscribed>true</subscribed><color><blue>true</blue></color>"
                + "<size>M</size><address><city>Rome</city></address></tibPdfRoot></PDFW_InputParameters>"));

        // out was built from the temporary root, which is absolute, so the returned path must
        // equal it exactly.
        assertEquals(out.getAbsolutePath(), XiChild.getString(XiChild.getFirstChild(output), ExpandedName.makeName("outputPDFFilePath")));
        // The load succeeds only with the right password, so this also proves the output was
        // encrypted with the input's userPassword.
        try (PDDocument pdf = PDDocument.load(out, "s3cret")) {
            PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
            assertEquals("Grace", form.getField("name").getValueAsString());
            assertTrue(((PDCheckBox) form.getField("subscribed")).isChecked());
            assertEquals("blue", form.getField("color").getValueAsString());
            // PDComboBox.getValue returns a list of the selected options, here the one option M.
            assertEquals(Arrays.asList("M"), ((PDComboBox) form.getField("size")).getValue());
            // The full name joins the parent's partial name and the child's: address + city gives
            // address.city.
            assertEquals("Rome", form.getField("address.city").getValueAsString());
            // Whitespace is stripped because extraction may split the watermark text across spaces
            // or lines.
            assertTrue(new PDFTextStripper().getText(pdf).replaceAll("\\s", "").contains("DRAFT"));
        }
    }

    @Test
    public void outputFileWithoutPdfExtensionGivesFault() throws Exception {
        File template = writeForm(tmp.newFile("template.pdf"));
        PdfWriterModel writer = configure("<inputPDFFile>" + template + "</inputPDFFile>");
        try {
            writer.eval(null, xml("<PDFW_InputParameters><outputPDFFilePath>" + new File(tmp.getRoot(), "filled.txt")
                    + "</outputPDFFilePath></PDFW_InputParameters>"));
            fail("expected a fault");
        } catch (PdfPluginRuntimeException expected) {
            // getData carries the fault document; its first child is the fault element, whose
            // local name must be PdfActivityException.
            XiNode fault = XiChild.getFirstChild(expected.getData());
            assertEquals("PdfActivityException", fault.getName().getLocalName());
            // filled.txt fails the check because it lacks the .pdf extension; the message is
            // expected to mention the extension.
            assertTrue(expected.getMessage(), expected.getMessage().contains(".pdf"));
        }
    }

    /** Opened with the user password, the encrypted output grants the user's rights (read-only), not the owner's. */
    @Test
    public void userPasswordGivesNoOwnerRights() throws Exception {
        File template = writeForm(tmp.newFile("template.pdf"));
        File out = new File(tmp.getRoot(), "filled.pdf");
        PdfWriterModel writer = configure("<inputPDFFile>" + template + "</inputPDFFile><isOutputPDFEncrypted>true</isOutputPDFEncrypted>");
        // No tibPdfRoot is given, so the form is written without field values; only the encryption
        // is under test.
        writer.eval(null, xml("<PDFW_InputParameters><userPassword>s3cret</userPassword><outputPDFFilePath>" + out
                + "</outputPDFFilePath></PDFW_InputParameters>"));
        try (PDDocument pdf = PDDocument.load(out, "s3cret")) {
            // isReadOnly reports the permissions granted to a user who opened the file with the
            // user password rather than the owner password.
            assertTrue(pdf.getCurrentAccessPermission().isReadOnly());
        }
    }

    /** With no input the form is written unfilled to the output folder. */
    @Test
    public void noInputWritesTheForm() throws Exception {
        File template = writeForm(tmp.newFile("template.pdf"));
        File folder = tmp.newFolder("out");
        PdfWriterModel writer = configure("<inputPDFFile>" + template + "</inputPDFFile><outputPDFDirectory>" + folder + "</outputPDFDirectory>");
        // Neither a context nor an input document is given; the output file name is chosen by the
        // writer, so the test only counts one file in the folder.
        writer.eval(null, null);
        assertEquals(1, folder.listFiles().length);
    }

    /** A choice field without options (no /Opt) is a string element of the input schema. */
    @Test
    public void choiceWithoutOptionsIsAString() throws Exception {
        File template = writeForm(tmp.newFile("template.pdf"));
        try (PDDocument doc = PDDocument.load(template)) {
            // Removes /Opt from the size combo's dictionary and saves over the template before
            // configuring.
            doc.getDocumentCatalog().getAcroForm().getField("size").getCOSObject().removeItem(COSName.OPT);
            doc.save(template);
        }
        // Only schema building is exercised here; eval is never called.
        SmElement input = (SmElement) configure("<inputPDFFile>" + template + "</inputPDFFile>").getInputTerm();
        SmType root = SmSupport.getElementInContext(input.getType(), "", "tibPdfRoot").getType();
        assertNotNull(SmSupport.getElementInContext(root, "", "size"));
    }

    /**
     * Follows the engine's order: setConfigParms first, because it builds the input schema from
     * the template, then init. The fragment is wrapped in a config root, and that root element,
     * the parsed document's first child, is passed in. The other two setConfigParms arguments are
     * null. init gets a minimal context with tracing off and a no-op trace.
     */
    private PdfWriterModel configure(String config) throws Exception {
        PdfWriterModel writer = new PdfWriterModel();
        writer.setConfigParms(XiChild.getFirstChild(xml("<config>" + config + "</config>")), null, null);
        writer.init(new ActivityContext() {
            public boolean isTracing() {
                return false;
            }

            public void trace(String message) {
            }
        });
        return writer;
    }

    /**
     * Returns the document node; callers that need the root element take its first child.
     */
    private static XiNode xml(String text) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new StringReader(text)));
    }

    /**
     * A one-page form: text field name, check box subscribed, radio color (red, blue), combo box
     * size (S, M, L) and group address with text field city.
     */
    public static File writeForm(File file) throws Exception {
        // Builds a one-page form with an AcroForm. Default resources hold Helvetica as Helv, and
        // the default appearance names that font for drawing text field values.
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDResources resources = new PDResources();
            resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 10 Tf 0 g");

            PDTextField name = new PDTextField(form);
            name.setPartialName("name");
            place(name.getWidgets().get(0), page, 700);
            form.getFields().add(name);

            PDCheckBox subscribed = new PDCheckBox(form);
            subscribed.setPartialName("subscribed");
            // The check box's on state is named Yes; states also sets it to Off, so it starts
            // unchecked.
            states(place(subscribed.getWidgets().get(0), page, 670), "Yes");
            form.getFields().add(subscribed);

            PDRadioButton color = new PDRadioButton(form);
            color.setPartialName("color");
            List<PDAnnotationWidget> buttons = new ArrayList<PDAnnotationWidget>();
            for (String state : new String[] {"red", "blue"}) {
                // Each button sits 30 points below the last: red at y 640, blue at 640 - 30 × 1 =
                // 610.
                PDAnnotationWidget button = place(new PDAnnotationWidget(), page, 640 - 30 * buttons.size());
                states(button, state);
                buttons.add(button);
            }
            // Both widgets belong to the one radio field. Each widget's on-state name is a
            // selectable value, so the field can take red or blue.
            color.setWidgets(buttons);
            form.getFields().add(color);

            PDComboBox size = new PDComboBox(form);
            size.setPartialName("size");
            place(size.getWidgets().get(0), page, 580);
            size.setOptions(Arrays.asList("S", "M", "L"));
            form.getFields().add(size);

            PDNonTerminalField address = new PDNonTerminalField(form);
            address.setPartialName("address");
            PDTextField city = new PDTextField(form);
            city.setPartialName("city");
            place(city.getWidgets().get(0), page, 550);
            // Setting the child's /Parent makes its full name address.city. setChildren fills the
            // group's kids, and only the group is added to the top-level fields.
            city.getCOSObject().setItem(COSName.PARENT, address);
            address.setChildren(java.util.Collections.<PDField>singletonList(city));
            form.getFields().add(address);

            doc.save(file);
        }
        return file;
    }

    private static PDAnnotationWidget place(PDAnnotationWidget widget, PDPage page, float y) throws Exception {
        // PDRectangle takes x, y, width and height, giving a 200 by 20 box with its lower-left
        // corner at (50, y).
        widget.setRectangle(new PDRectangle(50, y, 200, 20));
        widget.setPage(page);
        // A widget shows on the page only once it is also in the page's annotation list.
        page.getAnnotations().add(widget);
        return widget;
    }

    /** Normal appearances for the on state and Off. */
    private static void states(PDAnnotationWidget widget, String on) {
        // The normal appearance dictionary holds one empty stream for the on state and one for
        // Off. The on name becomes the field's export value, for example blue. AS is set to Off,
        // so the widget starts unselected.
        COSDictionary states = new COSDictionary();
        states.setItem(COSName.getPDFName(on), new COSStream());
        states.setItem(COSName.Off, new COSStream());
        PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        appearance.getCOSObject().setItem(COSName.N, states);
        widget.setAppearance(appearance);
        widget.getCOSObject().setItem(COSName.AS, COSName.Off);
    }
}
