/*
 * Drives PDFWriterActivity the way the engine does and checks the PDF it produces by loading it
 * with PDFBox. config builds a PDFWriter whose input file is a fresh template from
 * PDFReaderActivityTest.writeForm. run sets that configuration on the activity and calls init. It
 * then parses a PDFW_InputParameters document of the given parameters followed by fixed TIBCOROOT
 * field values, calls execute and always calls destroy. Context gives the activity a Module class
 * loader that serves the same template file under a Schemas resource name, which the process-data
 * test relies on.
 */
package com.tibco.bw.palette.pdf.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfFactory;
import com.tibco.bw.palette.pdf.runtime.exception.PDFPluginRuntimeException;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ProcessContext;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.text.PDFTextStripper;
import org.genxdm.ProcessingContext;
import org.genxdm.dom.DomContext;
import org.genxdm.xs.components.ElementDefinition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Runs the writer the way the engine does: configuration on the @Property field, init(), then
 * execute() with the input element naming the output file and the field values.
 */
public class PDFWriterActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final DomContext xml = new DomContext();

	@Test
	public void fillsTemplateIntoOutputFile() throws Exception {
		// The file does not exist yet; the activity is expected to create it.
		File out = new File(tmp.getRoot(), "filled.pdf");

		Node output = run(out.getPath());

		assertEquals("PDFW_OutputParameters", output.getLocalName());
		// The output element reports where the file was written, as an absolute path.
		assertEquals(out.getAbsolutePath(), xml.getStringValue(xml.getFirstChildElementByName(output, null, "outputPDFFilePath")));
		try (PDDocument pdf = PDDocument.load(out)) {
			PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
			assertEquals("Grace", form.getField("name").getValueAsString());
			// The template's box was checked, so false in the input must clear it.
			assertFalse(((PDCheckBox) form.getField("subscribed")).isChecked());
			// The nested address and city input fills the field found by its qualified name.
			assertEquals("Rome", form.getField("address.city").getValueAsString());
		}
	}

	/** The writer's faults reach the engine as the activity's fault. */
	@Test
	public void outputFileWithoutPdfExtensionFails() throws Exception {
		// A name ending in .txt, which the writer refuses.
		File out = new File(tmp.getRoot(), "filled.txt");

		try {
			run(out.getPath());
			fail("expected the writer's fault");
		} catch (PDFPluginRuntimeException expected) {
		}
		// The fault must leave no file behind.
		assertFalse(out.exists());
	}

	/**
	 * Process-data mode: the template comes from the module's Schemas folder and the filled PDF
	 * comes back as Base64 bytes; a text watermark is drawn on the page.
	 */
	@Test
	public void returnsBytesWithTextWatermark() throws Exception {
		PDFWriter config = config();
		// Set through EMF reflection, looking the feature up by its name.
		config.eSet(config.eClass().getEStructuralFeature("isAcceptProcessData"), Boolean.TRUE);

		// No outputPDFFilePath is given; in process-data mode the result comes back in
		// processedData.
		Node output = run(config, "<watermark><textContent>DRAFT</textContent></watermark>");

		String bytes = xml.getStringValue(xml.getFirstChildElementByName(output, null, "processedData"));
		// The MIME decoder accepts Base64 that is split over lines as well as Base64 on one line.
		try (PDDocument pdf = PDDocument.load(Base64.getMimeDecoder().decode(bytes))) {
			assertEquals("Grace", pdf.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
			// The watermark text must be extractable as page text.
			assertTrue(new PDFTextStripper().getText(pdf).contains("DRAFT"));
		}
	}

	/**
	 * Output directory and name prefix from the configuration, an image watermark, the output
	 * encrypted with the user password from the input and printing restricted.
	 */
	@Test
	public void writesEncryptedFileWithPrefixImageWatermarkAndNoPrinting() throws Exception {
		PDFWriter config = config();
		// The output goes to a new folder of its own, so the file's parent can be compared
		// exactly.
		config.setOutputPDFDir(tmp.newFolder("out").getPath());
		config.setOutputPDFNamePrefix("order-");
		// The output is encrypted with the user password from the input, and printing is denied.
		config.setOutputPDFEncrypted(true);
		config.setRestrictPrinting(true);
		// A blank 20 by 20 RGB image, encoded as PNG in memory, becomes the watermark's
		// binaryContent.
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);

		// No outputPDFFilePath is given, so the configured directory and prefix decide where the
		// file goes.
		Node output = run(config, "<userPassword>s3cret</userPassword><watermark><binaryContent>"
				+ Base64.getEncoder().encodeToString(png.toByteArray()) + "</binaryContent></watermark>");

		File out = new File(xml.getStringValue(xml.getFirstChildElementByName(output, null, "outputPDFFilePath")));
		assertEquals(config.getOutputPDFDir(), out.getParent());
		// The name must start with the configured prefix; the rest is left to the activity.
		assertTrue(out.getName(), out.getName().startsWith("order-"));
		try {
			// Opening without a password must fail, which shows that a user password was set.
			PDDocument.load(out).close();
			fail("expected the output to need the password");
		} catch (InvalidPasswordException expected) {
		}
		try (PDDocument pdf = PDDocument.load(out, "s3cret")) {
			assertEquals("Grace", pdf.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
			// In the PDF permission flags, bit value 4 is the print permission; zero means
			// printing is not allowed.
			assertEquals(0, pdf.getEncryption().getPermissions() & 4);
			// The first XObject in the page resources must be an image, the drawn watermark.
			COSName xobject = pdf.getPage(0).getResources().getXObjectNames().iterator().next();
			assertTrue(pdf.getPage(0).getResources().isImageXObject(xobject));
		}
	}

	private PDFWriter config() throws Exception {
		PDFWriter config = PdfFactory.eINSTANCE.createPDFWriter();
		// Each call writes a new template.pdf to the temporary folder, and Module serves that same
		// file, so config must run before the activity asks for the template.
		config.setInputPDFFile(PDFReaderActivityTest.writeForm(tmp.newFile("template.pdf"), null).getPath());
		return config;
	}

	private Node run(String outputPath) throws Exception {
		// The path is wrapped in an outputPDFFilePath element, and a default configuration is
		// used.
		return run(config(), "<outputPDFFilePath>" + outputPath + "</outputPDFFilePath>");
	}

	private Node run(PDFWriter config, String parameters) throws Exception {
		PDFWriterActivity<Node> activity = new PDFWriterActivity<Node>();
		activity.activityConfig = config;
		activity.setActivityContext(new Context());
		activity.init();

		// The field values are the same in every test, and each test's parameters come before
		// them.
		Document input = (Document) xml.newDocumentHandler().parse(new InputSource(new StringReader(
				"<PDFW_InputParameters>" + parameters
				+ "<TIBCOROOT><name>Grace</name><subscribed>false</subscribed>"
				+ "<address><city>Rome</city></address></TIBCOROOT></PDFW_InputParameters>")), null);
		try {
			return activity.execute(input.getDocumentElement(), new Context());
		} finally {
			// destroy runs even when execute throws, so the fault test also releases the activity.
			activity.destroy();
		}
	}

	/** The engine's side: names, class loader, output namespace and the DOM processing context. */
	private class Context implements ActivityContext<Node>, ProcessContext<Node> {
		public String getActivityName() { return "PDFWriter"; }
		public String getProcessName() { return "test"; }
		public String getDeploymentUnitName() { return "test"; }
		public String getDeploymentUnitVersion() { return "1.0"; }
		/**
		 * Each call returns a new Module over the same temporary folder.
		 */
		public ClassLoader getClassLoader() { return new Module(); }
		public ElementDefinition getActivityOutputType() { return () -> "urn:test:output"; }
		public ProcessingContext<Node> getXMLProcessingContext() { return xml; }
	}

	/** The module's class loader: its Schemas folder holds the template the designer copied in. */
	private class Module extends ClassLoader {
		Module() { super(PDFWriterActivityTest.class.getClassLoader()); }
		@Override
		public URL getResource(String name) {
			// Only this exact resource name is redirected to the template; any other name goes to
			// the parent loader.
			if (name.equals("/Schemas/.pdf/PDFWriter/testPDFWriter.pdf")) {
				try {
					return new File(tmp.getRoot(), "template.pdf").toURI().toURL();
				} catch (Exception e) {
					// A failed URL conversion answers null, as for an absent resource.
					return null;
				}
			}
			return super.getResource(name);
		}
	}
}
