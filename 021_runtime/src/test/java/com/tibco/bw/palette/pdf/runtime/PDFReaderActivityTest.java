/*
 * Drives PDFReaderActivity end to end in the way the engine calls it and checks the XML it
 * returns. Each test builds a PDF form with PDFBox, using writeForm here or the writer-model
 * test's form for radio and choice fields. run then puts a fresh PDFReader model on the activity,
 * calls init, builds a PDFR_InputParameters element carrying only the inputs given, calls execute
 * and always calls destroy. One DomContext parses the input, is handed to the activity through
 * Context and reads the output, so every node belongs to one DOM model. Failures are expected as
 * PDFPluginRuntimeException with a message naming the cause.
 */
package com.tibco.bw.palette.pdf.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.palette.pdf.model.pdf.PDFReader;
import com.tibco.bw.palette.pdf.model.pdf.PdfFactory;
import com.tibco.bw.palette.pdf.runtime.exception.PDFPluginRuntimeException;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.plugin.pdf.writer.model.PdfWriterModelTest;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.genxdm.ProcessingContext;
import org.genxdm.dom.DomContext;
import org.genxdm.xs.components.ElementDefinition;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Runs the reader the way the engine does: configuration on the @Property field, init(), then
 * execute() with the input element.
 */
public class PDFReaderActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Context.getXMLProcessingContext returns this same instance to the activity, so the input the
	 * tests build and the output the activity builds can be read with the same calls.
	 */
	private final DomContext xml = new DomContext();

	@Test
	public void readsFormFieldValues() throws Exception {
		// No user password is given, so the file opens without one.
		File pdf = writeForm(tmp.newFile("form.pdf"), null);

		// Only the path is passed; with a null password no inputPDFFilePassword element is added.
		Node output = run(pdf.getPath(), null);

		// The activity answers with its output root, and the form values sit under a tibPdfRoot
		// child of it.
		assertEquals("PDFR_OutputParameters", output.getLocalName());
		Element root = (Element) xml.getFirstChildElementByName(output, null, "tibPdfRoot");
		assertEquals("Ada", text(root, "name"));
		// The checkbox was checked in writeForm, so its value comes back as the text true.
		assertEquals("true", text(root, "subscribed"));
		// The non-terminal address field becomes a nested element that holds its child field's
		// value.
		assertEquals("Paris", text((Element) xml.getFirstChildElementByName(root, null, "address"), "city"));
	}

	/**
	 * A password-protected PDF with radio and choice fields too, handed over as Base64 process
	 * data instead of a path.
	 */
	@Test
	public void readsProtectedFormFromBytes() throws Exception {
		File pdf = PdfWriterModelTest.writeForm(tmp.newFile("locked.pdf"));
		// The shared form is filled in place, then encrypted with a user password and saved over
		// the same file, so the activity needs that password to read it.
		try (PDDocument doc = PDDocument.load(pdf)) {
			PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
			form.getField("name").setValue("Ada");
			form.getField("color").setValue("blue");
			form.getField("size").setValue("M");
			doc.protect(new StandardProtectionPolicy("owner", "secret", new AccessPermission()));
			doc.save(pdf);
		}
		// The whole encrypted file goes in as Base64 text, the processData form of input.
		String bytes = Base64.getEncoder().encodeToString(Files.readAllBytes(pdf.toPath()));

		// The path is null, so the input has no inputPDFFilePath and the configuration's input
		// file is null as well; only the bytes and the password identify the document.
		Node output = run(null, "secret", bytes);

		Element root = (Element) xml.getFirstChildElementByName(output, null, "tibPdfRoot");
		assertEquals("Ada", text(root, "name"));
		// The radio field is expected as an element with a child named by the selected value,
		// holding true.
		assertEquals("true", text((Element) xml.getFirstChildElementByName(root, null, "color"), "blue"));
		// The choice field's value is a list, so it is expected in list text form with brackets.
		assertEquals("[M]", text(root, "size"));
	}

	@Test
	public void wrongPasswordGivesFault() throws Exception {
		// The file is saved with a user password, so a different one cannot open it.
		File pdf = writeForm(tmp.newFile("locked.pdf"), "secret");
		try {
			run(pdf.getPath(), "wrong");
			fail("expected a fault");
		} catch (PDFPluginRuntimeException expected) {
			// The message is also the failure text of the assertion, and it must mention the
			// password.
			assertTrue(expected.getMessage(), expected.getMessage().contains("password"));
		}
	}

	@Test
	public void missingFileGivesFault() throws Exception {
		// Only a path inside the temporary folder; the file is never created.
		File missing = new File(tmp.getRoot(), "missing.pdf");
		try {
			run(missing.getPath(), null);
			fail("expected a fault");
		} catch (PDFPluginRuntimeException expected) {
			// The message must name the file that could not be found.
			assertTrue(expected.getMessage(), expected.getMessage().contains("missing.pdf"));
		}
	}

	private Node run(String path, String password) throws Exception {
		// No process data, so only a path and an optional password are sent.
		return run(path, password, null);
	}

	private Node run(String path, String password, String processData) throws Exception {
		// A fresh configuration is made on each call and set directly on the activityConfig field
		// before init.
		PDFReader config = PdfFactory.eINSTANCE.createPDFReader();
		config.setInputPDFFile(path);
		PDFReaderActivity<Node> activity = new PDFReaderActivity<Node>();
		activity.activityConfig = config;
		// init runs only after the configuration and the context are in place, the order the
		// engine uses.
		activity.setActivityContext(new Context());
		activity.init();

		Element input = newInput().getDocumentElement();
		// Optional inputs are added only when given, so a null leaves the element out rather than
		// sending an empty value.
		if (path != null) {
			addText(input, "inputPDFFilePath", path);
		}
		if (processData != null) {
			addText(input, "processData", processData);
		}
		if (password != null) {
			addText(input, "inputPDFFilePassword", password);
		}
		try {
			// A second Context instance serves as the process context; it answers exactly like the
			// first.
			return activity.execute(input, new Context());
		} finally {
			// destroy runs even when execute throws, so the fault tests release the activity too.
			activity.destroy();
		}
	}

	private Document newInput() throws Exception {
		// Parsing an empty PDFR_InputParameters element through the DomContext gives a Document of
		// that model, and run appends the inputs to its root.
		return (Document) xml.newDocumentHandler().parse(
				new InputSource(new StringReader("<PDFR_InputParameters/>")), null);
	}

	private static void addText(Element parent, String name, String value) {
		// Input children are created with no namespace, as unqualified elements.
		Element child = parent.getOwnerDocument().createElementNS(null, name);
		child.setTextContent(value);
		parent.appendChild(child);
	}

	private String text(Element parent, String name) {
		// Finds the first child element with this local name in no namespace and returns its text
		// value.
		return xml.getStringValue(xml.getFirstChildElementByName(parent, null, name));
	}

	/** A one-page form: text field name, checkbox subscribed (checked), group address with city. */
	static File writeForm(File file, String userPassword) throws Exception {
		// PDFWriterActivityTest also uses this as its template, so the field names and values set
		// here are what both tests assert; a null userPassword leaves the file unencrypted.
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage();
			doc.addPage(page);
			PDAcroForm form = new PDAcroForm(doc);
			doc.getDocumentCatalog().setAcroForm(form);
			PDResources resources = new PDResources();
			// The default resources and default appearance name this font, and PDFBox needs them
			// to build appearance streams when setValue is called on the text fields below.
			resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
			form.setDefaultResources(resources);
			form.setDefaultAppearance("/Helv 10 Tf 0 g");

			PDTextField name = new PDTextField(form);
			name.setPartialName("name");
			// The fields sit 30 points apart (700, 670, 640) and their widgets are 20 points high,
			// so the rectangles do not overlap.
			place(name, page, 700);
			form.getFields().add(name);
			name.setValue("Ada");

			PDCheckBox subscribed = new PDCheckBox(form);
			subscribed.setPartialName("subscribed");
			PDAnnotationWidget box = place(subscribed, page, 670);
			// The normal appearance gets an on state named Yes and the Off state; check() selects
			// the on state, which PDFBox reads from these appearance names.
			COSDictionary states = new COSDictionary();
			states.setItem(COSName.getPDFName("Yes"), new COSStream());
			states.setItem(COSName.Off, new COSStream());
			PDAppearanceDictionary appearance = new PDAppearanceDictionary();
			appearance.getCOSObject().setItem(COSName.N, states);
			box.setAppearance(appearance);
			form.getFields().add(subscribed);
			// check is called only after the field has its appearance and has joined the form, so
			// the on state is known.
			subscribed.check();

			PDNonTerminalField address = new PDNonTerminalField(form);
			address.setPartialName("address");
			PDTextField city = new PDTextField(form);
			city.setPartialName("city");
			place(city, page, 640);
			// Linking city to address in both directions gives city the qualified name
			// address.city, which the writer test looks up; only address goes into the form's
			// top-level fields.
			city.getCOSObject().setItem(COSName.PARENT, address);
			address.setChildren(Collections.<PDField>singletonList(city));
			form.getFields().add(address);
			city.setValue("Paris");

			if (userPassword != null) {
				// The owner password is fixed, and AccessPermission with no arguments grants every
				// permission.
				doc.protect(new StandardProtectionPolicy("owner", userPassword, new AccessPermission()));
			}
			doc.save(file);
		}
		return file;
	}

	private static PDAnnotationWidget place(PDField field, PDPage page, float y) throws Exception {
		// A new terminal field comes with one widget, which is taken here and given its rectangle
		// and page.
		PDAnnotationWidget widget = field.getWidgets().get(0);
		// x 50 and the given y, 200 wide and 20 high, in page points.
		widget.setRectangle(new PDRectangle(50, y, 200, 20));
		widget.setPage(page);
		// Adding the widget to the page's annotations makes it appear on the page as well as
		// belonging to the field.
		page.getAnnotations().add(widget);
		return widget;
	}

	/** The engine's side: names, class loader, output namespace and the DOM processing context. */
	private class Context implements ActivityContext<Node>, ProcessContext<Node> {
		public String getActivityName() { return "PDFReader"; }
		public String getProcessName() { return "test"; }
		public String getDeploymentUnitName() { return "test"; }
		public String getDeploymentUnitVersion() { return "1.0"; }
		public ClassLoader getClassLoader() { return PDFReaderActivityTest.class.getClassLoader(); }
		public ElementDefinition getActivityOutputType() { return () -> "urn:test:output"; }
		/**
		 * Returns the shared DomContext, so the activity builds its output in the DOM model the
		 * tests read.
		 */
		public ProcessingContext<Node> getXMLProcessingContext() { return xml; }
	}
}
