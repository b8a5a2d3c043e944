package com.tibco.bw.palette.pdf.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tibco.bw.palette.pdf.model.pdf.PDFWriter;
import com.tibco.bw.palette.pdf.model.pdf.PdfFactory;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ProcessContext;

import java.io.File;
import java.io.StringReader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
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
		File out = new File(tmp.getRoot(), "filled.pdf");

		Node output = run(out.getPath());

		assertEquals("PDFW_OutputParameters", output.getLocalName());
		assertEquals(out.getAbsolutePath(), xml.getStringValue(xml.getFirstChildElementByName(output, null, "outputPDFFilePath")));
		try (PDDocument pdf = PDDocument.load(out)) {
			PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
			assertEquals("Grace", form.getField("name").getValueAsString());
			assertFalse(((PDCheckBox) form.getField("subscribed")).isChecked());
			assertEquals("Rome", form.getField("address.city").getValueAsString());
		}
	}

	/** The writer logs its faults and answers no output. */
	@Test
	public void outputFileWithoutPdfExtensionGivesNoOutput() throws Exception {
		File out = new File(tmp.getRoot(), "filled.txt");

		assertNull(run(out.getPath()));
		assertFalse(out.exists());
	}

	private Node run(String outputPath) throws Exception {
		PDFWriter config = PdfFactory.eINSTANCE.createPDFWriter();
		config.setInputPDFFile(PDFReaderActivityTest.writeForm(tmp.newFile("template.pdf"), null).getPath());
		PDFWriterActivity<Node> activity = new PDFWriterActivity<Node>();
		activity.activityConfig = config;
		activity.setActivityContext(new Context());
		activity.init();

		Document input = (Document) xml.newDocumentHandler().parse(new InputSource(new StringReader(
				"<PDFW_InputParameters><outputPDFFilePath>" + outputPath + "</outputPDFFilePath>"
				+ "<TIBCOROOT><name>Grace</name><subscribed>false</subscribed>"
				+ "<address><city>Rome</city></address></TIBCOROOT></PDFW_InputParameters>")), null);
		try {
			return activity.execute(input.getDocumentElement(), new Context());
		} finally {
			activity.destroy();
		}
	}

	/** The engine's side: names, class loader, output namespace and the DOM processing context. */
	private class Context implements ActivityContext<Node>, ProcessContext<Node> {
		public String getActivityName() { return "PDFWriter"; }
		public String getProcessName() { return "test"; }
		public String getDeploymentUnitName() { return "test"; }
		public String getDeploymentUnitVersion() { return "1.0"; }
		public ClassLoader getClassLoader() { return PDFWriterActivityTest.class.getClassLoader(); }
		public ElementDefinition getActivityOutputType() { return () -> "urn:test:output"; }
		public ProcessingContext<Node> getXMLProcessingContext() { return xml; }
	}
}
